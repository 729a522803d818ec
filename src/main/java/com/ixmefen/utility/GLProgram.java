/*
 * Builds and holds one linked GLSL program for a filter. setShaderAndFilterType stores the two
 * shader sources and the filter type, and must be called before setupProgram. setupProgram
 * compiles both shaders, links them, and caches uniform and attribute locations in fixed slots.
 * Callers then call useProgram and read the locations through getUniforms and the handle getters;
 * deleteProgram releases the program and resets its ID to 0.
 */
package com.ixmefen.utility;

import android.opengl.GLES20;

import com.ixmefen.filter.ConfigFlags;

public class GLProgram implements ConfigFlags {

	private static final String TAG = "GLProgram";
	/**
	 * Set only from the filter type in setShaderAndFilterType.
	 */
	private boolean needRampFile = false;
	private int ID = 0;
	private String vertexShader_ = null;
	private String fragmentShader_ = null;
	private int filterType_ = 0;
	private int gvPositionHandle;
	private int gvTextureHandle;
	/**
	 * One slot per uniform name, filled by setupProgram; a name the shaders lack gets -1 from GL.
	 */
	private int uniforms[] = new int[25];

	/**
	 * Logs the first pending GL error and throws, so a failed attach aborts setupProgram.
	 */
	private void checkGlError(String op) {
		int error;
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			IxmeFenLog.e(TAG, op + ": glError " + error);
			throw new RuntimeException(op + ": glError " + error);
		}
	}

	/**
	 * Returns a compiled shader handle, or 0 if creation or compilation fails; a shader that fails
	 * to compile has its info log printed and is then deleted.
	 */
	private int loadShader(int shaderType, String source) {
		int shader = GLES20.glCreateShader(shaderType);
		if (shader != 0) {
			GLES20.glShaderSource(shader, source);
			GLES20.glCompileShader(shader);
			int[] compiled = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
			if (compiled[0] == 0) {
				IxmeFenLog.e(TAG, "Could not compile shader " + shaderType + ":");
				IxmeFenLog.e(TAG, GLES20.glGetShaderInfoLog(shader));
				GLES20.glDeleteShader(shader);
				shader = 0;
			}
		}
		return shader;
	}

	public void deleteProgram() {
		if (ID != 0) {
			GLES20.glDeleteProgram(ID);
			ID = 0;
		}
	}

	public int getFilterType() {
		return filterType_;
	}

	public int getPositionHandler() {
		return gvPositionHandle;
	}

	public int getTextureHandler() {
		return gvTextureHandle;
	}

	/**
	 * Returns the cached array itself, so anything a caller writes into it changes the stored
	 * locations.
	 */
	public int[] getUniforms() {
		return uniforms;
	}

	public boolean needRampFile() {
		return needRampFile;
	}

	/**
	 * Types 1 through 9 set needRampFile; any other value, including 0, clears it.
	 */
	public void setShaderAndFilterType(int aType, String vertex, String fragment) {
		vertexShader_ = vertex;
		fragmentShader_ = fragment;
		filterType_ = aType;
		if (filterType_ == 1 || filterType_ == 2
				|| filterType_ == 3 || filterType_ == 4
				|| filterType_ == 8
				|| filterType_ == 9
				|| filterType_ == 5
				|| filterType_ == 6
				|| filterType_ == 7
				|| filterType_ == 2) {

			needRampFile = true;
		} else {
			needRampFile = false;
		}
	}

	/**
	 * Returns the linked program ID, or 0 when a source is missing, a shader fails to compile, or
	 * linking fails.
	 */
	public int setupProgram() {
		if (vertexShader_ == null || fragmentShader_ == null) {
			IxmeFenLog.i(TAG, "create program failed : shader is null");
			return 0;
		}
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader_);
		if (vertexShader == 0) {
			IxmeFenLog.i(TAG,
					"create program failed : load vertexShader failed");
			return 0;
		}

		int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER,
				fragmentShader_);
		if (pixelShader == 0) {
			IxmeFenLog.i(TAG,
					"create program failed : load fragmentShader failed");
			// The vertex shader has already compiled, so it is freed here before giving up.
			GLES20.glDeleteShader(vertexShader);
			return 0;
		}

		ID = GLES20.glCreateProgram();
		if (ID != 0) {
			GLES20.glAttachShader(ID, vertexShader);
			checkGlError("glAttachShader");
			GLES20.glAttachShader(ID, pixelShader);
			checkGlError("glAttachShader");
			GLES20.glLinkProgram(ID);
			// Deleting after attaching only flags the shaders; GL frees them when the program
			// itself is deleted.
			GLES20.glDeleteShader(vertexShader);
			GLES20.glDeleteShader(pixelShader);
			int[] linkStatus = new int[1];
			GLES20.glGetProgramiv(ID, GLES20.GL_LINK_STATUS, linkStatus, 0);
			if (linkStatus[0] != GLES20.GL_TRUE) {
				IxmeFenLog.e(TAG, "Could not link program: ");
				IxmeFenLog.e(TAG, GLES20.glGetProgramInfoLog(ID));
				GLES20.glDeleteProgram(ID);
				ID = 0;
				return ID;
			}

		}

		// Slots are fixed by index, not by the order of these lines; slots 17 to 24 are filled out
		// of sequence, so find a name's slot here.
		uniforms[0] = GLES20.glGetUniformLocation(ID, "dataType");
		uniforms[1] = GLES20.glGetUniformLocation(ID, "rgbaTexture");
		uniforms[2] = GLES20.glGetUniformLocation(ID, "yTexture");
		uniforms[3] = GLES20.glGetUniformLocation(ID, "uvTexture");

		uniforms[4] = GLES20.glGetUniformLocation(ID, "videoFrame");

		uniforms[5] = GLES20.glGetUniformLocation(ID, "s_colorRamp");
		uniforms[6] = GLES20.glGetUniformLocation(ID, "s_contrastMap");
		uniforms[7] = GLES20.glGetUniformLocation(ID, "inputColor");
		uniforms[8] = GLES20.glGetUniformLocation(ID, "threshold");
		uniforms[9] = GLES20.glGetUniformLocation(ID, "tc_offset");
		uniforms[10] = GLES20.glGetUniformLocation(ID, "outerVignetteDistance");
		uniforms[11] = GLES20.glGetUniformLocation(ID, "innerVignetteDistance");
		uniforms[12] = GLES20.glGetUniformLocation(ID, "desaturation");
		uniforms[13] = GLES20.glGetUniformLocation(ID, "brightness");
		uniforms[14] = GLES20.glGetUniformLocation(ID, "contrast");
		uniforms[15] = GLES20.glGetUniformLocation(ID, "blur_offset");
		uniforms[16] = GLES20.glGetUniformLocation(ID, "gaussian");

		uniforms[24] = GLES20.glGetUniformLocation(ID, "add");
		uniforms[18] = GLES20.glGetUniformLocation(ID, "show_graph");

		uniforms[20] = GLES20.glGetUniformLocation(ID, "ratio");
		uniforms[17] = GLES20.glGetUniformLocation(ID, "touch_point");
		uniforms[19] = GLES20.glGetUniformLocation(ID, "d_radius");
		uniforms[21] = GLES20.glGetUniformLocation(ID, "d_distance");
		uniforms[22] = GLES20.glGetUniformLocation(ID, "d_angle");
		uniforms[23] = GLES20.glGetUniformLocation(ID, "random");

		// Both locations are -1 if the linked shaders lack the attribute.
		gvPositionHandle = GLES20.glGetAttribLocation(ID, "position");
		gvTextureHandle = GLES20.glGetAttribLocation(ID, "inputTextureCoordinate");
		return ID;
	}

	/**
	 * Any pending GL error makes this throw, even one raised by an earlier, unrelated call.
	 */
	public void useProgram() {
		GLES20.glUseProgram(ID);
		checkGlError("glUseProgram");
	}
}
