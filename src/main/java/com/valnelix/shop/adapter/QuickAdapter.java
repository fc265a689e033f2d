package com.valnelix.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over its own list of items, with one row layout. Subclasses fill a row in convert,
 * through the row's BaseAdapterHelper.
 */
public abstract class QuickAdapter<T> extends BaseAdapter {

	protected Context context;
	protected int layoutResId;
	protected List<T> data = new ArrayList<T>();

	public QuickAdapter(Context context, int layoutResId) {
		this.context = context;
		this.layoutResId = layoutResId;
	}

	protected abstract void convert(BaseAdapterHelper helper, T item);

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId);
		convert(helper, getItem(position));
		return helper.getView();
	}

	/** Empties the list; call notifyDataSetChanged to show it. */
	public void clear() {
		data.clear();
	}

	/** Appends the items; call notifyDataSetChanged to show them. */
	public void addAll(List<T> items) {
		data.addAll(items);
	}
}
