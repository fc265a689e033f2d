/*
 * Runs a paged goods search for one view. It first checks the network, then builds a signed
 * request with the site id, search type, page, a fixed page size, order, keyword and an optional
 * brand or category id, and posts it while a loading dialog is shown. Every outcome comes back
 * through the single onFilterGoodsData callback, with either a parsed model and a null error or a
 * null model and an exception, so the view handles offline, HTTP failure and success in one place.
 */
package com.valnelix.shop.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnelix.shop.config.ConfigValue;
import com.valnelix.shop.model.GoodsInfoModel;
import com.valnelix.shop.utils.Utils;
import com.valnelix.shop.views.GoodsFilterView;

import java.net.ConnectException;

public class GoodsFilterPresenter extends BasePresenter{

	public static final String SEARCH_TYPE = "search";
	
	/**
	 * Receives every result of loadGoodsDatas; set once by the constructor.
	 */
	private GoodsFilterView mView;
	
	//JSON解析类
	private Gson mGson = new Gson();
	
	public GoodsFilterPresenter(GoodsFilterView view) {
		
		this.mView = view;	
	}

	/**
	 * 搜索展示
	 * @param context
	 * @param id 搜索页面传入的id
	 * @param keyworld 搜索页面传入的内容
	 * @param page
	 */
	public void loadGoodsDatas(Context context, String id, String keyworld, String page, String order) {
		int networkAvailable = Utils.isNetworkAvailable(context);
		// A result of zero is treated as offline: no request is sent and the dialog is never
		// shown.
		if (networkAvailable == 0) {
			// 无网络
			// 为了统一错误处理,留下接口给view回调
			mView.onFilterGoodsData(null, new ConnectException());
		} else {
			// 发出获取筛选过产品的请求数据
			RequestParams params = getDefaultMD5Params("first", "index");
			
			// When signing yields no params, nothing is posted and the view gets no callback at
			// all.
			if (params != null) {
				// siteid=[站点id]
				// type=search
				// keyword=[搜索关键词]
				// page=[分页页号]
				// pagesize=[分页大小]
				
				
				params.put("siteid", ConfigValue.Site_ID);
				
				params.put("type", SEARCH_TYPE);
				
				params.put("page", page);
				
				params.put("pagesize", "10");
				
				params.put("order", order);
				
				params.put("keyword", keyworld);
				
				if (!TextUtils.isEmpty(id)) {
					// An id containing "&" is sent as brand_id with its last character cut off, so
					// "12&" becomes "12". Any other non-empty id goes out as cat_id, and an empty
					// or null id adds neither.
					if (id.contains("&")) {
						params.put("brand_id", id.substring(0, id.length()-1));						
					} else {
						params.put("cat_id", id);						
					}
				}
				
				// The dialog is built only on the first call and reused by later ones.
				if (null == mLoadingDialog) {
					initLoadDialog(context);
				}
				
				mLoadingDialog.show();
				
				client.post(ConfigValue.CATEGORY_FILTER, params, new AsyncHttpResponseHandler() {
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
						GoodsInfoModel goodsInfoModel = gson.fromJson(content, GoodsInfoModel.class);
						
						mLoadingDialog.dismiss();
						
						Log.e("info", "url===" + ConfigValue.CATEGORY_FILTER + params.toString());
						
						mView.onFilterGoodsData(goodsInfoModel, null);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// 错误返回 error内容
						mLoadingDialog.dismiss();
						Log.e("info", "urlerror===" + ConfigValue.CATEGORY_FILTER + params.toString());
						mView.onFilterGoodsData(null, new Exception(error));
					}
				});
			}
		}
	}	
}
