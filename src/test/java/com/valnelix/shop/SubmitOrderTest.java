/*
 * Runs checkout through real activities built by Robolectric against the test shop server, which
 * each test resets and logs the demo account into first. Screens are chained by reading the intent
 * a screen started and building the next activity from it, and the test pumps the looper between
 * steps with waitFor or idle. The shared field res must be assigned before the click, text and
 * awaitingPayment helpers run.
 */
package com.valnelix.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnelix.shop.activity.GoodsInfoActivity;
import com.valnelix.shop.activity.OrderDetailActivity;
import com.valnelix.shop.activity.ShoppingCartActivity;
import com.valnelix.shop.activity.me.AddressListActivity;
import com.valnelix.shop.activity.me.OrderActivity;
import com.valnelix.shop.activity.me.SubmitOrderActivity;
import com.valnelix.shop.utils.MCResource;
import com.valnelix.shop.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Checkout: the order page from the cart or from buy-now, the order on the server, the unpaid answer. */
@RunWith(RobolectricTestRunner.class)
public class SubmitOrderTest {

	/**
	 * JUnit makes a new instance for each test, so this starts as null every time;
	 * checkoutWholeCart or the test's first screen assigns it.
	 */
	private MCResource res;

	@Test
	public void cartCheckoutMakesAnOrderThatWaitsForPayment() {
		TestShop.server();
		TestShop.loginDemo();
		// checkoutWholeCart runs first as the argument, and it is also what sets res for the text
		// calls below.
		ActivityController<SubmitOrderActivity> page = Robolectric.buildActivity(SubmitOrderActivity.class, checkoutWholeCart()).setup();
		SubmitOrderActivity submit = page.get();
		TestShop.waitFor(() -> text(submit, "add_name").equals("张三"));
		assertEquals("电话：13800138000", text(submit, "add_tel"));
		assertEquals("地址：广东广州市天河区 天河路100号", text(submit, "add_detail"));
		// The order page prints the raw total with one decimal, as in 4286.0, while the order list
		// below prints ￥4286.00.
		assertEquals("4286.0", text(submit, "order_price"));
		assertTrue(TestShop.texts(submit.findViewById(res.getViewId("order_goods_lv"))).contains("优衣库 女士亚麻衬衫\n￥149.00\nx2"));

		click(submit, "add_detail_ll");
		AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, shadowOf(submit).getNextStartedActivity()).setup().get();
		ListView list = (ListView) addresses.findViewById(res.getViewId("add_lv"));
		// Two rows are the two seeded addresses; position 1 is the second one, 李四, asserted after
		// returning.
		TestShop.waitFor(() -> list.getChildCount() == 2);
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(addresses.isFinishing());
		// The pause and resume replay what the checkout page goes through when the address list
		// closes; the asserts expect the chosen address to be shown after the resume.
		page.pause().resume();
		assertEquals("李四", text(submit, "add_name"));
		assertEquals("电话：13900139000", text(submit, "add_tel"));

