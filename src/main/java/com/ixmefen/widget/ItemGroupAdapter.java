package com.ixmefen.widget;

import java.util.List;

public class ItemGroupAdapter extends AutoNaviTagOverlay{
	
	/**
	 * Points every marker at parentItem, then makes the markers the whole tag set.
	 */
	public void attachAll(AutoNaviMapMarkerItem parentItem, List markerItems){
		for (AutoNaviMapMarkerItem each: (List<AutoNaviMapMarkerItem>) markerItems) {
			each.setTarget(parentItem);
		}
		setTags(markerItems);		
	}
	
	/**
	 * Reverse link: parentItem records the markers and is added as a single tag.
	 */
	public void attachTo(AutoNaviMapMarkerItem parentItem, List markerItems){
		parentItem.setTargets(markerItems);
		addTag(parentItem);		
	}
	
	public void replaceAll(List markerItems){		
		setTags(markerItems);		
	}
}
