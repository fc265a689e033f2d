/*
 * Hosts five tab fragments in the fragmentRoot container, switched by a bottom RadioGroup. The
 * Back key opens a bottom exit popup that counts down ten seconds and then closes the activity. A
 * scan result with result code 12 is forwarded to QrcodeResult. setContentView looks up the radio
 * views and registers the listener, then adds Index1 as the first tab.
 */
package com.valnelix.shop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinat2t20074sc.templte.R;
import com.valnelix.shop.fragment.Index1;
import com.valnelix.shop.fragment.Index2;
import com.valnelix.shop.fragment.Index3;
import com.valnelix.shop.fragment.Index4;
import com.valnelix.shop.fragment.Index5;

@SuppressWarnings("all")
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Static, so it holds the fragment manager of the most recently created MainActivity.
     */
    private static FragmentManager fMgr;
    private RadioGroup radioGroup;
    private RadioButton rbHome, rbCategory, rbFind, rbShoppingCart, rbMe;
    //定义一个PopupWindow
    private PopupWindow window;
    /**
     * Kept as a field so that MyCount's onTick can write the countdown into the exit button.
     */
    private TextView ok;

    @Override
    protected void setContentView() {
        setContentView(gRes.getLayoutId("activity_main"));
        fMgr = getSupportFragmentManager();
        dealBottomButtonsClickEvent();
        initFragment();
    }

    /**
     * 初始化Views
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void setOnClickListener() {
    }

    /**
     * 初始化Logics
     */
    @Override
    protected void processLogic() {
    }


    /**
     * 打开默认的首页Fragment
     */
    private void initFragment() {
        FragmentTransaction ft = fMgr.beginTransaction();
        Index1 homeFragment = new Index1();
        // Uses add rather than replace, and tags the fragment "Index1" so that the home branch of
        // onCheckedChanged finds it again.
        ft.add(gRes.getViewId("fragmentRoot"), homeFragment, "Index1");
        ft.addToBackStack("Index1");
        ft.commit();
    }

    /**
     * 为底部的radioButtons设置点击事件
     */
    private void dealBottomButtonsClickEvent() {

        radioGroup = (RadioGroup) findViewById(gRes
                .getViewId("radioGroup"));
        rbHome = (RadioButton) findViewById(gRes.getViewId("rbHome"));
        rbCategory = (RadioButton) findViewById(gRes
                .getViewId("rbCategory"));
        rbShoppingCart = (RadioButton) findViewById(gRes
                .getViewId("rbShoppingCart"));
        rbFind = (RadioButton) findViewById(gRes.getViewId("rbFind"));
        rbMe = (RadioButton) findViewById(gRes.getViewId("rbMe"));
        radioGroup.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The view ids come from gRes at runtime rather than compile-time constants, so an if-else
        // chain is used instead of a switch.
        if (checkedId == gRes.getViewId("rbHome")) {
            FragmentTransaction ft = fMgr.beginTransaction();
            // If a fragment with the tag already exists, it is put back with replace and
            // commitAllowingStateLoss, with no back-stack entry. Only the first visit to a tab
            // adds a back-stack entry under the tag and commits with commit. Every branch below
            // follows this pattern.
            if (fMgr.findFragmentByTag("Index1") != null) {
                ft.replace(gRes.getViewId("fragmentRoot"), fMgr.findFragmentByTag("Index1"), "Index1");
                ft.commitAllowingStateLoss();
            } else {
                Index1 taskFragment1 = new Index1();
                ft.replace(gRes.getViewId("fragmentRoot"), taskFragment1, "Index1");
                ft.addToBackStack("Index1");
                ft.commit();
            }

        } else if (checkedId == gRes.getViewId("rbCategory")) {
            FragmentTransaction ft = fMgr.beginTransaction();
            if (fMgr.findFragmentByTag("Index2") != null) {
                ft.replace(gRes.getViewId("fragmentRoot"), fMgr.findFragmentByTag("Index2"), "Index2");
                ft.commitAllowingStateLoss();
            } else {
                Index2 taskFragment2 = new Index2();
                ft.replace(gRes.getViewId("fragmentRoot"), taskFragment2, "Index2");
                ft.addToBackStack("Index2");
                ft.commit();
            }

        } else if (checkedId == gRes.getViewId("rbShoppingCart")) {
            FragmentTransaction ft = fMgr.beginTransaction();
            if (fMgr.findFragmentByTag("Index3") != null) {
                ft.replace(gRes.getViewId("fragmentRoot"), fMgr.findFragmentByTag("Index3"), "Index3");
                ft.commitAllowingStateLoss();
            } else {
                Index3 taskFragment3 = new Index3();
                ft.replace(gRes.getViewId("fragmentRoot"), taskFragment3, "Index3");
                ft.addToBackStack("Index3");
                ft.commit();
            }
        } else if (checkedId == gRes.getViewId("rbMe")) {
            FragmentTransaction ft = fMgr.beginTransaction();
            if (fMgr.findFragmentByTag("Index4") != null) {
                ft.replace(gRes.getViewId("fragmentRoot"), fMgr.findFragmentByTag("Index4"), "Index4");
                ft.commitAllowingStateLoss();
            } else {
                Index4 taskFragment4 = new Index4();
                ft.replace(gRes.getViewId("fragmentRoot"), taskFragment4, "Index4");
                ft.addToBackStack("Index4");
                ft.commit();
            }
        } else if (checkedId == gRes.getViewId("rbFind")) {
            FragmentTransaction ft = fMgr.beginTransaction();
            if (fMgr.findFragmentByTag("Index5") != null) {
                ft.replace(gRes.getViewId("fragmentRoot"), fMgr.findFragmentByTag("Index5"), "Index5");
                ft.commitAllowingStateLoss();
            } else {
                Index5 taskFragment5 = new Index5();
                ft.replace(gRes.getViewId("fragmentRoot"), taskFragment5, "Index5");
                ft.addToBackStack("Index5");
                ft.commit();
            }

        }
    }

    //返回键的点击事件
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first down event of Back opens the popup (repeat count 0), so holding the key
        // does not reopen it. Returning true consumes that event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {

            showPopupw();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // 显示退出菜单窗口，10秒后自动退出
    private void showPopupw() {
        WindowManager wm = getWindowManager();

        // The popup spans the full screen width and a third of its height. For example, a screen
        // 1920 pixels tall gives a popup 640 pixels tall.
        height = wm.getDefaultDisplay().getHeight();
        width = wm.getDefaultDisplay().getWidth();

        if (window == null) {
            window = new PopupWindow(this);
        }
        window.setWidth(width);
        window.setHeight(height / 3);
        // Focusable, so the popup takes input focus while it is shown.
        window.setFocusable(true);

        window.setAnimationStyle(R.style.AnimBottom2);
        window.setTouchable(true);
        //  设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(dw);

        View menuList = View.inflate(this,
                gRes.getLayoutId("dialog_main_exit"), null);

        TextView title = (TextView) menuList.findViewById(gRes.getViewId("dialog_txt"));
        RelativeLayout main = (RelativeLayout) menuList.findViewById(gRes.getViewId("main"));
        title.setText("要执行什么操作");

        ok = (TextView) menuList.findViewById(gRes.getViewId("dialog_btn"));
        // Local countdown timer: onTick shows the remaining whole seconds on the exit button, and
        // onFinish closes the popup and the activity.
        class MyCount extends CountDownTimer {

            public MyCount(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);

            }

            public void onFinish() {
                window.dismiss();
                finish();

            }

            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 9400 ms left is shown as 9s.
                ok.setText("退出商城" + "(" + millisUntilFinished / 1000 + "s)");

            }

        }
        // A new ten-second timer ticking once per second is created on each Back press.
        final MyCount myCount = new MyCount(10000, 1000);
        myCount.start();

        // This listener replaces the one from any earlier call and cancels only this call's timer.
        // Every way of closing the popup (cancel, background tap, exit button or timeout)
        // therefore stops the countdown.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                myCount.cancel();
                backgroundAlpha(1f);

            }
        });


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first runs the dismiss listener, which cancels the timer before the
                // activity finishes.
                window.dismiss();
                finish();
            }
        });

        TextView cancel = (TextView) menuList.findViewById(gRes.getViewId("cancel_lin"));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
        // A tap on the popup layout's "main" view closes the popup without leaving the activity.
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });

        window.setContentView(menuList);
        // Anchored to the activity's "main" view and placed at the bottom of the screen.
        window.showAtLocation((View) findViewById(gRes.getViewId("main")),
                Gravity.BOTTOM, 0, 0);
        // Dimming starts 200 ms after the popup is shown, unless it was dismissed by then.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Checks that the popup is still showing, so a popup dismissed within the 200 ms
                // does not leave the background at 0.4.
                if (window.isShowing()) {
                    backgroundAlpha(0.4f);
                }
            }
        }, 200);

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        if (resultCode == 12 && data != null) {
            String scanResult = data.getStringExtra("RESULT");


            Intent intent = new Intent(this, QrcodeResult.class);
            intent.putExtra("datas", scanResult);
            startActivity(intent);


        }
    }

}
