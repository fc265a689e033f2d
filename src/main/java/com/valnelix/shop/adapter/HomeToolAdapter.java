/*
 * Shows one tool entry per string in the list. The string is the title, and the icon is fixed by
 * the row's position.
 */
package com.valnelix.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnelix.shop.utils.MCResource;

import java.util.ArrayList;
import java.util.List;

public class HomeToolAdapter extends BaseAdapter {
	private Context context;
	private MCResource gRes;
	private List<String>  datas;

	public HomeToolAdapter(Context context, MCResource res, ArrayList<String> datas) {
		this.context = context;
		this.gRes = res;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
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
	public View getView(int position, View convertView, ViewGroup list) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			LayoutInflater mInflater=LayoutInflater.from(context);
			convertView = mInflater.inflate(gRes.getLayoutId("item_tool_home"), null);
			vh.name = (TextView) convertView.findViewById(gRes.getViewId("title"));
			vh.image = (ImageView) convertView.findViewById(gRes.getViewId("image"));
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The title comes straight from the list. Only the icon depends on the position.
		vh.name.setText(datas.get(position));
		// Position 0 gets express, 1 customer_service, 2 collect and 3 browsing. Positions from 4
		// upward get no setImageResource call.
		switch (position) {
		case 0:
			vh.image.setImageResource(gRes.getDrawableId("express"));
			break;
		case 1:
			vh.image.setImageResource(gRes.getDrawableId("customer_service"));
			break;
		case 2:
			vh.image.setImageResource(gRes.getDrawableId("collect"));
			break;
		case 3:
			vh.image.setImageResource(gRes.getDrawableId("browsing"));
			break;
		}
		return convertView;
	}
	/**
	 * Only name and image are looked up and assigned in getView.
	 */
	private static class ViewHolder {  
		 public ImageView image;
		 TextView name,description,createTime;

    }
}
