/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize sums
 * both trees recursively with getFolderSize and turns the byte total into a KB, MB or GB string;
 * clearAllCache deletes the contents of both trees through deleteDir.
 */
package com.valnelix.shop.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app cache directories: getCacheDir() and the external cache dir.
 */
public class CacheManager {

	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		// getExternalCacheDir can return null, which getFolderSize counts as 0 bytes.
		size += getFolderSize(context.getExternalCacheDir());
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		deleteDir(context.getExternalCacheDir());
	}

	// Deletes what is inside dir, keeping dir itself.
	private static void deleteDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			// Each child is emptied before its delete, since File.delete fails on a non-empty
			// directory.
			deleteDir(child);
			child.delete();
		}
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/**
	 * e.g. 0 -> "0 KB", 1536 -> "1.5 KB", 3 * 1024 * 1024 -> "3 MB"
	 */
	private static String getFormatSize(double size) {
		double kb = size / 1024;
		if (kb < 1024) {
			return format(kb) + " KB";
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return format(mb) + " MB";
		}
		return format(mb / 1024) + " GB";
	}

	private static String format(double value) {
		// Rounds half up to two places, then drops trailing zeros, e.g. 1.50 gives "1.5" and 3.00
		// gives "3".
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
	}
}
