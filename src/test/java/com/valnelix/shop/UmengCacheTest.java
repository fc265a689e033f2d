package com.valnelix.shop;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.os.Environment;

import com.umeng.socialize.a.b.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.*;

@RunWith(RobolectricTestRunner.class)
public class UmengCacheTest {

	@Test
	public void imageFormatsAreToldByTheirFirstBytes() throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		String[] heads = {"GIF89a", "BM", "\n\u0005", "FORM", "\u0059\u00a6", "P1", "P5", "P6", "8BPS", "FWS", "P7", "<svg", ""};
		String[] formats = new String[heads.length + 2];
		for (int i = 0; i < heads.length; i++) {
			formats[i] = d.a(heads[i].getBytes("ISO-8859-1"));
		}
		for (Bitmap.CompressFormat format : new Bitmap.CompressFormat[] {Bitmap.CompressFormat.JPEG, Bitmap.CompressFormat.PNG}) {
			ByteArrayOutputStream image = new ByteArrayOutputStream();
			bitmap.compress(format, 90, image);
			formats[heads.length + format.ordinal()] = d.a(image.toByteArray());
		}
		assertArrayEquals(new String[] {"gif", "bmp", "pcx", "iff", "ras", "pbm", "pgm", "ppm", "psd", "swf", "", "", "", "jpeg", "png"},
				formats);
		assertEquals("", d.a(null));
	}

	@Test
	public void theShareCacheIsClearedUnlessItIsEmptyAndSpaceIsPlenty() throws IOException {
		String storage = Environment.getExternalStorageDirectory().getPath();
		a.b();
		assertEquals(storage + File.separator + "umeng_cache" + File.separator, c.d);
		File cache = new File(c.d);

		ShadowStatFs.registerStats(storage, 100000, 100000, 100000);
		write(cache, "old", 0);
		write(cache, "new", 0);
		a.b();
		assertEquals(2, cache.list().length);
		write(cache, "shared", 10);
		a.b();
		assertEquals(0, cache.list().length);

		ShadowStatFs.registerStats(storage, 100000, 1000, 1000);
		write(cache, "old", 0);
		a.b();
		assertEquals(0, cache.list().length);
	}

	private static void write(File dir, String name, int size) throws IOException {
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			out.write(new byte[size]);
		}
	}
}
