package com.ixmefen.utility;

/**
 * A width and a height in pixels. The fields are public and callers change them in place.
 */
public class Size {

	public int width;

	public int height;

	public Size() {
	}

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
