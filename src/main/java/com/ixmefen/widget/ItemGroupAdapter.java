package com.ixmefen.widget;

import java.util.List;

public class ItemGroupAdapter extends TagOverlay2{
	
	/**
	 * Points every marker at officeItem, then makes the markers the whole tag set.
	 */
	public void attachAll(MapMarkerItem2 officeItem, List markerItems){
		for (MapMarkerItem2 each: (List<MapMarkerItem2>) markerItems) {
			each.setTarget(officeItem);
		}
		setTags(markerItems);		
	}
	
	/**
	 * Reverse link: officeItem records the markers and is added as a single tag.
	 */
	public void attachTo(MapMarkerItem2 officeItem, List markerItems){
		officeItem.setTargets(markerItems);
		addTag(officeItem);		
	}
	
	public void replaceAll(List markerItems){		
		setTags(markerItems);		
	}
}
