/*
 * Picks a cache directory on external storage, or under the data directory when the external path
 * is empty, stores it in c.d and creates it if absent. It then clears that folder whenever its
 * top-level files hold any bytes or free external space is under 40 MB, deleting every listed
 * entry, oldest first.
 */
package com.umeng.socialize.a.b;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.UmengText;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

// 缓存清理
public class a {
	//检测清理缓存
	public static void a() {

		boolean isSDCardExist = (Environment.getExternalStorageDirectory() != null && !TextUtils.isEmpty(Environment.getExternalStorageDirectory().getPath()));

		if (isSDCardExist)
			c.d = Environment.getExternalStorageDirectory().getPath() + File.separator + "umeng_cache" + File.separator;
		else
		// data目录
			c.d = Environment.getDataDirectory().getPath() + File.separator + "umeng_cache" + File.separator;

		// 创建缓存文件夹
		File file = new File(c.d);

		if (!file.exists()) {
			file.mkdir();
		}

		try {
			cleanCacheDir(c.d);

		} catch (Exception e) {

			Log.um(UmengText.CLEAN_CACHE_ERROR + e.toString());

		}

	}

	//缓存清理具体功能
	private static void cleanCacheDir(String cacheDir) {

		File dir = new File(cacheDir);

		File[] files = dir.listFiles();

		// listFiles gives null for a missing or unreadable directory, so that case and an empty
		// folder both stop here.
		if (files == null || files.length == 0) {

			return;
		}

		// 获取文件总大小
		int totalSize = 0;
		for (int num = 0; num < files.length; num++) {
			totalSize += files[num].length();
		}

		// 缓存非空或可用sd小于40mb时清理
		if (totalSize <= 0 && 40 <= availableMegabytes()) {

			return;

		}

		// 清理全部缓存文件
		int delFileCount = files.length;

		Arrays.sort(files, new LastModifiedComparator());

		for (int j = 0; j < delFileCount; j++) {

			files[j].delete();
		}

	}

	// 通过比对文件的最后更改时间来对文件进行排序
	private static class LastModifiedComparator implements Comparator<File> {
		@Override
		public int compare(File o1, File o2) {
			return compareLastModified(o1, o2);
		}

		public int compareLastModified(File o1, File o2) {
			return o1.lastModified() > o2.lastModified() ? 1 : (o1.lastModified() == o2.lastModified() ? 0 : -1);
		}
	}

	// 可用空间
	private static int availableMegabytes() {

		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());

		// The result is truncated to whole megabytes: 10000 blocks of 4096 bytes is 40960000
		// bytes, about 39.06, returned as 39.
		double sdFree = (double) stat.getAvailableBlocks() * (double) stat.getBlockSize() / (1024 * 1024);

		return (int) sdFree;
	}

    public static void b(){
        a();
    }
}
