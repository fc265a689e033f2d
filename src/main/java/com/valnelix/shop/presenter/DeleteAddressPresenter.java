/*
 * Deletes one delivery address: it shows a loading dialog, posts the stored user key, the address
 * id and the site id, and on success passes the parsed BaseModel to the AddressView; on failure it
 * shows the error message instead.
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
import com.valnelix.shop.views.AddressView;

public class DeleteAddressPresenter extends BasePresenter
{
	/**
	 * Receives the delete result.
	 */
	private AddressView addressView;

	public DeleteAddressPresenter(AddressView addressView)
	{
		super();
		this.addressView = addressView;
	}

	/**
	 * Both handlers call dismiss directly, without checking isShowing, since initLoadDialog and
	 * show run first here.
	 */
	public void loadDelete(final Context context, String id)
	{
		initLoadDialog(context);
		mLoadingDialog.show();
		final RequestParams params = getDefaultMD5Params("business", "deladdress");
		params.put("key", (String) SPUtils.get(context, "key", ""));
		params.put("address_id", id);
		params.put("siteid", ConfigValue.Site_ID);
		client.post(ConfigValue.DEL_ADDRESS, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onFailure(Throwable error, String content)
			{
				super.onFailure(error, content);
				mLoadingDialog.dismiss();
				Utils.showToast(context, error.getMessage());
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
			}

			@Override
			public void onStart()
			{
				super.onStart();
			}

			@Override
			public void onSuccess(String content)
			{
				BaseModel response = gson.fromJson(content, BaseModel.class);
				mLoadingDialog.dismiss();
				Log.e("info", "url===" + ConfigValue.DEL_ADDRESS);
				// Called even when Gson returns null, so the view must handle a null response.
				addressView.delete(response);
			}
		});
	}
}
