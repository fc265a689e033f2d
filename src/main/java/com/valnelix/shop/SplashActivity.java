/*
 * Splash screen that records a first-launch flag in preferences and, on every launch, schedules
 * MainActivity to open after 2.9 seconds before closing itself. The pending task lives on the
 * handler so that onDestroy can cancel it.
 */
package com.valnelix.shop;

import android.content.Intent;
import android.os.Handler;

import com.valnelix.shop.activity.BaseActivity;
import com.valnelix.shop.activity.MainActivity;
import com.valnelix.shop.utils.SPUtils;

/**
 * 欢迎启动页
 * 
 */
public class SplashActivity extends BaseActivity {
    private Handler handler = new Handler();

    @Override
    protected void setContentView() {
        setContentView(gRes.getLayoutId("activity_splash"));

        // A missing key returns the empty default, which counts as a first launch.
        String appfirststart = (String) SPUtils.get(this, "appfirststart", "");

        if (appfirststart != null && !appfirststart.equals("")) {// 程序已经启动过

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    /* 开启一个Activity */
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    startActivity(mainIntent);
                    /* 关闭Splash */
                    SplashActivity.this.finish();
                }
            }, 2900);// 延迟2.9s

        } else {// 应用首次启动
            // The flag is written before the delay, so the next launch takes the other branch even
            // if this one is left early. Navigation is the same in both branches.
            SPUtils.put(this, "appfirststart", "1");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    startActivity(mainIntent);
                    SplashActivity.this.finish();
                }
            }, 2900);// 延迟2.9s
        }
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setOnClickListener() {
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 启动页关闭后不再打开主页
        handler.removeCallbacksAndMessages(null);
    }
}
