/*
 * Tests the splash screen, the bottom tabs of the main screen and the exit popup that the back key
 * opens. shown reads the fragment currently in fragmentRoot. choose clicks a tab, idles and
 * returns that fragment. back sends a back key-down and returns the latest popup window. find and
 * text resolve view names in the popup through MCResource.
 */
package com.valnelix.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnelix.shop.activity.MainActivity;
import com.valnelix.shop.fragment.Index1;
import com.valnelix.shop.fragment.Index2;
import com.valnelix.shop.fragment.Index3;
import com.valnelix.shop.fragment.Index4;
import com.valnelix.shop.fragment.Index5;
import com.valnelix.shop.utils.MCResource;
import com.valnelix.shop.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartAndTabsTest {

	@Test
	public void splashOpensMainOnFirstAndLaterLaunch() {
		// Runs twice: the first launch stores "1" under appfirststart, and the second starts with
		// it already set. Both launches must still lead to the main screen.
		for (int launch = 0; launch < 2; launch++) {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			assertEquals("1", SPUtils.get(splash, "appfirststart", ""));
			// Nothing is started at 2800 ms. By 3000 ms the main screen has been started and the
			// splash is finishing.
			TestShop.idle(2800);
			assertNull(shadowOf(splash).getNextStartedActivity());
			TestShop.idle(200);
			Intent next = shadowOf(splash).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(splash.isFinishing());
		}
	}

	@Test
	public void tabsShowTheirFragmentAndReuseIt() {
		TestShop.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment home = shown(main);
		assertTrue(home instanceof Index1);
		String[] tabs = {"rbCategory", "rbFind", "rbShoppingCart", "rbMe"};
		// Paired with tabs by index, so rbFind must show Index5 and rbShoppingCart must show
		// Index3.
		Class<?>[] kinds = {Index2.class, Index5.class, Index3.class, Index4.class};
		Fragment[] first = new Fragment[tabs.length];
		for (int i = 0; i < tabs.length; i++) {
			first[i] = choose(main, tabs[i]);
			assertTrue(tabs[i], kinds[i].isInstance(first[i]));
			assertTrue(first[i].getView().isShown());
		}
		// Returning to a tab gives back the same fragment instance, so fragments are reused and
		// not recreated.
		assertSame(home, choose(main, "rbHome"));
		assertTrue(home.getView().isShown());
		for (int i = 0; i < tabs.length; i++) {
			assertSame(tabs[i], first[i], choose(main, tabs[i]));
		}
	}

	@Test
	public void backOpensExitPopupThatCountsDown() {
		TestShop.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PopupWindow popup = back(main);
		assertTrue(popup.isShowing());
		assertEquals("要执行什么操作", text(popup, "dialog_txt"));
		// The countdown starts at 9 s and reads 6 s after 3000 ms, one step per second. At 9900 ms
		// the screen is still open, and at 10000 ms it finishes.
		assertEquals("退出商城(9s)", text(popup, "dialog_btn"));
		TestShop.idle(3000);
		assertEquals("退出商城(6s)", text(popup, "dialog_btn"));
		TestShop.idle(6900);
		assertFalse(main.isFinishing());
		TestShop.idle(100);
		assertTrue(main.isFinishing());
	}

	@Test
	public void exitPopupCancelTapOutsideAndExit() {
		TestShop.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Both the cancel button and a tap outside on "main" dismiss the popup. The 11000 ms idle
		// then checks that the countdown no longer finishes the screen.
		for (String dismiss : new String[] {"cancel_lin", "main"}) {
			PopupWindow popup = back(main);
			find(popup, dismiss).performClick();
			assertFalse(dismiss, popup.isShowing());
			TestShop.idle(11000);
			assertFalse(dismiss, main.isFinishing());
		}
		PopupWindow popup = back(main);
		// The exit button finishes the screen at once, without waiting for the countdown.
		find(popup, "dialog_btn").performClick();
		assertFalse(popup.isShowing());
		assertTrue(main.isFinishing());
	}

	private static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(MCResource.getInstance(main).getViewId("fragmentRoot"));
	}

	private static Fragment choose(MainActivity main, String tab) {
		main.findViewById(MCResource.getInstance(main).getViewId(tab)).performClick();
		TestShop.idle(100);
		return shown(main);
	}

	private static PopupWindow back(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Runs pending tasks so that the popup is showing before it is fetched.
		TestShop.idle(0);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static android.view.View find(PopupWindow popup, String name) {
		// Ids are resolved with the popup content view's own context.
		return popup.getContentView().findViewById(MCResource.getInstance(popup.getContentView().getContext()).getViewId(name));
	}

	private static String text(PopupWindow popup, String name) {
		return ((TextView) find(popup, name)).getText().toString();
	}
}
