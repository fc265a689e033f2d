/*
 * Builds drawables and colour lists in code: a shape with stroke, fill and rounded corners, and
 * pressed/normal pairs for backgrounds and text colours.
 */
package com.valnelix.shop.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {

	// 圆角背景
	public static GradientDrawable getShape(int shape, int radius, int strokeWidth, int strokeColor, int solidColor) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(shape);
		drawable.setCornerRadius(radius);
		drawable.setStroke(strokeWidth, strokeColor);
		drawable.setColor(solidColor);
		return drawable;
	}

	// 按下 / 正常 背景
	public static StateListDrawable getSelector(Drawable normal, Drawable pressed) {
		StateListDrawable selector = new StateListDrawable();
		// Pressed is added first because a StateListDrawable uses the first matching entry, and
		// the empty state set matches every state, so it must come last.
		selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
		selector.addState(new int[] {}, normal);
		return selector;
	}

	// 按下 / 正常 文字颜色
	public static ColorStateList getColorSelector(int normalColor, int pressedColor) {
		// Same order as getSelector: the pressed colour first, the empty-set fallback last.
		return new ColorStateList(new int[][] { { android.R.attr.state_pressed }, {} },
				new int[] { pressedColor, normalColor });
	}
}
