/*
 * Tests the settings screen: the cache size it shows, clearing the cache behind a confirm dialog,
 * and logout. fill writes a zero-filled file of a given size into a directory. button finds a
 * Button with the given label in a dialog.
 */
package com.valnelix.shop;

import static com.valnelix.shop.TestShop.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valnelix.shop.activity.me.OrderActivity;
import com.valnelix.shop.activity.me.SettingActivity;
import com.valnelix.shop.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Before
	public void setUp() {
		TestShop.server();
	}

	@Test
	public void clearingTheCacheAfterConfirmingShowsZero() throws Exception {
		// The internal cache holds 2048 bytes and the external "images" folder 1024, and their sum
		// of 3072 bytes is shown as "3 KB".
		fill(RuntimeEnvironment.getApplication().getCacheDir(), 2048);
		fill(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "images"), 1024);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView size = (TextView) view(setting, "cache_num");
		assertEquals("3 KB", size.getText().toString());
		// The logout entry is hidden while no one is logged in.
		assertEquals(View.GONE, view(setting, "quit_tv").getVisibility());

		AccountTest.click(setting, "cache_num");
		// Cancelling the dialog leaves the cache and the displayed size untouched.
		button(ShadowDialog.getLatestDialog(), "取消").performClick();
		assertEquals("3 KB", size.getText().toString());
		AccountTest.click(setting, "cache_num");
		Dialog dialog = ShadowDialog.getLatestDialog();
		button(dialog, "确定").performClick();
		assertEquals("0 KB", size.getText().toString());
		assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		// Confirming empties the internal cache directory completely.
		assertEquals(0, RuntimeEnvironment.getApplication().getCacheDir().list().length);
	}

	@Test
	public void logoutEndsTheSessionOnTheServer() {
		TestShop.loginDemo();
		// The session key is saved before logout so that it can be restored afterwards.
		String key = (String) SPUtils.get(RuntimeEnvironment.getApplication(), "key", "");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.VISIBLE, view(setting, "quit_tv").getVisibility());
		AccountTest.click(setting, "quit_tv");
		TestShop.waitFor(setting::isFinishing);
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", SPUtils.get(setting, "key", ""));
		assertEquals("", SPUtils.get(setting, "userid", ""));

		// With the old key put back locally, the orders screen still gets the not-logged-in toast,
		// which shows the server no longer accepts that session.
		SPUtils.put(setting, "key", key);
		Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("flag", 0)).setup();
		TestShop.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void fill(File dir, int bytes) throws Exception {
		dir.mkdirs();
		// The file name is fixed, so filling the same directory again overwrites that file instead
		// of adding another.
		try (FileOutputStream out = new FileOutputStream(new File(dir, "cached"))) {
			out.write(new byte[bytes]);
		}
	}

	private static View button(Dialog dialog, String text) {
		ArrayList<View> found = new ArrayList<>();
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			// The same label can match non-button views, so only a Button is returned.
			if (view instanceof Button) {
				return view;
			}
		}
		throw new AssertionError("no button " + text);
	}
}
