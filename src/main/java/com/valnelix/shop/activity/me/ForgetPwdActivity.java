/*
 * Handles the password-reset form. The title comes from the launching intent's "title" extra.
 * getcode asks LoginPresenter to send a verification code to the entered phone and makes itself
 * unclickable. register_tv requires all four fields to be non-blank after trimming and the two
 * passwords to match before it calls updatePwd. updataPwd toasts the server message and closes the
 * screen on code "1"; login and register have empty bodies here.
 */
package com.valnelix.shop.activity.me;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.valnelix.shop.activity.BaseActivity;
import com.valnelix.shop.model.CodeModel;
import com.valnelix.shop.model.LoginModel;
import com.valnelix.shop.presenter.LoginPresenter;
import com.valnelix.shop.views.LoginView;

public class ForgetPwdActivity extends BaseActivity implements LoginView{

	private TextView title,register_tv,getcode;
	private EditText register_phone_et,register_code_et,register_pwd_et,register_surepwd_et;
	
	private LoginPresenter loginPresenter;
	
	@Override
	protected void setContentView() {
		setContentView(gRes.getLayoutId("activity_forget_pwd"));
		loginPresenter = new LoginPresenter(this);
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(gRes.getViewId("title"));
    	title.setText(getIntent().getStringExtra("title"));
    	getcode = (TextView) findViewById(gRes.getViewId("getcode"));
    	register_tv = (TextView) findViewById(gRes.getViewId("register_tv"));
    	register_phone_et = (EditText) findViewById(gRes.getViewId("register_phone_et"));
    	register_code_et = (EditText) findViewById(gRes.getViewId("register_code_et"));
    	register_pwd_et = (EditText) findViewById(gRes.getViewId("register_pwd_et"));
    	register_surepwd_et = (EditText) findViewById(gRes.getViewId("register_surepwd_et"));
	}

	@Override
	protected void setOnClickListener() {
		register_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each field is checked after trim, so input made only of spaces counts as
				// missing.
				if(!TextUtils.isEmpty(register_phone_et.getText().toString().trim()) 
						&&!TextUtils.isEmpty(register_code_et.getText().toString().trim())
						&&!TextUtils.isEmpty(register_pwd_et.getText().toString().trim())
						&&!TextUtils.isEmpty(register_surepwd_et.getText().toString().trim())){
					// 验证码由服务器校验
					if(!register_pwd_et.getText().toString().trim().equals(register_surepwd_et.getText().toString().trim())){
						alertToast("两次输入的密码不一致，请重新输入");
					}else{
						// The arguments are passed in this order: phone, password, confirmation,
						// then code, all trimmed.
						loginPresenter.updatePwd(context,register_phone_et.getText().toString().trim(),register_pwd_et.getText().toString().trim(),
							register_surepwd_et.getText().toString().trim(),register_code_et.getText().toString().trim());
					}
					
				}else{
					alertToast("请输入");
				}
			}
		});
		
		getcode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(register_phone_et.getText().toString().trim())){
					alertToast("请输入手机号");
					// After an empty-phone attempt the button stays clickable, so the user can try
					// again.
					getcode.setClickable(true);
				}else{
					// The emptiness check uses the trimmed phone, but the untrimmed text is what
					// gets sent.
					loginPresenter.sendCode(context, register_phone_et.getText().toString());
					getcode.setClickable(false);
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	public void login(LoginModel model) {
		
	}

	@Override
	public void register(CodeModel response) {
		
	}

	@Override
	public void getCode(CodeModel response) {
		// Only toasts the server message. The button's clickable state is not changed here.
		alertToast(response.getMsg());
	}

	@Override
	public void updataPwd(CodeModel response) {
		// Any exception raised while reading the response, such as a null code, is printed instead
		// of crashing the screen.
		try {
			alertToast(response.getMsg());
			if(response.getCode().equals("1")){
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
