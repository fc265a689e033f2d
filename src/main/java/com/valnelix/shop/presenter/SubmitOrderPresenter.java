/*
 * Creates orders and looks up the user's default address for an order form, reporting both results
 * to a CreateOrderView. Neither method shows a loading dialog, so failures surface only as a toast
 * with the error message. request maps the form values onto the orders/create parameters, adding
 * some only for certain inputs, and passes the parsed SubmitOrderModel to result.
 * getDefaultAddress sends the session key and site id and passes an AddressInforModel to
 * addressInfor.
 */
package com.valnelix.shop.presenter;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnelix.shop.config.ConfigValue;
import com.valnelix.shop.model.AddressInforModel;
import com.valnelix.shop.model.SubmitOrderModel;
import com.valnelix.shop.utils.SPUtils;
import com.valnelix.shop.utils.Utils;
import com.valnelix.shop.views.CreateOrderView;

public class SubmitOrderPresenter extends BasePresenter {
    /**
     * Target of both callbacks; set once in the constructor.
     */
    private CreateOrderView createOrderView;

    public SubmitOrderPresenter(CreateOrderView createOrderView){
        this.createOrderView=createOrderView;
    }

    /**
     * groupid and type must be non-null because both are compared with equals; the other strings
     * are put as given.
     */
    public void request(final Context context,
                                 final String goods_id,
                                 final String groupid,
                                 final String address_id,
                                 final String amount,
                                 final String num,
                                 final String message,
                                 final String goods_attr_id,
                                 final String type){
        final RequestParams params=getDefaultMD5Params("orders","create");
        params.put("key",(String) SPUtils.get(context,"key",""));
        params.put("goods_id",goods_id);
        // An empty groupid leaves group_buy_id out. For example, "" sends no group id, while "12"
        // sends group_buy_id=12.
        if(!groupid.equals(""))
            params.put("group_buy_id",groupid);
        params.put("address_id",address_id);
        params.put("amount",amount);
        params.put("message",message);
        // Only type "1" sends goods_attr_id and number. For any other type, such as "2", num and
        // goods_attr_id are ignored, while type itself is always sent.
        if(type.equals("1")) {
            params.put("goods_attr_id", goods_attr_id);
            params.put("number", num);
      }
        params.put("type",type);
        params.put("siteid", ConfigValue.Site_ID);
        client.post(ConfigValue.SUBMIT_ORDER,params,new AsyncHttpResponseHandler(){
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
                Log.e("info","error==="+ConfigValue.SUBMIT_ORDER);
                Utils.showToast(context,error.getMessage());
            }

            @Override
            public void onSuccess(String content) {
                final SubmitOrderModel submitOrderModel=gson.fromJson(content,SubmitOrderModel.class);
                // The view receives the model before the log line runs, and an empty body hands it
                // null.
                createOrderView.result(submitOrderModel);
                Log.e("info","url==="+ConfigValue.SUBMIT_ORDER);
            }
        });
    }

    public void getDefaultAddress(final Context context){
        // The base parameters here use the brands/defaultaddr pair, while the post goes to
        // DEFAULT_ADDRESS.
        final RequestParams params=getDefaultMD5Params("brands","defaultaddr");
        params.put("key",(String) SPUtils.get(context,"key",""));
        params.put("siteid", ConfigValue.Site_ID);
        client.post(ConfigValue.DEFAULT_ADDRESS,params,new AsyncHttpResponseHandler(){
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
                Log.e("info","error==="+ConfigValue.DEFAULT_ADDRESS);
                Utils.showToast(context,error.getMessage());
            }

            @Override
            public void onSuccess(String content) {
                Log.e("info","url==="+ConfigValue.DEFAULT_ADDRESS);
                final AddressInforModel addressInforModel=gson.fromJson(content,AddressInforModel.class);
                createOrderView.addressInfor(addressInforModel);
            }
        });
    }
}
