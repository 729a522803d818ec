package com.ixmefen.widget;

import java.util.List;

public class ItemGroupAdapter extends AutoNaviTagOverlay{
	
	/**
	 * Points every marker at officeItem, then makes the markers the whole tag set.
	 */
	public void attachAll(AutoNaviMapMarkerItem officeItem, List markerItems){
		for (AutoNaviMapMarkerItem each: (List<AutoNaviMapMarkerItem>) markerItems) {
			each.setTarget(officeItem);
		}
		setTags(markerItems);		
	}
	
	/**
	 * Reverse link: officeItem records the markers and is added as a single tag.
	 */
	public void attachTo(AutoNaviMapMarkerItem officeItem, List markerItems){
		officeItem.setTargets(markerItems);
		addTag(officeItem);		
	}
	
	public void replaceAll(List markerItems){		
		setTags(markerItems);		
	}
}
