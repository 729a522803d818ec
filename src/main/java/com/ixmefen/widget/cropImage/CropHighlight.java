package com.ixmefen.widget.cropImage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * The crop rectangle over a CropImageView. imageRect is the crop in bitmap pixels; mMatrix maps
 * bitmap pixels to the view, and drawRect is imageRect mapped through it (refreshed by
 * invalidate). A touch moves the rectangle from inside or grows it from an edge, keeping it
 * inside the bitmap and, when asked, at its aspect ratio.
 */
class CropHighlight {

	/** getHit results: the touch misses, grabs an edge (several may combine) or is inside. */
	static final int GROW_NONE = 1;
	static final int GROW_LEFT_EDGE = 1 << 1;
	static final int GROW_RIGHT_EDGE = 1 << 2;
	static final int GROW_TOP_EDGE = 1 << 3;
	static final int GROW_BOTTOM_EDGE = 1 << 4;
	static final int MOVE = 1 << 5;

	/** How near an edge, in view pixels, a touch grabs it. */
	private static final float HYSTERESIS = 20F;

	/** Smallest crop side, in bitmap pixels. */
	private static final float MIN_SIZE = 25F;

	final View view;
	final Matrix mMatrix = new Matrix();
	Rect drawRect = new Rect();
	final RectF imageRect = new RectF();

	/**
	 * When set, CropImageView zooms to this highlight whenever it lays out.
	 */
	boolean zoomOnLayout = false;

	private final RectF imageBounds = new RectF();
	private boolean maintainAspect;
	private float aspect = 1F;
	private ImageViewTouchBase.ModifyMode mode = ImageViewTouchBase.ModifyMode.None;
	private boolean focus;
	private boolean hidden;

	private final Paint outlinePaint = new Paint();
	private final Paint shadePaint = new Paint();
	private final Paint handlePaint = new Paint();

	CropHighlight(View view) {
		this.view = view;
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(3F);
		outlinePaint.setAntiAlias(true);
		shadePaint.setARGB(125, 50, 50, 50);
		handlePaint.setColor(0xFFFF8A00);
	}

	/**
	 * matrix maps the bitmap to the view, bounds is the whole bitmap and crop the starting
	 * rectangle, in bitmap pixels. With maintainAspect the rectangle keeps crop's shape.
	 */
	void setup(Matrix matrix, Rect bounds, RectF crop, boolean maintainAspect) {
		mMatrix.set(matrix);
		imageBounds.set(bounds);
		imageRect.set(crop);
		this.maintainAspect = maintainAspect;
		aspect = crop.height() > 0 ? crop.width() / crop.height() : 1F;
		invalidate();
	}

	void setFocus(boolean focus) {
		this.focus = focus;
	}

	boolean hasFocus() {
		return focus;
	}

	void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	void setMode(ImageViewTouchBase.ModifyMode mode) {
		if (mode != this.mode) {
			this.mode = mode;
			view.invalidate();
		}
	}

	/**
	 * The crop in bitmap pixels.
	 */
	Rect getCropRect() {
		return new Rect((int) imageRect.left, (int) imageRect.top, (int) imageRect.right,
				(int) imageRect.bottom);
	}

	/**
	 * Maps imageRect into drawRect again, after mMatrix or imageRect changed.
	 */
	void invalidate() {
		drawRect = computeLayout();
	}

