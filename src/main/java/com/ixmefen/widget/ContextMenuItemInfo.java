/*
 * Context menu info whose public user field carries the moment item the menu was opened for.
 */
package com.ixmefen.widget;

import android.view.ContextMenu;

import com.ixmefen.moment.MomentItem;

public class ContextMenuItemInfo implements ContextMenu.ContextMenuInfo {
	public MomentItem user;
}
