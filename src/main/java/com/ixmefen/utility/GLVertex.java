/*
 * Supplies a full-screen quad and one of four texture-coordinate layouts for drawing a texture
 * onto it. The vertex data lives in static direct buffers that every instance shares. The
 * constructor and createVertexs build any buffer that is null, while deleteVertexs drops them all
 * for every instance, so createVertexs must run again before the next draw. draw binds the quad's
 * positions and the chosen coordinates to the given attribute locations, then renders the quad as
 * a four-index triangle strip.
 */
package com.ixmefen.utility;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLVertex {

	// input vertex data
	private static final float[] squareVerticesData = {
			-1.0f, -1.0f,
			1.0f,-1.0f,
			-1.0f, 1.0f,
			1.0f, 1.0f,
	};

	/**
	 * For the clip-space corners (x,y) in strip order, bottom-left, bottom-right, top-left and
	 * top-right, s = (1-y)/2 and t = (1-x)/2, so both axes are swapped and reversed.
	 */
	private static final float[] textureVerticesData4BackCamera = {
			1.0f, 1.0f,
			1.0f, 0.0f,
			0.0f, 1.0f,
			0.0f, 0.0f,
	};

	/**
	 * Here s = (y+1)/2 and t = (x+1)/2, which swaps the axes without reversing either one.
	 */
	private static final float[] textureVerticesData4FrontCamera = {
			0.0f, 0.0f,
			0.0f, 1.0f,
			1.0f, 0.0f,
			1.0f, 1.0f,
	};

	// input vertex data
	private static final float[] textureVerticesData4Bitmap = {
			0.0f, 1.0f,
			1.0f, 1.0f,
			0.0f, 0.0f,
			1.0f, 0.0f,
	};

	/**
	 * Identity mapping, s = (x+1)/2 and t = (y+1)/2; the bitmap set differs only in t = (1-y)/2, a
	 * vertical flip.
	 */
	private static final float[] textureVerticesData4Texture = {
			0.0f, 0.0f,
			1.0f, 0.0f,
			0.0f, 1.0f,
			1.0f, 1.0f,
	};

	/**
	 * Indices 0,1,2,3 drawn as a triangle strip give triangles (0,1,2) and (1,2,3), which together
	 * cover the -1..1 quad.
	 */
	private static final byte[] verticesIndexData = { 0, 1, 2, 3 };

	public static final int FOR_BACK_CAMERA = 0;
	public static final int FOR_FRONT_CAMERA = 1;
	public static final int FOR_BITMAP = 2;
	public static final int FOR_TEXTURE = 3;

	/**
	 * Null until createVertexs runs; because these are static, one instance's deleteVertexs clears
	 * them for all instances.
	 */
	private static FloatBuffer squareVertices = null;
	private static FloatBuffer textureVertices4BackCamera = null;
	private static FloatBuffer textureVertices4FrontCamera = null;
	private static FloatBuffer textureVertices4Bitmap = null;
	private static FloatBuffer textureVertices4Texture = null;
	private static ByteBuffer verticesIndex = null;

	public GLVertex() {
		createVertexs();
	}

	/**
	 * Allocates 4 bytes per float in native byte order because GL reads these buffers from native
	 * memory; position(0) rewinds after put so GL starts at the first value.
	 */
	public void createVertexs() {
		if (squareVertices == null) {
			squareVertices = ByteBuffer.allocateDirect(squareVerticesData.length * 4).order(ByteOrder.nativeOrder())
					.asFloatBuffer();
			squareVertices.put(squareVerticesData).position(0);
		}

		if (textureVertices4BackCamera == null) {
			textureVertices4BackCamera = ByteBuffer.allocateDirect(textureVerticesData4BackCamera.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			textureVertices4BackCamera.put(textureVerticesData4BackCamera).position(0);
		}

		if (textureVertices4FrontCamera == null) {
			textureVertices4FrontCamera = ByteBuffer.allocateDirect(textureVerticesData4FrontCamera.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			textureVertices4FrontCamera.put(textureVerticesData4FrontCamera).position(0);
		}

		if (textureVertices4Bitmap == null) {

			textureVertices4Bitmap = ByteBuffer.allocateDirect(textureVerticesData4Bitmap.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			textureVertices4Bitmap.put(textureVerticesData4Bitmap).position(0);
		}

		if (textureVertices4Texture == null) {
			textureVertices4Texture = ByteBuffer.allocateDirect(textureVerticesData4Texture.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			textureVertices4Texture.put(textureVerticesData4Texture).position(0);
		}

		if (verticesIndex == null) {
			verticesIndex = ByteBuffer.allocateDirect(verticesIndexData.length).order(ByteOrder.nativeOrder());
			verticesIndex.put(verticesIndexData).position(0);
		}
	}

	public void deleteVertexs() {
		squareVertices = null;
		textureVertices4BackCamera = null;
		textureVertices4FrontCamera = null;
		textureVertices4Bitmap = null;
		textureVertices4Texture = null;
		verticesIndex = null;

	}

	/**
	 * A selector outside the four constants draws nothing.
	 */
	public void draw(int aVertex, int aProgram, int aTexture) {
		switch (aVertex) {
		case FOR_BACK_CAMERA:
			draw(textureVertices4BackCamera, aProgram, aTexture);
			break;
		case FOR_FRONT_CAMERA:
			draw(textureVertices4FrontCamera, aProgram, aTexture);
			break;
		case FOR_BITMAP:
			draw(textureVertices4Bitmap, aProgram, aTexture);
			break;
		case FOR_TEXTURE:
			draw(textureVertices4Texture, aProgram, aTexture);
			break;
		default:
			break;
		}

	}

	/**
	 * aProgram is used as the position attribute location, not as a program ID; each attribute
	 * takes 2 tightly packed floats per vertex (stride 0).
	 */
	public void draw(Buffer textureVertices, int aProgram, int aTexture) {
		// Set the vertex positions.
		GLES20.glVertexAttribPointer(aProgram, 2, GLES20.GL_FLOAT, false, 0, squareVertices);
		GLES20.glEnableVertexAttribArray(aProgram);

		// Set the texture coordinates.
		GLES20.glVertexAttribPointer(aTexture, 2, GLES20.GL_FLOAT, false, 0, textureVertices);
		GLES20.glEnableVertexAttribArray(aTexture);

		GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, 4, GLES20.GL_UNSIGNED_BYTE, verticesIndex);

		// Disabling both arrays keeps later draws from reading these client-side pointers.
		GLES20.glDisableVertexAttribArray(aProgram);
		GLES20.glDisableVertexAttribArray(aTexture);
	}
}
