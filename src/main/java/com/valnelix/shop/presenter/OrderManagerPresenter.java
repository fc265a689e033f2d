/*
 * Each public method passes its action name to manage. manage signs the request for that business
 * action and posts the stored key, the order id and the site id. The parsed reply goes to the
 * view, which must tell success from failure itself, since no code check is done here.
 */
package com.valnelix.shop.presenter;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnelix.shop.config.ConfigValue;
import com.valnelix.shop.model.BaseModel;
import com.valnelix.shop.utils.SPUtils;
import com.valnelix.shop.utils.Utils;
import com.valnelix.shop.views.OrderManagerView;

/**
 * Cancel, remind to ship and confirm receipt of one order, for an OrderManagerView.
 */
public class OrderManagerPresenter extends BasePresenter {

	private OrderManagerView orderManagerView;

	public OrderManagerPresenter(OrderManagerView orderManagerView) {
		this.orderManagerView = orderManagerView;
	}

	// 取消订单
	public void cancelOrder(Context context, String orderId) {
		manage(context, "cancelorder", orderId);
	}

	// 提醒发货
	public void remindSend(Context context, String orderId) {
		manage(context, "remindsend", orderId);
	}

	// 确认收货
	public void sureOrder(Context context, String orderId) {
		manage(context, "sureorder", orderId);
	}

	/**
	 * action is both the signed method name and the last URL path segment, giving APP_IP +
	 * "business/" + action + "?". The view gets every parsed reply.
	 */
	private void manage(final Context context, final String action, String orderId) {
		// Each call replaces mLoadingDialog with a new dialog. The context must be an Activity.
		initLoadDialog(context);
		mLoadingDialog.show();
		final RequestParams params = getDefaultMD5Params("business", action);
		params.put("key", (String) SPUtils.get(context, "key", ""));
		params.put("order_id", orderId);
		params.put("siteid", ConfigValue.Site_ID);
		// For example, cancelOrder posts to APP_IP + "business/cancelorder?", signed for business
		// and cancelorder.
		client.post(ConfigValue.APP_IP + "business/" + action + "?", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.e("info", "urlerror===" + ConfigValue.APP_IP + "business/" + action);
				mLoadingDialog.dismiss();
				// On failure the view gets no result; only the error's message is shown as a
				// toast.
				Utils.showToast(context, error.getMessage());
			}

			@Override
			public void onSuccess(String content) {
				BaseModel response = gson.fromJson(content, BaseModel.class);
				mLoadingDialog.dismiss();
				Log.e("info", "url===" + ConfigValue.APP_IP + "business/" + action);
				// Gson returns null for an empty body, so the view is called only when something
				// was parsed.
				if (response != null) {
					orderManagerView.result(response);
				}
			}
		});
	}
}
