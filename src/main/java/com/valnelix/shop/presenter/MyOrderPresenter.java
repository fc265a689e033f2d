/*
 * Loads the user's order list for one view. The caller's action name serves both as the signed
 * action and as the last path segment under business/. The stored key is always sent, and the
 * parsed model goes to orderList whatever its code. A failed request calls error so the view can
 * react.
 */
package com.valnelix.shop.presenter;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnelix.shop.config.ConfigValue;
import com.valnelix.shop.model.OrderModel;
import com.valnelix.shop.utils.SPUtils;
import com.valnelix.shop.views.MyOrderView;

public class MyOrderPresenter extends BasePresenter {

	private MyOrderView myOrderView;

	public MyOrderPresenter(MyOrderView myOrderView) {
		this.myOrderView = myOrderView;
	}

	public void loadOrder(Context context, final String action) {
		initLoadDialog(context);
		mLoadingDialog.show();
		RequestParams params = getDefaultMD5Params("business", action);
		params.put("key", (String) SPUtils.get(context, "key", ""));

		params.put("siteid", ConfigValue.Site_ID);

		// For action "x" this posts to APP_IP + "business/x?", so the action must name an endpoint
		// that exists under business/.
		client.post(ConfigValue.APP_IP + "business/" + action + "?", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Log.e("info", "urlerror===" + ConfigValue.APP_IP + "business/"
								+ action);
						mLoadingDialog.dismiss();
						myOrderView.error();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(String content) {
						// 正确 返回实体
						OrderModel response = gson.fromJson(content,
								OrderModel.class);
						mLoadingDialog.dismiss();
						Log.e("info", "url===" + ConfigValue.APP_IP + "business/"
								+ action);
						myOrderView.orderList(response);

					}

				});

	}
}
