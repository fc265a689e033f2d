/*
 * Robolectric tests of the favourites and browsing-history screens, and of the me-tab entries that
 * open them from the main screen. Before each test, login() starts TestShop's server and logs in
 * the demo account. Each test then drives the screens through their views: it finds goods_lv rows
 * by their text, removes one entry with a row's click_tv view, and answers confirm dialogs by
 * button text. Persistence is checked by building a fresh activity and reading its list again.
 * Each assertDetailOf or getNextStartedActivity call takes one start off Robolectric's queue of
 * started intents, in order.
 */
package com.valnelix.shop;

import static com.valnelix.shop.TestShop.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.valnelix.shop.activity.FeedbackActivity;
import com.valnelix.shop.activity.GoodsInfoActivity;
import com.valnelix.shop.activity.MainActivity;
import com.valnelix.shop.activity.me.AddressListActivity;
import com.valnelix.shop.activity.me.BrowsingActivity;
import com.valnelix.shop.activity.me.CollectActivity;
import com.valnelix.shop.utils.MCResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectAndBrowsingTest {

	@Before
	public void login() {
		TestShop.server();
		TestShop.loginDemo();
	}

	@Test
	public void favouritesRemoveOneKeepsTheRestAndOpenDetail() {
		CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
		// The list fills after setup, so its row count is waited for rather than read at once; the
		// demo account starts with two favourites.
		TestShop.waitFor(() -> list(collect).getChildCount() == 2);
		// click_tv inside a row removes that row's goods from the favourites, which leaves one
		// row.
		view(row(collect, "索尼 A7M3 微单相机"), "click_tv").performClick();
		TestShop.waitFor(() -> list(collect).getChildCount() == 1);
		assertTrue(TestShop.texts(list(collect)).contains("格力 云佳 1.5匹空调\n￥2599"));

		// Clicking the row itself, rather than its click_tv, opens the goods detail.
		row(collect, "格力 云佳 1.5匹空调").performClick();
		assertDetailOf(collect, "5");

		// A new screen loads the favourites again, so a single row here shows the removal reached
		// the server and not only this screen's adapter.
		CollectActivity again = Robolectric.buildActivity(CollectActivity.class).setup().get();
		TestShop.waitFor(() -> list(again).getChildCount() == 1);
		assertFalse(TestShop.texts(list(again)).contains("A7M3"));
	}

	@Test
	public void historyOpensDetailDeletesOneAndClearsAllAfterConfirming() {
		// Viewing goods 7 first puts it in the history, which then holds two rows.
		Intent detail = new Intent(RuntimeEnvironment.getApplication(), GoodsInfoActivity.class).putExtra("goodsId", "7");
		Activity goods = Robolectric.buildActivity(GoodsInfoActivity.class, detail).setup().get();
		TestShop.waitFor(() -> TestShop.texts(goods.getWindow().getDecorView()).contains("优衣库 男士纯棉T恤"));

		BrowsingActivity browsing = Robolectric.buildActivity(BrowsingActivity.class).setup().get();
		TestShop.waitFor(() -> list(browsing).getChildCount() == 2);
		row(browsing, "优衣库 男士纯棉T恤").performClick();
		assertDetailOf(browsing, "7");

		view(row(browsing, "索尼 Xperia 1 手机"), "click_tv").performClick();
		TestShop.waitFor(() -> list(browsing).getChildCount() == 1);
		// Deleting one entry is confirmed by its own toast, read after the row count has dropped.
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

		View clear = view(browsing, "btn_right");
		// The clear button opens a confirm dialog; cancel must leave the list alone and confirm
		// must empty it.
		clear.performClick();
		press("取消");
		// A cancelled clear gives no condition to wait for, so a fixed idle gives any request time
		// to land before the count is checked.
		TestShop.idle(500);
		assertEquals(1, list(browsing).getChildCount());
		clear.performClick();
		press("确定");
		TestShop.waitFor(() -> list(browsing).getChildCount() == 0);
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		// With the history empty, the clear button is hidden but keeps its place.
		assertEquals(View.INVISIBLE, clear.getVisibility());

		BrowsingActivity again = Robolectric.buildActivity(BrowsingActivity.class).setup().get();
		// The reopened screen is only ready once the button is hidden; getCount reads the adapter,
		// so zero means no items at all, not just no rows laid out.
		TestShop.waitFor(() -> view(again, "btn_right").getVisibility() == View.INVISIBLE);
		assertEquals(0, list(again).getCount());
	}

	@Test
	public void meTabOpensTheseScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		view(main, "rbMe").performClick();
		// The idle lets the me tab attach before its entry views are looked up and clicked.
		TestShop.idle(500);
		// entries and screens are parallel: the entry at index i must start the screen at index i,
		// and each started intent is taken off the queue in click order.
		String[] entries = {"center_spsc_tv", "center_dzgl_tv", "center_wdzj_tv", "center_yjfk_tv"};
		Class<?>[] screens = {CollectActivity.class, AddressListActivity.class, BrowsingActivity.class, FeedbackActivity.class};
		for (int i = 0; i < entries.length; i++) {
			view(main, entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	private static void assertDetailOf(Activity from, String goodsId) {
		// Takes the next queued start, so it must run right after the click that started the
		// detail.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(GoodsInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(goodsId, next.getExtras().getString("goodsId"));
	}

	private static void press(String text) {
		// The latest dialog must be open before the click and closed after it, so a button that
		// leaves its dialog showing fails here.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(click(dialog.getWindow().getDecorView(), text));
		assertFalse(dialog.isShowing());
	}

	private static boolean click(View view, String text) {
		// Depth-first search: the first Button whose text matches ends the search, and its
		// performClick result is returned, which is true only when a click listener ran.
		if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (click(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static ListView list(Activity activity) {
		// Both screens show their goods in a ListView with the same view name, so one helper
		// serves both.
		return (ListView) view(activity, "goods_lv");
	}

	private static View row(Activity activity, String name) {
		ListView lv = list(activity);
		// Only rows currently attached to the ListView are searched, not every adapter item; a
		// missing name fails with the whole list's text.
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (TestShop.texts(lv.getChildAt(i)).contains(name)) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name + " in\n" + TestShop.texts(lv));
	}

}
