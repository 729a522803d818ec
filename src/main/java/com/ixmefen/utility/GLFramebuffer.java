/*
 * Wraps an offscreen framebuffer whose single color attachment is a GLTexture, and reads its
 * pixels back into Android Bitmaps. Each createFramebuffer overload sizes the texture, either from
 * explicit dimensions or from a Bitmap, then generates and binds the framebuffer, and records the
 * IDs and size only when the attachment is complete. The three readPixelsToBitmap variants read
 * from whichever framebuffer is currently bound, using the stored width and height. They convert
 * GL's bottom-up rows and channel order into Bitmap layout. All calls need a current GL context on
 * the calling thread.
 */
package com.ixmefen.utility;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.IntBuffer;

public class GLFramebuffer {

	private static String TAG = "Framebuffer";
	/**
	 * Stays 0 until a complete framebuffer is built, and deleteFramebuffer sets it back to 0, so 0
	 * means there is nothing to delete.
	 */
	private int framebufferID;
	/**
	 * A copy of texture_'s ID, taken only on success; deleteFramebuffer tests this field instead
	 * of asking texture_.
	 */
	private int textureID;
	private GLTexture texture_;
	private int width;
	private int height;

	public GLFramebuffer() {
		framebufferID = 0;
		textureID = 0;
		width = 0;
		height = 0;
		texture_ = new GLTexture();
	}

	/**
	 * Unlike the no-argument constructor, this leaves a successfully built framebuffer bound and
	 * drops the success flag, so a getFramebufferID of 0 is the only sign of failure.
	 */
	public GLFramebuffer(int aWidth, int aHeight) {
		texture_ = new GLTexture();
		createFramebuffer(aWidth, aHeight);
	}

	/**
	 * Leaves the new framebuffer bound on return if it succeeds. Returns true only if
	 * the attachment is complete. On failure the texture is deleted and every field is reset to 0.
	 */
	public boolean createFramebuffer(int aWidth, int aHeight) {
		boolean ret = false;
		texture_.createTexture(aWidth, aHeight);

		int[] framebuffers = new int[1];
		GLES20.glGenFramebuffers(1, framebuffers, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
				GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
				texture_.getID(), 0);

		// The check must follow the attachment, because completeness is judged on the texture just
		// attached.
		int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
			GLES20.glDeleteFramebuffers(1, framebuffers, 0);
			texture_.deleteTexture();
			framebufferID = 0;
			textureID = 0;
			width = 0;
			height = 0;
			ret = false;
		} else {
			framebufferID = framebuffers[0];
			textureID = texture_.getID();
			width = aWidth;
			height = aHeight;
			ret = true;
		}

