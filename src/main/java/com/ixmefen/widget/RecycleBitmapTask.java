/*
 * Recycles a posted badge bitmap when the handler runs it, skipping a null or already recycled
 * bitmap.
 */
package com.ixmefen.widget;

import android.graphics.Bitmap;

class RecycleBitmapTask implements Runnable
{
	final PhotoMapOverlayItem  overlay;
	final Bitmap   bitmap;

	RecycleBitmapTask(PhotoMapOverlayItem overlay, Bitmap bitmap)
	{
		super();
		this.overlay = overlay;
		this.bitmap = bitmap;
	}

	@Override
	public void run()
	{
		if (this.bitmap!=null && !this.bitmap.isRecycled())
			this.bitmap.recycle();
	}

}
