/*
 * Binds group-buy GoodsList entries to item_group_buy_goods rows. Each row shows a status label
 * derived from state, an end date, the activity name, the group price, the original price struck
 * through, and a thumbnail loaded by Picasso. The views are found once and cached in a ViewHolder
 * stored as the row's tag.
 */
package com.valnelix.shop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valnelix.shop.model.GoodsList;
import com.valnelix.shop.utils.MCResource;
import com.valnelix.shop.utils.Utils;

import java.util.List;

public class GroupBuyAdapter extends BaseAdapter {
	private Context context;
	private MCResource gRes;
	private List<GoodsList>  datas;

	public GroupBuyAdapter(Context context, MCResource res,List<GoodsList> data) {
		this.context = context;
		this.gRes = res;
		this.datas = data;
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
			convertView = mInflater.inflate(gRes.getLayoutId("item_group_buy_goods"), null);
			vh.image = (ImageView) convertView.findViewById(gRes.getViewId("image"));
			vh.name = (TextView) convertView.findViewById(gRes.getViewId("name"));
			vh.price = (TextView) convertView.findViewById(gRes.getViewId("price"));
			vh.shop_price = (TextView) convertView.findViewById(gRes.getViewId("shop_price"));
			vh.time = (TextView) convertView.findViewById(gRes.getViewId("time"));
			vh.flag=(TextView) convertView.findViewById(gRes.getViewId("flag"));
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Adds the strike-through flag to the paint's other flags. It runs on every bind, so
		// recycled rows keep it.
		vh.shop_price.getPaint().setFlags( vh.shop_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
		
		GoodsList goodsList = datas.get(position);
		if(goodsList!=null){
			// state "0" sets "not started", "1" sets "in progress" and "2" sets "ended". Any other
			// value leaves the label text unchanged.
			if(Utils.valueOf(goodsList.state).equals("0")){
				vh.flag.setText("活动未开始");
			}else if(Utils.valueOf(goodsList.state).equals("1")){
				vh.flag.setText("活动进行中");
			}else if(Utils.valueOf(goodsList.state).equals("2")){
				vh.flag.setText("活动已结束");
			}
			// The prefix reads "deadline:".
			vh.time.setText("截止日期:"+Utils.valueOf(goodsList.end_time));
			vh.name.setText(Utils.valueOf(goodsList.act_name));
			// The group price gets a ¥ prefix. The original shop_price below gets the prefix
			// "original price" and is shown struck through.
			vh.price.setText("￥"+Utils.valueOf(goodsList.grop_price));
			vh.shop_price.setText("原价"+Utils.valueOf(goodsList.shop_price));
			// default_img is used as both the loading placeholder and the error image.
			Picasso.with(context).load(goodsList.goods_thumb).placeholder(gRes.getDrawableId("default_img")).error(gRes.getDrawableId("default_img")).into(vh.image);
		}
		return convertView;
	}
	private static class ViewHolder {  
		 public ImageView image;
		 public TextView name,price,shop_price,time,flag;
		 public View linev,lineh;
    }
}
