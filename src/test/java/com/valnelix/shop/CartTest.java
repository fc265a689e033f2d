/*
 * Robolectric tests cover the cart against the test server, logged in as the demo user, whose cart
 * has two rows: one phone at 3988 and two of an item at 149. They tick rows and the select-all
 * box, change quantities, delete a row and go to checkout. Each step checks the bottom bar's sum
 * and total strings and the intent sent to SubmitOrderActivity. The cart tab in MainActivity and
 * ShoppingCartActivity use the same view names, so the helpers work on either one once res is set.
 */
package com.valnelix.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valnelix.shop.activity.GoodsInfoActivity;
import com.valnelix.shop.activity.MainActivity;
import com.valnelix.shop.activity.ShoppingCartActivity;
import com.valnelix.shop.activity.me.SubmitOrderActivity;
import com.valnelix.shop.model.CartGoods;
import com.valnelix.shop.utils.MCResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The cart: the tab in MainActivity (Index3) and ShoppingCartActivity (ShopCart). */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

	/**
	 * Each test sets this from its own activity before calling any helper; rows, text and click
	 * all read it.
	 */
	private MCResource res;

	@Test
	public void cartTab() {
		TestShop.server();
		TestShop.loginDemo();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		res = MCResource.getInstance(main);
		main.findViewById(res.getViewId("rbShoppingCart")).performClick();
		// Waits for both cart rows before reading them.
		ListView rows = rows(main, 2);
		View bar = main.findViewById(res.getViewId("cart_bottom_ll"));
		assertEquals("华为 P30 手机 黑 8G+128G", text(rows.getChildAt(0), "cart_title"));
		assertEquals("3988.00", text(rows.getChildAt(0), "cart_price"));
		assertEquals("2", text(rows.getChildAt(1), "cart_item_num_tv"));

		click(bar, "car_goto_pay");
		// Checkout with nothing ticked is refused with a toast and starts no activity.
		assertEquals("你还没有选择商品哦", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		click(rows.getChildAt(0), "cb_select");
		// The phone row alone sums to 3988; select-all adds the second row's 2 × 149 = 298, giving
		// "￥4286.0".
		assertEquals("￥3988.0", text(bar, "car_sum"));
		click(bar, "cb_select");
		assertEquals("￥4286.0", text(bar, "car_sum"));

		// Raising the second row to 3 is waited for, and the total becomes 3988 + 3 × 149 = 4435.
		click(rows.getChildAt(1), "cart_item_add_tv");
		final View second = rows.getChildAt(1);
		TestShop.waitFor(() -> text(second, "cart_item_num_tv").equals("3"));
		assertEquals("总计：￥4435.0", text(bar, "car_total"));
		click(rows.getChildAt(0), "cart_item_subtract_tv");
		// The phone row is at 1, so decreasing it is refused with a toast.
		assertEquals("数量不能小于1", ShadowToast.getTextOfLatestToast());

		click(bar, "car_goto_pay");
		Intent submit = shadowOf(main).getNextStartedActivity();
		assertEquals(SubmitOrderActivity.class.getName(), submit.getComponent().getClassName());
		// Checkout receives both ticked rows and the total 4435.0 as a double extra.
		assertEquals(2, ((List<?>) submit.getSerializableExtra("datas")).size());
		assertEquals(4435.0, submit.getDoubleExtra("price", 0), 0);

		// After the phone row is deleted, only the shirt row remains at quantity 3, and with
		// nothing ticked both bar texts read "￥0".
		click(rows.getChildAt(0), "delete");
		TestShop.waitFor(() -> rows.getAdapter().getCount() == 1);
		TestShop.idle(300);
		assertEquals("优衣库 女士亚麻衬衫", text(rows.getChildAt(0), "cart_title"));
		assertEquals("3", text(rows.getChildAt(0), "cart_item_num_tv"));
		assertEquals("￥0", text(bar, "car_sum"));
		assertEquals("总计：￥0", text(bar, "car_total"));

		View like = main.findViewById(res.getViewId("mlist"));
		View item = ((android.view.ViewGroup) like).getChildAt(1);
		// Hits the second item of mlist with a raw down/up touch at its horizontal centre rather
		// than performClick; this opens goods "10".
		tap(like, item.getLeft() + item.getWidth() / 2f);
		Intent goods = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsInfoActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("10", goods.getStringExtra("goodsId"));
	}

	@Test
	public void shoppingCartActivityKeepsTheTotalOfTheCheckedRows() {
		TestShop.server();
		TestShop.loginDemo();
		ActivityController<ShoppingCartActivity> screen = Robolectric.buildActivity(ShoppingCartActivity.class).setup();
		ShoppingCartActivity cart = screen.get();
		res = MCResource.getInstance(cart);
		ListView rows = rows(cart, 2);
		View bar = cart.findViewById(res.getViewId("cart_bottom_ll"));
		CheckBox all = (CheckBox) bar.findViewById(res.getViewId("cb_select"));

		click(rows.getChildAt(0), "cb_select");
		// Select-all follows the rows: it turns on only once both rows are ticked.
		assertEquals(false, all.isChecked());
		click(rows.getChildAt(1), "cb_select");
		assertTrue(all.isChecked());
		assertEquals("￥4286.0", text(bar, "car_sum"));
		click(bar, "cb_select");
		// Unticking through the bar's box empties the sum, shown here as "￥0.0".
		assertEquals("￥0.0", text(bar, "car_sum"));
		click(bar, "car_goto_pay");
		assertEquals("你还没有选择商品哦", ShadowToast.getTextOfLatestToast());

		click(rows.getChildAt(1), "cart_item_subtract_tv");
		final View second = rows.getChildAt(1);
		TestShop.waitFor(() -> text(second, "cart_item_num_tv").equals("1"));
		click(rows.getChildAt(1), "cart_item_subtract_tv");
		// The second row has dropped from 2 to 1, and a further decrease is refused.
		assertEquals("数量不能小于1", ShadowToast.getTextOfLatestToast());
		click(rows.getChildAt(1), "cb_select");
		// Only the second row, now at quantity 1, is ticked, so the total is 1 × 149.
		assertEquals("总计：￥149.0", text(bar, "car_total"));
		click(bar, "car_goto_pay");
		Intent submit = shadowOf(cart).getNextStartedActivity();
		List<?> datas = (List<?>) submit.getSerializableExtra("datas");
		assertEquals(1, datas.size());
		// Checkout gets just that row, goods id "8", and the price 149.0.
		assertEquals("8", ((CartGoods) datas.get(0)).goods_id);
		assertEquals(149.0, submit.getDoubleExtra("price", 0), 0);

		// A pause and resume clears the ticks, so the total resets and checkout is refused again.
		screen.pause().resume();
		assertEquals("总计：￥0", text(bar, "car_total"));
		click(bar, "car_goto_pay");
		assertEquals("你还没有选择商品哦", ShadowToast.getTextOfLatestToast());

		// recreated (as on rotation): one cart again, with its rows and its back button
		screen.recreate();
		cart = screen.get();
		// Exactly one child in shoppingCartLayout after recreate means no second cart view has
		// been stacked on the old one.
		assertEquals(1, ((ViewGroup) cart.findViewById(res.getViewId("shoppingCartLayout"))).getChildCount());
		rows(cart, 2);
		TextView back = (TextView) cart.findViewById(res.getViewId("btn_left"));
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertTrue(cart.isFinishing());

		ShoppingCartActivity again = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		// A new cart screen shows quantity 1, so the decrease outlasted the screen that made it.
		assertEquals("1", text(rows(again, 2).getChildAt(1), "cart_item_num_tv"));
	}

	private ListView rows(Activity screen, final int count) {
		final int id = res.getViewId("cart_lv");
		TestShop.waitFor(() -> {
			ListView rows = (ListView) screen.findViewById(id);
			// Waiting for both the adapter count and the child count means the rows are laid out,
			// not just loaded, before getChildAt is used.
			return rows.getAdapter().getCount() == count && rows.getChildCount() == count;
		});
		return (ListView) screen.findViewById(id);
	}

	private String text(View root, String id) {
		return ((TextView) root.findViewById(res.getViewId(id))).getText().toString();
	}

	private void click(View root, String id) {
		root.findViewById(res.getViewId(id)).performClick();
		// A short idle lets work posted by the click run before the next check.
		TestShop.idle(100);
	}

	private static void tap(View view, float x) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
		// The up event comes 50 ms after the down, at the same point with y 10, so the pair reads
		// as a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
	}
}
