/*
 * Loads the category list: it shows a loading dialog, posts a signed request with the site id, and
 * on success passes the parsed CategoryModel to the view only when its data is present, otherwise
 * showing the server message.
 */
package com.valnelix.shop.presenter;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnelix.shop.config.ConfigValue;
import com.valnelix.shop.model.CategoryModel;
import com.valnelix.shop.utils.Utils;
import com.valnelix.shop.views.CategoryView;

/**
 * 获取分类presenter
 */
public class CategoryPresenter extends BasePresenter
{
	/**
	 * Receives the category data.
	 */
	private CategoryView	mCategoryView;

	public CategoryPresenter(CategoryView categoryView)
	{
		mCategoryView = categoryView;
	}

	public void loadCategoryByType(final Context context)
	{
		initLoadDialog(context);
		if (mLoadingDialog != null)
			mLoadingDialog.show();
		final RequestParams params = getDefaultMD5Params("brands", "getcategories");
		// When getDefaultMD5Params yields null, no request is sent.
		if (params != null)
		{
			params.put("siteid", ConfigValue.Site_ID);
			client.post(ConfigValue.CATEGORY, params, new AsyncHttpResponseHandler()
			{
				@Override
				public void onFailure(Throwable error, String content)
				{
					super.onFailure(error, content);
					if (mLoadingDialog.isShowing())
						mLoadingDialog.dismiss();
					// On failure the view is not called; only the error message is shown.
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
					CategoryModel response = gson.fromJson(content, CategoryModel.class);
					if (mLoadingDialog.isShowing())
						mLoadingDialog.dismiss();
					// The log line also includes the request parameters.
					Log.e("info", "url 分类===" + ConfigValue.CATEGORY + params.toString());
					if (response != null)
					{
						// A reply without data is treated as an error, and its message is shown as
						// a toast instead of reaching the view.
						if (response.data != null)
						{
							mCategoryView.categoryData(response);
						}
						else
						{
							Utils.showToast(context, response.getMsg());
						}
						
					}
				}
			});
		}
	}
}
