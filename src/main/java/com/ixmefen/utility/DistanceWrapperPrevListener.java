/*
 * Click listener that forwards any click to the wrapped DistanceWrapper's toPrev.
 */
package com.ixmefen.utility;

import android.view.View;

class DistanceWrapperPrevListener implements View.OnClickListener {

	final DistanceWrapper wrapper;

	DistanceWrapperPrevListener(DistanceWrapper wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void onClick(View view) {
		wrapper.toPrev();
	}

}
