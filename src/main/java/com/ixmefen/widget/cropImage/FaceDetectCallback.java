package com.ixmefen.widget.cropImage;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;

/**
 * The job behind the progress dialog that opens the crop screen. It looks for faces in the
 * source bitmap (unless the intent turned that off) and then, on the screen's handler, puts a
 * highlight round each face, or one centred highlight when there is none. With several faces the
 * user first picks one (CropImage.selectingFace).
 */
class FaceDetectCallback implements Runnable {

	private static final int MAX_FACES = 3;

	/** Faces are searched on a copy at most this wide. */
	private static final int DETECT_WIDTH = 256;

	final CropImage cropImage;

	FaceDetectCallback(CropImage cropImage) {
		this.cropImage = cropImage;
	}

	@Override
	public void run() {
		final Bitmap source = cropImage.sourceBitmap;
		final FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
		int found = 0;
		float scale = 1F;
		if (cropImage.faceDetection && source != null && !source.isRecycled()) {
			// The detector needs an RGB_565 bitmap of even width.
			scale = Math.max(1F, source.getWidth() / (float) DETECT_WIDTH);
			final int width = ((int) (source.getWidth() / scale)) & ~1;
			final int height = (int) (source.getHeight() / scale);
			if (width > 0 && height > 0) {
				final Bitmap small = Bitmap.createScaledBitmap(source, width, height, true)
						.copy(Bitmap.Config.RGB_565, false);
				scale = source.getWidth() / (float) width;
				try {
					found = new FaceDetector(width, height, MAX_FACES).findFaces(small, faces);
				} catch (RuntimeException e) {
					found = 0;
				} catch (LinkageError e) {
					// No native face detector on this host: crop without faces.
					found = 0;
				}
				small.recycle();
			}
		}
		final int count = found;
		final float faceScale = scale;
		cropImage.mHandler.post(new Runnable() {
			@Override
			public void run() {
				showHighlights(faces, count, faceScale);
			}
		});
	}

	private void showHighlights(FaceDetector.Face[] faces, int count, float scale) {
		final Bitmap source = cropImage.sourceBitmap;
		if (source == null || source.isRecycled() || cropImage.isFinishing()) {
			return;
		}
		final CropImageView view = cropImage.imageView;
		cropImage.selectingFace = count > 1;
		for (int i = 0; i < count; ++i) {
			addFace(view, source, faces[i], scale);
		}
		if (count == 0) {
			addDefault(view, source);
		}
		if (view.highlights.size() == 1) {
			cropImage.cropHighlight = (CropHighlight) view.highlights.get(0);
			cropImage.cropHighlight.setFocus(true);
		}
		view.invalidate();
	}

	private boolean maintainAspect() {
		return cropImage.aspectX != 0 && cropImage.aspectY != 0;
	}

	/**
	 * Shrinks width or height of a crop so that it has the intent's aspect ratio.
	 */
	private float[] fitAspect(float width, float height) {
		if (maintainAspect()) {
			if (width * cropImage.aspectY < height * cropImage.aspectX) {
				height = width * cropImage.aspectY / cropImage.aspectX;
			} else {
				width = height * cropImage.aspectX / cropImage.aspectY;
			}
		}
		return new float[] { width, height };
	}

	private void addHighlight(CropImageView view, Bitmap source, RectF crop) {
		final CropHighlight highlight = new CropHighlight(view);
		highlight.setup(view.getImageMatrix(), new Rect(0, 0, source.getWidth(),
				source.getHeight()), crop, maintainAspect());
		view.addHighlight(highlight);
	}

	/**
	 * Four fifths of the shorter side, centred.
	 */
	private void addDefault(CropImageView view, Bitmap source) {
		final int width = source.getWidth();
		final int height = source.getHeight();
		final float side = Math.min(width, height) * 4F / 5F;
		final float[] size = fitAspect(side, side);
		final float x = (width - size[0]) / 2F;
		final float y = (height - size[1]) / 2F;
		addHighlight(view, source, new RectF(x, y, x + size[0], y + size[1]));
	}

	/**
	 * A square of four eye distances round the face, inside the bitmap.
	 */
	private void addFace(CropImageView view, Bitmap source, FaceDetector.Face face, float scale) {
		final PointF mid = new PointF();
		face.getMidPoint(mid);
		mid.x *= scale;
		mid.y *= scale;
		final float r = face.eyesDistance() * scale * 2F;
		final float[] size = fitAspect(Math.min(2F * r, source.getWidth()),
				Math.min(2F * r, source.getHeight()));
		final float left = Math.max(0F, Math.min(mid.x - size[0] / 2F, source.getWidth() - size[0]));
		final float top = Math.max(0F, Math.min(mid.y - size[1] / 2F, source.getHeight() - size[1]));
		addHighlight(view, source, new RectF(left, top, left + size[0], top + size[1]));
	}
}
