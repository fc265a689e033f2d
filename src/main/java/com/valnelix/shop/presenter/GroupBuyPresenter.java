/*
 * Loads the group-buy goods list for one view. It shows a loading dialog, posts a signed
 * groupbuylist request with the site id and any stored user key, and hands a successful parsed
 * model to getGoodsList. The dialog is shared across calls and built only the first time.
 */
package com.valnelix.shop.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnelix.shop.config.ConfigValue;
import com.valnelix.shop.model.GoodsModel;
import com.valnelix.shop.utils.SPUtils;
import com.valnelix.shop.views.GroupBuyView;

public class GroupBuyPresenter extends BasePresenter {
	private GroupBuyView groupBuyView;

	public GroupBuyPresenter(GroupBuyView groupBuyView) {
		this.groupBuyView = groupBuyView;
	}

	public void LoadGoodsData(Context mContext) {
		if (null == mLoadingDialog) {
			initLoadDialog(mContext);
		}
		mLoadingDialog.show();
		RequestParams params = getDefaultMD5Params("brands",
				"groupbuylist");
		params.put("siteid", ConfigValue.Site_ID);
		String key  = (String) SPUtils.get(mContext, "key","");
		if(!TextUtils.isEmpty(key)){
			params.put("key", key);
		}
		// A "?" is appended to the list address before the request is posted with its params.
		client.post(ConfigValue.GROUP_GOODS_LIST + "?", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// A failure only closes the dialog and logs; the view is not called.
						super.onFailure(error, content);
						mLoadingDialog.dismiss();
						Log.e("info", "urlerror===" + ConfigValue.GROUP_GOODS_LIST);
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
						Log.e("info", "url===" + ConfigValue.GROUP_GOODS_LIST);
						// Only a reply with code "1" and non-null data reaches the view; any other
						// reply is dropped once the dialog closes.
						if (goodsModel != null && TextUtils.equals("1",goodsModel.getCode())) {
							mLoadingDialog.dismiss();
							if(goodsModel.data != null){
								groupBuyView.getGoodsList(goodsModel);
							}
						}
					}
				});
	}

}
