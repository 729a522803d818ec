/*
 * Describes a file upload as multipart/form-data. writeBody appends the user, type, size and spec
 * fields plus the file part's header to a caller's buffer, and returns the File whose bytes
 * follow; getClosingBoundary ends the body. addHeaders offers the same metadata as HTTP headers,
 * and getHeaders adds the multipart content type, whose boundary matches the body. Subclasses
 * supply getHexKey and getMediaType, which getSignature combines into a cache path.
 * setOriginalFileId and setDimensions must be called before writeBody to take effect.
 */
package com.ixmefen.h.request;

import android.text.TextUtils;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.CacheType;
import com.ixmefen.app2.FileCache;
import com.ixmefen.filter.ServerConfig;
import com.ixmefen.moment.FileSpec;
import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.net.response.DataPayload;

import java.io.File;
import java.util.List;
import java.util.UUID;

import junit.framework.Assert;

import org.apache.http.message.BasicHeader;

public abstract class MultipartUploadRequest extends ApiRequest {

	public static final String LINE_BREAK = "\r\n";
	public static final String PREFIX = "----------------------------";

	/**
	 * BOUNDARY is computed once, when the class loads, from the last 12 characters of a random
	 * UUID, so every instance and the Content-Type header share it.
	 */
	public static final String RANDOM_UUID = UUID.randomUUID().toString();
	public static final String BOUNDARY = PREFIX + RANDOM_UUID.substring(RANDOM_UUID.length() - 12);
	public static final String CONTENT_TYPE = "multipart/form-data;boundary=" + BOUNDARY;

	private long userId = 0L;
	private FileType fileType = FileType.NONE;
	private FileSpec fileSpec = FileSpec.NONE;
	private String originalFileId = null;
	private String filePath = null;
	private int width = 0;
	private int height = 0;

	/**
	 * Writes one form part: the boundary line, its Content-Disposition line, a blank line, the
	 * value as String.valueOf renders it, and a closing CRLF.
	 */
	private static void appendFormField(StringBuffer sb, String name, Object value)
	{
		sb.append("--" + BOUNDARY);
		sb.append(MultipartUploadRequest.LINE_BREAK);
		sb.append("Content-Disposition: form-data; name=\"" + name + "\"" + MultipartUploadRequest.LINE_BREAK);
		sb.append(MultipartUploadRequest.LINE_BREAK);
		sb.append(value);
		sb.append(MultipartUploadRequest.LINE_BREAK);
	}

	/**
	 * Each precondition is enforced by junit Assert, which throws AssertionFailedError: a non-zero
	 * user id, a type and spec other than NONE, and a non-empty path.
	 */
	public MultipartUploadRequest(long userId, FileType fileType, FileSpec fileSpec, String filePath) {
		Assert.assertTrue(0L != userId);
		Assert.assertTrue(null != fileType && FileType.NONE != fileType);
		Assert.assertTrue(null != fileSpec && FileSpec.NONE != fileSpec);
		Assert.assertTrue(!TextUtils.isEmpty(filePath));
		this.userId = userId;
		this.fileType = fileType;
		this.fileSpec = fileSpec;
		this.filePath = filePath;
	}

	public File writeBody(StringBuffer sb)
	{
		File file = null;
		Assert.assertNotNull(sb);

		appendFormField(sb, "jiaoyin_user_id", userId);
		appendFormField(sb, "jiaoyin_file_type", fileType.getValue());

		file = new File(filePath);
		// A missing path, a directory or an empty file returns null, but by then the user id and
		// type fields are already in sb.
		if(file.exists() && file.isFile())
		{
			long size = file.length();
			if(0 < size)
			{
				appendFormField(sb, "jiaoyin_file_size", size);
				appendFormField(sb, "jiaoyin_file_spec", fileSpec.code);
				// The original file id is sent only when it has exactly 40 characters; any other
				// value is silently dropped.
				if(null != originalFileId && 40 == originalFileId.length())
				{
					appendFormField(sb, "jiaoyin_original_file_id", originalFileId);
				}
				// If either dimension is positive, both are sent, e.g. setDimensions(640, 0)
				// yields "640x0".
				if(0 < width || 0 < height)
				{
					appendFormField(sb, "jiaoyin_file_dimension" , String.format("%dx%d", width, height));
				}

				// header of the file part; the file content follows
				sb.append("--" + BOUNDARY);
				sb.append(MultipartUploadRequest.LINE_BREAK);
				sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"");
				sb.append(filePath);
				sb.append("\"");
				sb.append(MultipartUploadRequest.LINE_BREAK);
				sb.append("Content-Type: application/octet-stream");
				sb.append(MultipartUploadRequest.LINE_BREAK);
				sb.append(MultipartUploadRequest.LINE_BREAK);
			} else {
				file = null;
			}
		} else {
			file = null;
		}

		return file;
	}

	public String getClosingBoundary()
	{
		// The leading CRLF ends the file content line before the final boundary marker.
		return LINE_BREAK + "--" + BOUNDARY + "--";
	}

	@Override
	public String getUrl()
	{
	    ServerConfig serverConfig = AppComponents.getInstance().getServerConfig();
		return serverConfig.getResourceHostUpload();
	}

	public void setOriginalFileId(final String originalFileId)
	{
		this.originalFileId = originalFileId;
	}

	public File addHeaders(List headersOut)
	{
		File file = null;
		Assert.assertNotNull(headersOut);

		headersOut.add(new BasicHeader("jiaoyin_user_id", String.valueOf(userId)));
		headersOut.add(new BasicHeader("jiaoyin_file_type", String.valueOf(fileType.getValue())));

		file = new File(filePath);
		// These are the same checks as in writeBody, but no dimension header is produced here.
		if(file.exists() && file.isFile())
		{
			long size = file.length();
			if(0 < size)
			{
				headersOut.add(new BasicHeader("jiaoyin_file_size", String.valueOf(size)));
				headersOut.add(new BasicHeader("jiaoyin_file_spec", String.valueOf(fileSpec.code)));
				if(null != originalFileId && 40 == originalFileId.length())
				{
					headersOut.add(new BasicHeader("jiaoyin_original_file_id", String.valueOf(originalFileId)));
				}
			} else {
				file = null;
			}
		} else {
			file = null;
		}

		return file;
	}

	public FileSpec getFileSpec()
	{
		return fileSpec;
	}

	public void setDimensions(int w, int h)
	{
		width = w;
		height = h;
	}

	@Override
	public List getHeaders()
	{
		List headers = super.getHeaders();
		headers.add(new BasicHeader("Expect", "100-continue"));
		headers.add(new BasicHeader("Charset", "UTF-8"));
		headers.add(new BasicHeader("Accept", "*/*"));
		headers.add(new BasicHeader("connection", "keep-Alive"));
		headers.add(new BasicHeader("Accept-Encoding", "identity,deflate,gzip"));
		headers.add(new BasicHeader("Content-Type", CONTENT_TYPE));

		return headers;
	}

	@Override
	public ApiResponse parseResponse(byte[] blob)
	{
		return new DataPayload(blob);
	}

	public String getSignature(byte[] data)
	{
		String cachePath = null;

		// Returns null when there is no media type or when the subclass's hex key for data is
		// empty. getHexKey runs twice when a path is built.
		if(null != getMediaType()
		&& !TextUtils.isEmpty(getHexKey(data)))
		{
			cachePath = FileCache.getCachePath(getMediaType(), getHexKey(data));
		}
		return cachePath;
	}

	public abstract String getHexKey(byte[] data);
	public abstract CacheType getMediaType();
}
