/*
 * Popup window that runs the overridable init hook from its constructor; init is empty here.
 */
package com.ixmefen.widget;

import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {
    BasePopupWindow() {
        init();
    }
    void init() {}
}
