// Stand-in for the Umeng share SDK's com.umeng.socialize.UMShareAPI: a singleton whose first creation
// runs the SDK's cache check (the project's com.umeng.socialize.a.b.a), as the SDK's start would.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
	private static UMShareAPI instance;

	private UMShareAPI() {
		com.umeng.socialize.a.b.a.b();// 检测清理缓存
	}

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	// No platform app is started here, so there is no result to deliver.
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
