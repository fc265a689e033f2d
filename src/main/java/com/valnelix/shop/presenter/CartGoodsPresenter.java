/*
 * Sends the shopping-cart requests (cart list, a recommended list, quantity change and item
 * removal) and hands each parsed reply to the CartGoodsView given at construction. Each request
 * starts from getDefaultMD5Params with a module and action name, adds the site id and, where the
 * user matters, the "key" stored through SPUtils, then posts with the inherited client. All four
 * methods share the inherited mLoadingDialog, and their callbacks dismiss it only if it is
 * showing. alterCartGoodsNumber creates no dialog itself, so its success handler relies on one
 * created by an earlier call on this presenter.
 */
package com.valnelix.shop.presenter;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnelix.shop.config.ConfigValue;
import com.valnelix.shop.model.BaseModel;
import com.valnelix.shop.model.CartGoodsModel;
import com.valnelix.shop.utils.SPUtils;
import com.valnelix.shop.utils.Utils;
import com.valnelix.shop.views.CartGoodsView;

public class CartGoodsPresenter extends BasePresenter
{
	/**
	 * Receives every result; set once in the constructor.
	 */
	private CartGoodsView	cartGoodsView;

	public CartGoodsPresenter(CartGoodsView cartGoodsView)
	{
		this.cartGoodsView = cartGoodsView;
	}

	/**
	 * isShowDialog only decides whether the dialog appears; initLoadDialog runs either way, so the
	 * callbacks below always have a dialog to check. A parsed reply reaches the view only when it
	 * is non-null, and a failure just dismisses and logs, so the view hears nothing.
	 */
	public void getCartGoodsData(Context context, boolean isShowDialog)
	{
		initLoadDialog(context);
		if (isShowDialog)
		{
			mLoadingDialog.show();
		}
		final RequestParams params = getDefaultMD5Params("brands", "cartlist");
		// Falls back to an empty string when no key is stored, and the request is still sent with
		// it.
		String key = (String) SPUtils.get(context, "key", "");
		params.put("key", key);
		params.put("siteid", ConfigValue.Site_ID);
		client.post(ConfigValue.CartGoodsList, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onFailure(Throwable error, String content)
			{
				super.onFailure(error, content);
				if (mLoadingDialog.isShowing())
					mLoadingDialog.dismiss();
				Log.e("info", "delBrows errorurl===" + ConfigValue.DEL_BROWSING);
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
				// Gson gives null for an empty body, which the check below filters out; the dialog
				// is dismissed before the view runs.
				CartGoodsModel response = gson.fromJson(content, CartGoodsModel.class);
				if (mLoadingDialog.isShowing())
					mLoadingDialog.dismiss();
				Log.e("info", "url===" + ConfigValue.CartGoodsList);
				if (response != null)
					cartGoodsView.getCartGoodsList(response);
			}
		});
	}

	/**
	 * Reuses an existing dialog and creates one only when none exists yet, then always shows it.
	 * No user key is sent here, only the site id.
	 */
	public void getLikeList(Context context)
	{
		if (mLoadingDialog == null)
			initLoadDialog(context);
		mLoadingDialog.show();
		final RequestParams params = getDefaultMD5Params("business", "youlike");
		params.put("siteid", ConfigValue.Site_ID);
		client.post(ConfigValue.LikeList, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onFailure(Throwable error, String content)
			{
				super.onFailure(error, content);
				if (mLoadingDialog.isShowing())
					mLoadingDialog.dismiss();
				Log.e("info", "getLikeList errorurl===" + ConfigValue.LikeList);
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
				if (mLoadingDialog.isShowing())
					mLoadingDialog.dismiss();
				Log.e("info", "url===" + ConfigValue.LikeList);
				if (response != null)
					cartGoodsView.getLikeList(response);
			}
		});
	}

	/**
	 * goodsNumber and pos are not read back from the reply but passed straight through to the
	 * view; for pos 2 and goodsNumber 3 the view gets alterCartGoodsNumber(response, 2, 3), so it
	 * can update that row.
	 */
	public void alterCartGoodsNumber(Context context, String recId, final int goodsNumber, int pos)
	{
		final RequestParams params = getDefaultMD5Params("goods", "charnum");
		String key = (String) SPUtils.get(context, "key", "");
		params.put("key", key);
		params.put("rec_id", recId);
		params.put("number", String.valueOf(goodsNumber));
		params.put("siteid", ConfigValue.Site_ID);
		client.post(ConfigValue.AlterGoodsNumber, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onFailure(Throwable error, String content)
			{
				// A failed change is only logged; the view is not told, so it keeps whatever
				// number it showed.
				super.onFailure(error, content);
				Log.e("info", "getLikeList errorurl===" + ConfigValue.AlterGoodsNumber);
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
				if (mLoadingDialog.isShowing())
					mLoadingDialog.dismiss();
				Log.e("info", "url 修改数量===" + ConfigValue.AlterGoodsNumber);
				if (response != null)
					cartGoodsView.alterCartGoodsNumber(response, pos, goodsNumber);
			}
		});
	}

	/**
	 * Shows a fresh dialog, sends the cart record id, and on failure shows the error message as a
	 * toast.
	 */
	public void deleteCartGoods(final Context context, String recId, final int pos)
	{
		initLoadDialog(context);
		mLoadingDialog.show();
		final RequestParams params = getDefaultMD5Params("goods", "delcart");
		String key = (String) SPUtils.get(context, "key", "");
		params.put("key", key);
		params.put("rec_id", recId);
		params.put("siteid", ConfigValue.Site_ID);
		client.post(ConfigValue.DeleteCartGoods, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onFailure(Throwable error, String content)
			{
				super.onFailure(error, content);
				if (mLoadingDialog.isShowing())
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
				if (mLoadingDialog.isShowing())
					mLoadingDialog.dismiss();
				Log.e("info", "url 删除购物车商品===" + ConfigValue.DeleteCartGoods);
				// Unlike the other handlers this passes the reply without a null check, so the
				// view must accept a null response together with pos.
				cartGoodsView.deleteCartGoods(response, pos);
			}
		});
	}
}
