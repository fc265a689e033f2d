/*
 * Feeds the home screen with three independent lists: slideshow images, brands, and goods of a
 * given type. Each loader posts a signed brands request with the site id and any stored key, and
 * shows the one shared loading dialog. Each passes the parsed model to its own HomeView method
 * only when the code is "1" and the data is non-null; a failure just closes the dialog and logs.
 * LoadLbtData is the only loader that builds the dialog, so the other two show whatever dialog the
 * field already holds.
 */
package com.valnelix.shop.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnelix.shop.config.ConfigValue;
import com.valnelix.shop.model.GoodsModel;
import com.valnelix.shop.model.LbtModel;
import com.valnelix.shop.model.PPInfoModel;
import com.valnelix.shop.utils.SPUtils;
import com.valnelix.shop.views.HomeView;

public class HomePresenter extends BasePresenter {
	private HomeView homeView;

	public HomePresenter(HomeView homeView) {
		this.homeView = homeView;
	}

	// 获得轮播图数据
	public void LoadLbtData(Context mContext) {
		// LoadPPData and LoadGoodsData do not call initLoadDialog, so they rely on the dialog that
		// a call like this one leaves in the field.
		initLoadDialog(mContext);
		mLoadingDialog.show();
		RequestParams params = getDefaultMD5Params("brands",
				"flashplay");
		params.put("siteid", ConfigValue.Site_ID);
		String key  = (String) SPUtils.get(mContext, "key","");
		if(!TextUtils.isEmpty(key)){
			params.put("key", key);
		}
		client.post(ConfigValue.LBT_LIST, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mLoadingDialog.dismiss();
						Log.e("info", "urlerror===" + ConfigValue.LBT_LIST);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(String content) {
						LbtModel lbtModel = gson.fromJson(content,
								LbtModel.class);
						mLoadingDialog.dismiss();
						Log.e("info", "url===" + ConfigValue.LBT_LIST);
						if (lbtModel != null && TextUtils.equals("1",lbtModel.getCode())) {
							mLoadingDialog.dismiss();
							if(lbtModel.data != null){
								homeView.getLbtList(lbtModel);
							}
						}
					}
				});
	}
	
	
	//获得品牌数据
	public void LoadPPData(Context mContext) {
		// No dialog is built here; this call uses the field as an earlier load left it.
		mLoadingDialog.show();
		RequestParams params = getDefaultMD5Params("brands",
				"brandlist");
		params.put("siteid", ConfigValue.Site_ID);
		String key  = (String) SPUtils.get(mContext, "key","");
		if(!TextUtils.isEmpty(key)){
			params.put("key", key);
		}
		client.post(ConfigValue.PP_LIST, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mLoadingDialog.dismiss();
						Log.e("info", "urlerror===" + ConfigValue.PP_LIST);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(String content) {
						PPInfoModel ppInfoModel = gson.fromJson(content,
								PPInfoModel.class);
						mLoadingDialog.dismiss();
						Log.e("info", "url===" + ConfigValue.PP_LIST);
						if (null != ppInfoModel && TextUtils.equals("1",ppInfoModel.getCode())) {
							mLoadingDialog.dismiss();
							if(ppInfoModel.data != null){
								homeView.getPPList(ppInfoModel);
							}
						}
					}
				});
	}
	
	//获得商品数据
	public void LoadGoodsData(Context mContext, final String type) {
		mLoadingDialog.show();
		// The signed action is the fixed word "type"; the type argument only shapes the address.
		RequestParams params = getDefaultMD5Params("brands",
				"type");
		params.put("siteid", ConfigValue.Site_ID);
		String key  = (String) SPUtils.get(mContext, "key","");
		if(!TextUtils.isEmpty(key)){
			params.put("key", key);
		}
		// The type becomes part of the path, so type "hot" posts to GOODS_LIST + "hot?".
		client.post(ConfigValue.GOODS_LIST + type + "?", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mLoadingDialog.dismiss();
						Log.e("info", "urlerror===" + ConfigValue.GOODS_LIST + type);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(String content) {
						GoodsModel goodsModel = gson.fromJson(content,
								GoodsModel.class);
						mLoadingDialog.dismiss();
						Log.e("info", "url===" + ConfigValue.GOODS_LIST + type);
						if (goodsModel != null && TextUtils.equals("1",goodsModel.getCode())) {
							mLoadingDialog.dismiss();
							if(goodsModel.data != null){
								// The type is passed back so the view can tell which goods list
								// this reply fills, since one view receives replies from several
								// of these calls.
								homeView.getGoodsList(goodsModel, type);
								
							}
						}
					}
				});
	}
}
