package com.ixmefen.widget.cropImage;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;

import java.io.Closeable;
import java.io.IOException;

/**
 * Bitmap and background-work helpers of the crop screen.
 */
public class ImageUtils {

	private ImageUtils() {
	}

	public static void closeSilently(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Returns a targetWidth x targetHeight bitmap cut from the middle of source. The source is
	 * scaled (through scaler) so that it covers the target; with scaleUp false a smaller source is
	 * not enlarged but centred on a black target instead. With recycle, source is recycled when a
	 * new bitmap is returned.
	 */
	static Bitmap transform(Matrix scaler, Bitmap source, int targetWidth, int targetHeight,
			boolean scaleUp, boolean recycle) {
		final int width = source.getWidth();
		final int height = source.getHeight();
		final int deltaX = width - targetWidth;
		final int deltaY = height - targetHeight;
		if (!scaleUp && (deltaX < 0 || deltaY < 0)) {
			final Bitmap target = Bitmap.createBitmap(targetWidth, targetHeight,
					Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(target);
			final int left = Math.max(0, deltaX / 2);
			final int top = Math.max(0, deltaY / 2);
			final Rect src = new Rect(left, top, left + Math.min(targetWidth, width),
					top + Math.min(targetHeight, height));
			final int dstX = (targetWidth - src.width()) / 2;
			final int dstY = (targetHeight - src.height()) / 2;
			final Rect dst = new Rect(dstX, dstY, targetWidth - dstX, targetHeight - dstY);
			canvas.drawBitmap(source, src, dst, null);
			if (recycle) {
				source.recycle();
			}
			return target;
		}

		final float scale = Math.max((float) targetWidth / width, (float) targetHeight / height);
		scaler.setScale(scale, scale);
		final Bitmap scaled = Bitmap.createBitmap(source, 0, 0, width, height, scaler, true);
		if (recycle && scaled != source) {
			source.recycle();
		}
		final int x = Math.max(0, (scaled.getWidth() - targetWidth) / 2);
		final int y = Math.max(0, (scaled.getHeight() - targetHeight) / 2);
		final Bitmap target = Bitmap.createBitmap(scaled, x, y,
				Math.min(targetWidth, scaled.getWidth()), Math.min(targetHeight, scaled.getHeight()));
		if (target != scaled && (recycle || scaled != source)) {
			scaled.recycle();
		}
		return target;
	}

	/**
	 * Runs job on a new thread behind a progress dialog, which is dismissed through handler when
	 * the job ends, or at once when the activity is destroyed first.
	 */
	static void showProgress(final MonitoredActivity activity, String title, String message,
			final Runnable job, final Handler handler) {
		final ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
		final Runnable dismiss = new Runnable() {
			@Override
			public void run() {
				if (dialog.getWindow() != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		};
		final MonitoredActivity.LifeCycleListener listener = new MonitoredActivity.LifeCycleListener() {
			@Override
			public void onActivityDestroyed(MonitoredActivity destroyed) {
				dismiss.run();
				handler.removeCallbacks(dismiss);
			}
		};
		activity.addLifeCycleListener(listener);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					job.run();
				} finally {
					handler.post(new Runnable() {
						@Override
						public void run() {
							activity.removeLifeCycleListener(listener);
							dismiss.run();
						}
					});
				}
			}
		}).start();
	}
}
