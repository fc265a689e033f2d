package com.valnelix.shop.utils;

import android.content.Context;

// The same conversion as Utils.dp2px, under the name SearchActivity calls.
public class DisplayUtils {

	public static int dp2Px(Context context, float dp) {
		return Utils.dp2px(context, dp);
	}
}
