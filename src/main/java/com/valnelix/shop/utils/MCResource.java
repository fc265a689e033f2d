package com.valnelix.shop.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks up resource ids by name, e.g. getLayoutId("activity_main"), through getIdentifier in the
 * app's own package. An unknown name gives 0.
 */
public class MCResource {

	private static MCResource instance;
	private Context context;

	private MCResource(Context context) {
		this.context = context;
	}

	// One instance per application context; a new application (e.g. in a new test) gets a new one.
	public static MCResource getInstance(Context context) {
		Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new MCResource(app);
		}
		return instance;
	}

	private int getId(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public int getLayoutId(String name) {
		return getId(name, "layout");
	}

	public int getViewId(String name) {
		return getId(name, "id");
	}

	public int getDrawableId(String name) {
		return getId(name, "drawable");
	}

	public int getColorId(String name) {
		return getId(name, "color");
	}

	public int getStringId(String name) {
		return getId(name, "string");
	}

	public int getStyleId(String name) {
		return getId(name, "style");
	}

	public Drawable getDrawable(String name) {
		return context.getResources().getDrawable(getDrawableId(name));
	}

	// null 转为 "", as Utils.valueOf
	public static String nullOf(String value) {
		return Utils.valueOf(value);
	}
}