		((EditText) submit.findViewById(res.getViewId("order_note"))).setText("请包装好");
		click(submit, "order_pay");
		// PayTask in this build answers resultStatus 6001 unless a test calls
		// answerPaidForTest(true), so the page finishes with the 支付失败 toast and the order stays
		// unpaid.
		TestShop.waitFor(() -> submit.isFinishing());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		// Each test resets the server and both checkout tests expect 2 here, so one unpaid order
		// already exists; child 0 of the list is not an order, which makes child 1 the first order
		// row.
		ListView orders = awaitingPayment(2);
		View first = orders.getChildAt(1);
		assertTrue(TestShop.texts(first).contains("等待买家付款\n"));
		assertTrue(TestShop.texts(first).contains("￥4286.00"));
		first.performClick();
		// The list's context is the OrderActivity, so its next started intent is the one the row
		// click made.
		Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf((Activity) orders.getContext()).getNextStartedActivity()).setup().get();
		TestShop.waitFor(() -> text(detail, "add_name").equals("李四"));
		assertEquals("买家留言：请包装好", text(detail, "order_note"));
		assertEquals("交易金额：4286.00", text(detail, "order_price"));

		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		// Waited for rather than asserted at once, because the cart screen fills itself from the
		// server's answers.
		TestShop.waitFor(() -> cart.findViewById(res.getViewId("remind_ll")).getVisibility() == View.VISIBLE);

		// no log line shows the session key
		String key = (String) SPUtils.get(submit, "key", "");
		// This relies on login having stored a non-empty key; with the default "" every message
		// would contain it and fail.
		for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
			assertFalse(line.msg, String.valueOf(line.msg).contains(key));
		}
	}

	@Test
	public void buyNowMakesAnOrderOfTheChosenValueAndNumber() {
		TestShop.server();
		TestShop.loginDemo();
		GoodsInfoActivity goods = Robolectric.buildActivity(GoodsInfoActivity.class, new Intent().putExtra("goodsId", "2")).setup().get();
		res = MCResource.getInstance(goods);
		TestShop.waitFor(() -> text(goods, "goods_price").equals("￥4999.00"));
		click(goods, "buy_tv");
		// Lets the popup opened by the click be shown before the shadow application is asked for
		// it.
		TestShop.idle(300);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View values = popup.getContentView();
		GridView colours = (GridView) ((ListView) values.findViewById(res.getViewId("params_lv"))).getChildAt(0)
				.findViewById(res.getViewId("att_gv"));
		colours.performItemClick(colours.getChildAt(1), 1, 1);
		// One press of the add control raises the count from 1 to 2, the x2 asserted below.
		click(values, "cart_item_add_tv");
		click(values, "done");

		SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, shadowOf(goods).getNextStartedActivity()).setup().get();
		TestShop.waitFor(() -> text(submit, "add_name").equals("张三"));
		// 5099.0 for the chosen value times 2 pieces gives 10198.0.
		assertEquals("10198.0", text(submit, "order_price"));
		assertTrue(TestShop.texts(submit.findViewById(res.getViewId("order_goods_lv"))).contains("索尼 Xperia 1 手机\n￥5099.0\nx2"));
		click(submit, "order_pay");
		TestShop.waitFor(() -> submit.isFinishing());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		String first = TestShop.texts(awaitingPayment(2).getChildAt(1));
		assertTrue(first, first.contains("索尼 Xperia 1 手机 紫\n￥5099.00\nx2\n合计：\n￥10198.00"));
	}

	@Test
	public void withoutAnAddressTheOrderIsRefused() {
		TestShop.server();
		TestShop.loginDemo();
		AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		res = MCResource.getInstance(addresses);
		ListView list = (ListView) addresses.findViewById(res.getViewId("add_lv"));
		// Deletes both seeded addresses: with left 1, it waits for two rows, deletes row 0 and
		// waits for an adapter count of 1; with left 0, it waits for one row, deletes it and waits
		// for 0.
		for (int left = 1; left >= 0; left--) {
			final int count = left;
			TestShop.waitFor(() -> list.getChildCount() == count + 1);
			list.getChildAt(0).findViewById(res.getViewId("delete")).performClick();
			TestShop.waitFor(() -> list.getAdapter().getCount() == count);
		}

		SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, checkoutWholeCart()).setup().get();
		// With no address, the page shows add_new_ll instead of add_detail_ll, which is checked as
		// GONE below.
		TestShop.waitFor(() -> submit.findViewById(res.getViewId("add_new_ll")).getVisibility() == View.VISIBLE);
		click(submit, "order_pay");
		TestShop.waitFor(() -> "请选择收货地址".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, submit.findViewById(res.getViewId("add_detail_ll")).getVisibility());
		// A refused order leaves the checkout page open, unlike the paid path, which finishes it.
		assertFalse(submit.isFinishing());
		click(submit, "add_new_ll");
		Intent choose = shadowOf(submit).getNextStartedActivity();
		assertEquals(AddressListActivity.class.getName(), choose.getComponent().getClassName());
		assertEquals(1, choose.getIntExtra("flag", 0));
	}

	/** Checks every row of the cart screen and goes to checkout; the intent it starts. */
	private Intent checkoutWholeCart() {
		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		res = MCResource.getInstance(cart);
		ListView rows = (ListView) cart.findViewById(res.getViewId("cart_lv"));
		// The seeded cart has two rows; waiting for them to be laid out makes sure the select-all
		// acts on loaded data.
		TestShop.waitFor(() -> rows.getChildCount() == 2);
		View bar = cart.findViewById(res.getViewId("cart_bottom_ll"));
		click(bar, "cb_select");
		// Lets the select-all take effect on the main looper before checkout reads which rows are
		// checked.
		TestShop.idle(100);
		click(bar, "car_goto_pay");
		return shadowOf(cart).getNextStartedActivity();
	}

	/** The 待付款 tab of the orders screen once it shows the given number of orders. */
	private ListView awaitingPayment(final int count) {
		// The flag extra 1 opens the tab whose rows are read as awaiting payment.
		OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("flag", 1)).setup().get();
		ListView list = (ListView) orders.findViewById(res.getViewId("refresh_lv"));
		// The child count above 1 makes sure row 1, the first order, exists for callers that call
		// getChildAt(1).
		TestShop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count + 2 && list.getChildCount() > 1);
		return list;
	}

	private void click(Activity screen, String id) {
		click(screen.getWindow().getDecorView(), id);
	}

	private void click(View root, String id) {
		root.findViewById(res.getViewId(id)).performClick();
	}

	/**
	 * A missing id or a view that is not a TextView throws here; inside waitFor that counts as not
	 * ready, but in a plain assert it fails the test.
	 */
	private String text(Activity screen, String id) {
		return ((TextView) screen.findViewById(res.getViewId(id))).getText().toString();
	}
}
