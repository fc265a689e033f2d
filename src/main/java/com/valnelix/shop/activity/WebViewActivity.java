/*
 * Shows a page in a WebView with a title bar, a progress bar and an optional row for a courier
 * name and number. The intent supplies "title" and "url"; a non-null "name" extra, together with
 * "num", makes the courier row visible, and its copy button puts the number on the clipboard. All
 * setup happens in setContentView. The settings enable JavaScript, zoom, DOM storage, databases
 * and geolocation. A chrome client asks the user before sharing location and tracks progress, and
 * a web client keeps link clicks inside the view. The back key walks the page history before
 * closing the activity.
 */
package com.valnelix.shop.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnelix.shop.ui.dialog.CustomDialogs;

public class WebViewActivity extends BaseActivity {
	private WebView webView;
	private String url;
	private String title;
	private TextView titleTv;
	// 显示网页加载的进度
	private ProgressBar pbProgress;
	private LinearLayout title_ll;
	private TextView name, copy;
	private String expressName;
	private String expressNo;

	@Override
	protected void setContentView() {
		setContentView(gRes.getLayoutId("activity_web_view"));
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		titleTv = (TextView) findViewById(gRes.getViewId("title"));
		titleTv.setText(title);
		title_ll  = (LinearLayout) findViewById(gRes.getViewId("title_ll"));
		name = (TextView) findViewById(gRes.getViewId("name"));
		copy = (TextView) findViewById(gRes.getViewId("copy"));
		// Only "name" is checked; "num" is read without a check and shown after the name.
		if (getIntent().getStringExtra("name") != null) {
			expressName = getIntent().getStringExtra("name");
			expressNo = getIntent().getStringExtra("num");
			title_ll.setVisibility(View.VISIBLE);
			name.setText(expressName+"："+expressNo);
		} else {
			title_ll.setVisibility(View.GONE);
		}

		pbProgress = (ProgressBar) findViewById(gRes.getViewId("pb_progress"));
		// A max of 100 matches the 0 to 100 range that WebChromeClient reports.
		pbProgress.setMax(100);
		webView = (WebView) findViewById(gRes.getViewId("webView1"));
		WebSettings webSettings = webView.getSettings();
		// 支持宽视口
		webSettings.setUseWideViewPort(true);
		// 设置webview是否使用预览模式加载页面
		webSettings.setLoadWithOverviewMode(true);
		// 设置webview是否使用javascript脚本
		webSettings.setJavaScriptEnabled(true);
		// 启用内置缩放控件
		webSettings.setBuiltInZoomControls(true);
		// 是否支持缩放操作
		webSettings.setSupportZoom(true);
		// 是否启用数据库
		webSettings.setDatabaseEnabled(true);
		// The app-private "database" directory, used below as the geolocation database path.
		String dir = getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();
		// 启用地理定位
		webSettings.setGeolocationEnabled(true);
		// 设置地理定位的数据库路径
		webSettings.setGeolocationDatabasePath(dir);
		// 启用dom缓存的存储api
		webSettings.setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				// The WebView callback is answered only when the user picks a button, with retain
				// set to false, so the choice applies to this request only.
				super.onGeolocationPermissionsShowPrompt(origin, callback);
				// 由用户决定是否允许网页获取位置
				CustomDialogs.Builder cBuilder = new CustomDialogs.Builder(WebViewActivity.this);
				cBuilder.setTitle("获取位置");
				cBuilder.setMessage(origin + " 请求获取您的位置");
				cBuilder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						callback.invoke(origin, true, false);
					}
				});
				cBuilder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						callback.invoke(origin, false, false);
					}
				});
				cBuilder.create().show();
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden instead of filled; other values update its position.
				if (newProgress == 100) {
					pbProgress.setVisibility(View.GONE);
				} else {
					pbProgress.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView the load was already handled, so it does not
				// start one of its own.
				view.loadUrl(url);
				// 在当前WebView中打开链接
				return true;
			}
		});
		webView.loadUrl(url);
		copy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// expressNo is set only when the "name" extra was present; this button sits in the
				// courier row, which is hidden otherwise.
				cmb.setText(expressNo);
				alertToast("复制成功");
			}
		});
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void setOnClickListener() {

	}

	@Override
	protected void processLogic() {

	}

	/**
	 * 当WebView进行加载网页的时候可以使用辅助使用后退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回键，并且可以后退
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			// 后退
			webView.goBack();
			// Consuming the key here stops the default handling, which would otherwise close the
			// activity.
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 结束当前activity
			finish();
		}
		// For back with no history, finish() has already been called and the key still goes to the
		// superclass; other keys pass straight through.
		return super.onKeyDown(keyCode, event);
	}
}
