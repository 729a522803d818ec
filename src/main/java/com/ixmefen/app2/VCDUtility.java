package com.ixmefen.app2;

import android.net.Uri;

import com.ixmefen.utility.IxmeFenLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * Checks picked media by its content: the MIME type comes from the file's first bytes, not from
 * its name or the provider's claim.
 */
public class VCDUtility {

	static final int RC_OK = 0;
	static final int RC_UNKNOWN = 1;
	static final int RC_IO_ERROR = 2;

	private static final int HEADER_LENGTH = 12;

	/**
	 * True for JPEG, PNG, BMP and WebP images, which the photo screens can decode and filter.
	 */
	public static boolean isSupportedImage(Uri uri) {
		if (uri == null) {
			return false;
		}
		MimeTypeResult result = getImageMimeType(uri);
		IxmeFenLog.i("VCDUtility", "mime type of " + uri + " is " + result.mimeType);
		return result.rc == RC_OK
				&& ("image/jpeg".equals(result.mimeType) || "image/png".equals(result.mimeType)
						|| "image/bmp".equals(result.mimeType) || "image/webp".equals(result.mimeType));
	}

	static MimeTypeResult getImageMimeType(Uri uri) {
		byte[] header = new byte[HEADER_LENGTH];
		int length = 0;
		InputStream in = null;
		try {
			in = AppComponents.getInstance().getContext().getContentResolver().openInputStream(uri);
			if (in == null) {
				return new MimeTypeResult(RC_IO_ERROR, null);
			}
			int n;
			while (length < HEADER_LENGTH && (n = in.read(header, length, HEADER_LENGTH - length)) > 0) {
				length += n;
			}
		} catch (IOException e) {
			return new MimeTypeResult(RC_IO_ERROR, null);
		} catch (SecurityException e) {
			return new MimeTypeResult(RC_IO_ERROR, null);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		String mimeType = sniff(header, length);
		return new MimeTypeResult(mimeType == null ? RC_UNKNOWN : RC_OK, mimeType);
	}

	private static String sniff(byte[] h, int length) {
		if (length >= 3 && (h[0] & 0xff) == 0xff && (h[1] & 0xff) == 0xd8 && (h[2] & 0xff) == 0xff) {
			return "image/jpeg";
		}
		if (length >= 8 && (h[0] & 0xff) == 0x89 && h[1] == 'P' && h[2] == 'N' && h[3] == 'G'
				&& h[4] == 0x0d && h[5] == 0x0a && h[6] == 0x1a && h[7] == 0x0a) {
			return "image/png";
		}
		if (length >= 6 && h[0] == 'G' && h[1] == 'I' && h[2] == 'F' && h[3] == '8') {
			return "image/gif";
		}
		if (length >= 2 && h[0] == 'B' && h[1] == 'M') {
			return "image/bmp";
		}
		if (length >= 12 && h[0] == 'R' && h[1] == 'I' && h[2] == 'F' && h[3] == 'F'
				&& h[8] == 'W' && h[9] == 'E' && h[10] == 'B' && h[11] == 'P') {
			return "image/webp";
		}
		return null;
	}
}
