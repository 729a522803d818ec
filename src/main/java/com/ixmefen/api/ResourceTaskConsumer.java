/*
 * Runs network tasks taken from a blocking queue, choosing a handler by task type: GET and POST
 * read the response body into memory, DOWNLOAD streams it into a ".tmp" file that is renamed when
 * complete, and UPLOAD streams a file as a multipart body. Handlers report through the task's
 * onProgress, onResponse and onFailed callbacks and return false, or whatever onFailed returns,
 * which processTask treats as a request to run the task again. One HttpSession serves every
 * request on this consumer, and an upload reads the file id from it only after the body has been
 * written.
 */
package com.ixmefen.api;

import android.text.TextUtils;

import com.ixmefen.filter.AppConfig;
import com.ixmefen.app2.CacheType;
import com.ixmefen.app2.ErrorCode;
import com.ixmefen.app2.FileCache;
import com.ixmefen.h.request.MultipartUploadRequest;
import com.ixmefen.h.request.RangedDownloadRequest;
import com.ixmefen.net.HttpSession;
import com.ixmefen.utility.AsyncConsumer;
import com.ixmefen.utility.AsyncTask;
import com.ixmefen.utility.FileHelper;
import com.ixmefen.utility.IxmeFenLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ResourceTaskConsumer extends AsyncConsumer {
	public static final String LOG_TAG = "resource_task_consumer";
	public static final int WRITE_BUFFER_SIZE = 1024;// 缓冲区大小
	public static final int READ_BUFFER_SIZE = 1024;// 读取缓冲区大小
	/**
	 * Shared by all handlers; handleUploadRequest asks it for the file id after writing the body,
	 * so it relies on this same instance.
	 */
	private HttpSession httpConnector = new HttpSession();

	/**
	 * The 10 and the time unit are passed to AsyncConsumer unchanged.
	 */
	public ResourceTaskConsumer(BlockingQueue taskQueue) {
		super(taskQueue, 10, AppConfig.NETWORK_CONSUMER_TIME_UNIT);
	}

	/**
	 * Drains the stream until read returns -1, so the caller gets the whole decompressed body and
	 * its real length; the stream is not closed here.
	 */
	private static byte[] readFully(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[READ_BUFFER_SIZE];
		int readCount;
		while (-1 != (readCount = in.read(buffer))) {
			out.write(buffer, 0, readCount);
		}
		return out.toByteArray();
	}

	/**
	 * Returns false when handling is finished; it returns onFailed's result only on failure paths.
	 */
	private boolean handleGetRequest(final NetworkTask task) throws IOException {
		try {
			// Requests that are not RangedDownloadRequest throw ClassCastException here, which is
			// caught below, and the cache check is skipped.
			RangedDownloadRequest request = (RangedDownloadRequest) task.getRequest();
			byte[] resource = request.loadCachedBytes();
			if (null != resource) {
				IxmeFenLog.i(LOG_TAG, "get resource from cache");
				task.onResponse(request.parseResponse(resource));
				// A cache hit answers the task and returns without any network call.
				return false;
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		HttpResponse response = httpConnector.executeGet(task.getRequest().getUrl(), task.getRequest().getHeaders());
		if (null == response) {
			return task.onFailed();
		}
		Header length = response.getLastHeader("Content-Length");
		Header encode = response.getFirstHeader(HTTP.CONTENT_ENCODING);
		// -1 stands for no Content-Length header and selects the branch that reads the whole
		// entity as a string.
		int totalByteCount = -1;
		if (null != length) {
			totalByteCount = Integer.parseInt(length.getValue());
		}
		HttpEntity entity = response.getEntity();
		if (null == entity) {
			return task.onFailed();
		}
		try {
			if (0 <= totalByteCount) {
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buffer = new byte[READ_BUFFER_SIZE];
				int pos = 0;
				InputStream inputStream = entity.getContent();
				if (null != encode) {
					String code = encode.getValue().toLowerCase();
					// The whole gzip body is inflated in memory and totalByteCount becomes the
					// inflated size, so progress counts inflated bytes; a 400-byte compressed body
					// that inflates to 1500 bytes sets totalByteCount to 1500.
					if (code.indexOf("gzip") > -1) {
						byte[] unzipped = readFully(new GZIPInputStream(inputStream));
						totalByteCount = unzipped.length;
						inputStream = new ByteArrayInputStream(unzipped);
					}
				}
				// A false result from onProgress stops handling with no response and no retry; the
				// same rule applies to every later onProgress call.
				if (!task.onProgress(0)) {
					return false;
				}
				// A Content-Length of 0 ends the loop at once and the task gets a response parsed
				// from an empty array.
				int byteCount = totalByteCount;
				do {
					if (byteCount <= 0) {
						break;
					}
					// Each read is capped at the bytes still expected, so 2500 bytes are taken as
					// reads of up to 1024, 1024 and 452 and nothing past the declared length is
					// read.
					int readCount = inputStream.read(buffer, 0, Math.min(buffer.length, byteCount));
					// A stream that ends before the declared count is reached counts as a failure.
					if (-1 == readCount) {
						return task.onFailed();
					}
					data.write(buffer, 0, readCount);
					pos = pos + readCount;
					byteCount = byteCount - readCount;
					// After 1024 of 2500 bytes the reported fraction is 1024 / 2500 = 0.4096.
					if (!task.onProgress((float) pos / totalByteCount)) {
						return false;
					}
				} while (true);
				task.onResponse(task.getRequest().parseResponse(data.toByteArray()));
			} else {
				// Without a length there is no progress reporting, and the text is turned back
				// into bytes with the platform default charset.
				String content = EntityUtils.toString(entity);
				if (TextUtils.isEmpty(content)) {
					return task.onFailed();
				}
				task.onResponse(task.getRequest().parseResponse(content.getBytes()));
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return task.onFailed();
		} catch (IOException e) {
			throw e;
		}

		return false;
	}

	/**
	 * Follows the same cache, length, gzip and progress steps as handleGetRequest, except that the
	 * request body is sent with executePost.
	 */
	private boolean handlePostRequest(final NetworkTask task) throws IOException {
		try {
			RangedDownloadRequest request = (RangedDownloadRequest) task.getRequest();
			byte[] resource = request.loadCachedBytes();
			if (null != resource) {
				IxmeFenLog.i(LOG_TAG, "get resource from cache");
				task.onResponse(request.parseResponse(resource));
				return false;
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		HttpResponse response = httpConnector.executePost(task.getRequest().getUrl(), task.getRequest().getHeaders(),
				task.getRequest().getBody());
		if (null == response) {
			return task.onFailed();
		}
		Header length = response.getLastHeader("Content-Length");
		Header encode = response.getFirstHeader(HTTP.CONTENT_ENCODING);
		int totalByteCount = -1;
		if (null != length) {
			totalByteCount = Integer.parseInt(length.getValue());
		}
		HttpEntity entity = response.getEntity();
		if (null == entity) {
			return task.onFailed();
		}
		try {
			if (0 <= totalByteCount) {
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buffer = new byte[READ_BUFFER_SIZE];
				int pos = 0;
				InputStream inputStream = entity.getContent();
				if (null != encode) {
					String code = encode.getValue().toLowerCase();
					if (code.indexOf("gzip") > -1) {
						byte[] unzipped = readFully(new GZIPInputStream(inputStream));
						totalByteCount = unzipped.length;
						inputStream = new ByteArrayInputStream(unzipped);
					}
				}
				if (!task.onProgress(0)) {
					return false;
				}
				int byteCount = totalByteCount;
				do {
					if (byteCount <= 0) {
						break;
					}
					int readCount = inputStream.read(buffer, 0, Math.min(buffer.length, byteCount));
					if (-1 == readCount) {
						return task.onFailed();
					}
					data.write(buffer, 0, readCount);
					pos = pos + readCount;
					byteCount = byteCount - readCount;
					if (!task.onProgress((float) pos / totalByteCount)) {
						return false;
					}
				} while (true);
				task.onResponse(task.getRequest().parseResponse(data.toByteArray()));
			} else {
				String content = EntityUtils.toString(entity);
				if (TextUtils.isEmpty(content)) {
					return task.onFailed();
				}
				task.onResponse(task.getRequest().parseResponse(content.getBytes()));
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return task.onFailed();
		} catch (IOException e) {
			throw e;
		}
		return false;
	}

	private boolean handleDownloadRequest(final NetworkTask task) throws IOException {
		try {
			// A request of another type throws ClassCastException, which the outer catch turns
			// into a plain false with no callback.
			RangedDownloadRequest request = (RangedDownloadRequest) task.getRequest();
			String fileName = request.getCachedFilePath();
			if (TextUtils.isEmpty(fileName)) {
				// An empty cache path ends handling without any callback.
				return false;
			}
			String tempFileName = fileName + ".tmp";
			File file = new File(fileName);
			// An already complete file answers the task with its path and no download.
			if (true == file.exists()) {
				task.onResponse(request.parseResponse(fileName));
				return false;
			}
			// resume a partial download from the temporary file
			file = new File(tempFileName);
			if (true == file.exists()) {
				// The partial file's length becomes the range start, so only the remaining bytes
				// are requested.
				request.setRangeBegin((int) file.length());
			}
			HttpResponse response = httpConnector.executeGet(request.getUrl(), task.getRequest().getHeaders());
			if (null == response) {
				return task.onFailed();
			}
			Header encode = response.getFirstHeader(HTTP.CONTENT_ENCODING);

			Header length = response.getLastHeader("Content-Length");
			// Downloads need a positive Content-Length; a missing or zero length is a failure.
			if (null == length) {
				return task.onFailed();
			}
			int totalByteCount = Integer.parseInt(length.getValue());
			if (totalByteCount <= 0) {
				return task.onFailed();
			}
			HttpEntity entity = response.getEntity();
			if (null == entity) {
				return task.onFailed();
			}

			FileOutputStream outputStream = null;
			try {
				int pos = 0;
				int totalbyte = totalByteCount;
				// file refers to the temporary file here, so an existing partial file is appended
				// to.
				if (!file.exists()) {
					outputStream = new FileOutputStream(file);
				} else {
					outputStream = new FileOutputStream(file, true);
					pos = pos + (int) file.length();
					// Progress covers the whole file: with 3000 bytes already on disk and a
					// 7000-byte response, totalbyte is 10000 and the first 1024-byte chunk reports
					// 4024 / 10000.
					totalbyte = totalbyte + (int) file.length();
				}
				byte[] buffer = new byte[READ_BUFFER_SIZE];
				InputStream inputStream = entity.getContent();
				if (null != encode) {
					String code = encode.getValue().toLowerCase();
					if (code.indexOf("gzip") > -1) {
						byte[] unzipped = readFully(new GZIPInputStream(inputStream));
						// Replaces the compressed length with the inflated length while keeping
						// the bytes already on disk in the total.
						totalbyte = totalbyte - totalByteCount + unzipped.length;
						totalByteCount = unzipped.length;
						inputStream = new ByteArrayInputStream(unzipped);
					}
				}
				if (!task.onProgress(0)) {
					return false;
				}

				int byteCount = totalByteCount;
				do {
					if (byteCount <= 0) {
						break;
					}
					// Reads up to a full buffer rather than only the remaining count; the loop
					// ends once byteCount reaches zero or less.
					int readCount = inputStream.read(buffer);
					if (-1 == readCount) {
						return task.onFailed();
					}
					outputStream.write(buffer, 0, readCount);
					outputStream.flush();
					pos = pos + readCount;
					byteCount = byteCount - readCount;
					if (!task.onProgress((float) pos / totalbyte)) {
						return false;
					}
				} while (true);
				// The final name appears only after the expected count has been written, so a
				// later call answers from it without downloading again.
				file.renameTo(new File(fileName));
				task.onResponse(task.getRequest().parseResponse(fileName));
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return task.onFailed();
			} catch (IOException e) {
				throw e;
			} finally {
				// Runs on every exit, including the early returns after onFailed or onProgress.
				try {
					if (null != outputStream) {
						outputStream.close();
					}
				} catch (IOException e) {
				}
			}

			return false;
		} catch (ClassCastException e) {
			e.printStackTrace();
			return false;
		}
	}

	private boolean handleUploadRequest(final NetworkTask task) throws IOException {
		MultipartUploadRequest request = null;
		OutputStream outputStream = null;
		try {
			// Non-multipart requests end in the outer ClassCastException catch, which returns
			// false with no callback.
			request = (MultipartUploadRequest) task.getRequest();
			outputStream = httpConnector.openPostStream(request);
			if (null == outputStream) {
				return task.onFailed();
			}
			FileInputStream inputStream = null;
			try {
				StringBuffer formPrefix = new StringBuffer();
				// writeBody fills formPrefix with the text that goes before the file data and
				// returns the file to send.
				File file = request.writeBody(formPrefix);
				if (null == file) {
					return task.onFailed();
				}
				long inputLength = file.length();
				// A missing or empty file is a failure, after the post stream has already been
				// opened.
				if (0 >= inputLength) {
					return task.onFailed();
				}

				if (formPrefix.length() > 0) {
					byte[] prefixBytes = formPrefix.toString().getBytes("UTF-8");
					outputStream.write(prefixBytes);
				}

				inputStream = new FileInputStream(file);
				byte[] buffer = new byte[WRITE_BUFFER_SIZE];
				long pos = 0;
				long byteCount = inputLength;
				if (!task.onProgress(0)) {
					return false;
				}
				// Sends exactly the file's length; an early end of file is a failure.
				while (0 < byteCount) {
					int readCount = inputStream.read(buffer);
					if (-1 == readCount) {
						return task.onFailed();
					}
					outputStream.write(buffer, 0, readCount);
					outputStream.flush();
					pos = pos + readCount;
					byteCount = byteCount - readCount;
					if (!task.onProgress((float) pos / inputLength)) {
						return false;
					}
				}
				inputStream.close();
				// Set to null so the finally block does not close it a second time.
				inputStream = null;
				byte[] closingBytes = request.getClosingBoundary().getBytes("UTF-8");// foot
				outputStream.write(closingBytes);
				outputStream.flush();

				// The id is read only after the closing boundary has been written, and anything
				// other than exactly 20 bytes is a failure.
				byte[] fileId = httpConnector.getFileId();
				if ((null == fileId) || (20 != fileId.length)) {
					return task.onFailed();
				}
				task.onResponse(request.parseResponse(fileId));
				// When a destination path is given, a file inside the temporary cache directory is
				// moved there, and any other file is copied so the original stays.
				String filePath = request.getSignature(fileId);
				if (!TextUtils.isEmpty(filePath)) {
					String cacheDir = FileCache.getCachePath(CacheType.TEMP, "");
					if (file.getPath().contains(cacheDir)) {
						IxmeFenLog.d("upload", file.getPath() + "-<move>->" + filePath);
						file.renameTo(new File(filePath));
					} else {
						IxmeFenLog.d("upload", file.getPath() + "-<copy>->" + filePath);
						FileHelper.copyFile(file, filePath);
					}
				}

				return false;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return task.onFailed();
			} catch (java.io.FileNotFoundException e) {
				e.printStackTrace();
				return task.onFailed();
			}catch (IOException e) {
				throw e;
			} finally {
				try {
					if (null != outputStream) {
						outputStream.close();
					}
				} catch (IOException e) {
				}
				try {
					if (null != inputStream) {
						inputStream.close();
					}
				} catch (IOException e) {
				}
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Runs the task through its type's handler and repeats only while the handler returns true;
	 * unknown types do nothing.
	 */
	public void processTask(final NetworkTask task) {
		IxmeFenLog.i(LOG_TAG, Thread.currentThread().getId() + "[onConsume]");
		// a handler returns true when the task should be run again
		boolean retry = true;
		while (retry) {
			// Cleared before each attempt so an IOException ends the loop.
			retry = false;
			try {
				switch (task.getType()) {
				case GET:
					retry = handleGetRequest(task);
					break;
				case POST:
					retry = handlePostRequest(task);
					break;
				case DOWNLOAD:
					retry = handleDownloadRequest(task);
					break;
				case UPLOAD:
					retry = handleUploadRequest(task);
					break;
				default:
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
				IxmeFenLog.i("ATAT", "IOException");
				// The task gets onIOError with SOCKET_ERROR, and it is not run again.
				task.onIOError(ErrorCode.SOCKET_ERROR);
			}
		}
	}

	@Override
	public void onConsume(AsyncTask t) {
		// The cast requires a NetworkTask; any other AsyncTask throws ClassCastException here.
		processTask((NetworkTask) t);
	}

	@Override
	public void onExit() {
		IxmeFenLog.i(LOG_TAG, Thread.currentThread().getId() + "[onExit]");
		super.onExit();
	}

	@Override
	public void onTimeout() {
		IxmeFenLog.i(LOG_TAG, Thread.currentThread().getId() + "[onTimeout]");

	}
}
