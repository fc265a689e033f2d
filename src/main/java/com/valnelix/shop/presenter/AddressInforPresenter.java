/*
 * Loads one address by id from the signed business/addressinfo action, sending the stored login
 * key and the site id. A loading dialog shows until the answer arrives. A good reply goes to the
 * view; otherwise the message is shown as a toast.
 */
package com.valnelix.shop.presenter;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnelix.shop.config.ConfigValue;
import com.valnelix.shop.model.AddressInforModel;
import com.valnelix.shop.utils.SPUtils;
import com.valnelix.shop.utils.Utils;
import com.valnelix.shop.views.NewAddressView;

/**
 * Loads one address for editing in a NewAddressView.
 */
public class AddressInforPresenter extends BasePresenter {

	private NewAddressView newAddressView;

	public AddressInforPresenter(NewAddressView newAddressView) {
		this.newAddressView = newAddressView;
	}

	/**
	 * The view gets the address only on code "1" with data; any other reply shows its message.
	 */
	public void loadAddressInfor(final Context context, String addressId) {
		// Each call builds a new dialog into the shared field. The context must be an Activity for
		// the dialog to show.
		initLoadDialog(context);
		mLoadingDialog.show();
		final RequestParams params = getDefaultMD5Params("business", "addressinfo");
		// Defaults to "" when no key is stored, so a request without a login still goes out with
		// an empty key.
		params.put("key", (String) SPUtils.get(context, "key", ""));
		params.put("address_id", addressId);
		params.put("siteid", ConfigValue.Site_ID);
		client.post(ConfigValue.ADDRESS_INFOR, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.e("info", "urlerror===" + ConfigValue.ADDRESS_INFOR);
				mLoadingDialog.dismiss();
				// On a network failure the view is not called; only the error's message is shown.
				Utils.showToast(context, error.getMessage());
			}

			@Override
			public void onSuccess(String content) {
				// Gson returns null for an empty body, and then nothing is shown.
				AddressInforModel response = gson.fromJson(content, AddressInforModel.class);
				// Dismissed before the branch, so both outcomes close the dialog.
				mLoadingDialog.dismiss();
				Log.e("info", "url===" + ConfigValue.ADDRESS_INFOR);
				if (response != null) {
					if ("1".equals(response.getCode()) && response.getData() != null) {
						newAddressView.getAddressInfor(response);
					} else {
						Utils.showToast(context, response.getMsg());
					}
				}
			}
		});
	}
}
