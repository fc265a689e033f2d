/*
 * Starts the test shop server and builds the splash screen, then builds MainActivity from the
 * intent the splash screen started, the way the launcher path would run. It waits until both home
 * grids have items, prints the window's shown texts and draws the decor view into a PNG under
 * target. The 2 s idle before drawing gives layout and pending work on the main looper time to
 * settle.
 */
package com.valnelix.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import com.valnelix.shop.activity.MainActivity;
import com.valnelix.shop.utils.MCResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the stand-in shop server, then the app from its launcher as a phone would run it.
 * Run with the README's start command; it is not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestShop.server();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advances the main looper by 3 s of virtual time so that a start posted with a delay has
		// run; otherwise getNextStartedActivity below returns null.
		TestShop.idle(3000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		final Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		final MCResource res = MCResource.getInstance(main);
		// While the views or adapters are not there, the cast or getCount throws, and waitFor
		// counts that as not ready yet.
		TestShop.waitFor(() -> ((GridView) main.findViewById(res.getViewId("home_pp_gv"))).getCount() > 0
				&& ((GridView) main.findViewById(res.getViewId("home_new_gv"))).getCount() > 0);
		TestShop.idle(2000);

		View screen = main.getWindow().getDecorView();
		System.out.println("=== " + main.getClass().getSimpleName() + " ===\n" + TestShop.texts(screen));
		// createBitmap needs a width and height above zero, so this depends on the window having
		// been laid out by setup and the idling.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
