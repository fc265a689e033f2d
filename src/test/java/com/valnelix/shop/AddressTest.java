/*
 * Robolectric tests cover the address book against the test server, logged in as the demo user,
 * whose list starts with 张三 as the default and 李四. They drive the list screen, the new/edit form
 * with its region wheels and default switch, and the checkout screen as it picks an address and
 * loses it. After data changes on another screen, the test pauses and resumes a list so that it
 * shows the new data. The helpers find rows by the text they show and open the region popup.
 */
package com.valnelix.shop;

import static com.valnelix.shop.TestShop.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnelix.shop.activity.me.AddressListActivity;
import com.valnelix.shop.activity.me.NewAddressActivity;
import com.valnelix.shop.activity.me.SubmitOrderActivity;
import com.valnelix.shop.model.CartGoods;
import com.valnelix.shop.utils.MCResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	@Before
	public void login() {
		// The server must be set up before the demo login.
		TestShop.server();
		TestShop.loginDemo();
	}

	@Test
	public void listAndAddNewDefaultAddress() {
		ActivityController<AddressListActivity> list = openList(0);
		View row = row(list.get(), "张三");
		// The flag view is visible only on the default address's row.
		assertEquals(View.VISIBLE, view(row, "flag").getVisibility());
		assertEquals(View.GONE, view(row(list.get(), "李四"), "flag").getVisibility());
		// A row shows the region and the street joined by one space.
		assertTrue(TestShop.texts(row).contains("广东广州市天河区 天河路100号"));

		// done_tv on the list opens a blank NewAddressActivity.
		view(list.get(), "done_tv").performClick();
		Intent next = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(NewAddressActivity.class.getName(), next.getComponent().getClassName());
		NewAddressActivity form = Robolectric.buildActivity(NewAddressActivity.class, next).setup().get();
		assertEquals("", text(form, "add_name_et"));
		type(form, "add_name_et", "王五");
		type(form, "add_tel_et", "13700137000");
		type(form, "add_address_detail_et", "文三路1号");
		// Wheel indexes 2,0,0 choose the third province and its first city and district; the field
		// shows the three names run together.
		pickRegion(form, 2, 0, 0);
		assertEquals("浙江杭州市西湖区", text(form, "add_address_et"));
		assertTrue(view(form, "add_sv").isShown());
		// Clicking the shown switch marks the new address as the default; a short idle follows
		// before saving.
		view(form, "add_sv").performClick();
		TestShop.idle(100);
		view(form, "done_tv").performClick();
		TestShop.waitFor(() -> form.isFinishing());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// Pausing and resuming makes the list load its addresses again.
		list.pause().resume();
		TestShop.waitFor(() -> TestShop.texts(list.get().getWindow().getDecorView()).contains("王五"));
		assertEquals(View.VISIBLE, view(row(list.get(), "王五"), "flag").getVisibility());
		assertTrue(TestShop.texts(row(list.get(), "王五")).contains("浙江杭州市西湖区 文三路1号"));
		// Only one address stays default: 张三 loses its flag once 王五 is saved as default.
		assertEquals(View.GONE, view(row(list.get(), "张三"), "flag").getVisibility());
	}

	@Test
	public void editFilledFromServerThenDelete() {
		ActivityController<AddressListActivity> list = openList(0);
		// With flag 0, tapping a row leaves the list open, unlike the picker opened from checkout.
		listView(list.get()).performItemClick(row(list.get(), "李四"), 1, 1);
		assertFalse(list.get().isFinishing());

		view(row(list.get(), "李四"), "edit").performClick();
		Intent next = shadowOf(list.get()).getNextStartedActivity();
		// Editing passes the address id, "2" for 李四, in the "id" extra.
		assertEquals("2", next.getStringExtra("id"));
		NewAddressActivity form = Robolectric.buildActivity(NewAddressActivity.class, next).setup().get();
		// The form fills its fields from the server, so the test waits for the name before it
		// reads the other fields.
		TestShop.waitFor(() -> text(form, "add_name_et").equals("李四"));
		assertEquals("13900139000", text(form, "add_tel_et"));
		assertEquals("北京北京市朝阳区", text(form, "add_address_et"));
		assertEquals("建国路88号", text(form, "add_address_detail_et"));
		type(form, "add_address_detail_et", "建国路99号");
		view(form, "done_tv").performClick();
		TestShop.waitFor(() -> form.isFinishing());

		list.pause().resume();
		TestShop.waitFor(() -> TestShop.texts(listView(list.get())).contains("北京北京市朝阳区 建国路99号"));
		// Editing must neither add a row nor make 李四 the default.
		assertEquals(2, listView(list.get()).getCount());
		assertEquals(View.GONE, view(row(list.get(), "李四"), "flag").getVisibility());

		view(row(list.get(), "李四"), "delete").performClick();
		TestShop.waitFor(() -> !TestShop.texts(listView(list.get())).contains("李四"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Deleting removes the row, shows the success toast and leaves one address.
		assertEquals(1, listView(list.get()).getCount());
	}

	@Test
	public void checkoutTakesTheTappedAddressAndFallsBackToDefaultWhenItIsDeleted() {
		CartGoods goods = new CartGoods();
		goods.rec_id = "1";
		goods.goods_id = "1";
		goods.goods_name = "华为 P30 手机";
		goods.goods_price = "3988";
		goods.number = "1";
		// Builds the checkout intent for one cart item: the item list under "datas", the total
		// 3988.0 under "price", and "0" under "type".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class)
				.putExtra("datas", new ArrayList<>(Arrays.asList(goods))).putExtra("price", 3988.0).putExtra("type", "0");
		ActivityController<SubmitOrderActivity> checkout = Robolectric.buildActivity(SubmitOrderActivity.class, intent).setup();
		// Checkout first shows the default address.
		TestShop.waitFor(() -> text(checkout.get(), "add_name").equals("张三"));

		view(checkout.get(), "add_detail_ll").performClick();
		// Tapping the address area starts the address list; the test builds that list from the
		// started intent.
		ActivityController<AddressListActivity> list = Robolectric.buildActivity(AddressListActivity.class,
				shadowOf(checkout.get()).getNextStartedActivity()).setup();
		TestShop.waitFor(() -> listView(list.get()).getChildCount() == 2);
		listView(list.get()).performItemClick(row(list.get(), "李四"), 1, 1);
		// In the list opened from checkout, a row tap closes the list.
		assertTrue(list.get().isFinishing());
		// After a resume, checkout shows the tapped address, with the 地址： and 电话： prefixes on the
		// address and phone.
		checkout.pause().resume();
		assertEquals("李四", text(checkout.get(), "add_name"));
		assertEquals("地址：北京北京市朝阳区 建国路88号", text(checkout.get(), "add_detail"));
		assertEquals("电话：13900139000", text(checkout.get(), "add_tel"));

		// A separate list deletes the picked address, and on its next resume checkout falls back
		// to the default, 张三.
		ActivityController<AddressListActivity> again = openList(1);
		view(row(again.get(), "李四"), "delete").performClick();
		TestShop.waitFor(() -> listView(again.get()).getCount() == 1);
		checkout.pause().resume();
		TestShop.waitFor(() -> text(checkout.get(), "add_name").equals("张三"));
	}

	@Test
	public void saveNeedsNameStreetPhoneAndARegion() {
		NewAddressActivity form = newForm();
		view(form, "done_tv").performClick();
		// An empty form is refused with one prompt to complete the information.
		assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
		type(form, "add_name_et", "王五");
		type(form, "add_tel_et", "13700137000");
		// A street made only of spaces is refused too, so blank text counts as missing.
		type(form, "add_address_detail_et", "  ");
		view(form, "done_tv").performClick();
		assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
		type(form, "add_address_detail_et", "文三路1号");
		// An empty phone is refused in the same way.
		type(form, "add_tel_et", "");
		view(form, "done_tv").performClick();
		assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());

		type(form, "add_tel_et", "13700137000");
		view(form, "done_tv").performClick();
		// With name, phone and street filled in, only the missing region stops the save; this
		// toast is waited for.
		TestShop.waitFor(() -> "请选择所在地区".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
	}

	@Test
	public void regionWheelsGiveTheShownDistrictEvenWhenReopened() {
		NewAddressActivity form = newForm();
		type(form, "add_name_et", "王五");
		type(form, "add_tel_et", "13700137000");
		type(form, "add_address_detail_et", "科技园1号");
		pickRegion(form, 1, 1, 1);
		// Indexes 1,1,1 give the second province, city and district.
		assertEquals("广东深圳市福田区", text(form, "add_address_et"));
		// a city without districts, and a province without cities
		pickRegion(form, 4, 0, 0);
		// A city with no districts shows two names, and index 3 is a province with no cities,
		// shown alone.
		assertEquals("澳门澳门半岛", text(form, "add_address_et"));
		pickRegion(form, 3, 0, 0);
		assertEquals("台湾", text(form, "add_address_et"));
		pickRegion(form, 0, 0, 0);
		// Coming back to index 0 after those shorter lists must still give all three names.
		assertEquals("北京北京市东城区", text(form, "add_address_et"));
		view(form, "done_tv").performClick();
		TestShop.waitFor(() -> form.isFinishing());
		// The saved address appears in a newly opened list.
		assertTrue(TestShop.texts(listView(openList(0).get())).contains("北京北京市东城区 科技园1号"));
	}

	@Test
	public void defaultSwitchStartsAsTheServerSaysAndSendsItsState() {
		ActivityController<AddressListActivity> list = openList(0);
		view(row(list.get(), "张三"), "edit").performClick();
		NewAddressActivity form = Robolectric.buildActivity(NewAddressActivity.class,
				shadowOf(list.get()).getNextStartedActivity()).setup().get();
		TestShop.waitFor(() -> text(form, "add_name_et").equals("张三"));
		// 张三 starts as default, so the switch starts on, and one click turns it off before saving.
		view(form, "add_sv").performClick();
		TestShop.idle(100);
		view(form, "done_tv").performClick();
		TestShop.waitFor(() -> form.isFinishing());
		list.pause().resume();
		// The saved state comes back from the server: 张三 is no longer the default.
		TestShop.waitFor(() -> view(row(list.get(), "张三"), "flag").getVisibility() == View.GONE);
	}

	private NewAddressActivity newForm() {
		// An empty "id" extra opens the form for a new address rather than an edit.
		NewAddressActivity form = Robolectric.buildActivity(NewAddressActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewAddressActivity.class).putExtra("id", "")).setup().get();
		TestShop.idle(10);
		return form;
	}

	private ActivityController<AddressListActivity> openList(int flag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class).putExtra("flag", flag);
		ActivityController<AddressListActivity> list = Robolectric.buildActivity(AddressListActivity.class, intent).setup();
		// Waits until rows are laid out, so callers can use row() at once.
		TestShop.waitFor(() -> listView(list.get()).getChildCount() > 0);
		return list;
	}

	private void pickRegion(NewAddressActivity form, int province, int city, int district) {
		// The popup shown before is kept so that a newly opened one can be told apart.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TestShop.waitFor(() -> {
			view(form, "add_address_et").performClick(); // does nothing until the regions are in
			// A popup object other than the earlier one means the region picker has opened.
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before;
		});
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) view(pop, "id_province")).setCurrentItem(province);
		((WheelView) view(pop, "id_city")).setCurrentItem(city);
		((WheelView) view(pop, "id_district")).setCurrentItem(district);
		// The wheels are set province first, then city, then district; btnSubmit then writes the
		// chosen names into add_address_et.
		view(pop, "btnSubmit").performClick();
	}

	private static ListView listView(Activity activity) {
		return (ListView) view(activity, "add_lv");
	}

	private static View row(Activity activity, String name) {
		ListView lv = listView(activity);
		// Only rows that are currently laid out as children are searched, so an address scrolled
		// out of view is not found.
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (TestShop.texts(lv.getChildAt(i)).contains(name)) {
				return lv.getChildAt(i);
			}
		}
		// The failure lists every text the list shows, to make a missing row easy to diagnose.
		throw new AssertionError("no row " + name + " in\n" + TestShop.texts(lv));
	}

	private static String text(Activity activity, String name) {
		return ((TextView) view(activity, name)).getText().toString();
	}

	private static void type(Activity activity, String name, String text) {
		((EditText) view(activity, name)).setText(text);
	}
}
