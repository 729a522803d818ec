/*
 * Click handler that switches the media controller between shown and hidden on each tap of its
 * view.
 */
package com.xd.jiaoyin;

import android.view.View;
import android.widget.MediaController;

class MediaControlToggleListener implements View.OnClickListener {

	final MediaPlayerActivity activity;

	final MediaController controller;

	MediaControlToggleListener(final MediaPlayerActivity activity, final MediaController controller) {
		this.activity = activity;
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored until the activity's prepared flag is set, so this handler shows no
		// controls before the media is ready.
		if (activity.prepared) {
			if (controller.isShowing()) {
				controller.hide();
			} else {
				controller.show();
			}
		}
	}
}
