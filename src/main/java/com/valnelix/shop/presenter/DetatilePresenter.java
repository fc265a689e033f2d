package com.valnelix.shop.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnelix.shop.config.ConfigValue;
import com.valnelix.shop.model.BaseModel;
import com.valnelix.shop.model.GoodsInfoModel2;
import com.valnelix.shop.utils.SPUtils;
import com.valnelix.shop.views.GoodDetatileView;

/**
 * Presenter for the goods detail screen, shaped like GroupBuyDetatilePresenter. Results go to the
 * Context itself, used as GoodDetatileView.
 */
public class DetatilePresenter extends BasePresenter {
	private GoodDetatileView goodDetatileView;
	private Context mContext;

	public DetatilePresenter(Context mContext) {
		this.mContext = mContext;
		goodDetatileView = (GoodDetatileView) mContext;
	}

	public void LoadDetatileData(String goods_id) {
		initLoadDialog(mContext);
		mLoadingDialog.show();
		RequestParams params = getDefaultMD5Params("brands", "goodsinfo");
		params.put("siteid", ConfigValue.Site_ID);
		params.put("goods_id", goods_id);
		String key = (String) SPUtils.get(mContext, "key", "");
		// The key is sent only when one is stored.
		if (!TextUtils.isEmpty(key)) {
			params.put("key", key);
		}
		client.post(ConfigValue.GOODS_INFO, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mLoadingDialog.dismiss();
						Log.e("info", "errorurl===" + ConfigValue.GOODS_INFO
								+ params.toString());
					}

					@Override
					public void onSuccess(String content) {
						Log.e("info", "url===" + ConfigValue.GOODS_INFO
								+ params.toString());
						GoodsInfoModel2 goodsInfoModel = gson.fromJson(
								content, GoodsInfoModel2.class);
						mLoadingDialog.dismiss();
						// Only code "1" with data reaches the view.
						if (goodsInfoModel != null && TextUtils.equals("1", goodsInfoModel.getCode())
								&& goodsInfoModel.data != null) {
							goodDetatileView.onLoadGoodsInfoDatas(goodsInfoModel);
						}
					}
				});
	}

	// 添加购物车
	public void addShoppingCar(String num, String goodsId, String attrValue) {
		String key = (String) SPUtils.get(mContext, "key", "");
		RequestParams params = getDefaultMD5Params("brands", "addtocart");
		params.put("siteid", ConfigValue.Site_ID);
		params.put("key", key);
		params.put("number", num);
		params.put("goods_id", goodsId);
		// "" means no attribute, attr_id is left out
		if (!attrValue.equals("")) {
			params.put("attr_id", attrValue);
		}
		client.post(ConfigValue.ADD_CART_SHOPPING, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						BaseModel baseModel = gson.fromJson(content, BaseModel.class);
						Log.e("info", "url===" + ConfigValue.ADD_CART_SHOPPING
								+ params.toString());
						goodDetatileView.onAddCarShopping(baseModel);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Log.e("info", "urlerror===" + ConfigValue.ADD_CART_SHOPPING
								+ params.toString());
					}
				});
	}

	/**
	 * 收藏. False, with no request, when no key is stored.
	 */
	public boolean addCollect(String goodsId) {
		String key = (String) SPUtils.get(mContext, "key", "");
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		RequestParams params = getDefaultMD5Params("brands", "collect");
		params.put("siteid", ConfigValue.Site_ID);
		params.put("key", key);
		params.put("goods_id", goodsId);
		client.post(ConfigValue.COLLECT_GOODS, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						BaseModel model = gson.fromJson(content, BaseModel.class);
						Log.e("info", "url===" + ConfigValue.COLLECT_GOODS
								+ params.toString());
						goodDetatileView.onCollectGoods(model);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Log.e("info", "urlerror===" + ConfigValue.COLLECT_GOODS
								+ params.toString());
					}
				});
		return true;
	}

	/**
	 * 取消收藏. Same rules as addCollect; the result goes to cancelCollectGoods.
	 */
	public boolean cancelCollect(String goodsId) {
		String key = (String) SPUtils.get(mContext, "key", "");
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		RequestParams params = getDefaultMD5Params("brands", "qccollect");
		params.put("siteid", ConfigValue.Site_ID);
		params.put("key", key);
		params.put("goods_id", goodsId);
		client.post(ConfigValue.NOCOLLECT_GOODS, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						BaseModel model = gson.fromJson(content, BaseModel.class);
						Log.e("info", "url===" + ConfigValue.NOCOLLECT_GOODS
								+ params.toString());
						goodDetatileView.cancelCollectGoods(model);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Log.e("info", "urlerror===" + ConfigValue.NOCOLLECT_GOODS
								+ params.toString());
					}
				});
		return true;
	}
}
