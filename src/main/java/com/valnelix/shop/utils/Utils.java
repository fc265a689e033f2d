/*
 * Small shared helpers: a toast, a connectivity check, dp-to-pixel conversion, null-to-empty
 * strings, Unix seconds as local date-time text, and an MD5 hex token built from the package name,
 * module and action.
 */
package com.valnelix.shop.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text == null ? "" : text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 0 = 无网络, 1 = 有网络
	 */
	public static int isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Gives 1 only when an active network exists and is connected; a missing service or
		// network gives 0.
		return info != null && info.isConnected() ? 1 : 0;
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 1.5 is
		// 4.5 + 0.5 = 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// null 转为 ""
	public static String valueOf(String value) {
		return value == null ? "" : value;
	}

	/**
	 * unix 秒 转为 yyyy-MM-dd HH:mm:ss
	 */
	public static String time(Context context, long seconds) {
		// Seconds times 1000 gives Date's milliseconds; the text is in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
	}

	/**
	 * api_token: MD5 hex of package name + module + action.
	 */
	public static String AppMD5String(Context context, String module, String action) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest((context.getPackageName() + module + action).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking gives the unsigned byte, so each byte becomes two lowercase hex digits,
				// 32 characters for the 16-byte digest.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
