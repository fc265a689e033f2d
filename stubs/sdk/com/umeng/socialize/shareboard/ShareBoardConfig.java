// Stand-in for the Umeng share SDK's com.umeng.socialize.shareboard.ShareBoardConfig (share board look).
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
	public static final int BG_SHAPE_CIRCULAR = 1;

	private boolean indicatorVisibility = true;
	private int menuItemBackgroundShape;

	public void setIndicatorVisibility(boolean visible) {
		indicatorVisibility = visible;
	}

	public void setMenuItemBackgroundShape(int shape) {
		menuItemBackgroundShape = shape;
	}
}
