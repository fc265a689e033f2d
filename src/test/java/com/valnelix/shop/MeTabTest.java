/*
 * Tests the "me" tab of the main screen against the test shop server: the four order-count badges,
 * and which screen each entry opens when logged in or logged out. meTab builds MainActivity,
 * switches to the tab and waits until its views exist. open clicks a view and returns the intent
 * that click started, and badges reads the badge views into one string. setUp calls
 * TestShop.server() before every test, and the logged-in test then signs in the demo account.
 */
package com.valnelix.shop;

import static com.valnelix.shop.TestShop.view;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valnelix.shop.activity.FeedbackActivity;
import com.valnelix.shop.activity.MainActivity;
import com.valnelix.shop.activity.me.AddressListActivity;
import com.valnelix.shop.activity.me.BrowsingActivity;
import com.valnelix.shop.activity.me.CollectActivity;
import com.valnelix.shop.activity.me.LoginActivity;
import com.valnelix.shop.activity.me.OrderActivity;
import com.valnelix.shop.activity.me.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	/**
	 * Order matters: index 0 is the avatar, 1 to 5 are the order entries whose position minus one
	 * is the expected "flag" extra, and 6 to 9 open the four screens listed in the first test.
	 */
	private static final String[] ENTRIES = {"head_img", "center_order", "center_dfk", "center_dfh", "center_dsh",
			"center_thh", "center_spsc_tv", "center_dzgl_tv", "center_wdzj_tv", "center_yjfk_tv"};
	/**
	 * Read in this order by badges, so the expected strings list the counts left to right.
	 */
	private static final String[] BADGES = {"center_num_dfk", "center_num_dfh", "center_num_dsh", "center_num_thh"};

	private ShopServer server;

	@Before
	public void setUp() {
		server = TestShop.server();
	}

	@Test
	public void loggedInBadgesShowCountsAndEntriesOpenTheirScreens() {
		TestShop.loginDemo();
		MainActivity main = meTab();
		// The counts arrive asynchronously, so the test waits for the last badge to become visible
		// before reading any of them.
		TestShop.waitFor(() -> view(main, "center_num_thh").getVisibility() == View.VISIBLE);
		assertEquals("1 3 2 1", badges(main));

		for (int tab = 0; tab < 5; tab++) {
			// For example, tab 2 clicks ENTRIES[3] "center_dfh", whose intent must carry flag 2.
			Intent orders = open(main, ENTRIES[tab + 1]);
			assertEquals(OrderActivity.class.getName(), orders.getComponent().getClassName());
			assertEquals(ENTRIES[tab + 1], tab, orders.getIntExtra("flag", -1));
		}
		Class<?>[] screens = {CollectActivity.class, AddressListActivity.class, BrowsingActivity.class, FeedbackActivity.class};
		for (int i = 0; i < screens.length; i++) {
			// ENTRIES[6..9] pair by index with screens, so "center_spsc_tv" must open
			// CollectActivity.
			assertEquals(screens[i].getName(), open(main, ENTRIES[i + 6]).getComponent().getClassName());
		}
		assertEquals(SettingActivity.class.getName(), open(main, "btn_right").getComponent().getClassName());
	}

	@Test
	public void loggedOutEveryEntryButSettingsAsksToLogIn() {
		MainActivity main = meTab();
		for (String entry : ENTRIES) {
			assertEquals(entry, LoginActivity.class.getName(), open(main, entry).getComponent().getClassName());
		}
		assertEquals(SettingActivity.class.getName(), open(main, "btn_right").getComponent().getClassName());
		// Waits until the latest dialog is no longer showing, so the badge views have settled
		// before they are read.
		answered();
		// Logged out, no badge is visible, so each of the four reads "-".
		assertEquals("- - - -", badges(main));
	}

	@Test
	public void zeroCountsHideTheirBadges() {
		// A freshly registered account, which the test expects to have no visible badge.
		LoginActivity login = AccountTest.register(server, "13922223333", "abc123");
		AccountTest.logIn(login, "13922223333", "abc123");
		TestShop.waitFor(login::isFinishing);
		MainActivity main = meTab();
		answered();
		assertEquals("- - - -", badges(main));
	}

	private static void answered() {
		// Needs some dialog to have been shown already, because getLatestDialog is dereferenced
		// directly.
		TestShop.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	static MainActivity meTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AccountTest.click(main, "rbMe");
		// The tab's views are looked up by name and are absent until the tab has been shown, so
		// this waits for one of them.
		TestShop.waitFor(() -> view(main, "center_order") != null);
		return main;
	}

	private static Intent open(Activity main, String id) {
		AccountTest.click(main, id);
		// getNextStartedActivity removes the intent it returns, so each call sees only what this
		// click started. If nothing was started it returns null, and the caller's getComponent
		// then fails.
		return shadowOf(main).getNextStartedActivity();
	}

	private static String badges(Activity main) {
		StringBuilder out = new StringBuilder();
		for (String badge : BADGES) {
			TextView view = (TextView) view(main, badge);
			// Joins the four values with single spaces, writing "-" for a hidden badge, e.g. "1 3
			// 2 1" or "- - - -".
			out.append(out.length() > 0 ? " " : "").append(view.getVisibility() == View.VISIBLE ? view.getText() : "-");
		}
		return out.toString();
	}
}
