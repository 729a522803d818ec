package com.ixmefen.moment;

import com.ixmefen.utility.StringHelper;

/**
 * The kind and shape of an uploaded file. Its code is the last byte of the file id that the server
 * returns, so a frame tells its own kind.
 */
public enum FileSpec {
	NONE(0, 1, 1),
	IMAGE_AVATAR(1, 1, 1),
	IMAGE_COVER(2, 4, 3),
	IMAGE_SQUARE(3, 1, 1),
	IMAGE_WIDTH_BIGGER(4, 4, 3),
	IMAGE_WIDTH_SMALLER(5, 3, 4),
	GIF_SQUARE(6, 1, 1),
	GIF_WIDTH_BIGGER(7, 4, 3),
	GIF_WIDTH_SMALLER(8, 3, 4),
	VIDEO_SQUARE(9, 1, 1),
	VIDEO_WIDTH_BIGGER(10, 4, 3),
	VIDEO_WIDTH_SMALLER(11, 3, 4);

	public final byte code;
	private final int widthRatio;
	private final int heightRatio;

	FileSpec(int code, int widthRatio, int heightRatio) {
		this.code = (byte) code;
		this.widthRatio = widthRatio;
		this.heightRatio = heightRatio;
	}

	/**
	 * The height a view of the given width needs to show this shape, e.g. 400 gives 300 for the
	 * *_WIDTH_BIGGER shapes (4:3) and 533 for the *_WIDTH_SMALLER ones (3:4).
	 */
	public int heightForWidth(int width) {
		return width * heightRatio / widthRatio;
	}

	/**
	 * The width a view of the given height needs to show this shape, the inverse of
	 * heightForWidth.
	 */
	public int widthForHeight(int height) {
		return height * widthRatio / heightRatio;
	}

	/**
	 * The cache key of a file of this kind: the hex of its id bytes.
	 */
	public String getHexKey(byte[] bytes) {
		return StringHelper.bytesToHexString(bytes);
	}
}
