/*
 * Shows one image per CartGoods entry, loading its goods_img with Picasso into item_image rows.
 */
package com.valnelix.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.valnelix.shop.model.CartGoods;
import com.valnelix.shop.utils.MCResource;
import com.valnelix.shop.utils.Utils;

import java.util.List;

public class MyBestAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CartGoods> hotlist;
	private Context context;
	private MCResource gRes;
	
	public MyBestAdapter(List<CartGoods> hotlist,Context context, MCResource res){
		this.hotlist=hotlist;
		this.context = context;
		this.gRes = res;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// A null list yields zero rows.
		return hotlist == null ? 0 : hotlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the CartGoods entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh Holder is built on every call but stored only when a view is inflated. Recycled
		// views use the holder read back from the tag below.
		Holder holder = new Holder();
		if (convertView == null) {
			convertView = inflater.inflate(gRes.getLayoutId("item_image"), null);
			holder.imgv1 =  (ImageView) convertView.findViewById(gRes.getViewId("imgv1"));
			convertView.setTag(holder);
		}
		Holder holder1 = (Holder) convertView.getTag();
		try {
			// An empty goods_img skips the load. Any exception while binding is printed, and the
			// view is still returned.
			if (!TextUtils.isEmpty(Utils.valueOf(hotlist.get(position).goods_img))) {
				Picasso.with(context)
				.load(hotlist.get(position).goods_img)
				.placeholder(gRes.getDrawableId("default_img")).error(gRes.getDrawableId("default_img"))
				.into(holder1.imgv1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class Holder {  
        public ImageView imgv1;
    }

}
