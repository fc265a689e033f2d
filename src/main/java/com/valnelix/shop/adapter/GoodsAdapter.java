/*
 * Binds GoodsList items to item_goods_home rows, each showing the goods name, a price with a ¥
 * prefix and a thumbnail loaded by Picasso. Two divider views are shown or hidden from the
 * position's parity and the list size, which treats rows as even/odd pairs. A ViewHolder in the
 * view's tag caches the found views so recycled rows skip findViewById.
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
import com.valnelix.shop.model.GoodsList;
import com.valnelix.shop.utils.MCResource;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {
	private Context context;
	private MCResource gRes;
	private List<GoodsList>  datas;

	public GoodsAdapter(Context context, MCResource res,List<GoodsList> data) {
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
			convertView = mInflater.inflate(gRes.getLayoutId("item_goods_home"), null);
			vh.image = (ImageView) convertView.findViewById(gRes.getViewId("image"));
			vh.name = (TextView) convertView.findViewById(gRes.getViewId("name"));
			vh.price = (TextView) convertView.findViewById(gRes.getViewId("price"));
			vh.linev=convertView.findViewById(gRes.getViewId("linev"));
			vh.lineh=convertView.findViewById(gRes.getViewId("lineh"));
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// lineh is visible at even positions (0, 2, 4…) and hidden at odd ones. INVISIBLE keeps
		// its space, so all rows stay the same size.
		if((position&1)!=1){
			vh.lineh.setVisibility(View.VISIBLE);
		}else{
			vh.lineh.setVisibility(View.INVISIBLE);
		}
		// With an even size the last two positions hide linev; for example, size 6 hides it at
		// positions 4 and 5. With an odd size only the last one does; for example, size 5 hides it
		// at position 4.
		if((datas.size()&1)!=1){
			if(position==datas.size()-1||position==datas.size()-2){
			  vh.linev.setVisibility(View.INVISIBLE);
			}else{
				vh.linev.setVisibility(View.VISIBLE);
			}
		}else{
			if(position!=datas.size()-1){
				vh.linev.setVisibility(View.VISIBLE);
			}else{
				vh.linev.setVisibility(View.INVISIBLE);
			}
		}
		 GoodsList goodsList = datas.get(position);
		if(goodsList!=null){
			vh.name.setText(goodsList.goods_name);
			vh.price.setText("￥"+goodsList.shop_price);
			
			// default_img shows while the thumbnail loads and stays if the load fails.
			Picasso.with(context).load(goodsList.goods_thumb).placeholder(gRes.getDrawableId("default_img")).error(gRes.getDrawableId("default_img")).into(vh.image);
		}
		return convertView;
	}
	private static class ViewHolder {  
		 public ImageView image;
		 public TextView name,price;
		 public View linev,lineh;
    }
}
