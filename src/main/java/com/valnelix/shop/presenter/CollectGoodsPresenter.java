/*
 * Loads the user's favourite goods and removes a single favourite, both signed requests carrying
 * the stored user key and site id. The Context passed in serves three roles: it is read for the
 * key, used for toasts and cast to the CollectGoodsView that receives results. Both success
 * handlers pass a parsed CartGoodsModel to getCollectList, so a removal reply reaches the view
 * through the same method as a list reply. Neither call shows a loading dialog.
 */
package com.valnelix.shop.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnelix.shop.config.ConfigValue;
import com.valnelix.shop.model.CartGoodsModel;
import com.valnelix.shop.utils.SPUtils;
import com.valnelix.shop.utils.Utils;
import com.valnelix.shop.views.CollectGoodsView;

/**
 * 收藏商品
 */
public class CollectGoodsPresenter extends BasePresenter
{
	/**
	 * Same object as mContext, viewed through the callback interface.
	 */
	private CollectGoodsView	mCollectGoodsView;
	private Context						mContext;

	public CollectGoodsPresenter(Context ctx)
	{
		this.mContext = ctx;
		// The Context must implement CollectGoodsView, otherwise this cast throws
		// ClassCastException.
		mCollectGoodsView = (CollectGoodsView) ctx;
	}

	/**
	 * Sends the key even when none is stored (empty default); the reply goes to the view without a
	 * null check.
	 */
	public void getCollectList()
	{
		final RequestParams params = getDefaultMD5Params("brands", "collectlist");
		String key = (String) SPUtils.get(mContext, "key", "");
		params.put("key", key);
		params.put("siteid",ConfigValue.Site_ID);
		client.post(ConfigValue.CollectGoodsList, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onFailure(Throwable error, String content)
			{
				super.onFailure(error, content);
					Utils.showToast(mContext, error.getMessage());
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
				CartGoodsModel response = gson.fromJson(content, CartGoodsModel.class);
				mCollectGoodsView.getCollectList(response);
				Log.e("info", "url===" + ConfigValue.CollectGoodsList);
			}
		});
	}

	/**
	 * Returns false without sending anything when no key is stored or the params cannot be built;
	 * true means only that the request was sent, not that the server removed the item.
	 */
	public boolean delCollect(String id)
	{
		String key = (String) SPUtils.get(mContext, "key", "");
		if (TextUtils.isEmpty(key))
		{
			return false;
		}
		final RequestParams params = getDefaultMD5Params("brands", "qccollect");
		if (params == null)
			return false;
		params.put("siteid", ConfigValue.Site_ID);
		params.put("key", key);
		params.put("goods_id", id);
		client.post(ConfigValue.NOCOLLECT_GOODS, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onFailure(Throwable error, String content)
			{
				super.onFailure(error, content);
				Utils.showToast(mContext, error.getMessage());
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
				// The removal reply is parsed as a list model and handed to getCollectList.
				CartGoodsModel response = gson.fromJson(content, CartGoodsModel.class);
				mCollectGoodsView.getCollectList(response);
				Log.e("info", "url===" + ConfigValue.CollectGoodsList);
			}
		});

		return true;
	}
}
