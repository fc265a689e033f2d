package com.valnelix.shop.presenter;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnelix.shop.config.ConfigValue;
import com.valnelix.shop.model.UserInforModel;
import com.valnelix.shop.utils.SPUtils;
import com.valnelix.shop.views.UserInforView;

/**
 * Loads the member's counts (orders by state, cart, favourites) for a UserInforView.
 */
public class UserInforPresenter extends BasePresenter {

	private UserInforView userInforView;

	public UserInforPresenter(UserInforView userInforView) {
		this.userInforView = userInforView;
	}

	/**
	 * The parsed reply goes to the view without a code check. On failure the dialog is dismissed
	 * and the view is not told.
	 */
	public void loadNumber(Context context) {
		initLoadDialog(context);
		mLoadingDialog.show();
		final RequestParams params = getDefaultMD5Params("business", "userinfo");
		params.put("key", (String) SPUtils.get(context, "key", ""));
		params.put("siteid", ConfigValue.Site_ID);
		client.post(ConfigValue.USER_INFOR, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.e("info", "urlerror===" + ConfigValue.USER_INFOR);
				mLoadingDialog.dismiss();
			}

			@Override
			public void onSuccess(String content) {
				UserInforModel response = gson.fromJson(content, UserInforModel.class);
				mLoadingDialog.dismiss();
				Log.e("info", "url===" + ConfigValue.USER_INFOR);
				userInforView.inforData(response);
			}
		});
	}
}
