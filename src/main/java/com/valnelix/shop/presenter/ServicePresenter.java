/*
 * Loads customer-service details and passes only the data part of the reply to a ServiceInfoView.
 * Only the site id is added to the base parameters, so no session key is sent. A loading dialog
 * covers the request and is dismissed in both callbacks.
 */
package com.valnelix.shop.presenter;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnelix.shop.config.ConfigValue;
import com.valnelix.shop.model.ServiceModel;
import com.valnelix.shop.utils.Utils;
import com.valnelix.shop.views.ServiceInfoView;

public class ServicePresenter extends BasePresenter{

    private ServiceInfoView infoView;
    public ServicePresenter(ServiceInfoView infoView){
        this.infoView=infoView;
    }

    public void  getInfo(final Context context){

        initLoadDialog(context);
        mLoadingDialog.show();
        final RequestParams params=getDefaultMD5Params("business","getcustom");
        params.put("siteid",ConfigValue.Site_ID);

        client.post(ConfigValue.Customer_Tel,params,new AsyncHttpResponseHandler(){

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
                // A failure is only logged together with the request parameters and the dialog
                // closed; no toast is shown on this path.
                Log.e("info","urlerror==="+ConfigValue.Customer_Tel+params.toString());
                mLoadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String content) {
                final ServiceModel serviceModel=gson.fromJson(content,ServiceModel.class);
                Log.e("info","url==="+ConfigValue.Customer_Tel+params.toString());
                mLoadingDialog.dismiss();
                // There are three outcomes. A null model, as from an empty body, does nothing
                // further; a model with data goes to the view; one without data shows its message
                // as a toast.
                if(serviceModel!=null){
                    if(serviceModel.data!=null){
                        infoView.getServiceInfo(serviceModel.data);
                    }else{
                        Utils.showToast(context,serviceModel.getMsg());
                    }
                }

            }
        });

    }
}
