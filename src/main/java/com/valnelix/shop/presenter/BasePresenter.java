package com.valnelix.shop.presenter;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.valnelix.shop.App;
import com.valnelix.shop.utils.Utils;

/**
 * Shared HTTP client, Gson and loading dialog for the presenters.
 */
public class BasePresenter {

	protected AsyncHttpClient client = new AsyncHttpClient();
	protected Gson gson = new Gson();
	// null until initLoadDialog
	protected Dialog mLoadingDialog = null;

	/**
	 * Builds a new loading dialog (a spinner, no title) for this Context, which must be an
	 * Activity.
	 */
	protected void initLoadDialog(Context context) {
		mLoadingDialog = new Dialog(context);
		mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLoadingDialog.setContentView(new ProgressBar(context));
	}

	/**
	 * New params signed for (module, action): api_token = MD5(package name + module + action).
	 */
	protected RequestParams getDefaultMD5Params(String module, String action) {
		RequestParams params = new RequestParams();
		params.put("api_token", Utils.AppMD5String(App.getInstance(), module, action));
		return params;
	}
}
