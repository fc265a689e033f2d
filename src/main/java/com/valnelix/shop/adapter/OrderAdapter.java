/*
 * Binds order rows from item_order_list and caches the status, price, two button labels, a total
 * layout and a nested MyListView in a ViewHolder. Each bind gives the nested list a new inner
 * adapter over the same datas list, so every nested list has as many rows as the outer list. Inner
 * rows inflate item_goods_order and find their image, name, price and count views. Neither adapter
 * sets any text or image in these views.
 */
package com.valnelix.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnelix.shop.model.GoodsList;
import com.valnelix.shop.ui.views.MyListView;
import com.valnelix.shop.utils.MCResource;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private Context context;
	private MCResource gRes;
	private List<GoodsList>  datas;
	private LayoutInflater mInflater;
	public OrderAdapter(Context context, MCResource res, List<GoodsList> data) {
		this.context = context;
		this.gRes = res;
		this.datas = data;
		this.mInflater=LayoutInflater.from(context);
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
			convertView = mInflater.inflate(gRes.getLayoutId("item_order_list"), null);
			vh.status_tv = (TextView) convertView.findViewById(gRes.getViewId("status_tv"));
			vh.price = (TextView) convertView.findViewById(gRes.getViewId("price"));
			vh.btn1_tv = (TextView) convertView.findViewById(gRes.getViewId("btn1_tv"));
			vh.btn2_tv = (TextView) convertView.findViewById(gRes.getViewId("btn2_tv"));
			vh.total_ll=(LinearLayout) convertView.findViewById(gRes.getViewId("total_ll"));
			vh.goods_lv=(MyListView) convertView.findViewById(gRes.getViewId("goods_lv"));
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// A new inner adapter is created on every bind, including for recycled rows.
		vh.goods_lv.setAdapter(new goodsAdapter());
		
		return convertView;
	}
	
	/**
	 * A non-static inner class, so it reads the outer adapter's datas, mInflater and gRes.
	 */
	class goodsAdapter extends BaseAdapter{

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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mInflater.inflate(gRes.getLayoutId("item_goods_order"), null);
				vh.image = (ImageView) convertView.findViewById(gRes.getViewId("image"));
				vh.name = (TextView) convertView.findViewById(gRes.getViewId("name"));
				// This row's "price" view goes into goodsprice, kept apart from the outer row's
				// price field.
				vh.goodsprice = (TextView) convertView.findViewById(gRes.getViewId("price"));
				vh.num=(TextView) convertView.findViewById(gRes.getViewId("num"));
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}
	}
	
	

	/**
	 * One holder type serves both layouts. Outer rows fill status_tv through goods_lv, and inner
	 * rows fill image, name, goodsprice and num.
	 */
	private static class ViewHolder {  
		 public ImageView image;
		 public TextView status_tv,price,btn1_tv,btn2_tv,name,goodsprice,num;
		 public LinearLayout total_ll;
		 public MyListView goods_lv;
    }
}
