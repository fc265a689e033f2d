/*
 * Robolectric tests change the avatar from the me tab. A popup offers camera, gallery or cancel,
 * and either picture goes through a crop step before the head image shows it. The test answers
 * each started intent itself with receiveResult and writes JPEG files where the intents point. It
 * checks that the cropped bitmap is the one shown and that a reopened me tab loads it from a file
 * named "1.jpg" for the demo user. External storage is mounted in setup, and one test removes it
 * to check that the camera is refused.
 */
package com.valnelix.shop;

import static com.valnelix.shop.TestShop.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.valnelix.shop.activity.MainActivity;
import com.valnelix.shop.activity.me.LoginActivity;
import com.valnelix.shop.config.ConfigValue;
import com.valnelix.shop.utils.MCResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

	private ShopServer server;

	@Before
	public void setUp() {
		server = TestShop.server();
		TestShop.loginDemo();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void takenPhotoIsCroppedShownAndKeptForTheUser() throws Exception {
		MainActivity main = MeTabTest.meTab();
		PopupWindow popup = photoPopup(main);
		click(popup, "btn_take_photo");
		// Choosing take-photo closes the popup before the camera intent starts.
		assertFalse(popup.isShowing());
		Intent camera = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is told to write to this URI, so the test places a 640-pixel square JPEG
		// there itself.
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		write(photo, 640);
		// RESULT_OK with no data intent is what a camera that wrote to EXTRA_OUTPUT returns.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);

		// assertSame requires the head image to show the very bitmap returned by the crop step.
		assertSame(crop(main, photo), head(main));
		// A fresh me tab loads the avatar from HEAD_PHOTO_DIR as "1.jpg", matching the demo user's
		// userid "1".
		String kept = shadowOf(head(MeTabTest.meTab())).getCreatedFromPath();
		assertEquals(ConfigValue.HEAD_PHOTO_DIR + "/1.jpg", kept);

		// After another account logs in, a fresh me tab loads no avatar file, so the stored
		// picture stays with the demo user.
		LoginActivity other = AccountTest.register(server, "13933334444", "abc123");
		AccountTest.logIn(other, "13933334444", "abc123");
		TestShop.waitFor(other::isFinishing);
		assertNull(shadowOf(head(MeTabTest.meTab())).getCreatedFromPath());
	}

	@Test
	public void pickedPictureIsCroppedAndShownAndCancelDoesNothing() throws Exception {
		MainActivity main = MeTabTest.meTab();
		PopupWindow popup = photoPopup(main);
		click(popup, "btn_cancel");
		assertFalse(popup.isShowing());
		// Cancel only closes the popup and starts nothing.
		assertNull(shadowOf(main).getNextStartedActivity());

		click(photoPopup(main), "btn_pick_photo");
		Intent gallery = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		// The gallery picture is written into the app's cache directory.
		Uri picture = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg"));
		write(picture, 500);
		// The gallery result hands the picture back as the intent's data URI.
		shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));

		assertSame(crop(main, picture), head(main));
		// The kept file is the user's "1.jpg" under onlineshopping/avatar.
		assertTrue(shadowOf(head(MeTabTest.meTab())).getCreatedFromPath().endsWith("onlineshopping/avatar/1.jpg"));
	}

	@Test
	public void noCameraWithoutExternalStorage() {
		// Removing external storage here overrides the mounted state from setup.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity main = MeTabTest.meTab();
		click(photoPopup(main), "btn_take_photo");
		assertEquals("未插入SD卡", ShadowToast.getTextOfLatestToast());
		// Without storage, the camera is refused with a toast and no activity starts.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** Answers the crop step for the picture as a crop app does: the square writes to "output" and comes back as "data". */
	private static Bitmap crop(MainActivity main, Uri picture) throws Exception {
		Intent crop = shadowOf(main).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picture, crop.getData());
		// outputX gives the square's size; a missing extra would give 0, and Bitmap.createBitmap
		// rejects a zero size.
		int size = crop.getIntExtra("outputX", 0);
		// Writes the cropped file to the "output" URI, so that a later load from disk finds it.
		write((Uri) crop.getParcelableExtra("output"), size);
		Bitmap cropped = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		return cropped;
	}

	private static PopupWindow photoPopup(MainActivity main) {
		AccountTest.click(main, "head_img");
		// The popup is the latest one the application shadow recorded after clicking the head
		// image.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	private static void click(PopupWindow popup, String id) {
		// Resolves the view name through MCResource for the popup content's own context.
		popup.getContentView().findViewById(MCResource.getInstance(popup.getContentView().getContext()).getViewId(id)).performClick();
	}

	private static void write(Uri file, int size) throws Exception {
		// Creates the parent folders first, because the target folders may not exist yet.
		new File(file.getPath()).getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", new File(file.getPath()));
	}

	private static Bitmap head(MainActivity main) {
		return ((BitmapDrawable) ((ImageView) view(main, "head_img")).getDrawable()).getBitmap();
	}
}
