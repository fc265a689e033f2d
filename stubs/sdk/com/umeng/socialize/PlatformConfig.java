// Stand-in for the Umeng share SDK's com.umeng.socialize.PlatformConfig: keeps the platform app keys App registers.
package com.umeng.socialize;

public class PlatformConfig {
	private static String[] weixin;
	private static String[] qqZone;

	public static void setWeixin(String appId, String appSecret) {
		weixin = new String[] { appId, appSecret };
	}

	public static void setQQZone(String appId, String appKey) {
		qqZone = new String[] { appId, appKey };
	}
}
