package com.valnelix.shop.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnelix.shop.config.ConfigValue;
import com.valnelix.shop.model.GoodsInfoModel2;
import com.valnelix.shop.utils.SPUtils;
import com.valnelix.shop.views.GoodDetatileView;

/**
 * Presenter for the goods detail screen. Adding to the cart and collecting work as for a group buy;
 * only the detail comes from another address. Results go to the Context itself, used as
 * GoodDetatileView.
 */
public class DetatilePresenter extends GroupBuyDetatilePresenter {
	private GoodDetatileView goodDetatileView;
	private Context mContext;

	public DetatilePresenter(Context mContext) {
		super(mContext);
		this.mContext = mContext;
		goodDetatileView = (GoodDetatileView) mContext;
	}

	@Override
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
						Log.e("info", "errorurl===" + ConfigValue.GOODS_INFO);
					}

					@Override
					public void onSuccess(String content) {
						Log.e("info", "url===" + ConfigValue.GOODS_INFO);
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
}
