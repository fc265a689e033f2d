/*
 * Tests the orders screen: its status tabs, the actions on each order row and the order detail
 * screen, all for the demo account on the test server. open builds OrderActivity with a "flag"
 * extra and sets the res, page and list fields that every helper uses, so each test calls it
 * first. reloadAfter runs an action and waits until the list holds a different adapter instance,
 * and that is how a test knows the list has reloaded. rows inflates every order row from the
 * wrapped adapter, and summary and row read the status and price texts from those rows.
 */
package com.valnelix.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnelix.shop.activity.OrderDetailActivity;
import com.valnelix.shop.activity.WebViewActivity;
import com.valnelix.shop.activity.me.OrderActivity;
import com.valnelix.shop.utils.MCResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My orders: the five tabs, the actions of each order, and the order detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	private MCResource res;
	private ActivityController<OrderActivity> page;
	private ListView list;

	@Test
	public void fiveTabsListTheServersOrders() {
		// The flag is zero-based while the line_ ids used by tab are one-based, so open(3) lists
		// the same shipped orders that tab(4) shows in the next test.
		open(3);
		assertEquals(Arrays.asList("卖家已发货 ￥2299.00", "卖家已发货 ￥498.00"), summary());
		tab(1);
		// Tab 1 lists the account's orders of every status, ten in all.
		assertEquals(10, summary().size());
		assertTrue(summary().containsAll(Arrays.asList("订单已取消 ￥149.00", "已退货 ￥3299.00", "退货处理中 ￥199.00")));
		tab(2);
		assertEquals(Arrays.asList("等待买家付款 ￥5157.00"), summary());
		tab(3);
		assertEquals(Arrays.asList("已确认 ￥499.00", "买家已付款 ￥5699.00", "买家已付款 ￥237.00"), summary());
		tab(5);
		assertEquals(Arrays.asList("交易成功 ￥2599.00"), summary());
	}

	@Test
	public void orderActionsDoWhatTheySayAndTheListReloads() {
		open(1);
		final View unpaid = row("￥5157.00");
		unpaid.findViewById(res.getViewId("btn2_tv")).performClick();
		// A failed payment only shows a toast and does not reload, so the test waits for the toast
		// rather than using reloadAfter.
		TestShop.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// Cancelling reloads the unpaid tab, which then holds no orders, and the cancelled order
		// appears under tab 1.
		reloadAfter(() -> unpaid.findViewById(res.getViewId("btn1_tv")).performClick());
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(0, summary().size());
		tab(1);
		assertTrue(summary().contains("订单已取消 ￥5157.00"));

		tab(3);
		reloadAfter(() -> row("￥5699.00").findViewById(res.getViewId("btn2_tv")).performClick());
		assertEquals("已提醒卖家发货", ShadowToast.getTextOfLatestToast());

		tab(4);
		// This order has no carrier data, so the button shows a toast and starts nothing. The next
		// row's button opens the carrier page.
		row("￥498.00").findViewById(res.getViewId("btn1_tv")).performClick();
		assertEquals("该订单没有物流信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page.get()).getNextStartedActivity());
		row("￥2299.00").findViewById(res.getViewId("btn1_tv")).performClick();
		assertCarrierPage(shadowOf(page.get()).getNextStartedActivity());
		// Confirming receipt moves the order out of the shipped tab and into tab 5.
		reloadAfter(() -> row("￥2299.00").findViewById(res.getViewId("btn2_tv")).performClick());
		assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("卖家已发货 ￥498.00"), summary());
		tab(5);
		assertEquals(Arrays.asList("交易成功 ￥2299.00", "交易成功 ￥2599.00"), summary());
	}

	@Test
	public void anOrderOpensItsDetailWithTheSameActions() {
		open(0);
		Activity detail = detail("￥5157.00");
		assertEquals("订单号：2024060100001", text(detail, "order_no"));
		assertEquals("张三", text(detail, "add_name"));
		assertEquals("电话：13800138000", text(detail, "add_tel"));
		assertEquals("地址：广东广州市天河区 天河路100号", text(detail, "add_detail"));
		assertEquals("交易金额：5157.00", text(detail, "order_price"));
		assertEquals("买家留言：请尽快发货", text(detail, "order_note"));
		assertEquals("等待买家付款", text(detail, "status_tv"));
		String goods = TestShop.texts(detail.findViewById(res.getViewId("order_goods_lv")));
		// The goods list renders each item as name, price and quantity on separate lines, and two
		// items must appear one after the other.
		assertTrue(goods, goods.contains("索尼 Xperia 1 手机 黑\n￥4999.00\nx1\n优衣库 男士纯棉T恤 L 白\n￥79.00\nx2"));

		click(detail, "btn2_tv");
		TestShop.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed payment leaves the detail screen open, while cancelling finishes it.
		assertFalse(detail.isFinishing());
		click(detail, "btn1_tv");
		TestShop.waitFor(() -> detail.isFinishing());
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		// The orders screen reloads when it resumes, which brings in the cancellation made on the
		// detail screen.
		reloadAfter(() -> page.pause().resume());
		assertTrue(summary().contains("订单已取消 ￥5157.00"));

		Activity shipped = detail("￥2299.00");
		click(shipped, "btn1_tv");
		assertCarrierPage(shadowOf(shipped).getNextStartedActivity());
		click(shipped, "btn2_tv");
		TestShop.waitFor(() -> shipped.isFinishing());
		assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());

		Activity paid = detail("￥5699.00");
		click(paid, "btn2_tv");
		TestShop.waitFor(() -> paid.isFinishing());
		assertEquals("已提醒卖家发货", ShadowToast.getTextOfLatestToast());
	}

	private void assertCarrierPage(Intent intent) {
		// Builds the web screen from the intent that the logistics button started, then checks
		// that the carrier bar is shown with the carrier name and tracking number.
		Activity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals("物流查询", text(web, "title"));
		assertEquals(View.VISIBLE, web.findViewById(res.getViewId("title_ll")).getVisibility());
		assertEquals("顺丰速运：SF1000000008", text(web, "name"));
	}

	private void open(int flag) {
		// The server is set up before the demo login and before the screen loads its orders.
		TestShop.server();
		TestShop.loginDemo();
		page = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("flag", flag)).setup();
		res = MCResource.getInstance(page.get());
		list = (ListView) page.get().findViewById(res.getViewId("refresh_lv"));
		// The adapter stays null until the first load finishes.
		TestShop.waitFor(() -> list.getAdapter() != null);
	}

	private Activity detail(String total) {
		row(total).performClick();
		// The row click starts the detail screen, and that intent is taken and used to build it.
		final Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(page.get()).getNextStartedActivity()).setup().get();
		// The detail data loads asynchronously, so this waits until the order number is filled in.
		TestShop.waitFor(() -> text(detail, "order_no").length() > 0);
		return detail;
	}

	private void tab(int number) {
		// The tab itself is the parent of its line_ indicator view, so the parent gets the click.
		reloadAfter(() -> ((View) page.get().findViewById(res.getViewId("line_" + number)).getParent()).performClick());
	}

	private void reloadAfter(Runnable action) {
		// Compares by identity, so this only ends when a reload installs a new adapter object.
		final ListAdapter before = list.getAdapter();
		action.run();
		TestShop.waitFor(() -> list.getAdapter() != before);
	}

	/** The order rows as the list's adapter makes them. */
	private List<View> rows() {
		// ListView wraps its adapter in a HeaderViewListAdapter only when it has header or footer
		// views, and this cast depends on that.
		ListAdapter orders = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < orders.getCount(); i++) {
			// With a null convertView each call inflates a fresh row, so rows from one call do not
			// share views.
			rows.add(orders.getView(i, null, list));
		}
		return rows;
	}

	private List<String> summary() {
		List<String> lines = new ArrayList<>();
		for (View row : rows()) {
			lines.add(text(row, "status_tv") + " " + text(row, "price"));
		}
		return lines;
	}

	private View row(String total) {
		for (View row : rows()) {
			if (text(row, "price").equals(total)) {
				return row;
			}
		}
		// The failure message includes the current summary, which shows what the list actually
		// held.
		throw new AssertionError("no order of " + total + " in " + summary());
	}

	private void click(Activity screen, String id) {
		screen.findViewById(res.getViewId(id)).performClick();
		// Idles briefly so that work posted by the click runs before the test checks the result.
		TestShop.idle(100);
	}

	private String text(Activity screen, String id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private String text(View root, String id) {
		return ((TextView) root.findViewById(res.getViewId(id))).getText().toString();
	}
}
