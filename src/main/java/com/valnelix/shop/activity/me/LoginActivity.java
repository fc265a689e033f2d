/*
 * Shows two panels, one to sign in with a name and password and one to register with a phone
 * number, a code requested for that number, and a password typed twice. Tapping either tab swaps
 * the visible panel and moves the highlight between two underline views. Each form checks its
 * fields here and passes them to a LoginPresenter. Replies come back through the LoginView
 * callbacks login, register and getCode, and a successful login stores the returned key and user
 * id through SPUtils before the screen closes.
 */
package com.valnelix.shop.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnelix.shop.activity.BaseActivity;
import com.valnelix.shop.model.CodeModel;
import com.valnelix.shop.model.LoginModel;
import com.valnelix.shop.presenter.LoginPresenter;
import com.valnelix.shop.utils.SPUtils;
import com.valnelix.shop.views.LoginView;

public class LoginActivity extends BaseActivity implements LoginView {

    private TextView title;
    // 密码登录
    private LinearLayout login_btn;
    // 注册
    private LinearLayout register_btn;
    private LinearLayout login_ll;
    private LinearLayout register_ll;
    private TextView line_l;
    private TextView line_r;
    private TextView login_forget_pwd_cb;
    //登录
    private TextView login_tv;
    //获取验证码
    private TextView getcode;
    // 注册
    private TextView register_tv;
    // 登录用户名
    private EditText login_name_et;
    // 登陆密码
    private EditText login_pwd_et;
    // 注册手机号
    private EditText register_phone_et;
    // 注册验证码
    private EditText register_code_et;
    // 注册密码
    private EditText register_pwd_et;
    // 确认注册密码
    private EditText register_surepwd_et;
    // 记住密码
    private CheckBox login_save_pwd_cb;

    /**
     * Built in setContentView with this activity as its LoginView; every form below hands its
     * input to it, and the replies arrive in login, register and getCode.
     */
    private LoginPresenter loginPresenter;

    @Override
    protected void setContentView() {
        setContentView(gRes.getLayoutId("activity_login"));
        loginPresenter=new LoginPresenter(this);

    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(gRes.getViewId("title"));
        title.setText("登录");
        login_btn = (LinearLayout) findViewById(gRes.getViewId("login_btn"));
        register_btn = (LinearLayout) findViewById(gRes.getViewId("register_btn"));
        login_ll = (LinearLayout) findViewById(gRes.getViewId("login_ll"));
        register_ll = (LinearLayout) findViewById(gRes.getViewId("register_ll"));
        line_l = (TextView) findViewById(gRes.getViewId("line_l"));
        line_r = (TextView) findViewById(gRes.getViewId("line_r"));
        login_forget_pwd_cb = (TextView) findViewById(gRes.getViewId("login_forget_pwd_cb"));
        login_tv = (TextView) findViewById(gRes.getViewId("login_tv"));
        getcode = (TextView) findViewById(gRes.getViewId("getcode"));
        register_tv = (TextView) findViewById(gRes.getViewId("register_tv"));
        login_name_et = (EditText) findViewById(gRes.getViewId("login_name_et"));
        login_pwd_et = (EditText) findViewById(gRes.getViewId("login_pwd_et"));
        register_phone_et = (EditText) findViewById(gRes.getViewId("register_phone_et"));
        register_code_et = (EditText) findViewById(gRes.getViewId("register_code_et"));
        register_pwd_et = (EditText) findViewById(gRes.getViewId("register_pwd_et"));
        register_surepwd_et = (EditText) findViewById(gRes.getViewId("register_surepwd_et"));
        login_save_pwd_cb = (CheckBox) findViewById(gRes.getViewId("login_save_pwd_cb"));
    }

