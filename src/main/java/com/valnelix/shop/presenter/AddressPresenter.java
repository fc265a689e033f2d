/*
 * Requests the user's address list and passes the parsed reply to an AddressView. setAddressData
 * shows a loading dialog, then posts signed parameters carrying the stored key and the site id.
 * Either outcome dismisses the dialog: a failure shows the error text as a toast, and a success is
 * parsed into AddressModel and handed to the view.
 */
package com.valnelix.shop.presenter;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnelix.shop.config.ConfigValue;
import com.valnelix.shop.model.AddressModel;
import com.valnelix.shop.utils.SPUtils;
import com.valnelix.shop.utils.Utils;
import com.valnelix.shop.views.AddressView;

public class AddressPresenter extends BasePresenter {
	private AddressView addressView;

	public AddressPresenter(AddressView view) {
		this.addressView = view;
	}

	public void setAddressData(final Context context) {
		// Runs before show, so that mLoadingDialog has been set up for this context.
		initLoadDialog(context);
		mLoadingDialog.show();

		final RequestParams params = getDefaultMD5Params("business", "addresslist");
		// Falls back to an empty string when no key is stored, and the request is still sent.
		String key = (String) SPUtils.get(context, "key", "");
		params.put("key", key);
		params.put("siteid", ConfigValue.Site_ID);
		// Returns at once; the handler methods below run later, when the reply or the error
		// arrives.
		client.post(ConfigValue.ADDRESS_LIST, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				mLoadingDialog.dismiss();
				// The view is not called on failure, so only the toast reports it.
				Utils.showToast(context, error.getMessage());

			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(String content) {
				AddressModel response = gson.fromJson(content, AddressModel.class);
				mLoadingDialog.dismiss();
				Log.e("info", "url===" + ConfigValue.ADDRESS_LIST);
				addressView.getAddressList(response);
			}

		});

	}
}
