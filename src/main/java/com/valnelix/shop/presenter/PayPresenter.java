/*
 * Submits a payment request for an order and hands the parsed PayModel to a PayView. The loading
 * dialog shown before the post is dismissed in the success or failure callback. Failures are
 * reported only as a toast.
 */
package com.valnelix.shop.presenter;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnelix.shop.config.ConfigValue;
import com.valnelix.shop.model.PayModel;
import com.valnelix.shop.utils.SPUtils;
import com.valnelix.shop.utils.Utils;
import com.valnelix.shop.views.PayView;

public class PayPresenter extends BasePresenter {

    private PayView payView;

    public PayPresenter(PayView payView){
        this.payView=payView;
    }

    /**
     * type and orderId are sent as given; the call returns immediately and the result arrives
     * later through payView.result.
     */
    public void setPay(final Context context, String type, String orderId){

        initLoadDialog(context);
        mLoadingDialog.show();
        // The base parameters use the order/pay pair, unlike the business pairs used by the
        // address and order-detail presenters.
        final RequestParams params=getDefaultMD5Params("order","pay");
        params.put("key",(String) SPUtils.get(context,"key",""));
        params.put("order_id",orderId);
        params.put("type",type);
        params.put("siteid", ConfigValue.Site_ID);

        client.post(ConfigValue.PAY_ORDER,params,new AsyncHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Log.e("info","urlerror==="+ConfigValue.PAY_ORDER);
                mLoadingDialog.dismiss();
                Utils.showToast(context,error.getMessage());
            }

            @Override
            public void onSuccess(String content) {
                // Parsing happens before the dialog is dismissed; an empty body gives a null
                // PayModel that is still passed to the view.
                final PayModel payModel=gson.fromJson(content,PayModel.class);
                mLoadingDialog.dismiss();
                Log.e("info","url==="+ConfigValue.PAY_ORDER);
                payView.result(payModel);


            }
        });
    }

}
