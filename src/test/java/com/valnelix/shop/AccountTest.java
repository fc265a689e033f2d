/*
 * Robolectric tests drive the account screens against the ShopServer from TestShop: registering on
 * the login screen's register tab, logging in, and resetting a forgotten password. Each flow fills
 * EditTexts found by resource name, clicks, and waits for the expected toast. It then checks what
 * the screen shows and what SPUtils stored under "key" and "userid". AvatarTest reuses the static
 * helpers register, logIn and click, so register hands back a login screen that has already
 * switched to its login panel and is ready for logIn.
 */
package com.valnelix.shop;

import static com.valnelix.shop.TestShop.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnelix.shop.activity.me.ForgetPwdActivity;
import com.valnelix.shop.activity.me.LoginActivity;
import com.valnelix.shop.utils.MCResource;
import com.valnelix.shop.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private ShopServer server;

	@Before
	public void setUp() {
		// The server handle is kept so a test can read the verification code sent to a mobile with
		// sentCode.
		server = TestShop.server();
	}

	@Test
	public void registerThenLogIn() {
		LoginActivity login = register(server, "13911112222", "abc123");
		toast("注册成功");
		// A successful registration switches the screen from the register panel back to the login
		// panel.
		assertEquals(View.VISIBLE, view(login, "login_ll").getVisibility());
		assertEquals(View.GONE, view(login, "register_ll").getVisibility());

		logIn(login, "13911112222", "abc123");
		// Finishing is the sign of a completed login, so the stored values are read only after it.
		TestShop.waitFor(login::isFinishing);
		// A stored key and a userid other than "1", the demo account's id in the login test below,
		// show that the new account is the one logged in.
		assertFalse("".equals(SPUtils.get(login, "key", "")));
		String userid = (String) SPUtils.get(login, "userid", "");
		assertFalse(userid.isEmpty() || userid.equals("1"));
	}

	@Test
	public void registerRefusesIncompleteWrongOrUsedInput() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, "register_btn");
		click(login, "getcode");
		// Asking for a code with an empty phone field is refused with a prompt for the phone
		// number.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		click(login, "register_tv");
		assertEquals("请输入", ShadowToast.getTextOfLatestToast());

		// the code reaches only the phone, and the server checks it
		type(login, "register_phone_et", "13911113333");
		click(login, "getcode");
		toast("验证码已发送");
		String code = server.sentCode("13911113333");
		// Using "111111" when the real code is "000000", and "000000" otherwise, gives a code that
		// always differs from the one sent.
		type(login, "register_code_et", code.equals("000000") ? "111111" : "000000");
		type(login, "register_pwd_et", "abc123");
		type(login, "register_surepwd_et", "abc123");
		click(login, "register_tv");
		toast("验证码错误");
		type(login, "register_code_et", code);
		type(login, "register_surepwd_et", "abc124");
		click(login, "register_tv");
		// This toast is asserted right after the click's short idle rather than waited for, so the
		// password mismatch must be reported on the screen without waiting for a reply.
		assertEquals("两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		// With a valid code and matching passwords, the only thing left to refuse is the demo
		// mobile, which is already registered.
		type(login, "register_phone_et", TestShop.DEMO_MOBILE);
		type(login, "register_surepwd_et", "abc123");
		click(login, "register_tv");
		toast("该手机号已注册");
		assertEquals(View.VISIBLE, view(login, "register_ll").getVisibility());
	}

	@Test
	public void loginStoresTheKeyOnlyForTheRightPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, "login_tv");
		assertEquals("请输入", ShadowToast.getTextOfLatestToast());
		logIn(login, TestShop.DEMO_MOBILE, "654321");
		toast("密码错误");
		// A wrong password keeps the screen open and leaves no key stored.
		assertFalse(login.isFinishing());
		assertEquals("", SPUtils.get(login, "key", ""));

		logIn(login, TestShop.DEMO_MOBILE, TestShop.DEMO_PASSWORD);
		TestShop.waitFor(login::isFinishing);
		// The stored key is 32 characters long, and the demo account's userid is "1".
		assertEquals(32, ((String) SPUtils.get(login, "key", "")).length());
		assertEquals("1", SPUtils.get(login, "userid", ""));
	}

	@Test
	public void forgottenPasswordReplacesTheOldOne() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, "login_forget_pwd_cb");
		// The forget-password box starts another activity, which Robolectric only records, so the
		// test builds that activity from the recorded intent.
		Intent next = shadowOf(login).getNextStartedActivity();
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, next).setup().get();
		assertEquals("忘记密码", ((TextView) view(forget, "title")).getText().toString());
		// The reset screen reuses the register_* view names for the phone, code and both password
		// fields.
		type(forget, "register_phone_et", TestShop.DEMO_MOBILE);
		click(forget, "getcode");
		toast("验证码已发送");
		String code = server.sentCode(TestShop.DEMO_MOBILE);
		type(forget, "register_code_et", code.equals("000000") ? "111111" : "000000");
		type(forget, "register_pwd_et", "newpass");
		type(forget, "register_surepwd_et", "newpass");
		click(forget, "register_tv");
		toast("验证码错误");
		type(forget, "register_code_et", code);
		type(forget, "register_surepwd_et", "newpas");
		click(forget, "register_tv");
		assertEquals("两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		type(forget, "register_surepwd_et", "newpass");
		click(forget, "register_tv");
		toast("密码修改成功");
		assertTrue(forget.isFinishing());

		// Back on the still-open login screen, the old password is now refused and the new one is
		// accepted.
		logIn(login, TestShop.DEMO_MOBILE, TestShop.DEMO_PASSWORD);
		toast("密码错误");
		logIn(login, TestShop.DEMO_MOBILE, "newpass");
		TestShop.waitFor(login::isFinishing);
	}

	/** Asks for a code for the mobile and registers it through the login screen's register tab. */
	static LoginActivity register(ShopServer server, String mobile, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, "register_btn");
		type(login, "register_phone_et", mobile);
		click(login, "getcode");
		toast("验证码已发送");
		type(login, "register_code_et", server.sentCode(mobile));
		type(login, "register_pwd_et", password);
		type(login, "register_surepwd_et", password);
		click(login, "register_tv");
		// The login panel becoming visible again marks registration as done, so callers can log in
		// straight away.
		TestShop.waitFor(() -> view(login, "login_ll").getVisibility() == View.VISIBLE);
		return login;
	}

	static void logIn(LoginActivity login, String name, String password) {
		// Clearing toasts first stops an earlier toast with the same text from satisfying the
		// caller's next wait.
		ShadowToast.reset();
		type(login, "login_name_et", name);
		type(login, "login_pwd_et", password);
		click(login, "login_tv");
	}

	private static void toast(String text) {
		// Polls through TestShop.waitFor until the latest toast matches, since some toasts arrive
		// only after a server reply.
		TestShop.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void type(Activity activity, String id, String text) {
		((EditText) view(activity, id)).setText(text);
	}

	static void click(Activity activity, String id) {
		view(activity, id).performClick();
		// The short idle after each click gives work posted by the click a turn before the next
		// check reads the screen.
		TestShop.idle(10);
	}
}
