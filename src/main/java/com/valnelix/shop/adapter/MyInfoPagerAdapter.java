package com.valnelix.shop.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages the goods album images. The list is kept by reference: the screen refills the same list
 * before each setAdapter. The urls (same order as the images) are not used.
 */
public class MyInfoPagerAdapter extends PagerAdapter {

	private Context context;
	private List<ImageView> imageViews;

	public MyInfoPagerAdapter(Context context, List<ImageView> imageViews, String[] urls) {
		this.context = context;
		this.imageViews = imageViews;
	}

	@Override
	public int getCount() {
		return imageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = imageViews.get(position);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
