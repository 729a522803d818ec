/*
 * Image view that draws crop highlights over a zoomable image and routes touches to them. Every
 * override that changes the image matrix (layout, refresh, reset, zoom, translate) either copies
 * the new matrix into each highlight or applies the same shift, so the frames stay on the image.
 * Touch handling reads the owning CropImage's flags. Once cropped is set, every touch is refused.
 * While selectingFace is set, a press focuses one highlight and lifting picks it. Otherwise,
 * pressing on a highlight's edge or inside it starts a grow or a move.
 */
package com.ixmefen.widget.cropImage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

class CropImageView extends ImageViewTouchBase {
	/**
	 * Untyped list; every element is cast to CropHighlight when read.
	 */
	ArrayList highlights = new ArrayList();
	CropHighlight activeHighlight = null;
	/**
	 * Hit code recorded at the press and passed to handleMotion on each move.
	 */
	int hitEdge;
	float lastTouchX;
	float lastTouchY;
	/**
	 * Must be the CropImage activity, because onTouchEvent casts it.
	 */
	Context mContext;

	public CropImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (bitmapHolder.getBitmap() != null) {
            for (Object o : highlights) {
                CropHighlight hv = (CropHighlight) o;
                hv.mMatrix.set(getImageMatrix());
                hv.invalidate();
				// Only highlights flagged zoomOnLayout get zoomed to after a layout.
				if (hv.zoomOnLayout) {
					zoomToHighlight(hv);
				}
			}
        }
    }

	/**
	 * Zooms so the highlight fills about 60% of the view along its tighter side, never below scale
	 * 1, and animates only when the change exceeds 10%. For example, at scale 1 a 200×200
	 * highlight in a 1000×800 view gives min(3.0, 2.4) = 2.4, which differs by more than 10%, so
	 * the zoom runs.
	 */
	private void zoomToHighlight(CropHighlight crop) {
		Rect r = crop.drawRect;

        float width = r.width();
        float height = r.height();

        float maxZoom = Math.min(this.getWidth() / width * 0.6f,
            this.getHeight() / height * 0.6f) * getScale();

        maxZoom = Math.max(1f, maxZoom);
        if (Math.abs(maxZoom - getScale()) / maxZoom > 0.1) {
            float [] coordinates = new float[] {crop.imageRect.centerX(),
            		crop.imageRect.centerY()};
            // The highlight's image-space centre is mapped into view coordinates to serve as the
            // zoom pivot.
            getImageMatrix().mapPoints(coordinates);
            zoomToAnimated(maxZoom,
                    coordinates[0],
                    coordinates[1],
                    300F);
        }
        ensureHighlightVisible(crop);
	}

	/**
	 * Pans by however far the highlight's drawn rect sticks out past the view's bounds. When both
	 * sides overflow, the left or top overshoot wins. For example, r.left = -30 with getLeft() = 0
	 * pans by +30.
	 */
	private void ensureHighlightVisible(CropHighlight crop) {
		Rect r = crop.drawRect;
        int panDeltaX1 = Math.max(0, getLeft() - r.left);
        int panDeltaX2 = Math.min(0, getRight() - r.right);

        int panDeltaY1 = Math.max(0, getTop() - r.top);
        int panDeltaY2 = Math.min(0, getBottom() - r.bottom);

        int panDeltaX = panDeltaX1 != 0 ? panDeltaX1 : panDeltaX2;
        int panDeltaY = panDeltaY1 != 0 ? panDeltaY1 : panDeltaY2;

        if (panDeltaX != 0 || panDeltaY != 0) {
            panBy(panDeltaX, panDeltaY);
        }
	}

	public void addHighlight(CropHighlight hv) {
		highlights.add(hv);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Highlights are drawn after the image so they appear on top of it.
		for (int i = 0; i < highlights.size(); i++)
		{
			CropHighlight hv = (CropHighlight) highlights.get(i);
			hv.draw(canvas);
		}
	}

	@Override
	protected void postTranslate(float dx, float dy)
	{
		super.postTranslate(dx, dy);
		for (int i = 0; i < highlights.size(); i++)
		{
			CropHighlight hv = (CropHighlight) highlights.get(i);
			// Applies the same shift rather than copying the matrix, which keeps the highlight in
			// step with the image.
			hv.mMatrix.postTranslate(dx, dy);
			hv.invalidate();
		}
	}

	@Override
	protected void refreshMatrix()
	{
		super.refreshMatrix();
		for (Object o : highlights) {
			CropHighlight hv = (CropHighlight) o;
			hv.mMatrix.set(getImageMatrix());
			hv.invalidate();
		}
	}

	@Override
    protected void resetMatrix() {
        super.resetMatrix();
        for (Object o : highlights) {
            CropHighlight hv = (CropHighlight) o;
            hv.mMatrix.set(getImageMatrix());
            hv.invalidate();
        }
    }

	@Override
	protected void zoomTo(float scale, float centerX, float centerY)
	{
		super.zoomTo(scale, centerX, centerY);
		for (int i = 0; i < highlights.size(); i++)
		{
			CropHighlight hv = (CropHighlight) highlights.get(i);
			hv.mMatrix.set(getImageMatrix());
			hv.invalidate();
		}
	}

	// Handle all kinds of modes.
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		CropImage cropImage = (CropImage) mContext;
		// Returning false leaves a refused touch unconsumed.
		if (cropImage.cropped) return false;

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				if (cropImage.selectingFace)
				{
					selectHighlight(event);
					break;
				}

				// Check if we can select a highlight.
				CropHighlight highlight;
				int edge;
				// The first highlight hit, in list order, becomes active.
				for (int i = 0; i < highlights.size(); ++i)
				{
					highlight = (CropHighlight) highlights.get(i);
					edge = highlight.getHit(event.getX(), event.getY());
					// 1 means the touch missed the highlight
					if (edge != 1)
					{
						hitEdge = edge;
						activeHighlight = highlight;
						lastTouchX = event.getX();
						lastTouchY = event.getY();
						// 32 means the touch is inside the highlight
						activeHighlight.setMode(hitEdge == 32
							? ModifyMode.Move : ModifyMode.Grow);
						// This break leaves only the for loop; the outer break follows.
						break;
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				// A focused highlight becomes the crop, the others are hidden and face selection
				// ends. If none is focused, control falls through to clear activeHighlight.
				if (cropImage.selectingFace)
				{
					for (int i = 0; i < highlights.size(); ++i)
					{
						CropHighlight hv = (CropHighlight) highlights.get(i);
						if (hv.hasFocus())
						{
							cropImage.cropHighlight = hv;
							for (int j = 0; j < highlights.size(); ++j)
							{
								if (j == i) continue;

								((CropHighlight) highlights.get(j)).setHidden(true);
							}

							zoomToHighlight(hv);

							cropImage.selectingFace = false;
							// Returns early and skips the centring step below.
							return true;
						}
					}
				} else if (activeHighlight != null) {
					// After a drag, zooms to the highlight and takes it out of move or grow mode.
					zoomToHighlight(activeHighlight);
                    activeHighlight.setMode(ModifyMode.None);
                }

				activeHighlight = null;
				break;

			case MotionEvent.ACTION_MOVE:
				if (cropImage.selectingFace)
				{
					selectHighlight(event);
					break;
				}

				if (activeHighlight != null)
				{
					// Deltas are measured from the previous event, so each move applies only the
					// increment since then.
					float moveX = event.getX() - lastTouchX;
					float moveY = event.getY() - lastTouchY;
					activeHighlight.handleMotion(hitEdge, moveX, moveY);
					lastTouchX = event.getX();
					lastTouchY = event.getY();
					ensureHighlightVisible(activeHighlight);
				}
				break;
		}

		switch (event.getAction())
		{
			case MotionEvent.ACTION_UP:
				// The image is re-centred after every lift.
				center(true, true);
				break;
			case MotionEvent.ACTION_MOVE:
				// If the image is not zoomed, keep it centered.
				if (getScale() == 1.0F)
					center(true, true);
				break;
		}

		return true;
	}

	// Select the highlight when we are in face selecting mode.
	private void selectHighlight(MotionEvent event)
	{
		// Clear the focus of all highlights
		for (int k = 0; k < highlights.size(); ++k)
		{
			CropHighlight hv = (CropHighlight)highlights.get(k);
			hv.setFocus(false);
			hv.invalidate();
		}

		// Gives focus to the first highlight the touch hits, in list order. If the touch misses
		// them all, none stays focused.
		for (int k = 0; k < highlights.size(); ++k)
		{
			CropHighlight hv = (CropHighlight) highlights.get(k);
			if (hv.getHit(event.getX(), event.getY()) == 1)
			{
				continue;
			}

			if (!hv.hasFocus())
			{
				hv.setFocus(true);
				hv.invalidate();
			}

			break;
		}

		// Redraws the view as well as the individual highlights.
		invalidate();
	}
}