		return ret;
	}

	/**
	 * Same steps as the size overload, but the texture and the recorded size come from the Bitmap;
	 * on success the framebuffer stays bound.
	 */
	public boolean createFramebuffer(Bitmap aBitmap) {
		boolean ret = false;
		texture_.createTexture(aBitmap);

		int[] framebuffers = new int[1];
		GLES20.glGenFramebuffers(1, framebuffers, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
				GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
				texture_.getID(), 0);

		int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
			GLES20.glDeleteFramebuffers(1, framebuffers, 0);
			texture_.deleteTexture();
			framebufferID = 0;
			textureID = 0;
			width = 0;
			height = 0;
			ret = false;
		} else {
			framebufferID = framebuffers[0];
			textureID = texture_.getID();
			width = aBitmap.getWidth();
			height = aBitmap.getHeight();
			ret = true;
		}

		return ret;
	}

	/**
	 * Each handle is released only if it is nonzero, so a second call does nothing; width and
	 * height keep their last values.
	 */
	public void deleteFramebuffer() {
		if (framebufferID != 0) {
			int[] framebuffers = new int[1];
			framebuffers[0] = framebufferID;
			GLES20.glDeleteFramebuffers(1, framebuffers, 0);
			framebufferID = 0;
		}
		if (textureID != 0) {
			texture_.deleteTexture();
			textureID = 0;
		}
	}

	public int getFramebufferID() {
		return framebufferID;
	}

	public int getHeight() {
		return height;
	}

	public GLTexture getTexture() {
		return texture_;
	}

	public int getTextureID() {
		return textureID;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Reads the whole bound framebuffer as RGBA bytes with no flip or channel swap; the buffer
	 * must hold width*height ints.
	 */
	public void readPixels(IntBuffer framebuffer) {
		GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA,
				GLES20.GL_UNSIGNED_BYTE, framebuffer);
	}

	/**
	 * Reads one row per glReadPixels call, so streamBuffer needs only width ints but must be
	 * array-backed, and bitmap must be mutable and at least width by height.
	 */
	public Bitmap readPixelsToBitmap(IntBuffer streamBuffer, Bitmap bitmap) {
		if (width == 0 || height == 0) {
			IxmeFenLog.i(TAG, "readPixels faild: invalid framebuffer size");
		}
		// GL row i counts up from the bottom while Bitmap rows count down from the top, so row i
		// lands at y = height-1-i; with height 4, GL row 0 goes to bitmap row 3.
		for (int i = 0; i < height; i++) {
			GLES20.glReadPixels(0, i, width, 1, GLES20.GL_RGBA,
					GLES20.GL_UNSIGNED_BYTE, streamBuffer);
			int value;
			// swap red and blue channels, keep alpha and green
			for (int j = 0; j < width; j++) {
				value = streamBuffer.get(j);
				// Keeps bits 24-31 and 8-15 and swaps bits 0-7 with bits 16-23, so 0x11223344
				// becomes 0x11443322; the mask after >> drops sign-extended bits.
				value = (value & 0xFF00FF00)
						| ((value << 16) & 0x00FF0000)
						| ((value >> 16) & 0x000000FF);
				streamBuffer.put(j, value);
			}

			bitmap.setPixels(streamBuffer.array(), 0, width, 0, height - 1 - i,
					width, 1);

		}
		return bitmap;
	}

	/**
	 * Reads MAX_LINES rows per call, so streamBuffer needs width*MAX_LINES array-backed ints; rows
	 * left over after the full bands are read in one final, smaller call.
	 */
	public Bitmap readPixelsToBitmapInBands(IntBuffer streamBuffer, Bitmap bitmap) {
		int row = height / CameraGLFilter.MAX_LINES;
		int row_remained = height % CameraGLFilter.MAX_LINES;
		if (width == 0 || height == 0) {
			IxmeFenLog.i(TAG, "readPixels faild: invalid framebuffer size");
		}
		for (int i = 0; i < row; i++) {
			GLES20.glReadPixels(0, i * CameraGLFilter.MAX_LINES, width,
					CameraGLFilter.MAX_LINES, GLES20.GL_RGBA,
					GLES20.GL_UNSIGNED_BYTE, streamBuffer);
			int pixel;
			int mirroredPixel;
			int halfLines = CameraGLFilter.MAX_LINES / 2;
			// flip the rows vertically and swap red and blue channels
			for (int m = 0; m < halfLines; m++) {
				for (int j = 0; j < width; j++) {
					pixel = streamBuffer.get(m * width + j);
					mirroredPixel = streamBuffer
							.get((CameraGLFilter.MAX_LINES - m - 1) * width + j);
					streamBuffer.put(m * width + j,
							(mirroredPixel & 0xFF00FF00)
									| ((mirroredPixel << 16) & 0x00FF0000)
									| ((mirroredPixel >> 16) & 0x000000FF));
					streamBuffer.put((CameraGLFilter.MAX_LINES - m - 1)
							* width + j,
							(pixel & 0xFF00FF00)
									| ((pixel << 16) & 0x00FF0000)
									| ((pixel >> 16) & 0x000000FF));

				}
			}
			// With L = MAX_LINES, band i holds GL rows i*L to i*L+L-1 and goes to bitmap y =
			// height-L-L*i; with height 10 and L 4, band 0 fills rows 6-9 and band 1 fills rows
			// 2-5.
			bitmap.setPixels(streamBuffer.array(), 0, width, 0, height
					- CameraGLFilter.MAX_LINES - CameraGLFilter.MAX_LINES * i,
					width, CameraGLFilter.MAX_LINES);

		}
		// The leftover rows are the topmost rows in GL, so they fill bitmap rows from 0; in the
		// example above, the last 2 GL rows land at bitmap rows 0-1.
		if (row_remained > 0) {
			GLES20.glReadPixels(0, row * CameraGLFilter.MAX_LINES, width,
					row_remained, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
					streamBuffer);
			int pixel;
			int mirroredPixel;

			// Rounding up includes the middle row when the count is odd; there both indices match,
			// the second put converts the original pixel, and the row is swapped exactly once.
			int halfLines = (row_remained + 1) / 2;
			for (int m = 0; m < halfLines; m++) {
				for (int j = 0; j < width; j++) {
					pixel = streamBuffer.get(m * width + j);
					mirroredPixel = streamBuffer
							.get((row_remained - m - 1) * width + j);
					streamBuffer.put(m * width + j,
							(mirroredPixel & 0xFF00FF00)
									| ((mirroredPixel << 16) & 0x00FF0000)
									| ((mirroredPixel >> 16) & 0x000000FF));
					streamBuffer.put((row_remained - m - 1) * width + j,
							(pixel & 0xFF00FF00)
									| ((pixel << 16) & 0x00FF0000)
									| ((pixel >> 16) & 0x000000FF));

				}
			}

			bitmap.setPixels(streamBuffer.array(), 0, width, 0, 0, width,
					row_remained);
		}
		return bitmap;
	}

	/**
	 * Reads the whole framebuffer in one call, so streamBuffer needs width*height array-backed
	 * ints; the flip and swap then run across all rows.
	 */
	public Bitmap readPixelsToBitmapWhole(IntBuffer streamBuffer, Bitmap bitmap) {

		if (width == 0 || height == 0) {
			IxmeFenLog.i(TAG, "readPixels faild: invalid framebuffer size");
		}

		GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA,
				GLES20.GL_UNSIGNED_BYTE, streamBuffer);
		int pixel;
		int mirroredPixel;

		int halfLines = (height + 1) / 2;
		// flip the rows vertically and swap red and blue channels
		for (int m = 0; m < halfLines; m++) {
			for (int j = 0; j < width; j++) {
				pixel = streamBuffer.get(m * width + j);
				mirroredPixel = streamBuffer
						.get(((height - m - 1) * width) + j);
				streamBuffer.put(m * width + j,
						(mirroredPixel & 0xFF00FF00)
								| ((mirroredPixel << 16) & 0x00FF0000)
								| ((mirroredPixel >> 16) & 0x000000FF));
				streamBuffer.put(((height - m - 1) * width) + j,
						(pixel & 0xFF00FF00)
								| ((pixel << 16) & 0x00FF0000)
								| ((pixel >> 16) & 0x000000FF));

			}
		}

		bitmap.setPixels(streamBuffer.array(), 0, width, 0, 0, width, height);

		return bitmap;
	}

}
