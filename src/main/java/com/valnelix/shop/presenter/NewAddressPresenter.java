/*
 * Sends address-form data and region lookups to the server and hands the parsed replies to a
 * NewAddressView. Both methods share the loading dialog inherited from BasePresenter. Each shows
 * it before posting, and the handler dismisses it on success or failure, then passes the result on
 * or shows the error text as a toast. setData posts contact, region and default-flag fields and
 * delivers an OrderModel to getData. getRegion posts only the session key and site id and delivers
 * a RegionModel to getRegion.
 */
package com.valnelix.shop.presenter;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnelix.shop.config.ConfigValue;
import com.valnelix.shop.model.OrderModel;
import com.valnelix.shop.model.RegionModel;
import com.valnelix.shop.utils.SPUtils;
import com.valnelix.shop.utils.Utils;
import com.valnelix.shop.views.NewAddressView;

public class NewAddressPresenter  extends BasePresenter{

    /**
     * Receives every parsed reply; set once in the constructor.
     */
    private NewAddressView newAddressView;

    public NewAddressPresenter(NewAddressView newAddressView){
        this.newAddressView =newAddressView;
    }
    /**
     * Builds the address request from the form values and posts it asynchronously, returning at
     * once; the reply arrives later through the view's getData.
     */
    public void setData(final Context context,
                        final String username,
                        final String address,
                        final String number,
                        final String province,
                        final String city,
                        final String district,
                        final String address_id,
                        final String is_default){

            // The dialog is created only on first use and is then reused by later calls on this
            // presenter, including getRegion.
            if(mLoadingDialog==null){
                initLoadDialog(context);
            }

            mLoadingDialog.show();
            final RequestParams params= getDefaultMD5Params("business","address");
            // The session key falls back to an empty string when nothing is stored under "key".
            params.put("key",(String) SPUtils.get(context,"key",""));
            params.put("siteid", ConfigValue.Site_ID);
            params.put("city",city);
            params.put("province",province);
            params.put("username",username);
            params.put("address_p",address);
            params.put("is_default",is_default);
            params.put("telnumber",number);
            // A null address_id leaves the field out of the request entirely, while any other
            // value, even an empty string, is sent.
            if(address_id!=null)
            params.put("address_id",address_id);
        params.put("district",district);
            client.post(ConfigValue.EDIT_ADDRESS,params, new AsyncHttpResponseHandler(){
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
                    Log.e("info","urlerror==="+ConfigValue.EDIT_ADDRESS);
                    mLoadingDialog.dismiss();
                    Utils.showToast(context,error.getMessage());
                }

                @Override
                public void onSuccess(String content) {
                    // Gson parses the raw body; an empty body yields null, which is passed to the
                    // view unchanged.
                    final OrderModel response=gson.fromJson(content,OrderModel.class);
                    mLoadingDialog.dismiss();
                    Log.e("info","url==="+ConfigValue.EDIT_ADDRESS);
                    newAddressView.getData(response);
                }
            });

    }

    /**
     * Requests the region list; like setData it returns immediately and delivers a RegionModel
     * through the view's getRegion.
     */
    public void getRegion(final Context context){
        if(mLoadingDialog==null){
            initLoadDialog(context);
        }

        mLoadingDialog.show();
        final RequestParams params=getDefaultMD5Params("business","getregion");
        params.put("key",(String) SPUtils.get(context,"key",""));
        params.put("siteid",ConfigValue.Site_ID);

        client.post(ConfigValue.REGION,params,new AsyncHttpResponseHandler(){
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
                Log.e("info","urlerror==="+ConfigValue.REGION);
                mLoadingDialog.dismiss();
                Utils.showToast(context,error.getMessage());
            }

            @Override
            public void onSuccess(String content) {
                final RegionModel regionModel=gson.fromJson(content,RegionModel.class);
                mLoadingDialog.dismiss();
                Log.e("info","url==="+ConfigValue.REGION);
                newAddressView.getRegion(regionModel);
            }
        });

    }
}
