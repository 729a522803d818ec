/*
 * Drives the place views of the post-moment screen. Each method finds its views by id on the given
 * context, which must be an AGaoDePostMoment, and the class keeps no state of its own. setPlace
 * shows either a chosen place or the request prompt, and tells the caller whether to drop its
 * captured place.
 */
package com.ixmefen.utility;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixmefen.widget.AGaoDePlacePreviewView;
import com.xd.jiaoyin.AGaoDePostMoment;
import com.xd.jiaoyin.R;

public class AGaoDeMapPost {

	public void clear(Context mContext) {
		AGaoDePlacePreviewView placePreviewView = (AGaoDePlacePreviewView) ((AGaoDePostMoment) mContext)
				.findViewById(R.id.place_preview);
		placePreviewView.clear();
	}
	
	public void enableLocation(Context mContext) {
		AGaoDePlacePreviewView placePreviewView = (AGaoDePlacePreviewView) ((AGaoDePostMoment) mContext)
				.findViewById(R.id.place_preview);
		placePreviewView.showLocation();
	}

	/**
	 * Shows the request and clear buttons and takes the context menu off the preview. The request
	 * button then calls PostMomentWrapper.requestPlace.
	 */
	public void setMyLocation(final Context mContext) {
		ImageButton requestPlaceButton = (ImageButton) ((AGaoDePostMoment) mContext)
				.findViewById(R.id.request_place_button);
		requestPlaceButton.setVisibility(View.VISIBLE);
		AGaoDePlacePreviewView placePreviewView = (AGaoDePlacePreviewView) ((AGaoDePostMoment) mContext)
				.findViewById(R.id.place_preview);

		ImageButton clearButton = (ImageButton) ((AGaoDePostMoment) mContext)
				.findViewById(R.id.clear_button);
		
		placePreviewView.showMyLocation();
		clearButton.setVisibility(View.VISIBLE);

		((AGaoDePostMoment) mContext).unregisterForContextMenu(placePreviewView);

		requestPlaceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PostMomentWrapper.requestPlace(mContext);
			}
		});
	}

	public boolean setPlace(final Place place_, final Context mContext) {
		final TextView placeText = (TextView) ((AGaoDePostMoment) mContext)
				.findViewById(R.id.place);
		boolean clearCapturedPlaceFlag = false;
		AGaoDePlacePreviewView placePreviewView = (AGaoDePlacePreviewView) ((AGaoDePostMoment) mContext)
				.findViewById(R.id.place_preview);
		ImageButton requestPlaceButton = (ImageButton) ((AGaoDePostMoment) mContext)
				.findViewById(R.id.request_place_button);
		// The request button is hidden first and shown again only in the valid-place branch.
		requestPlaceButton.setVisibility(View.GONE);

		ImageButton clearButton = (ImageButton) ((AGaoDePostMoment) mContext)
				.findViewById(R.id.clear_button);
		// A place counts only if it has a non-null location that reports isValid. A null place, a
		// null location or an invalid location all take the else branch.
		if (place_ != null && place_.getLocation() != null
				&& place_.getLocation().isValid()) {
			requestPlaceButton.setVisibility(View.VISIBLE);
			IxmeFenLog.i("requestPlace place is not null");
			// The format resource is filled with the place name.
			placeText.setText(String.format(mContext
					.getString(R.string.place_where_capture_moment), place_
					.getName()));
			((AGaoDePostMoment) mContext).unregisterForContextMenu(placePreviewView);

			placePreviewView.setPlace(place_);
			clearButton.setVisibility(View.VISIBLE);
			requestPlaceButton
					.setOnClickListener(new  View.OnClickListener() {
						@Override
						public void onClick(View view) {
							IxmeFenLog.i("requestPlace onClick\t");
							PostMomentWrapper.requestPlace(mContext);
						}
					});
		} else {
			// With no usable place, the preview turns into a context-menu trigger on click. The
			// clear button is made INVISIBLE, not GONE, so it keeps its layout space.
			placeText.setText(R.string.capture_moment_request_place);
			placePreviewView.clearBackground();
			clearCapturedPlaceFlag = true;
			clearButton.setVisibility(View.INVISIBLE);

			((AGaoDePostMoment) mContext).registerForContextMenu(placePreviewView);

			placePreviewView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((AGaoDePostMoment) mContext).openContextMenu(v);
				}
			});
		}
		// True only in the no-place branch, which tells the caller to clear its captured place.
		return clearCapturedPlaceFlag;
	}

}
