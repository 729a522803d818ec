/*
 * Handles a click on the map popup by posting the place behind the last tapped item, then hiding
 * the popup.
 */
package com.ixmefen.utility;

import android.view.View;

class FirstOverlayClickListener implements View.OnClickListener {

	final FirstOverlay overlay;

	FirstOverlayClickListener(FirstOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public void onClick(View view) {
		IxmeFenLog.i("setOnClickListener");
		if (overlay.toPost) {
			// places_ takes precedence over locatPlaces, and onTapPosition must be a valid index
			// into whichever list is used; without toPost nothing happens.
			if (null != overlay.places_	&& null != overlay.places_.get(overlay.onTapPosition)) {
				overlay.toPost((Place)overlay.places_.get(overlay.onTapPosition));
			}else if(null != overlay.locatPlaces && null != ((LocalPlace)overlay.locatPlaces.get(overlay.onTapPosition)).getPlace()){
				overlay.toPost(((LocalPlace)overlay.locatPlaces.get(overlay.onTapPosition)).getPlace());
			}
			overlay.mPopView.setVisibility(View.GONE);
		}

	}

}
