/*
 * Handles account actions for the login view: signing in, registering, requesting a verification
 * code and resetting a forgotten password. Each method posts a signed business request with the
 * caller's fields plus the site id and parses the reply with Gson. It then either calls a
 * LoginView method or shows the server's message as a toast. The context argument is used only for
 * those toasts, which is why it is final for the inner handlers. None of these calls shows a
 * loading dialog.
 */
package com.valnelix.shop.presenter;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnelix.shop.config.ConfigValue;
import com.valnelix.shop.model.CodeModel;
import com.valnelix.shop.model.LoginModel;
import com.valnelix.shop.utils.Utils;
import com.valnelix.shop.views.LoginView;

public class LoginPresenter extends BasePresenter {

	protected Context context;

	private LoginView loginView;

	public LoginPresenter(LoginView loginView) {
		this.loginView = loginView;
	}

	/**
	 * 登录
	 * 用户名
	 * 密码
	 */
	public void loadLogin(final Context context, String name,
			String password) {
		RequestParams params = getDefaultMD5Params("business",
				"login");

		// user=[用户名],邮箱,手机号
		// passwd=[密码]

		params.put("user", name);
		params.put("passwd", password);
		params.put("siteid", ConfigValue.Site_ID);

		client.post(ConfigValue.LOGIN, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}
					
					// A failed login is only logged, with no toast and no view callback, unlike
					// the other three actions.
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// 错误返回 error内容
						Log.e("info", "urlerror===" + ConfigValue.LOGIN);
					}
					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(String content) {
						// 正确 返回实体
						LoginModel response = gson.fromJson(content,
								LoginModel.class);
						Log.e("info", "url===" + ConfigValue.LOGIN);
						// Code "1" goes to login; any other code shows the reply's msg as a toast,
						// so the view only ever sees successful sign-ins.
						if(response.getCode().equals("1")){
							loginView.login(response);
						}else{
							Utils.showToast(context, response.getMsg());
						}
					}

				});

	}
	
	
	/**
	 * 注册
	 */
	public void loadRegister(final Context context, String mobile ,
			String passwd,String rpasswd,String code) {
		RequestParams params = getDefaultMD5Params("business",
				"register");

		/* 参数说明 */
		
		// mobile = [手机号码]
		
		// passwd  = [密码]
		
		// rpasswd  = [重复密码]
		
		//code  = [验证码]
		
		
		

		params.put("mobile", mobile);
		// Both passwords are sent as given; this method does not compare them.
		params.put("passwd", passwd);
		params.put("rpasswd", rpasswd);
		params.put("code", code);
		params.put("siteid",ConfigValue.Site_ID);

		client.post(ConfigValue.REGISTER, params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// 错误返回 error内容
						Log.e("info", "urlerror===" + ConfigValue.REGISTER);
						Utils.showToast(context, error.getMessage());
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(String content) {
						// 正确 返回实体
						CodeModel response = gson.fromJson(content,CodeModel.class);
						Log.e("info", "url===" + ConfigValue.REGISTER);
						// As with login, only code "1" reaches the view; any other code shows the
						// message as a toast.
						if(response.getCode().equals("1")){
							loginView.register(response);
						}else{
							Utils.showToast(context, response.getMsg());
						}
					}

				});

	}
	
	
	/**
	 * 获取验证码
	 */
	public void sendCode(final Context context, String mobile ) {
		RequestParams params = getDefaultMD5Params("business",
				"getcode");

		/* 参数说明 */
		// mobile = [手机号码]
		
		

		params.put("mobile", mobile);
		params.put("siteid", ConfigValue.Site_ID);

		client.post(ConfigValue.GETCODE, params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// 错误返回 error内容
						Log.e("info", "urlerror===" + ConfigValue.GETCODE + params.toString());
						Utils.showToast(context, error.getMessage());
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(String content) {
						// 正确 返回实体
						CodeModel response = gson.fromJson(content,
								CodeModel.class);
						Log.e("info", "url===" + ConfigValue.GETCODE + params.toString());
						// Success here is judged by non-null data rather than by the code, unlike
						// login and register.
						if(response.data != null){
							loginView.getCode(response);
						}else{
							Utils.showToast(context, response.getMsg());
						}
					}

				});

	}
	
	
	/**
	 * 忘记密码
	 */
	public void updatePwd(final Context context, String mobile ,
			String passwd,String rpasswd,String code) {
		RequestParams params = getDefaultMD5Params("business",
				"forget_pwd");

		/* 参数说明 */
		
		// mobile = [手机号码]
		
		// passwd  = [密码]
		
		// rpasswd  = [重复密码]
		
		//code  = [验证码]
		
		
		

		params.put("mobile", mobile);
		// Sends the same fields as registration, but to the password reset address under the
		// forget_pwd action.
		params.put("passwd", passwd);
		params.put("rpasswd", rpasswd);
		params.put("code", code);
		params.put("siteid", ConfigValue.Site_ID);

		client.post(ConfigValue.UPDATAPWD, params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Log.e("info", "urlerror===" + ConfigValue.UPDATAPWD);
						Utils.showToast(context, error.getMessage());
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(String content) {
						// 正确 返回实体
						CodeModel response = gson.fromJson(content, CodeModel.class);
						Log.e("info", "url===" + ConfigValue.UPDATAPWD);
						// The reply goes to the view whenever it parsed, whatever its code, so the
						// view checks the result. An empty reply parses to null and says so.
						if(null != response ){
							loginView.updataPwd(response);
							}else{
							Utils.showToast(context, "暂无数据");
						}
					}

				});

	}
}
