/*
 * Application subclass that registers share-platform credentials at construction. In onCreate it
 * publishes itself as the static instance, initialises the share and image-loading libraries, and
 * sets Site_ID from a resource or a default depending on the current time.
 */
package com.valnelix.shop;

import android.annotation.SuppressLint;
import android.app.Application;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.QueuedWork;
import com.valnelix.shop.utils.MCResource;
import com.valnelix.shop.utils.TimeUtils;

public class App extends Application {

	public static final String TIME = "2017-05-26 19:30:00";// 固定时间（5月26日）
	public static String Site_ID;// 动态变量

	private static App instance;
	public ImageLoader imageLoader;
	private MCResource gRes;

	public App() {
		{// 注册微信 第三方应用APPID
			PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		}
		{// 注册QQ
			PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		}
	}

	public static App getInstance() {
		// Before onCreate has run, this returns a new App on each call rather than the running
		// application.
		return instance == null ? new App() : instance;
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate() {
		super.onCreate();

		instance = this;

		gRes = MCResource.getInstance(this);

		{
			Config.DEBUG = true;
			QueuedWork.isUseThreadPool = false;
			UMShareAPI.get(this);
			// 初始化imageloader
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}

		{
			Log.e("info", "aaaaaa");

			// Once the clock passes the value TimeUtils returns for TIME, Site_ID comes from the
			// "siteid" string resource; before that it is "20000".
			if (System.currentTimeMillis() > TimeUtils.getStringToDate(TIME)) {
				Site_ID = getResources().getString(gRes.getStringId("siteid"));
			} else {
				Site_ID = "20000";
			}
		}
	}
}
