/*
 * Robolectric tests cover browsing goods: a brand on the home screen, the two-level category tab,
 * and GoodsListActivity with its sort headers, paging and pull-to-refresh. Most checks go through
 * prices, which reads the prices in the goods grid, in order, as one comma-separated string.
 * Helpers from TestShop and GoodsDetailTest do the view lookups, clicks and waits. Paging is
 * driven by touch drags on refresh_lv built by drag; scrollToEnd and pullDown build on drag.
 */
package com.valnelix.shop;

import static com.valnelix.shop.GoodsDetailTest.*;
import static com.valnelix.shop.TestShop.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.google.gson.Gson;
import com.valnelix.shop.activity.*;
import com.valnelix.shop.activity.me.SearchActivity;
import com.valnelix.shop.fragment.Index2;
import com.valnelix.shop.model.CategoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CategoryAndListTest {

	@Test
	public void aHomeBrandAndTheCategoryTabsEntriesOpenTheirGoods() {
		server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final GridView brands = (GridView) view(main, "home_pp_gv");
		// Waits for all four brands to load.
		waitFor(() -> brands.getCount() == 4);
		brands.performItemClick(brands.getChildAt(1), 1, 1);
		assertEquals("5699,3988,249", prices(open(shadowOf(main).getNextStartedActivity()))); // 华为's

		click(main, "rbCategory");
		idle(100);
		final ListView first = (ListView) view(main, "type_lv"), second = (ListView) view(main, "goods_lv");
		// Waits until the sub-category list has its four entries loaded and laid out before
		// reading texts.
		waitFor(() -> second.getCount() == 4 && second.getChildCount() > 0);
		assertEquals("数码\n家电\n服饰\n", texts(first));
		// The text under the second list's parent includes a heading that names the selected top
		// category.
		assertEquals("— 数码 —\n手机\n相机\n电脑\n", texts((View) second.getParent()));
		// The selected top category's name is drawn in main_color.
		assertEquals("main_color", nameColor(first, 0));

		// Choosing the third top category replaces the heading and entries and moves main_color
		// from the first row to the third.
		first.performItemClick(first.getChildAt(2), 2, 2);
		idle(500);
		assertEquals("— 服饰 —\n男装\n女装\n", texts((View) second.getParent()));
		assertEquals("black_text main_color", nameColor(first, 0) + " " + nameColor(first, 2));
		second.performItemClick(second.getChildAt(1), 1, 1);
		assertEquals("149", prices(open(shadowOf(main).getNextStartedActivity()))); // 女士亚麻衬衫

		// a server answer whose second level holds an entry without cat_id
		((Index2) main.getSupportFragmentManager().findFragmentByTag("Index2")).categoryData(new Gson().fromJson(
				"{\"status\":\"1\",\"data\":[{\"cat_id\":\"3\",\"cat_name\":\"服饰\",\"data\":[{\"cat_name\":\"童装\"}]}]}", CategoryModel.class));
		idle(500);
		// An entry with no cat_id is refused with a toast and starts nothing.
		second.performItemClick(second.getChildAt(0), 0, 0);
		assertEquals("当前分类不可用", toast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void goodsListSortsEachWayOpensAGoodsAndGoesBackToSearch() {
		server();
		// Category id "1" lists the goods of 数码.
		final GoodsListActivity list = open(withExtra("id", "1"));
		// the goods of 数码, newest first; then sales up and down, price up and down, oldest and newest first
		assertEquals("5699,4999,2299,3988,249,12999", prices(list));
		// Each pair names a sort header to click and the prices the list must then start with;
		// each header is clicked twice in a row to flip its direction.
		String[][] taps = {{"text1", "12999,4999,5699"}, {"text1", "249,2299,3988"}, {"text2", "249,2299,3988,4999"},
				{"text2", "12999,5699"}, {"text3", "12999,249"}, {"text3", "5699,4999"}};
		for (String[] tap : taps) {
			click(list, tap[0]);
			// Adding a comma after tap[1] stops 249, for example, from matching a list that starts
			// with 2499.
			waitFor(() -> prices(list).startsWith(tap[1] + ","));
		}
		((GridView) view(list, "goods_gv")).getChildAt(1).performClick();
		// The second grid item opens goods "2".
		assertEquals("2", assertStarted(list, GoodsInfoActivity.class).getStringExtra("goodsId"));
		click(list, "search_et");
		assertStarted(list, SearchActivity.class);
		// Tapping the search field opens SearchActivity and closes the list.
		assertTrue(list.isFinishing());
	}

	@Test
	public void pagesLoadAtTheEndAlsoAfterADetailASortOrARefresh() {
		server();
		// An empty keyword lists all goods.
		ActivityController<GoodsListActivity> screen = Robolectric.buildActivity(GoodsListActivity.class, withExtra("keyword", "")).setup();
		final GoodsListActivity list = screen.get();
		// The first page shows 10 goods, and scrolling to the end brings the total to 12.
		waitForCount(list, 10);
		ListView lv = (ListView) view(list, "refresh_lv");
		((GridView) view(list, "goods_gv")).getChildAt(0).performClick();
		// Opening a detail and then cycling the screen through stop and restart must leave paging
		// working.
		screen.pause().stop().restart().start().resume();
		scrollToEnd(list, lv, 12);

		click(list, "text2");
		// Sorting by price up puts the cheapest, 79, first.
		waitFor(() -> prices(list).startsWith("79,"));
		scrollToEnd(list, lv, 12);
		// After paging, the list ends with the two dearest goods.
		assertTrue(prices(list).endsWith(",5699,12999"));

		// A pull-down refresh drops back to the first 10, and scrolling loads the rest again.
		pullDown(lv);
		waitForCount(list, 10);
		scrollToEnd(list, lv, 12);
	}

	private static String nameColor(ListView list, int row) {
		int color = ((TextView) list.getChildAt(row).findViewById(GoodsDetailTest.id("type_tv"))).getCurrentTextColor();
		// Returns "?" when the text colour is neither resource colour.
		return color == GoodsDetailTest.color("main_color") ? "main_color" : color == GoodsDetailTest.color("black_text") ? "black_text" : "?";
	}

	private static Intent withExtra(String name, String value) {
		return new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class).putExtra(name, value);
	}

	private static GoodsListActivity open(Intent intent) {
		assertEquals(GoodsListActivity.class.getName(), intent.getComponent().getClassName());
		GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
		// Returns only once the grid shows at least one price.
		waitFor(() -> !prices(list).isEmpty());
		return list;
	}

	/** The prices shown in the goods grid, in order, e.g. "3988,249". */
	private static String prices(Activity list) {
		// Removes every line not starting with ￥, then each ￥ and ".00", and joins the rest with
		// commas; for example, "P30\n￥3988.00\n衬衫\n￥249.00\n" becomes "3988,249".
		return texts(view(list, "goods_gv")).replaceAll("(?m)^[^￥].*\n|￥|\\.00", "").trim().replace('\n', ',');
	}

	private static void waitForCount(final Activity list, final int goods) {
		// An empty grid gives "", which splits into one element, so callers only wait for larger
		// counts such as 10 or 12.
		waitFor(() -> prices(list).split(",").length == goods);
	}

	/** Drags the list up until its end is in view, then waits for the given number of goods. */
	private static void scrollToEnd(Activity list, ListView lv, int goods) {
		do {
			// Each drag moves the finger from y 400 up to 50, which scrolls the list down; the
			// loop ends once the adapter's last position is visible.
			drag(lv, 400, 50);
			idle(1000);
		} while (lv.getLastVisiblePosition() < lv.getCount() - 1);
		waitForCount(list, goods);
	}

	/** Goes back to the top of the list and pulls it down once. */
	private static void pullDown(ListView lv) {
		// Jumps to the first row so the drag that follows starts at the top.
		lv.setSelection(0);
		idle(500);
		// Dragging down from y 50 to 450 at the top is the pull that starts a refresh.
		drag(lv, 50, 450);
	}

	private static void drag(View view, float fromY, float toY) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			time += 100;
			// The move events are spread evenly; in drag(lv, 400, 50), step 1 is at 400 + (50 −
			// 400) × 1 / 10 = 365, and step 10 reaches 50.
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		// The up event comes 500 ms after the last move, at toY.
		time += 500;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, toY, 0));
	}
}
