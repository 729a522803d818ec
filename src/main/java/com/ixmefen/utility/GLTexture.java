package com.ixmefen.utility;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;

/**
 * One GLES20 2D texture, clamped at the edges and sampled linearly. Each create call makes a new
 * texture; deleteTexture frees it, and the id is 0 while there is none.
 */
public class GLTexture {

	private int textureID = 0;

	public int getID() {
		return textureID;
	}

	/**
	 * An empty RGBA texture, for example the target of a framebuffer.
	 */
	public void createTexture(int width, int height) {
		genTexture();
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
				GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
	}

	public void createTexture(Bitmap bitmap) {
		genTexture();
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
	}

	/**
	 * textureUnit is a unit constant such as GLES20.GL_TEXTURE3; the texture stays bound there.
	 */
	public void createAndBindTexture(Bitmap bitmap, int textureUnit) {
		GLES20.glActiveTexture(textureUnit);
		createTexture(bitmap);
	}

	/**
	 * Uploads width x height texels of the given format (GL_LUMINANCE, GL_LUMINANCE_ALPHA, GL_RGB
	 * ...) from data, which is read from its start.
	 */
	public void createAndBindTexture(ByteBuffer data, int format, int width, int height,
			int textureUnit) {
		GLES20.glActiveTexture(textureUnit);
		genTexture();
		data.position(0);
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format,
				GLES20.GL_UNSIGNED_BYTE, data);
	}

	public void bindTexture(int textureUnit) {
		GLES20.glActiveTexture(textureUnit);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
	}

	public void deleteTexture() {
		if (textureID != 0) {
			GLES20.glDeleteTextures(1, new int[] { textureID }, 0);
			textureID = 0;
		}
	}

	private void genTexture() {
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		textureID = textures[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
	}
}
