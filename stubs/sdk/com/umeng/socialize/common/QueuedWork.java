// Stand-in for the Umeng share SDK's com.umeng.socialize.common.QueuedWork (thread-pool switch App sets).
package com.umeng.socialize.common;

public class QueuedWork {
	public static boolean isUseThreadPool = true;
}
