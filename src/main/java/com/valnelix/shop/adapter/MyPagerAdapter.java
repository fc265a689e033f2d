/*
 * Pager adapter that builds one full-size ImageView per LbtInfo entry and loads its src with
 * Picasso. Tapping a page opens WebViewActivity with the entry's text as "title" and its url as
 * "url". instantiateItem returns the view itself as the page key, which is why isViewFromObject
 * compares by identity and destroyItem can remove the object directly.
 */
package com.valnelix.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.valnelix.shop.activity.WebViewActivity;
import com.valnelix.shop.model.LbtInfo;
import com.valnelix.shop.utils.MCResource;
import com.valnelix.shop.utils.Utils;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
	private Context context;
	private List<LbtInfo> data;
	private MCResource gRes;
	private ImageView imageView;
  
	public MyPagerAdapter(Context context, List<LbtInfo> data) {
		this.context = context;
		this.data = data;
		// The resource helper is taken from MCResource.getInstance here rather than passed in,
		// unlike the list adapters.
		gRes=MCResource.getInstance(context);
	}

	@Override
	public int getCount() {
		// Both branches yield data.size().
		return data.size()==0?0:data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the page's ImageView; null (from instantiateItem) removes nothing
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		destroyItem(container, position, null);
		// imageView is replaced for each page. The click listener uses the final position, so every
		// page opens its own entry.
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// With an empty list no image is loaded. The view is still added and returned.
		if(data.size()!=0){
			Picasso.with(context).load(data.get(position).src)
			.placeholder(gRes.getDrawableId("default_img2")).error(gRes.getDrawableId("default_img2")).into(imageView);
		}
		// If adding the view fails, the error is printed and the page is still returned.
		try {
			container.addView(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(data!=null&&data.size()>0){
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("title", Utils.valueOf(data.get(position).text));
					intent.putExtra("url", data.get(position).url);
					context.startActivity(intent);
				}
			}
		});
		return imageView;
	}
}
