package com.ixmefen.utility;

import android.location.Location;

import com.ixmefen.app2.AppComponents;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pairs a Place with a sign count and a distance in metres, computed once in the constructor. The
 * distance is parsed from the place's own distance text when that is non-empty. Otherwise it is
 * measured from the tracker's current offset coordinates with Location.distanceBetween. The value
 * -1 marks a distance that could not be measured.
 */
public class LocalPlace implements Serializable {
	private static final long serialVersionUID = 4553205352210266714L;
	private int  signCount_ = 0;
	/**
	 * Metres, or -1 when no usable location was available.
	 */
	private int distance_ = 0;
	private Place place_ = null;
	
	public LocalPlace(int signCount, Place place) {
		signCount_ = signCount;
		place_ = place;
		setDistance(place_);
	}
	
	/**
	 * Returns 0 or more metres truncated to int, or -1 when there is no global location, the
	 * coordinates fail their checks, or the place has no location.
	 */
	private int getLocationDistance(Place place) {
		final GlobalLocation loc = AppComponents.getInstance().getLocationTracker().getGlobalLocation();
		if(loc != null) {
			float latitude = loc.getOffsetLatitude();
			float longtitude = loc.getOffsetLongitude();
			if(GlobalLocation.checkLatitude(latitude) && GlobalLocation.checkLongitude(longtitude)) {
			    if(place.getLocation() != null) {
			    	 float[] results = new float[1];
			    	 
			    	 Location.distanceBetween(latitude, longtitude, place.getLocation().getLatitude(), 
			    	 place.getLocation().getLongitude(), results);
			    	
				     IxmeFenLog.i("distanceBetween result is:" + results[0]);
				     // A result of 1234.7 becomes 1234; a negative result becomes -1.
				     return 0 > results[0] ? -1 : (int)results[0];
			     }
			}
		}
		return -1;
	}
	
	public int getDistance() {
		return distance_;
	}

	public Place getPlace() {
		return place_;
	}

	public int getSignCount() {
		return signCount_;
	}	

	/**
	 * The second argument is a regular expression, and the count is of non-overlapping matches, so
	 * "2.5 km" with "km" gives 1.
	 */
	public int getSubCount(String place_info, String start) {
        int count = 0;
        Pattern p = Pattern.compile(start);
        Matcher m = p.matcher(place_info);
        while(m.find()) {
               count++;
        } 
        return count;
}
	
	public void setDistance(int distance) {
		distance_ = distance;
	}
	
	/**
	 * "350 m" has no "km", so " m" is removed and the distance is 350; "2.5 km" becomes "2.5",
	 * times 1000, giving 2500. Text without the space, such as "350m", makes Float.valueOf throw.
	 */
	public void setDistance(Place place) {
		if(place != null) {
			String dis_info = place.getDistance();
			if(dis_info.isEmpty()) {					//first get real distance.If it's empty ,then calculate distance from location
				 distance_ = getLocationDistance(place);
				 IxmeFenLog.i("setDistance is:" + distance_);
			} else {									//good distance ,then set value.The report value  has two type: m or km
						
					int m = getSubCount(dis_info, "km");
					if(m == 0) {
						dis_info = dis_info.replaceAll(" m", "");	
						dis_info.trim();
						distance_ = (int)Float.valueOf(dis_info).floatValue();
					} else {
						dis_info = dis_info.replaceAll(" km", "");	
						dis_info.trim();
						float f = Float.valueOf(dis_info).floatValue() * 1000;
						distance_ = (int)f;
					}
					IxmeFenLog.i("setDistance is:" + distance_); 
			}
		}
	}
	
	public void setPlace(Place place) {
		place_ = place;
	}
	
	public void setSignCount(int signCount) {
		signCount_ = signCount;
	}
	
	
}