	private Rect computeLayout() {
		final RectF r = new RectF(imageRect);
		mMatrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right),
				Math.round(r.bottom));
	}

	/**
	 * What a touch at view point x, y takes hold of: edge flags, MOVE inside, else GROW_NONE.
	 */
	int getHit(float x, float y) {
		final Rect r = computeLayout();
		final boolean verticalCheck = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
		final boolean horizontalCheck = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
		int hit = 0;
		if (Math.abs(r.left - x) < HYSTERESIS && verticalCheck) {
			hit |= GROW_LEFT_EDGE;
		}
		if (Math.abs(r.right - x) < HYSTERESIS && verticalCheck) {
			hit |= GROW_RIGHT_EDGE;
		}
		if (Math.abs(r.top - y) < HYSTERESIS && horizontalCheck) {
			hit |= GROW_TOP_EDGE;
		}
		if (Math.abs(r.bottom - y) < HYSTERESIS && horizontalCheck) {
			hit |= GROW_BOTTOM_EDGE;
		}
		if (hit == 0) {
			hit = r.contains((int) x, (int) y) ? MOVE : GROW_NONE;
		}
		return hit;
	}

	/**
	 * Applies a finger movement of dx, dy view pixels to what getHit returned.
	 */
	void handleMotion(int edge, float dx, float dy) {
		final Rect r = computeLayout();
		if (edge == GROW_NONE || r.width() == 0 || r.height() == 0) {
			return;
		}
		final float xScale = imageRect.width() / r.width();
		final float yScale = imageRect.height() / r.height();
		if (edge == MOVE) {
			moveBy(dx * xScale, dy * yScale);
			return;
		}
		if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) {
			dx = 0;
		}
		if ((edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0) {
			dy = 0;
		}
		growBy(((edge & GROW_LEFT_EDGE) != 0 ? -1 : 1) * dx * xScale,
				((edge & GROW_TOP_EDGE) != 0 ? -1 : 1) * dy * yScale);
	}

	private void moveBy(float dx, float dy) {
		imageRect.offset(dx, dy);
		imageRect.offset(Math.max(0, imageBounds.left - imageRect.left),
				Math.max(0, imageBounds.top - imageRect.top));
		imageRect.offset(Math.min(0, imageBounds.right - imageRect.right),
				Math.min(0, imageBounds.bottom - imageRect.bottom));
		invalidate();
		view.invalidate();
	}

	/**
	 * Grows (or shrinks) the rectangle by dx on the left and right and dy on the top and bottom.
	 */
	private void growBy(float dx, float dy) {
		if (maintainAspect) {
			if (dx != 0) {
				dy = dx / aspect;
			} else if (dy != 0) {
				dx = dy * aspect;
			}
		}
		final RectF r = new RectF(imageRect);
		if (dx > 0 && r.width() + 2 * dx > imageBounds.width()) {
			dx = (imageBounds.width() - r.width()) / 2F;
			if (maintainAspect) {
				dy = dx / aspect;
			}
		}
		if (dy > 0 && r.height() + 2 * dy > imageBounds.height()) {
			dy = (imageBounds.height() - r.height()) / 2F;
			if (maintainAspect) {
				dx = dy * aspect;
			}
		}
		r.inset(-dx, -dy);
		if (r.width() < MIN_SIZE) {
			r.inset(-(MIN_SIZE - r.width()) / 2F, 0F);
		}
		final float minHeight = maintainAspect ? MIN_SIZE / aspect : MIN_SIZE;
		if (r.height() < minHeight) {
			r.inset(0F, -(minHeight - r.height()) / 2F);
		}
		if (r.left < imageBounds.left) {
			r.offset(imageBounds.left - r.left, 0F);
		} else if (r.right > imageBounds.right) {
			r.offset(-(r.right - imageBounds.right), 0F);
		}
		if (r.top < imageBounds.top) {
			r.offset(0F, imageBounds.top - r.top);
		} else if (r.bottom > imageBounds.bottom) {
			r.offset(0F, -(r.bottom - imageBounds.bottom));
		}
		imageRect.set(r);
		invalidate();
		view.invalidate();
	}

	/**
	 * A focused highlight shades the rest of the view and is outlined in orange, with handles
	 * while it grows; others are outlined in black.
	 */
	void draw(Canvas canvas) {
		if (hidden) {
			return;
		}
		if (!focus) {
			outlinePaint.setColor(0xFF000000);
			canvas.drawRect(drawRect, outlinePaint);
			return;
		}
		final Rect viewRect = new Rect();
		view.getDrawingRect(viewRect);
		final Path path = new Path();
		path.addRect(new RectF(drawRect), Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path, Region.Op.DIFFERENCE);
		canvas.drawRect(viewRect, shadePaint);
		canvas.restore();
		outlinePaint.setColor(0xFFFF8A00);
		canvas.drawPath(path, outlinePaint);
		if (mode == ImageViewTouchBase.ModifyMode.Grow) {
			final float half = HYSTERESIS / 3F;
			final float midX = drawRect.exactCenterX();
			final float midY = drawRect.exactCenterY();
			canvas.drawRect(drawRect.left - half, midY - half, drawRect.left + half, midY + half,
					handlePaint);
			canvas.drawRect(drawRect.right - half, midY - half, drawRect.right + half, midY + half,
					handlePaint);
			canvas.drawRect(midX - half, drawRect.top - half, midX + half, drawRect.top + half,
					handlePaint);
			canvas.drawRect(midX - half, drawRect.bottom - half, midX + half,
					drawRect.bottom + half, handlePaint);
		}
	}
}
