/*
 * Sets up every screen the same way: it stores the activity as context, the shared MCResource
 * lookup and the display size in pixels, then runs the subclass hooks. It also gives subclasses a
 * toast helper, whole-window dimming and a back handler for layouts.
 */
package com.valnelix.shop.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.valnelix.shop.utils.MCResource;

/**
 * Subclasses build their screen through four hooks, called in order from onCreate: setContentView,
 * initView, setOnClickListener, processLogic. context, gRes, width and height are set before them.
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Static, so every onCreate reassigns it and it holds the value from the most recently created
	 * activity.
	 */
	public static MCResource gRes;

	public Context context;
	// 屏幕宽高
	protected int width;
	protected int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		gRes = MCResource.getInstance(this);
		WindowManager wm = getWindowManager();
		// Read once in onCreate, before the hooks, so initView can already size views from them.
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		setContentView();
		initView();
		setOnClickListener();
		processLogic();
	}

	protected abstract void setContentView();

	protected abstract void initView();

	protected abstract void setOnClickListener();

	protected abstract void processLogic();

	protected void alertToast(String text) {
		// Any exception from building or showing the toast is swallowed, so callers never see a
		// failure.
		try {
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {

		}
	}

	// 控制背景的透明度
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The alpha applies to the whole window, from 0 (transparent) to 1 (opaque).
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	// 标题栏返回 (android:onClick="goBack")
	public void goBack(View v) {
		// The clicked view is ignored; any view wired to goBack just finishes the activity.
		finish();
	}
}
