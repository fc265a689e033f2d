/*
 * Fills grid cells from a list of second-level categories. Each cell's layout and view ids are
 * looked up by name through MCResource. A ViewHolder in the view's tag keeps the found views, so a
 * recycled cell skips findViewById. Picasso loads the image, and the default picture stands in
 * when there is no image path.
 */
package com.valnelix.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valnelix.shop.model.CategoryTwoInfo;
import com.valnelix.shop.utils.MCResource;
import com.valnelix.shop.utils.Utils;

import java.util.List;

/**
 * Grid cells of second-level categories: the cat_loimg image above the cat_name.
 */
public class TypeTwoAdapter extends BaseAdapter {

	private Context context;
	private MCResource gRes;
	/**
	 * Held by reference and may be null, so getCount reports 0 and getItem and getView are then
	 * not reached.
	 */
	private List<CategoryTwoInfo> datas;
	private LayoutInflater mInflater;

	public TypeTwoAdapter(Context context, MCResource gRes, List<CategoryTwoInfo> typeTwoList) {
		this.context = context;
		this.gRes = gRes;
		this.datas = typeTwoList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list is null when the category has no data.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			// Resolved by name at every inflation, so the layout must be named item_type_two and
			// contain views named image and name.
			convertView = mInflater.inflate(gRes.getLayoutId("item_type_two"), parent, false);
			vh.image = (ImageView) convertView.findViewById(gRes.getViewId("image"));
			vh.name = (TextView) convertView.findViewById(gRes.getViewId("name"));
			convertView.setTag(vh);
		} else {
			// A recycled cell already carries its holder, so only the text and image are reset
			// below.
			vh = (ViewHolder) convertView.getTag();
		}
		CategoryTwoInfo info = datas.get(position);
		vh.name.setText(info.cat_name);
		// Picasso rejects an empty path, so an empty image shows the default picture.
		if (Utils.valueOf(info.cat_loimg).equals("")) {
			vh.image.setImageResource(gRes.getDrawableId("default_img"));
		} else {
			// The placeholder shows while loading and the error picture if the load fails. Loading
			// into a recycled ImageView replaces the request made earlier for that view.
			Picasso.with(context).load(info.cat_loimg).placeholder(gRes.getDrawableId("default_img"))
					.error(gRes.getDrawableId("default_img")).into(vh.image);
		}
		return convertView;
	}

	private static class ViewHolder {
		public ImageView image;
		public TextView name;
	}
}
