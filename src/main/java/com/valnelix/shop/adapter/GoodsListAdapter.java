/*
 * Lists goods read directly from the static GoodsListActivity.datas list rather than from a list
 * of its own, so the row count and contents follow whatever that field holds when the list asks.
 * Each row shows the title, the price with a ¥ prefix and an image. Tapping a row opens
 * GoodsInfoActivity with the row's goods id as "goodsId".
 */
package com.valnelix.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valnelix.shop.activity.GoodsInfoActivity;
import com.valnelix.shop.activity.GoodsListActivity;
import com.valnelix.shop.model.GoodsInfo;
import com.valnelix.shop.utils.MCResource;
import com.valnelix.shop.utils.Utils;

/**
 * description: 商品列表adapter
 */
public class GoodsListAdapter extends BaseAdapter {
	private Context context;
	private MCResource gRes;

	public GoodsListAdapter(Context context, MCResource res) {
		this.context = context;
		this.gRes = res;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list can be shown before data is loaded. getItem
		// and getView index the list without this check.
		return GoodsListActivity.datas == null ? 0 : GoodsListActivity.datas.size();
	}

	@Override
	public Object getItem(int position) {
		return GoodsListActivity.datas.get(position);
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
			LayoutInflater mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(gRes.getLayoutId("item_goods_list"), null);
			vh.image = (ImageView) convertView.findViewById(gRes.getViewId("image"));
			vh.name = (TextView) convertView.findViewById(gRes.getViewId("name"));
			vh.price = (TextView) convertView.findViewById(gRes.getViewId("price"));
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// final so that the click listener below can capture this row's entry. The listener is
		// replaced on every bind, so a recycled row opens the goods it currently shows.
		final GoodsInfo goods = GoodsListActivity.datas.get(position);
		if (goods != null) {
			vh.name.setText(Utils.valueOf(goods.getTitle()));
			vh.price.setText("￥" + Utils.valueOf(goods.getPrice()));
			// Picasso rejects an empty path, so an empty image string shows the default picture
			// instead, and a recycled row's pending load is cancelled.
			if (!Utils.valueOf(goods.getImage()).equals("")) {
				Picasso.with(context).load(Utils.valueOf(goods.getImage())).placeholder(gRes.getDrawableId("default_img"))
						.error(gRes.getDrawableId("default_img")).into(vh.image);
			} else {
				Picasso.with(context).cancelRequest(vh.image);
				vh.image.setImageResource(gRes.getDrawableId("default_img"));
			}
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsInfoActivity.class);
				intent.putExtra("goodsId", goods.getGoods_id());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Only image, name and price are assigned in this adapter.
	 */
	private static class ViewHolder {
		public ImageView image;
		public TextView name, price;
		public View linev, lineh;
	}
}
