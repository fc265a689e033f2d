/*
 * Fetches the details of one order by id and passes the parsed OrderInforModel to an
 * OrderInforView. A loading dialog is shown before the post and dismissed in either the success or
 * the failure callback. Failures show the error message as a toast instead of reaching the view.
 */
package com.valnelix.shop.presenter;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnelix.shop.config.ConfigValue;
import com.valnelix.shop.model.OrderInforModel;
import com.valnelix.shop.utils.SPUtils;
import com.valnelix.shop.utils.Utils;
import com.valnelix.shop.views.OrderInforView;

public class OrderInforPresenter extends BasePresenter {

    private OrderInforView orderInforView;

    public OrderInforPresenter(OrderInforView orderInforView){
        this.orderInforView=orderInforView;
    }


    public  void loadOrderInfor(final Context context,String orderID){

        // initLoadDialog is called on every load here, not only when no dialog exists yet as in
        // NewAddressPresenter.
        initLoadDialog(context);
        mLoadingDialog.show();
        final RequestParams params=getDefaultMD5Params("business","lorder");
        params.put("key",(String) SPUtils.get(context,"key",""));
        params.put("order_id",orderID);
        params.put("siteid", ConfigValue.Site_ID);

        // The URL is the app base address plus the lorder path, and the same string is rebuilt in
        // both log lines.
        client.post(ConfigValue.APP_IP+"business/lorder?",params,new AsyncHttpResponseHandler(){

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Log.e("info","urlerror==="+ConfigValue.APP_IP+"business/lorder?");
                mLoadingDialog.dismiss();
                Utils.showToast(context,error.getMessage());
            }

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

                // An empty body parses to null, and that null still reaches result.
                final OrderInforModel orderInforModel=gson.fromJson(content,OrderInforModel.class);
                mLoadingDialog.dismiss();
                Log.e("info","url==="+ConfigValue.APP_IP+"business/lorder?");
                orderInforView.result(orderInforModel);

            }
        });
    }
}
