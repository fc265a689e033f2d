package com.valnelix.shop.ui.popuwindow;

import android.widget.PopupWindow;

/**
 * The take/pick photo popup. Only declared as a field (Index4); Index4 builds the popup inline.
 */
public class SelectPhotoPopupwindow extends PopupWindow {
}
