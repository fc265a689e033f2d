/*
 * Lets a user clear the app cache and log out. initView shows the cache size from CacheManager,
 * and shows the quit button only when a non-empty "key" is stored in SPUtils preferences. Tapping
 * the cache size opens a confirmation dialog that clears the cache. Tapping quit posts the stored
 * key to the logout URL; a "200" reply empties the stored key and userid and closes the screen.
 */
package com.valnelix.shop.activity.me;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnelix.shop.activity.BaseActivity;
import com.valnelix.shop.config.ConfigValue;
import com.valnelix.shop.model.BaseModel;
import com.valnelix.shop.ui.dialog.CustomDialogs;
import com.valnelix.shop.utils.CacheManager;
import com.valnelix.shop.utils.SPUtils;
import com.valnelix.shop.utils.Utils;

public class SettingActivity extends BaseActivity {

    private TextView title;
    private LinearLayout cache_ll;
    private TextView cache_num;
    private TextView quit_tv;


    @Override
    protected void setContentView() {
        setContentView(gRes.getLayoutId("activity_setting"));

    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(gRes.getViewId("title"));
        title.setText("设置");

        cache_ll = (LinearLayout) findViewById(gRes.getViewId("cache_ll"));
        cache_num = (TextView) findViewById(gRes.getViewId("cache_num"));
        quit_tv = (TextView) findViewById(gRes.getViewId("quit_tv"));

        // An empty stored key is treated as logged out, so the quit button is hidden.
        if (((String)SPUtils.get(context,"key","")).equals("")) {
            quit_tv.setVisibility(View.GONE);
        }else {
            quit_tv.setVisibility(View.VISIBLE);
        }


        // Any exception while measuring the cache is only printed, and cache_num keeps its layout
        // text.
        try {
            cache_num.setText(""+CacheManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setOnClickListener() {

        quit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outLogin();
            }
        });

        // The listener sits on the size label cache_num, not on the cache_ll row.
        cache_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialogs.Builder cBuilder=new CustomDialogs.Builder(SettingActivity.this);
                cBuilder.setTitle("友情提示");
                cBuilder.setMessage("你确定要清除缓存吗");
                // The button labelled as cancel is registered as the positive button and only
                // dismisses. The confirm label belongs to the negative button, which does the
                // clearing.
                cBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                cBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CacheManager.clearAllCache(SettingActivity.this);
                        alertToast("缓存已清理");
                        // The label is set directly rather than re-measured after clearing.
                        cache_num.setText("0 KB");
                        dialog.dismiss();
                    }
                });
                cBuilder.create().show();
            }
        });
    }

    @Override
    protected void processLogic() {

    }


    // held here: the http library keeps its response handler only weakly until the answer arrives
    private AsyncHttpResponseHandler outLoginHandler;

    private void outLogin() {
        RequestParams params = new RequestParams();
        // api_token is derived by Utils.AppMD5String from the context with "user" and "register".
        // key is the same stored value that initView checks.
        params.put("api_token", Utils.AppMD5String(context, "user", "register"));
        params.put("key", (String) SPUtils.get(context, "key", ""));
        params.put("siteid", ConfigValue.Site_ID);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(ConfigValue.OUTLOGIN, params, outLoginHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Log.e("info","url==="+ConfigValue.OUTLOGIN);
                // A failure only toasts the error message; the stored login data stays as it was.
                Utils.showToast(context,error.getMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                Gson gson = new Gson();
                BaseModel response = gson.fromJson(content, BaseModel.class);
                Log.e("info","url==="+ConfigValue.OUTLOGIN);

                alertToast(response.getMsg());
                // The code is compared as the string "200". Any other code shows the server
                // message and leaves the stored key in place.
                if (response.getCode().equals("200")) {
                    // Clearing key makes initView hide the quit button the next time this screen
                    // opens.
                    SPUtils.put(context, "key", "");
                    SPUtils.put(context, "userid", "");
                    quit_tv.setVisibility(View.GONE);
                    finish();
                }

            }
        });
    }

}
