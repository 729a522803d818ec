package com.ixmefen.utility;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.ProgressTaskListener;
import com.ixmefen.moment.UpdatableObservable;

/**
 * Decodes the photo the camera screen works on (a camera shot, a picked image or a saved file) in
 * a background task, scaled to fit 1280x960 and turned upright. Observers (the camera controllers)
 * are notified with the finished task; on LocaleResult.SUCCESS the bitmap is ready in getBitmap().
 */
public class CameraDecodeBitmap extends UpdatableObservable {

	private static final String TAG = "CameraDecodeBitmap";

	private static final String QUEUE_NAME = "queue_decode_bitmap";

	private final CameraControllerManager manager_;

	private Bitmap bitmap_ = null;

	public CameraDecodeBitmap(CameraControllerManager manager) {
		manager_ = manager;
	}

	public synchronized Bitmap getBitmap() {
		return bitmap_;
	}

	synchronized void setBitmap(Bitmap bitmap) {
		bitmap_ = bitmap;
	}

	/**
	 * Forgets the decoded bitmap; the data source owns and recycles it.
	 */
	public synchronized void cleanBitmap() {
		bitmap_ = null;
	}

	public void decodeBitmapFromeCameraData(final byte[] data) {
		final int orientation = getOrientation();
		startDecode(new Decoder() {
			@Override
			Bitmap decode() {
				return ImageHelper.decodeByteArray(data, 0, data.length);
			}
		}, orientation);
	}

	public void decodeBitmapFromFilePath(final String path) {
		startDecode(new Decoder() {
			@Override
			Bitmap decode() {
				return ImageHelper.decodeFile(path);
			}
		}, 0);
	}

	public void decodeAndSacleBitmapFromURI(final Uri uri) {
		final int orientation = getOrientation();
		startDecode(new Decoder() {
			@Override
			Bitmap decode() {
				return Common.decodeUriToBmp(uri);
			}
		}, orientation);
	}

	/**
	 * Saves the photo into the Camera folder and the media store. Returns false when the file
	 * cannot be written.
	 */
	public static boolean saveMediaImage(Bitmap bitmap) {
		return ImageHelper.saveBitmapToDCIM(bitmap);
	}

	public void release() {
		cleanBitmap();
		observers_.clear();
	}

	private int getOrientation() {
		CameraController controller = manager_.getCurrentController();
		return controller != null ? controller.getTakePictureOrientation() : 0;
	}

	private void startDecode(Decoder decoder, int orientation) {
		DecodeTask task = new DecodeTask(this, decoder, orientation);
		beginUpdate();
		if (!AppComponents.getInstance().getRequestManager().submitTask(TaskType.SINGLE_TASK, QUEUE_NAME, task)) {
			IxmeFenLog.e(TAG, "decode task refused");
			endUpdate();
		}
	}

	/**
	 * Scales the bitmap down to fit 1280x960 (960x1280 upright) and rotates it by degrees.
	 */
	static Bitmap scaleAndRotate(Bitmap source, int degrees) {
		Size size = new Size(source.getWidth(), source.getHeight());
		Common.picScale(size);
		Matrix matrix = new Matrix();
		matrix.postScale((float) size.width / source.getWidth(), (float) size.height / source.getHeight());
		if (degrees % 360 != 0) {
			matrix.postRotate(degrees);
		}
		if (matrix.isIdentity()) {
			return source;
		}
		Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		if (result != source) {
			source.recycle();
		}
		return result;
	}

	abstract static class Decoder {
		abstract Bitmap decode();
	}

	/**
	 * Decodes off the UI thread; a null bitmap fails the task.
	 */
	static class DecodeTask extends ProgressTaskListener {

		final CameraDecodeBitmap owner;
		final Decoder decoder;
		final int orientation;

		DecodeTask(CameraDecodeBitmap owner, Decoder decoder, int orientation) {
			super(owner);
			this.owner = owner;
			this.decoder = decoder;
			this.orientation = orientation;
		}

		@Override
		public Object doOnBackground() {
			try {
				Bitmap bitmap = decoder.decode();
				return bitmap == null ? null : scaleAndRotate(bitmap, orientation);
			} catch (OutOfMemoryError e) {
				IxmeFenLog.e(TAG, "out of memory decoding the photo");
				return null;
			}
		}

		@Override
		public void doOnResultAtUIThread(Object data) {
			owner.setBitmap((Bitmap) data);
		}
	}
}