    @Override
    protected void setOnClickListener() {

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login tab: the left underline takes the opaque yellow and the right one the same
                // color with alpha 00 in the #AARRGGBB form, so it shows nothing; the register tab
                // below does the mirror image.
                line_l.setBackgroundColor(Color.parseColor("#ffc90d"));
                line_r.setBackgroundColor(Color.parseColor("#00ffc90d"));
                login_ll.setVisibility(View.VISIBLE);
                register_ll.setVisibility(View.GONE);
                getcode.setClickable(true);
            }
        });

        register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                line_l.setBackgroundColor(Color.parseColor("#00ffc90d"));
                line_r.setBackgroundColor(Color.parseColor("#ffc90d"));
                login_ll.setVisibility(View.GONE);
                register_ll.setVisibility(View.VISIBLE);
                getcode.setClickable(true);
            }
        });
        login_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A field holding only spaces counts as empty here, yet loadLogin receives both
                // fields as typed, untrimmed.
                if(!TextUtils.isEmpty(login_name_et.getText().toString().trim())&&
                        !TextUtils.isEmpty(login_pwd_et.getText().toString().trim())) {
                    loginPresenter.loadLogin(context,login_name_et.getText().toString(),
                            login_pwd_et.getText().toString());
                }else{
                    alertToast("请输入");
                }
            }
        });

        register_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four fields must be non-empty after trimming, and the two passwords must
                // match after trimming, before anything is sent; a mismatch keeps the form as it
                // is and only shows a message.
                if(!TextUtils.isEmpty(register_phone_et.getText().toString().trim())&&
                        !TextUtils.isEmpty(register_code_et.getText().toString().trim())&&
                        !TextUtils.isEmpty(register_pwd_et.getText().toString().trim())&&
                        !TextUtils.isEmpty(register_surepwd_et.getText().toString().trim())){
                    // 验证码由服务器校验
                    if(register_pwd_et.getText().toString().trim().equals
                            (register_surepwd_et.getText().toString().trim())) {
                        // Arguments go in the order phone, password, repeated password, code,
                        // which is not the order of the fields on screen.
                        loginPresenter.loadRegister(context, register_phone_et.getText().toString().trim(),
                                register_pwd_et.getText().toString().trim(), register_surepwd_et.getText().toString().trim(),
                                register_code_et.getText().toString().trim());
                    }else{
                        alertToast("两次输入的密码不一致，请重新输入");
                    }
                }else{
                    alertToast("请输入");
                }
            }
        });

        getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is checked trimmed but sent to sendCode as typed; the button
                // stays clickable on both paths, so each tap with a number sends another request.
                if(TextUtils.isEmpty(register_phone_et.getText().toString().trim())){
                    alertToast("请输入手机号");
                    getcode.setClickable(true);
                }else {
                    loginPresenter.sendCode(context,register_phone_et.getText().toString());
                    getcode.setClickable(true);
                }
            }
        });

        login_forget_pwd_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ForgetPwdActivity, passing a heading string in the "title" extra.
                Intent intent=new Intent(context,ForgetPwdActivity.class);
                intent.putExtra("title","忘记密码");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * The server message is shown whatever the result; only code "1" stores the key and user id
     * under the "key" and "userid" preference names, and finish runs on every path, so a refused
     * login also closes the screen.
     */
    @Override
    public void login(LoginModel model) {
        alertToast(model.getMsg());
        if(model.getCode().equals("1")) {
            String key =model.getData().getKey();
            SPUtils.put(context,"key",key);
            SPUtils.put(context,"userid",model.getData().getUserid());
        }
        finish();
    }

    /**
     * After any register reply the message is shown and the screen returns to the login panel,
     * with the same underline and visibility changes as the login tab, leaving getcode's clickable
     * state as it is.
     */
    @Override
    public void register(CodeModel response) {
        alertToast(response.getMsg());
        line_l.setBackgroundColor(Color.parseColor("#ffc90d"));
        line_r.setBackgroundColor(Color.parseColor("#00ffc90d"));
        login_ll.setVisibility(View.VISIBLE);
        register_ll.setVisibility(View.GONE);
    }

    @Override
    public void getCode(CodeModel response) {
        // Only reports the server message; nothing from the reply is kept here.
        alertToast(response.getMsg());
        Log.e("info","code received");
    }

    @Override
    public void updataPwd(CodeModel response) {

    }
}
