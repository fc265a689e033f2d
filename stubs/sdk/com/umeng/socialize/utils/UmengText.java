// Stand-in for the Umeng share SDK's com.umeng.socialize.utils.UmengText: the messages the project's a.b.a and a.b.d use.
package com.umeng.socialize.utils;

public class UmengText {
	public static final String CLEAN_CACHE_ERROR = "清理缓存出错 (cache clean failed): ";
	public static final String CHECK_FORMAT_ERROR = "图片格式检测出错 (image format check failed): ";
}
