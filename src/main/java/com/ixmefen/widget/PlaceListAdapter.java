/*
 * Supplies a place list with near local places first and search results after them, holding the
 * two lists separately but indexing them as one. removeFarPlaces trims the local list and labels
 * distances. removeMatchedPlaces drops search results that repeat a near local place, comparing
 * against the local list held at that moment. getCount and getView treat the two lists as one
 * sequence.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmefen.R;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.utility.LocalPlace;
import com.ixmefen.utility.Place;
import com.ixmefen.utility.IxmeFenLog;

import java.util.ArrayList;
import java.util.Iterator;

public class PlaceListAdapter extends BaseAdapter{
	private String TAG = "PlaceListAdapter";
	private LayoutInflater inflater;
	/**
	 * Search results shown after the local places; removeMatchedPlaces sets this and removes
	 * entries from the list passed in.
	 */
	private ArrayList searchResults = null;
	private final String kmUnit = "km";
	private final String meterUnit = "m";
	private final int nearDistance = 500;
	/**
	 * Distance value that marks a local place as having no known distance; such places are removed
	 * as far.
	 */
	private final int INVALID = -1;
	private ArrayList localPlaces = null;

	public PlaceListAdapter() {
		inflater = LayoutInflater.from(AppComponents.getInstance()
				.getContext());
	}
	
	/**
	 * Starts from the local place list held by AppComponents when it exists; otherwise localPlaces
	 * stays null and only search results count.
	 */
	public PlaceListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		if (AppComponents.getInstance().getLocalPlaces().getLocalPlaceList() != null) {
		  if (localPlaces==null) {
		    localPlaces = new ArrayList();
		  }
		  localPlaces = AppComponents.getInstance().getLocalPlaces().getLocalPlaceList();
		}
		print("MapInfoListAdapter come");
	}
    

	private void print(String msg) {
		IxmeFenLog.i(TAG, "" + msg);
	}

	/**
	 * remove the far local places
	 */
	public void removeFarPlaces(ArrayList places) {
		localPlaces = places;
		// After each removal the iterator is replaced by a fresh one from the start, since
		// removing through an ArrayList while its iterator is open makes that iterator's next call
		// to next throw. Places already kept are visited again.
		for (Iterator iterator = localPlaces.iterator(); iterator.hasNext();) {
			LocalPlace place = (LocalPlace) iterator.next();
			// A place is dropped when it is farther than 500 or its distance is -1; exactly 500 is
			// kept.
			if (nearDistance < place.getDistance() || INVALID == place.getDistance()) {
				IxmeFenLog.i("place name is:" + place.getPlace().getName()
						+ "\t" + place.getDistance());
				localPlaces.remove(place);
				IxmeFenLog
						.i("remove size is:" + localPlaces.size());
				System.gc();
				iterator = localPlaces.iterator();
			} else {
				// A kept distance becomes text with the meter unit, so 120 becomes "120m", which
				// getView later rewrites with the localized flag.
				place.getPlace().setDistance(place.getDistance() + meterUnit);
			}
		}
	}
	
	/**
	 * remove the search results that match a near local place
	 */
	public void removeMatchedPlaces(ArrayList places) {
	  searchResults = places;
	  if (null != searchResults && searchResults.size() > 0 && null != localPlaces && localPlaces.size() > 0 ) {
	    for (Iterator it = localPlaces.iterator(); it.hasNext();) {
	      LocalPlace lp = (LocalPlace) it.next();
	      // A local place with no Place stops the whole comparison, so later local places go
	      // unchecked.
	      if (lp.getPlace()==null) {
	        break;
	      }
	      Place place = null;
	      for (Iterator iterator = searchResults.iterator(); iterator.hasNext();) {
	        place = (Place) iterator.next();
	        if (lp.getPlace().getAddress().equals(place.getAddress()) && lp.getPlace().getName().equals(place.getName()) && lp.getDistance()<nearDistance) {
              break;
            } else {
              place = null;
            }
        }
	      // At most one result, the first match, is removed per local place, and only after the
	      // inner iterator has finished.
	      if (place != null) {
	        searchResults.remove(place);
	      }
	    }
	  }
	}
	
	public void clearSearchResults() {
	  if (searchResults != null) {
	    searchResults.clear();
	  }
	}

	public int getCount() {
		int number = 0 ;
		if (searchResults != null ) {
		  number = searchResults.size();
		}
		if (localPlaces != null) {
		  number += localPlaces.size();
		}
		print("count is :" + number);
		return number;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		PlaceViewHolder holder = null;
		int pos = position;
		// Positions past the local places map into searchResults: with 3 local places, position 5
		// reads search result 2.
		if (localPlaces != null && !localPlaces.isEmpty()) {
		  pos = position - localPlaces.size();
		}
		
		if (view == null) {
			holder = new PlaceViewHolder(this);
			view = inflater.inflate(R.layout.searched_place_item, null);
			holder.addressView = (TextView) view.findViewById(R.id.address);
			holder.distanceView = (TextView) view
					.findViewById(R.id.distance_text);
			holder.nameView = (TextView) view.findViewById(R.id.place_text);
			view.setTag(holder);
		} else {
			holder = (PlaceViewHolder) view.getTag();
		}
		Place place = null; 
		// local places come first, then the search results
		if ( localPlaces == null || localPlaces.isEmpty() ) {
		  place = (Place) searchResults.get(position);
		} else {
		  place = position >= localPlaces.size() ? (Place) searchResults.get(pos) : ((LocalPlace) localPlaces.get(position)).getPlace();
		}
		if (null != place) {
			holder.addressView.setText(place.getAddress());
			// The meter unit counts only right after the number, so the m inside "km" or its
			// flag never gets the meter flag.
			String distanceString = place.getDistance()
					.replaceAll(
							kmUnit,
							parent.getResources().getString(
									R.string.kilo_meter_flag))
					.replaceAll(
							"(?<=\\d)" + meterUnit,
							parent.getResources().getString(
									R.string.meter_flag));
			holder.distanceView.setText(distanceString);
			holder.nameView.getPaint().setFakeBoldText(true);
			holder.nameView.setText(place.getName());
		}
		return view;
	}

}
