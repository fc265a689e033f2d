/*
 * Loads the user's browsing history, clears all of it, or deletes a single entry, and reports the
 * results to a BrowsingHistoryView. One Context serves for stored settings, for toasts and, once
 * cast, as the view itself. Each request puts the stored key and the site id into signed
 * parameters and posts without waiting. A clear and a single delete both reply through the view's
 * cleanBrowList.
 */
package com.valnelix.shop.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnelix.shop.config.ConfigValue;
import com.valnelix.shop.model.BaseModel;
import com.valnelix.shop.model.CartGoodsModel;
import com.valnelix.shop.utils.SPUtils;
import com.valnelix.shop.utils.Utils;
import com.valnelix.shop.views.BrowsingHistoryView;

public class BrowsinghistoryPresenter extends BasePresenter {

	private Context mContext;
	private BrowsingHistoryView browsingHistoryView;

	public BrowsinghistoryPresenter(Context mContext) {
		this.mContext = mContext;
		// Throws ClassCastException when the context does not implement BrowsingHistoryView.
		this.browsingHistoryView = (BrowsingHistoryView)mContext;
	}

	/**
	 * 获取浏览记录
	 */
	public void getBrowList() {
		// With no stored key an empty string is sent; unlike the two removal methods, nothing here
		// stops the request.
		RequestParams params = getDefaultMD5Params("business", "gethistory");
		String key = (String) SPUtils.get(mContext, "key", "");
		params.put("key", key);
		params.put("siteid", ConfigValue.Site_ID);
		client.post(ConfigValue.BrowsingList, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Only a toast is shown; the view gets no callback on failure, so it must not wait
				// for one.
				Utils.showToast(mContext, error.getMessage());
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(String content) {
				// The reply is parsed as CartGoodsModel and handed to the view before the URL is
				// logged.
				CartGoodsModel response = gson.fromJson(content, CartGoodsModel.class);
				browsingHistoryView.getBrowList(response);
				Log.e("info", "url===" + ConfigValue.BrowsingList);
			}

		});
	}

	/**
	 * 清除浏览记录
	 */
	public boolean cleanBrowList() {
		// Returns false without posting when there is no key. A return of true only means the
		// request was sent; the outcome arrives later through the view's cleanBrowList.
		String key = (String) SPUtils.get(mContext, "key", "");
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		final RequestParams params = getDefaultMD5Params("business", "removehistory");
		if (params == null) {
			return false;
		}
		// Comes after the null check, since calling put on a null params would throw.
		params.put("siteid", ConfigValue.Site_ID);
		params.put("key", key);
		client.post(ConfigValue.CLEAR_BROWSING, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// The view is not called here, so the caller sees only the true that was already
				// returned.
				Utils.showToast(mContext, error.getMessage());
				Log.e("info", "Browsing errorurl===" + ConfigValue.CLEAR_BROWSING);

			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(String content) {
				// Parsed only as BaseModel; no data part is read for a removal.
				BaseModel response = gson.fromJson(content, BaseModel.class);
				browsingHistoryView.cleanBrowList(response);
				Log.e("info", "url===" + ConfigValue.CLEAR_BROWSING);
			}

		});

		return true;
	}

	/**
	 * 删除单个浏览记录
	 */
	public boolean delBrows(String id) {
		// Uses the same removehistory action as cleanBrowList. It adds goods_id so that only one
		// entry is removed, and it posts to DEL_BROWSING. As in cleanBrowList, true means only that
		// the request was sent.
		String key = (String) SPUtils.get(mContext, "key", "");
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		final RequestParams params = getDefaultMD5Params("business", "removehistory");
		if (params == null) {
			return false;
		}
		params.put("siteid", ConfigValue.Site_ID);
		// The id is sent as given, with no check for null or empty.
		params.put("goods_id",id);
		params.put("key", key);
		client.post(ConfigValue.DEL_BROWSING, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Utils.showToast(mContext, error.getMessage());
				Log.e("info", "delBrows errorurl===" + ConfigValue.DEL_BROWSING);

			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(String content) {
				BaseModel response = gson.fromJson(content, BaseModel.class);
				// Goes through cleanBrowList as well, so the callback alone cannot tell a single
				// delete from a full clear.
				browsingHistoryView.cleanBrowList(response);
				Log.e("info", "delBrows url===" + ConfigValue.DEL_BROWSING);
			}

		});
		return true;
	}
}
