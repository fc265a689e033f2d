package com.valnelix.shop.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds one row view of a QuickAdapter and caches the views found in it by id.
 */
public class BaseAdapterHelper {

	private View convertView;
	private SparseArray<View> views = new SparseArray<View>();

	private BaseAdapterHelper(View convertView) {
		this.convertView = convertView;
		convertView.setTag(this);
	}

	/** The helper of a recycled row, or a new one around a freshly inflated row. */
	static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutResId) {
		if (convertView == null) {
			return new BaseAdapterHelper(LayoutInflater.from(context).inflate(layoutResId, parent, false));
		}
		return (BaseAdapterHelper) convertView.getTag();
	}

	public BaseAdapterHelper setText(int viewId, String value) {
		TextView view = (TextView) getView(viewId);
		view.setText(value);
		return this;
	}

	public View getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	/** The row view itself. */
	public View getView() {
		return convertView;
	}
}
