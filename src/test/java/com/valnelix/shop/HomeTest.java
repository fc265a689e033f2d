/*
 * Robolectric tests of the home page of the main screen: its goods and tool grids, the search and
 * help entries, the service call dialog, the login-gated tools, the banner carousel and
 * pull-to-reload. home() starts the server, builds MainActivity and waits until every grid in
 * GRIDS has cells. Each test must call home() first, because it sets screen, main and res, which
 * view(), next() and tap() read. tap() clicks a grid item and returns the next queued started
 * intent, so every tap or next() consumes one start, in order.
 */
package com.valnelix.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valnelix.shop.activity.GoodsInfoActivity;
import com.valnelix.shop.activity.GoodsListActivity;
import com.valnelix.shop.activity.MainActivity;
import com.valnelix.shop.activity.WebViewActivity;
import com.valnelix.shop.activity.me.BrowsingActivity;
import com.valnelix.shop.activity.me.CollectActivity;
import com.valnelix.shop.activity.me.LoginActivity;
import com.valnelix.shop.activity.me.SearchActivity;
import com.valnelix.shop.config.ConfigValue;
import com.valnelix.shop.ui.dialog.CustomDialogs;
import com.valnelix.shop.utils.MCResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Grids that home() waits to fill before a test acts.
	 */
	private static final String[] GRIDS = {"home_pp_gv", "home_hotph_gv", "home_hotshop_gv", "home_shoptj_gv", "home_new_gv"};

	/**
	 * Kept so a test can drive the activity's lifecycle, as the banner test does.
	 */
	private ActivityController<MainActivity> screen;
	private MainActivity main;
	private MCResource res;

	@Test
	public void homeOpensItsScreens() {
		home();
		// The first brand opens a goods list filtered to that brand: it shows an expected goods
		// and none whose name holds the excluded word.
		Intent brand = tap("home_pp_gv", 0);
		assertEquals(GoodsListActivity.class.getName(), brand.getComponent().getClassName());
		final Activity list = Robolectric.buildActivity(GoodsListActivity.class, brand).setup().get();
		TestShop.waitFor(() -> TestShop.texts(list.getWindow().getDecorView()).contains("索尼 A7M3 微单相机"));
		assertFalse(TestShop.texts(list.getWindow().getDecorView()).contains("华为"));

		String[] goodsGrids = {"home_hotph_gv", "home_hotshop_gv", "home_shoptj_gv", "home_new_gv"};
		// Parallel to goodsGrids: the goods id that the second cell of each grid must open; the
		// grid name labels a failing assertion.
		String[] second = {"3", "10", "1", "6"};
		for (int i = 0; i < goodsGrids.length; i++) {
			Intent goods = tap(goodsGrids[i], 1);
			assertEquals(GoodsInfoActivity.class.getName(), goods.getComponent().getClassName());
			assertEquals(goodsGrids[i], second[i], goods.getStringExtra("goodsId"));
		}

		// The first tool opens a web page with its own title and address.
		Intent express = tap("home_tool_gv", 0);
		assertEquals(WebViewActivity.class.getName(), express.getComponent().getClassName());
		assertEquals("物流查询", express.getStringExtra("title"));
		assertEquals("http://wap.guoguo-app.com/", express.getStringExtra("url"));

		view("lineLaySearch").performClick();
		assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());

		// The message text opens the help centre page, whose address is built from
		// ConfigValue.APP_IP.
		view("txtMessage").performClick();
		Intent help = next();
		assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("帮助中心", help.getStringExtra("title"));
		assertEquals(ConfigValue.APP_IP + "help/index?siteid=20000", help.getStringExtra("url"));
	}

	@Test
	public void serviceTelDialogDialsOnConfirm() {
		home();
		// Cancel is tried before confirm; the check after the loop shows that only confirm started
		// an intent.
		for (String button : new String[] {"取消", "确定"}) {
			tap("home_tool_gv", 1);
			// Waiting for a CustomDialogs instance skips any other dialog shown meanwhile.
			TestShop.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogs);
			Dialog dialog = ShadowDialog.getLatestDialog();
			View content = dialog.getWindow().getDecorView();
			assertTrue(TestShop.texts(content).contains("拨打客服电话\n400-820-8820\n"));
			// the title stands out from the dialog window's own background
			TypedArray theme = dialog.getContext().obtainStyledAttributes(new int[] {android.R.attr.colorBackground});
			float background = Color.luminance(theme.getColor(0, 0));
			theme.recycle();
			TextView title = (TextView) find(content, "拨打客服电话");
			assertTrue(Math.abs(Color.luminance(title.getCurrentTextColor()) - background) > 0.4f);
			find(content, button).performClick();
			assertFalse(dialog.isShowing());
			// Resetting forgets this dialog, so the next round's wait can only see the new one.
			ShadowDialog.reset();
		}
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-820-8820", call.getDataString());
		// Only one start was queued, so cancel started no call.
		assertNull(next());
	}

	@Test
	public void favouritesAndFootprintsNeedLogin() {
		home();
		// Logged out, tools 2 and 3 both lead to login.
		assertEquals(LoginActivity.class.getName(), tap("home_tool_gv", 2).getComponent().getClassName());
		assertEquals(LoginActivity.class.getName(), tap("home_tool_gv", 3).getComponent().getClassName());
		TestShop.loginDemo();
		next();
		assertEquals(CollectActivity.class.getName(), tap("home_tool_gv", 2).getComponent().getClassName());
		assertEquals(BrowsingActivity.class.getName(), tap("home_tool_gv", 3).getComponent().getClassName());
	}

	@Test
	public void bannerDotsFollowThePageWhichMovesOnByItselfUntilTheScreenCloses() throws Exception {
		home();
		final ViewPager pager = (ViewPager) view("vp");
		LinearLayout dots = (LinearLayout) view("ll_points");
		TestShop.waitFor(() -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, dots.getVisibility());
		assertEquals(3, dots.getChildCount());
		// At most one dot is enabled, and its index equals the current page.
		assertEquals(pager.getCurrentItem(), enabledDot(dots));
		pager.getChildAt(0).performClick();
		Intent banner = next();
		assertEquals(WebViewActivity.class.getName(), banner.getComponent().getClassName());
		assertEquals("新品上市", banner.getStringExtra("title"));
		assertEquals(ConfigValue.APP_IP + "help/index", banner.getStringExtra("url"));
		// Moving to the last page and then waiting shows the carousel wrapping from page 2 back to
		// 0 and then moving on to 1, with the dots following each time.
		pager.setCurrentItem(2);
		assertEquals(2, enabledDot(dots));
		TestShop.waitFor(() -> pager.getCurrentItem() == 0);
		assertEquals(0, enabledDot(dots));
		TestShop.waitFor(() -> pager.getCurrentItem() == 1);
		assertEquals(1, enabledDot(dots));
		// pages that scroll away leave the pager
		assertTrue(pager.getChildCount() <= 3);

		// The home page is the fragment tagged Index1; destroying the activity must stop its
		// carousel.
		Fragment index1 = main.getSupportFragmentManager().findFragmentByTag("Index1");
		assertFalse(TestShop.carouselStopped(index1));
		screen.pause().stop().destroy();
		assertTrue(TestShop.carouselStopped(index1));
	}

	@Test
	public void pullingFarEnoughReloadsTheList() {
		home();
		ViewGroup list = (ViewGroup) view("refresh_lv");
		// The adapter object is kept because a reload sets a new one, which tells a reload apart
		// from none.
		final ListAdapter before = ((GridView) view("home_pp_gv")).getAdapter();
		// A 40-pixel pull is too short: after idling, the adapter is still the same object.
		pull(list, 40);
		TestShop.idle(500);
		assertSame(before, ((GridView) view("home_pp_gv")).getAdapter());
		pull(list, 300);
		TestShop.waitFor(() -> ((GridView) view("home_pp_gv")).getAdapter() != before);
		// After the reload the brand grid holds four items.
		assertEquals(4, ((GridView) view("home_pp_gv")).getCount());
	}

	private void home() {
		TestShop.server();
		screen = Robolectric.buildActivity(MainActivity.class).setup();
		main = screen.get();
		res = MCResource.getInstance(main);
		// All five grids load separately, so the test waits until none of them is empty.
		TestShop.waitFor(() -> {
			for (String grid : GRIDS) {
				if (((GridView) view(grid)).getChildCount() == 0) {
					return false;
				}
			}
			return true;
		});
	}

	private View view(String name) {
		// Resolves by name through MCResource on main, so home() must have run first.
		return main.findViewById(res.getViewId(name));
	}

	private Intent next() {
		return shadowOf(main).getNextStartedActivity();
	}

	private Intent tap(String grid, int position) {
		GridView gv = (GridView) view(grid);
		// position and id are both passed as position.
		gv.performItemClick(gv.getChildAt(position), position, position);
		return next();
	}

	private static View find(View root, String text) {
		// Depth-first search for the first TextView, buttons included, whose text equals text;
		// null when none does.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static int enabledDot(LinearLayout dots) {
		// Returns the index of the only enabled dot, or -1 when none is enabled; a second enabled
		// dot fails the assertEquals.
		int enabled = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (dots.getChildAt(i).isEnabled()) {
				assertEquals(-1, enabled);
				enabled = i;
			}
		}
		return enabled;
	}

	private static void pull(View list, int distance) {
		// Sends a drag on list, all at one timestamp: down at y 100, moves every 20 pixels from
		// 120 up to 100 + distance, then up there. For 40 that means moves at 120 and 140; for
		// 300, fifteen moves from 120 to 400.
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y <= 100 + distance; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100 + distance, 0));
	}
}
