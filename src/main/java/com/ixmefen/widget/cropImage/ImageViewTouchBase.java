package com.ixmefen.widget.cropImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows one bitmap through two matrices: the base matrix fits the bitmap into
 * the view, and the supplementary matrix holds the zoom and pan on top of it. Subclasses hear of
 * every change through refreshMatrix, resetMatrix, postTranslate and zoomTo.
 */
class ImageViewTouchBase extends ImageView {

	/**
	 * What a touch on a crop highlight is doing.
	 */
	enum ModifyMode {
		None, Move, Grow
	}

	/**
	 * The bitmap on show; null when there is none.
	 */
	static final class BitmapHolder {
		private Bitmap bitmap;

		Bitmap getBitmap() {
			return bitmap;
		}

		void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
	}

	/**
	 * Frame delay of zoomToAnimated.
	 */
	private static final long FRAME_MS = 16;

	final BitmapHolder bitmapHolder = new BitmapHolder();

	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	private final Handler handler = new Handler();

	/**
	 * Largest zoom allowed, from the bitmap and view sizes.
	 */
	private float maxZoom = 1f;

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (bitmapHolder.getBitmap() != null) {
			computeBaseMatrix();
			refreshMatrix();
		}
	}

	/**
	 * Shows bitmap; with resetSupp any zoom and pan are dropped.
	 */
	void setBitmap(Bitmap bitmap, boolean resetSupp) {
		super.setImageBitmap(bitmap);
		bitmapHolder.setBitmap(bitmap);
		if (resetSupp) {
			resetMatrix();
		} else {
			computeBaseMatrix();
			refreshMatrix();
		}
	}

	/**
	 * Shows nothing; the bitmap is not recycled here.
	 */
	void clear() {
		setBitmap(null, true);
	}

	private void computeBaseMatrix() {
		baseMatrix.reset();
		final Bitmap bitmap = bitmapHolder.getBitmap();
		final float viewWidth = getWidth();
		final float viewHeight = getHeight();
		if (bitmap == null || viewWidth == 0 || viewHeight == 0) {
			maxZoom = 1f;
			return;
		}
		final float width = bitmap.getWidth();
		final float height = bitmap.getHeight();
		final float scale = Math.min(viewWidth / width, viewHeight / height);
		baseMatrix.postScale(scale, scale);
		baseMatrix.postTranslate((viewWidth - width * scale) / 2F,
				(viewHeight - height * scale) / 2F);
		// Up to four times the size at which the bitmap is shown pixel for pixel.
		maxZoom = Math.max(1f, Math.max(width / viewWidth, height / viewHeight) * 4f);
	}

	private Matrix getDisplayMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/**
	 * Puts the current zoom and pan on screen.
	 */
	protected void refreshMatrix() {
		setImageMatrix(getDisplayMatrix());
	}

	/**
	 * Drops zoom and pan and fits the bitmap again.
	 */
	protected void resetMatrix() {
		suppMatrix.reset();
		computeBaseMatrix();
		refreshMatrix();
	}

	/**
	 * Current zoom; 1 is the fitted size.
	 */
	float getScale() {
		suppMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Moves the bitmap by dx, dy; the caller puts it on screen.
	 */
	protected void postTranslate(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
	}

	void panBy(int dx, int dy) {
		postTranslate(dx, dy);
		refreshMatrix();
	}

	/**
	 * Zooms to scale (at most the largest zoom) around centerX, centerY, then centres.
	 */
	protected void zoomTo(float scale, float centerX, float centerY) {
		if (scale > maxZoom) {
			scale = maxZoom;
		}
		final float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		refreshMatrix();
		center(true, true);
	}

	/**
	 * zoomTo spread over durationMs milliseconds of frames.
	 */
	void zoomToAnimated(final float scale, final float centerX, final float centerY,
			final float durationMs) {
		final float startScale = getScale();
		final float increment = (scale - startScale) / durationMs;
		final long startTime = SystemClock.uptimeMillis();
		handler.post(new Runnable() {
			@Override
			public void run() {
				final float elapsed = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
				zoomTo(startScale + increment * elapsed, centerX, centerY);
				if (elapsed < durationMs) {
					handler.postDelayed(this, FRAME_MS);
				}
			}
		});
	}

	/**
	 * Centres the bitmap along each chosen axis where it is smaller than the view, and otherwise
	 * moves it so that no gap shows at that axis's edges.
	 */
	void center(boolean horizontal, boolean vertical) {
		final Bitmap bitmap = bitmapHolder.getBitmap();
		if (bitmap == null) {
			return;
		}
		final RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getDisplayMatrix().mapRect(rect);
		float deltaX = 0;
		float deltaY = 0;
		if (vertical) {
			final int viewHeight = getHeight();
			if (rect.height() < viewHeight) {
				deltaY = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < viewHeight) {
				deltaY = viewHeight - rect.bottom;
			}
		}
		if (horizontal) {
			final int viewWidth = getWidth();
			if (rect.width() < viewWidth) {
				deltaX = (viewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
		}
		postTranslate(deltaX, deltaY);
		refreshMatrix();
	}
}
