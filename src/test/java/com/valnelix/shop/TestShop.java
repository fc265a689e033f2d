package com.valnelix.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chinat2t20074sc.templte.R;
import com.valnelix.shop.activity.me.LoginActivity;
import com.valnelix.shop.utils.MCResource;

import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import shopserver.ShopServer;

/** Test helper: the stand-in shop server at the app's own setting, and waiting for the app's answers. */
public class TestShop {

	public static final String DEMO_MOBILE = "13800138000";
	public static final String DEMO_PASSWORD = "123456";

	/** Starts the stand-in server where R.string.app_ip points, back at its seed state. */
	public static ShopServer server() {
		ShopServer server = ShopServer.start(RuntimeEnvironment.getApplication().getString(R.string.app_ip));
		server.reset();
		return server;
	}

	/** Logs the demo account in through the app's login screen, which stores the key and finishes. */
	public static void loginDemo() {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		MCResource res = MCResource.getInstance(login);
		((EditText) login.findViewById(res.getViewId("login_name_et"))).setText(DEMO_MOBILE);
		((EditText) login.findViewById(res.getViewId("login_pwd_et"))).setText(DEMO_PASSWORD);
		login.findViewById(res.getViewId("login_tv")).performClick();
		waitFor(() -> login.isFinishing());
	}

	/**
	 * Lets the main looper run in small steps until the condition holds, also giving the HTTP threads
	 * real time to answer (at most about 20 s).
	 */
	public static void waitFor(Callable<Boolean> condition) {
		for (int i = 0; i < 400; i++) {
			try {
				if (condition.call()) {
					return;
				}
			} catch (Exception e) {
				// not there yet
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out waiting for the app");
	}

	/** The view of that name (resource id) below an activity's window. */
	public static View view(Activity activity, String name) {
		return activity.findViewById(MCResource.getInstance(activity).getViewId(name));
	}

	/** The view of that name (resource id) below a view. */
	public static View view(View parent, String name) {
		return parent.findViewById(MCResource.getInstance(parent.getContext()).getViewId(name));
	}

	/** Whether the banner carousel of a screen (its scheduledExecutor) has been shut down. */
	public static boolean carouselStopped(Object screen) throws ReflectiveOperationException {
		Field executor = screen.getClass().getDeclaredField("scheduledExecutor");
		executor.setAccessible(true);
		return ((ExecutorService) executor.get(screen)).isShutdown();
	}

	/** Lets the main looper run for the given time. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The texts of the shown TextViews below a view, one a line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
