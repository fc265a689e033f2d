/*
 * Drives a group-buy product detail screen: it loads the details, adds the item to the cart, and
 * marks or unmarks it as a favourite. Each action posts a signed request under the brands module
 * with the site id and the user key read from shared preferences. Each reply is parsed with Gson
 * and forwarded to one view method. The view is the same object as the context, so both fields
 * point at the screen that created the presenter. Only the detail load uses the loading dialog.
 */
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
import com.valnelix.shop.utils.Utils;
import com.valnelix.shop.views.GoodDetatileView;

public class GroupBuyDetatilePresenter extends BasePresenter{
	private GoodDetatileView goodDetatileView;
	private Context mContext;
	/**
	 * The given context must also implement GoodDetatileView, because it is cast to that type; any
	 * other context fails here with a ClassCastException.
	 */
	public GroupBuyDetatilePresenter(Context mContext) {
		this.mContext = mContext;
		goodDetatileView =  (GoodDetatileView) mContext;	
	}
	
	public void LoadDetatileData(String goods_id) {
		// A fresh dialog is built on every call rather than reused, and the reply handlers dismiss
		// whichever dialog the field holds when they run.
		initLoadDialog(mContext);
		mLoadingDialog.show();
		RequestParams params = getDefaultMD5Params("brands",
				"groupgoodsinfo");
		params.put("siteid", ConfigValue.Site_ID);
		params.put("group_buy_id", goods_id);
		String key  = (String) SPUtils.get(mContext, "key","");
		// The key is optional here: with none stored, the request still goes out without it.
		if(!TextUtils.isEmpty(key)){
			params.put("key", key);
		}
		client.post(ConfigValue.Group_Buy_Info, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					// On failure the dialog closes and the error is only logged; the view gets no
					// callback.
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mLoadingDialog.dismiss();
						Log.e("info", "errorurl===" + ConfigValue.Group_Buy_Info);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(String content) {
						Log.e("info", "url===" + ConfigValue.Group_Buy_Info);
						GoodsInfoModel2 goodsInfoModel = gson.fromJson(
								content, GoodsInfoModel2.class);
						mLoadingDialog.dismiss();
						// The view hears only about a parsed reply whose code is "1" and whose
						// data is non-null; any other reply just closes the dialog.
						if (goodsInfoModel != null && TextUtils.equals("1",goodsInfoModel.getCode())) {
							if(goodsInfoModel.data != null){
								goodDetatileView.onLoadGoodsInfoDatas(goodsInfoModel);
							}
						}
					}

				});
	}

	
	// 添加购物车
	public void addShoppingCar(String num, String goodsId, String attrValue) {
		String key  = (String) SPUtils.get(mContext, "key","");
		RequestParams params = getDefaultMD5Params("brands", "addtocart");
		params.put("siteid", ConfigValue.Site_ID);
		// Unlike the detail load, the key is sent even when it is empty.
		params.put("key", key);
		params.put("number", num);
		params.put("goods_id", goodsId);
		// An empty attribute value leaves attr_id out of the request.
		if(!attrValue.equals("")){
			params.put("attr_id", attrValue);
		}
		client.post(ConfigValue.ADD_CART_SHOPPING, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(String content) {
						// 正确 返回实体
						BaseModel baseModel = gson.fromJson(content,
								BaseModel.class);
						Log.e("info", "url===" + ConfigValue.ADD_CART_SHOPPING);
						 // The parsed model goes to the view without a code check, so the view
						 // decides success. A failed request is shown as a toast.
						 goodDetatileView.onAddCarShopping(baseModel);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// 错误返回 error内容
						Log.e("info", "urlerror===" + ConfigValue.ADD_CART_SHOPPING);
						Utils.showToast(mContext, error.getMessage());
					}
				});
	}
	
	
	/**
	 * 收藏
	 */
	public boolean addCollect(String goodsId) {
		String key  = (String) SPUtils.get(mContext, "key","");
		// Returns false without sending anything when no key is stored or the signed params are
		// null. True means only that the request was sent, not that the server accepted it.
		if (TextUtils.isEmpty(key)) {
			return false;
		} else {
			RequestParams params = getDefaultMD5Params("brands", "collect");
			if (params != null) {
				params.put("siteid", ConfigValue.Site_ID);
				params.put("key", key);
				params.put("goods_id", goodsId);
				client.post(ConfigValue.COLLECT_GOODS, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}

							@Override
							public void onSuccess(String content) {
								// 正确 返回实体
								BaseModel model = gson.fromJson(content,BaseModel.class);
								Log.e("info", "url===" + ConfigValue.COLLECT_GOODS);
								goodDetatileView.onCollectGoods(model);
							
							}
							

							@Override
							public void onFailure(Throwable error, String content) {
								// A failed request is only logged, so the view is never told the
								// favourite was not saved.
								super.onFailure(error, content);
								// 错误返回 error内容
								Log.e("info", "urlerror===" + ConfigValue.COLLECT_GOODS);
							}
						});
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Mirrors addCollect, using the qccollect action and the NOCOLLECT_GOODS address and reporting
	 * to cancelCollectGoods. It returns true or false on the same terms.
	 */
	public boolean cancelCollect(String goodsId){
		String key  = (String) SPUtils.get(mContext, "key","");
		if (TextUtils.isEmpty(key)) {
			return false;
		} else {
			RequestParams params = getDefaultMD5Params("brands", "qccollect");
			if (params != null) {
				params.put("siteid", ConfigValue.Site_ID);
				params.put("key", key);
				params.put("goods_id", goodsId);
				client.post(ConfigValue.NOCOLLECT_GOODS, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}

							@Override
							public void onSuccess(String content) {
								// 正确 返回实体
								BaseModel model = gson.fromJson(content,
										BaseModel.class);
								Log.e("info", "url===" + ConfigValue.NOCOLLECT_GOODS);
								goodDetatileView.cancelCollectGoods(model);
							}
							

							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								// 错误返回 error内容
								Log.e("info", "urlerror===" + ConfigValue.NOCOLLECT_GOODS);
							}
						});
				return true;
			} else {
				return false;
			}
		}
		
	}

}
