// Stand-in for the Umeng share SDK's com.umeng.socialize.utils.Log: um() writes to android.util.Log.
package com.umeng.socialize.utils;

public class Log {
	public static void um(String msg) {
		android.util.Log.d("umengsocial", msg);
	}
}
