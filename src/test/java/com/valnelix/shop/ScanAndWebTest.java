/*
 * Tests the scan-result screen and the in-app web screen. scan clicks the scan entry on the main
 * screen, builds the capture screen from the intent it started, types text into that screen's
 * first form field and presses its button. It then hands the capture result back to MainActivity
 * and builds the QrcodeResult screen that MainActivity starts. The web tests build WebViewActivity
 * straight from intent extras and drive the shadow WebView's clients, its history and key events.
 */
package com.valnelix.shop;

import static com.valnelix.shop.TestShop.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valnelix.shop.activity.MainActivity;
import com.valnelix.shop.activity.QrcodeResult;
import com.valnelix.shop.activity.WebViewActivity;
import com.valnelix.shop.utils.MCResource;
import com.zxing.zxingdemoforlm.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanAndWebTest {
	/**
	 * Used both as the scanned text and as the page URL the web screen loads.
	 */
	private static final String SCANNED = "http://127.0.0.1:18080/index.php/help/index";

	@Test
	public void scannedTextIsShownCopiedAndOpened() {
		TestShop.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		QrcodeResult result = scan(main, SCANNED);
		assertEquals(SCANNED, text(result, "tv_result"));

		view(result, "tv_copy").performClick();
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		assertEquals(SCANNED, clipboard(result));

		view(result, "tv_result").performClick();
		Intent link = shadowOf(result).getNextStartedActivity();
		// Tapping the result opens it as an ACTION_VIEW intent whose data is the scanned text.
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(SCANNED, link.getDataString());
	}

	@Test
	public void emptyScanHasNothingToCopyOrOpen() {
		TestShop.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		QrcodeResult result = scan(main, "");
		assertEquals("", text(result, "tv_result"));
		view(result, "tv_copy").performClick();
		assertEquals("抱歉，暂无相关数据", ShadowToast.getTextOfLatestToast());
		// Clears the toast left by the copy attempt, so the next assertion sees a toast from the
		// tap on the result.
		ShadowToast.reset();
		view(result, "tv_result").performClick();
		assertEquals("抱歉，暂无相关数据", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(result).getNextStartedActivity());

		ShadowActivity.IntentForResult scanner = openScanner(main);
		// A cancelled scan with no data starts no further screen.
		shadowOf(main).receiveResult(scanner.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void webPageShowsTitleLoadsAndGoesBack() {
		Intent intent = new Intent().putExtra("title", "帮助中心").putExtra("url", SCANNED);
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView page = (WebView) view(web, "webView1");
		ShadowWebView shadow = shadowOf(page);
		assertEquals("帮助中心", text(web, "title"));
		assertEquals(SCANNED, shadow.getLastLoadedUrl());
		// Without carrier extras the carrier bar is hidden, and the progress bar stays visible
		// while the page loads.
		assertEquals(View.GONE, view(web, "title_ll").getVisibility());
		assertEquals(View.VISIBLE, view(web, "pb_progress").getVisibility());
		// The shadow WebView only goes back through entries pushed here, so each visited URL is
		// pushed by hand.
		shadow.pushEntryToHistory(SCANNED);

		String link = SCANNED + "?page=2";
		shadow.performSuccessfulPageLoadClientCallbacks();
		// The client takes over the link by loading it into the same view and returning true.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(page, link));
		assertEquals(link, shadow.getLastLoadedUrl());
		shadow.pushEntryToHistory(link);
		// After the page-load callbacks and a short idle, the progress bar is gone.
		TestShop.idle(100);
		assertEquals(View.GONE, view(web, "pb_progress").getVisibility());

		// the page gets the location only when the user allows it
		List<Boolean> granted = new ArrayList<>();
		GeolocationPermissions.Callback callback = (origin, allow, retain) -> granted.add(allow);
		for (String button : new String[] {"拒绝", "允许"}) {
			shadow.getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1:18080", callback);
			// Each prompt is checked before its button is clicked: the first prompt sees no
			// answers yet, and the second sees the earlier refusal as [false].
			assertEquals(button.equals("允许") ? Arrays.asList(false) : Arrays.asList(), granted);
			ArrayList<View> found = new ArrayList<>();
			ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
			// Clicks the first view in the latest dialog whose text matches the button label.
			found.get(0).performClick();
		}
		assertEquals(Arrays.asList(false, true), granted);

		// A key other than back leaves the screen open.
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(web.isFinishing());
		back(web);
		// The first back press returns to the previous history entry. The second, with no history
		// left, finishes the screen.
		assertEquals(SCANNED, page.getUrl());
		assertFalse(web.isFinishing());
		back(web);
		assertTrue(web.isFinishing());
	}

	@Test
	public void carrierBarCopiesTheNumber() {
		Intent intent = new Intent().putExtra("title", "物流查询").putExtra("url", "http://wap.guoguo-app.com/")
				.putExtra("name", "顺丰速运").putExtra("num", "SF1000000008");
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, view(web, "title_ll").getVisibility());
		assertEquals("顺丰速运：SF1000000008", text(web, "name"));
		view(web, "copy").performClick();
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		assertEquals("SF1000000008", clipboard(web));
	}

	private static ShadowActivity.IntentForResult openScanner(MainActivity main) {
		view(main, "txtScanning").performClick();
		ShadowActivity.IntentForResult scanner = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
		// startActivityForResult records the intent in both shadow queues. Taking it from the
		// plain queue as well means the later getNextStartedActivity in scan returns the result
		// screen and not the scanner.
		assertEquals(scanner.intent, shadowOf(main).getNextStartedActivity());
		return scanner;
	}

	private static QrcodeResult scan(MainActivity main, String typed) {
		ShadowActivity.IntentForResult scanner = openScanner(main);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanner.intent).setup().get();
		// The capture screen's content is a form whose child 0 is the text field and child 1 the
		// submit button, so this depends on that child order.
		ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(typed);
		((Button) form.getChildAt(1)).performClick();
		assertTrue(capture.isFinishing());
		// Delivers the capture screen's result code and data to MainActivity as if the scan had
		// returned.
		shadowOf(main).receiveResult(scanner.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		Intent shown = shadowOf(main).getNextStartedActivity();
		assertEquals(QrcodeResult.class.getName(), shown.getComponent().getClassName());
		return Robolectric.buildActivity(QrcodeResult.class, shown).setup().get();
	}

	private static void back(Activity activity) {
		// Sends a full press, key down and then key up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static String clipboard(Context context) {
		// Assumes a primary clip has been set; it is read without a null check.
		return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
				.getItemAt(0).getText().toString();
	}

	private static String text(Activity activity, String name) {
		return ((TextView) view(activity, name)).getText().toString();
	}
}
