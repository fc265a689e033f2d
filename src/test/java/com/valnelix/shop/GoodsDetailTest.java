/*
 * Robolectric tests of the goods detail screen, plus helpers that GroupBuyTest imports statically.
 * The tests open a detail by goods id, act on its buttons and on the attribute, parameter and cart
 * popups, and check toasts, started intents and the server-side state seen by freshly opened
 * screens. Attribute popups are driven through popup(), the latest popup window Robolectric
 * recorded, and through values() and choose(), which pick a cell by attribute row and value
 * position. Each assertStarted call consumes the next start from Robolectric's queue, in order.
 */
package com.valnelix.shop;

import static com.valnelix.shop.TestShop.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.valnelix.shop.activity.GoodsInfoActivity;
import com.valnelix.shop.activity.GroupBuyInfoActivity;
import com.valnelix.shop.activity.ShoppingCartActivity;
import com.valnelix.shop.activity.me.*;
import com.valnelix.shop.model.CartGoods;
import com.valnelix.shop.utils.MCResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

	@Test
	public void theDetailShowsTheGoodsAddsOrBuysTheChosenValuesAndIsRemembered() {
		server();
		GoodsInfoActivity info = open("1");
		assertTrue(texts(info.getWindow().getDecorView()).contains("华为 P30 手机\n￥3988.00\n"));
		assertEquals(2, ((ViewPager) view(info, "vp")).getAdapter().getCount());
		// Logged out, both add-to-cart and buy send the user to login instead of opening a popup.
		click(info, "add_cart_tv");
		assertStarted(info, LoginActivity.class);
		click(info, "buy_tv");
		assertStarted(info, LoginActivity.class);

		loginDemo();
		info = open("1");
		click(info, "select_tv");
		// Picking the second value of each attribute moves the shown price from 3988.00 to 4488.0.
		choose(0, 1);
		choose(1, 1);
		assertEquals("￥4488.0", ((TextView) view(info, "goods_price")).getText().toString());
		// One add raises the number to 2 before adding to the cart; the popup is closed once the
		// success toast has appeared.
		popupClick("cart_item_add_tv");
		popupClick("add_cart");
		waitFor(() -> "已加入购物车".equals(toast()));
		assertFalse(popup().isShowing());

		// Reopened, the popup keeps the choices and number, so buying sends goods 1 with values
		// 102,104, number 2 and unit price 4488.0, and the price extra is 2 × 4488.0 = 8976.0.
		click(info, "select_tv");
		popupClick("buy_tv");
		Intent order = assertStarted(info, SubmitOrderActivity.class);
		CartGoods goods = ((List<CartGoods>) order.getSerializableExtra("datas")).get(0);
		assertEquals("1 华为 P30 手机 102,104 2 4488.0", goods.goods_id + " " + goods.goods_name + " " + goods.attrvalue_id
				+ " " + goods.number + " " + goods.goods_price);
		assertEquals(8976.0, order.getDoubleExtra("price", 0), 0.001);

		click(info, "cart_iv");
		// The cart screen is built from the very intent the cart icon started.
		final Activity cart = Robolectric.buildActivity(ShoppingCartActivity.class, assertStarted(info, ShoppingCartActivity.class))
				.setup().get();
		waitFor(() -> texts(cart.getWindow().getDecorView()).contains("华为 P30 手机 白 8G+256G"));

		final Activity history = Robolectric.buildActivity(BrowsingActivity.class).setup().get();
		// (?s) lets . span newlines; the goods just viewed must be listed ahead of the other one.
		waitFor(() -> texts(history.getWindow().getDecorView()).matches("(?s).*华为 P30 手机.*索尼 Xperia 1 手机.*"));
	}

	@Test
	public void popupsAskForEveryAttributeAndSayWhenThereIsNothingToChoose() {
		server();
		loginDemo();
		GoodsInfoActivity info = open("1");
		click(info, "parameters_tv");
		idle(300);
		// The parameters popup lists each name and value on its own line, ending with the done
		// button's text.
		assertEquals("产品参数\n品牌\n华为\n屏幕\n6.1英寸\n完成\n", texts(popup().getContentView()));
		popupClick("done");
		assertFalse(popup().isShowing());
		// add_cart_tv opens the attribute popup; done is refused until every attribute has a
		// value, and the toasts ask for the attributes in row order.
		click(info, "add_cart_tv");
		popupClick("done");
		assertEquals("请选择颜色", toast());
		choose(0, 0);
		popupClick("done");
		assertEquals("请选择版本", toast());

		// Goods 4 has neither parameters nor attributes, so both popups are replaced by toasts and
		// adding goes straight to the cart.
		info = open("4");
		click(info, "parameters_tv");
		assertEquals("当前商品没有参数", toast());
		click(info, "select_tv");
		assertEquals("当前商品没有可选属性", toast());
		click(info, "add_cart_tv");
		waitFor(() -> "已加入购物车".equals(toast()));
	}

	@Test
	public void collectAndCancelCollectAndAnExpiredSessionOpensLogin() {
		ShopServer server = server();
		GoodsInfoActivity info = open("1");
		CheckBox collect = (CheckBox) view(info, "collect_cb");
		// Logged out, the click is reverted and login opens.
		collect.performClick();
		assertFalse(collect.isChecked());
		assertStarted(info, LoginActivity.class);

		loginDemo();
		info = open("1");
		collect = (CheckBox) view(info, "collect_cb");
		collect.performClick();
		waitFor(() -> "收藏成功".equals(toast()));
		// A freshly opened detail reads the collected state back from the server.
		assertTrue(((CheckBox) view(open("1"), "collect_cb")).isChecked());
		collect.performClick();
		waitFor(() -> "取消收藏成功".equals(toast()));
		assertFalse(((CheckBox) view(open("1"), "collect_cb")).isChecked());

		// After server.reset the session is gone, so the next collect is refused, login opens and
		// the box is unchecked again.
		server.reset();
		collect.performClick();
		waitFor(() -> "请先登录".equals(toast()));
		assertStarted(info, LoginActivity.class);
		assertFalse(collect.isChecked());
		// logged in again, the same box collects
		loginDemo();
		collect.performClick();
		waitFor(() -> "收藏成功".equals(toast()));
		assertTrue(((CheckBox) view(open("1"), "collect_cb")).isChecked());
	}

	@Test
	public void customerQqOpensAChatOnlyWhenQqIsInstalled() {
		server();
		GoodsInfoActivity info = open("1");
		// With no chat app installed, the click shows a toast and starts nothing; once
		// ShadowPackageManager holds the package, the same click starts an intent carrying the
		// chat URI.
		click(info, "qqchat");
		assertEquals("您没有安装QQ,请安装！", toast());
		assertNull(shadowOf(info).getNextStartedActivity());
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(info.getPackageManager()).installPackage(qq);
		click(info, "qqchat");
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800820820&version=1", shadowOf(info).getNextStartedActivity().getDataString());
	}

	@Test
	public void theBannersOfBothDetailsStopWithTheirScreens() throws Exception {
		server();
		for (Class<? extends Activity> detail : Arrays.asList(GoodsInfoActivity.class, GroupBuyInfoActivity.class)) {
			// Both detail screens take the id in the goodsId extra; the banner adapter is set only
			// after the answer arrives, so it is waited for before checking that the carousel
			// runs.
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(detail, new Intent().putExtra("goodsId", "2")).setup();
			waitFor(() -> ((ViewPager) view(screen.get(), "vp")).getAdapter() != null);
			assertFalse(carouselStopped(screen.get()));
			// Taking the controller through pause, stop and destroy must stop the carousel.
			screen.pause().stop().destroy();
			assertTrue(carouselStopped(screen.get()));
		}
	}

	private static GoodsInfoActivity open(String goodsId) {
		// Each call builds a new activity; the detail counts as loaded once goods_name has text.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsInfoActivity.class).putExtra("goodsId", goodsId);
		final GoodsInfoActivity info = Robolectric.buildActivity(GoodsInfoActivity.class, intent).setup().get();
		waitFor(() -> ((TextView) view(info, "goods_name")).getText().length() > 0);
		return info;
	}

	// helpers shared with the other tests

	static int id(String name) {
		// Resolves a view id by resource name through MCResource, which popupClick and values need
		// for views inside popup content.
		return MCResource.getInstance(RuntimeEnvironment.getApplication()).getViewId(name);
	}

	static int color(String name) {
		// Resolves a colour resource by name, so tests can compare drawn colours with the app's
		// own.
		return RuntimeEnvironment.getApplication().getResources().getColor(MCResource.getInstance(RuntimeEnvironment.getApplication()).getColorId(name));
	}

	static void click(Activity activity, String id) {
		view(activity, id).performClick();
	}

	static Intent assertStarted(Activity from, Class<?> screen) {
		// Takes the next queued start off the activity's shadow, checks its target class and
		// returns the intent so its extras can be read.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static PopupWindow popup() {
		// Robolectric keeps the latest popup after it is dismissed, so isShowing tells whether it
		// is still open; the result is null when no popup opened in the test.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static void popupClick(String id) {
		// Acts on whichever popup was created last, so the popup being driven must be the most
		// recent one.
		popup().getContentView().findViewById(id(id)).performClick();
	}

	/** The value grid of an attribute in the open attribute popup. */
	static GridView values(int attribute) {
		// The idle lets the popup's attribute list lay out its rows; attribute indexes the rows
		// currently attached.
		idle(300);
		return (GridView) ((ListView) popup().getContentView().findViewById(id("params_lv"))).getChildAt(attribute).findViewById(id("att_gv"));
	}

	static void choose(int attribute, int value) {
		GridView values = values(attribute);
		// position and id are both passed as value, so the grid's item click listener sees the
		// same index either way.
		values.performItemClick(values.getChildAt(value), value, value);
	}
}
