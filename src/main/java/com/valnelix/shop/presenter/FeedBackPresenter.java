/*
 * Submits a feedback message: it shows a loading dialog, posts the stored user key, the text and
 * the site id, and passes the parsed BaseModel to the FeedBackView on success.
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
import com.valnelix.shop.views.FeedBackView;

public class FeedBackPresenter extends BasePresenter
{
	/**
	 * Receives the submit result.
	 */
	private FeedBackView feedBackView;

	public FeedBackPresenter(FeedBackView feedBackView)
	{
		super();
		this.feedBackView = feedBackView;
	}

	/**
	 * msg is sent unchanged as the "message" parameter; an empty key is sent when none is stored.
	 */
	public void setMsg(final Context context, String msg)
	{
		initLoadDialog(context);
		mLoadingDialog.show();
		final RequestParams params = getDefaultMD5Params("business", "backmessage");
		params.put("key", (String) SPUtils.get(context, "key", ""));
		params.put("message", msg);
		params.put("siteid", ConfigValue.Site_ID);
		client.post(ConfigValue.FEEDBACK, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onFailure(Throwable error, String content)
			{
				super.onFailure(error, content);
				// On failure the dialog is dismissed and the error shown; the view is not called, so
				// the text stays for another try.
				mLoadingDialog.dismiss();
				Log.e("info", "urlerror===" + ConfigValue.FEEDBACK);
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
				// The view gets the reply without a null check, so it must accept a null response.
				BaseModel response = gson.fromJson(content, BaseModel.class);
				mLoadingDialog.dismiss();
				Log.e("info", "url===" + ConfigValue.FEEDBACK);
				feedBackView.result(response);
			}
		});
	}
}
