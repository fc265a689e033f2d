/*
 * Robolectric tests of the group-buy tab and the group-buy detail screen, reusing
 * GoodsDetailTest's popup, click and intent helpers and TestShop's server, login and wait helpers.
 * A detail is opened with a buy id in the goodsId extra and counts as loaded once its price-tier
 * grid has cells. The tests check that only a running buy opens from the tab, that the number
 * picked in the buy popup selects the unit price tier and survives a reload, and that every
 * attribute must be chosen. They also check that collecting reaches the favourites and that a buy
 * which failed to load offers nothing to buy.
 */
package com.valnelix.shop;

import static com.valnelix.shop.GoodsDetailTest.*;
import static com.valnelix.shop.TestShop.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;

import com.valnelix.shop.activity.GroupBuyInfoActivity;
import com.valnelix.shop.activity.MainActivity;
import com.valnelix.shop.activity.me.CollectActivity;
import com.valnelix.shop.activity.me.LoginActivity;
import com.valnelix.shop.activity.me.SubmitOrderActivity;
import com.valnelix.shop.model.CartGoods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {

	@Test
	public void theGroupBuyTabShowsEachStateAndOpensARunningBuy() {
		server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, "rbFind");
		// rbFind switches to the tab holding the group-buy grid; the idle lets it attach before
		// the grid is looked up.
		idle(100);
		final GridView buys = (GridView) view(main, "groupbuy_gv");
		waitFor(() -> buys.getChildCount() == 3);
		String shown = texts(buys);
		// The buys show, in order, not started, running and ended; the message argument prints the
		// actual text on failure.
		assertTrue(shown, shown.matches("(?s)格力空调 预约团\n￥2399.00\n原价2599.00\n截止日期:.+\n活动未开始\n华为手环.+活动进行中\n优衣库.+活动已结束\n"));
		buys.performItemClick(buys.getChildAt(0), 0, 0);
		assertEquals("活动未开始", toast());
		buys.performItemClick(buys.getChildAt(2), 2, 2);
		assertEquals("活动已结束", toast());
		// Not-started and ended buys only toast, and assertNull shows that neither queued a start.
		assertNull(shadowOf(main).getNextStartedActivity());
		buys.performItemClick(buys.getChildAt(1), 1, 1);
		Intent next = assertStarted(main, GroupBuyInfoActivity.class);

		GroupBuyInfoActivity info = open(next);
		shown = texts(info.getWindow().getDecorView());
		assertTrue(shown, shown.matches("(?s).*华为手环 限时团\n起止时间：.+---.+\n199.00\n1-4个\n189.00\n5-19个\n179.00\n≥20个\n.*"));
		click(info, "buy_tv");
		assertStarted(info, LoginActivity.class);

		loginDemo();
		info = open(next);
		click(info, "buy_tv");
		// Starting from one, four adds give a number of 5, which lands in the 5-19 tier: goods 10
		// of buy 2 at 189.0 each, total 5 × 189.0 = 945.0.
		for (int i = 0; i < 4; i++) {
			popupClick("cart_item_add_tv");
		}
		popupClick("done");
		Intent order = assertStarted(info, SubmitOrderActivity.class);
		CartGoods goods = ((List<CartGoods>) order.getSerializableExtra("datas")).get(0);
		assertEquals("10 2 华为手环 限时团 5 189.0", goods.goods_id + " " + goods.group_buy_id + " " + goods.goods_name + " "
				+ goods.number + " " + goods.goods_price);
		assertEquals(945.0, order.getDoubleExtra("price", 0), 0.001);
	}

	@Test
	public void theNumberPicksItsPriceTierAndEveryAttributeMustBeChosen() {
		server();
		loginDemo();
		ActivityController<GroupBuyInfoActivity> screen = Robolectric.buildActivity(GroupBuyInfoActivity.class, groupBuy("2")).setup();
		GroupBuyInfoActivity info = screen.get();
		waitFor(() -> ((GridView) view(screen.get(), "goods_price_gv")).getChildCount() > 0);
		click(info, "buy_tv");
		// Nineteen adds take the number from 1 to 20, and one subtract brings it back to 19, the
		// top of the middle tier: 19 × 189.0. One more add reaches 20 and the tier of 20 or more
		// at 179.0.
		for (int i = 1; i < 20; i++) {
			popupClick("cart_item_add_tv");
		}
		popupClick("cart_item_subtract_tv");
		popupClick("done");
		assertEquals(19 * 189.0, assertStarted(info, SubmitOrderActivity.class).getDoubleExtra("price", 0), 0.001);
		popupClick("cart_item_add_tv");
		popupClick("done");
		assertEquals(20 * 179.0, assertStarted(info, SubmitOrderActivity.class).getDoubleExtra("price", 0), 0.001);
		// back on the screen, which reloads, the kept number keeps its tier
		Object tiers = ((GridView) view(info, "goods_price_gv")).getAdapter();
		// Pause and resume reload the tiers into a new adapter; waiting for a different adapter
		// object shows the reload has arrived before buying again.
		screen.pause().resume();
		waitFor(() -> ((GridView) view(screen.get(), "goods_price_gv")).getAdapter() != tiers);
		click(info, "buy_tv");
		popupClick("done");
		// Reopened without changes, the popup still holds 20, so the price is 20 × 179.0.
		assertEquals(20 * 179.0, assertStarted(info, SubmitOrderActivity.class).getDoubleExtra("price", 0), 0.001);

		// an ended buy of a goods with attributes, opened as the tab opens a buy
		info = open(groupBuy("3"));
		click(info, "buy_tv");
		popupClick("done");
		// Attributes are asked for in row order, the first row before the second.
		assertEquals("请选择尺码", toast());
		choose(0, 0);
		popupClick("done");
		assertEquals("请选择颜色", toast());
		choose(1, 1);
		// Dismissing and reopening the popup keeps the choices, with exactly the chosen cell of
		// each row highlighted; the order carries both value ids, 107,111.
		popup().dismiss();
		click(info, "buy_tv");
		assertTrue(chosen(0, 0) && !chosen(0, 1) && chosen(1, 1));
		popupClick("done");
		assertEquals("107,111", ((List<CartGoods>) assertStarted(info, SubmitOrderActivity.class).getSerializableExtra("datas"))
				.get(0).attrvalue_id);
	}

	@Test
	public void collectKeepsTheBuysGoodsInTheFavourites() {
		ShopServer server = server();
		loginDemo();
		GroupBuyInfoActivity info = open(groupBuy("2"));
		CompoundButton collect = (CompoundButton) view(info, "collect_cb");
		// setChecked fires the box's change listener just as a tap would.
		collect.setChecked(true);
		waitFor(() -> "收藏成功".equals(toast()));
		assertTrue(favourites().contains("华为 手环 6"));
		collect.setChecked(false);
		// favourites() builds a fresh list on each call, so this waits for the server to drop the
		// goods.
		waitFor(() -> !favourites().contains("华为 手环 6"));

		// a collect that fails (the session is gone) unchecks the box, and the next one is sent
		server.reset();
		collect.setChecked(true);
		waitFor(() -> "请先登录".equals(toast()));
		assertFalse(collect.isChecked());
		loginDemo();
		collect.setChecked(true);
		waitFor(() -> "收藏成功".equals(toast()));
	}

	@Test
	public void aBuyThatDidNotLoadOffersNothingToBuy() {
		ShopServer server = server();
		loginDemo();
		// an unknown buy: the answer is not "1", and the loading dialog still closes
		Robolectric.buildActivity(GroupBuyInfoActivity.class, groupBuy("99")).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		// no answer at all: the buy button says so instead of opening the popup
		server.down(true);
		GroupBuyInfoActivity info = Robolectric.buildActivity(GroupBuyInfoActivity.class, groupBuy("2")).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(info, "buy_tv");
		assertEquals("暂无数据", toast());
		assertNull(popup());
	}

	private static String favourites() {
		// Each call builds a fresh favourites screen and returns only once its list has an item,
		// so at least one favourite must exist.
		CollectActivity list = Robolectric.buildActivity(CollectActivity.class).setup().get();
		waitFor(() -> ((ListView) view(list, "goods_lv")).getCount() > 0);
		return texts(view(list, "goods_lv"));
	}

	private static Intent groupBuy(String actId) {
		// The buy id travels in the goodsId extra.
		return new Intent(RuntimeEnvironment.getApplication(), GroupBuyInfoActivity.class).putExtra("goodsId", actId);
	}

	private static GroupBuyInfoActivity open(Intent intent) {
		final GroupBuyInfoActivity info = Robolectric.buildActivity(GroupBuyInfoActivity.class, intent).setup().get();
		waitFor(() -> ((GridView) view(info, "goods_price_gv")).getChildCount() > 0);
		return info;
	}

	/** Whether a value cell of the open attribute popup is drawn as chosen. */
	private static boolean chosen(int attribute, int value) {
		// A cell counts as chosen when its GradientDrawable fill equals the light_main colour.
		GradientDrawable cell = (GradientDrawable) values(attribute).getChildAt(value).getBackground();
		return cell.getColor().getDefaultColor() == GoodsDetailTest.color("light_main");
	}
}
