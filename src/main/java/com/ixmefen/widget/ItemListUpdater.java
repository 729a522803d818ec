/*
 * TagOverlay subclass that links MapMarkerItems. updateItems makes each listed item point at one
 * marker before installing the list, and refreshItems hands the list to that marker and sets it as
 * the single item.
 */
package com.ixmefen.widget;

import java.util.List;

public  class ItemListUpdater extends TagOverlay {

	
	public ItemListUpdater() {
	}
	
	public void updateItems(MapMarkerItem mmi, List items) {
		for (MapMarkerItem other : (List<MapMarkerItem>) items) {
			other.setSingleItem(mmi);
		}
		setItems(items);
	}

	public void refreshItems(MapMarkerItem mmi, List items) {
		mmi.setItems(items);
		setSingleItem(mmi);
	}

	public void setItems2(List items) {
		setItems(items);
	}
}
