/*
 * Runs HTTP requests over one shared Apache HttpClient and streams multipart uploads through a
 * separate HttpURLConnection. executeGet and executePost build a request, abort whatever request
 * was started last, and return the response only for status 200 or 206. An upload takes two steps:
 * openPostStream returns a body stream whose size is fixed in advance, the caller writes the body,
 * then getFileId reads the reply and disconnects. Every public method is synchronized on the
 * session, so calls run one at a time.
 */
package com.ixmefen.net;

import android.text.TextUtils;

import com.ixmefen.h.request.MultipartUploadRequest;
import com.ixmefen.utility.StringHelper;
import com.ixmefen.utility.IxmeFenLog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import junit.framework.Assert;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class HttpSession {
	public static final String LOG_TAG = "http_session";

	/**
	 * Pooled connection manager shared with httpClient; its thread-safe variant lets several
	 * pooled connections stay open at once, up to the 200 total set in the constructor.
	 */
	private ThreadSafeClientConnManager connManager = null;
	private HttpParams httpParams = null;
	private HttpClient httpClient;
	
	// 当前正在执行的请求
	private HttpRequestBase currentRequest;
	
	// 当前连接(用于文件上传)
	private HttpURLConnection urlConnection = null;
	
	/**
	 * Sets 20-second connect and read timeouts and an 8192-byte socket buffer, then registers
	 * plain http on port 80 and https on port 443 so the client can map either URL scheme to a
	 * socket factory.
	 */
	public HttpSession() {
		httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		// 最大链接数 
        ConnManagerParams.setMaxTotalConnections(httpParams,200);

        // 设置支持的协议
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));        
        connManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        httpClient = new DefaultHttpClient(connManager, httpParams);		
	}
	
	/**
	 * Returns null when writeBody gives no file or the URL is malformed; otherwise the caller must
	 * write exactly totalLength bytes through the returned stream and then call getFileId.
	 */
	public synchronized OutputStream openPostStream(MultipartUploadRequest req) {
		Assert.assertTrue(!TextUtils.isEmpty(req.getUrl()));
		try {
			StringBuffer buffer = new StringBuffer();
			File file = req.writeBody(buffer);
			if (file == null) {
				return null;
			}

			// Drops any upload connection left from an earlier call before replacing it.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			// Fixed-length streaming needs the exact byte count up front, with text measured as
			// UTF-8 bytes rather than characters: a 1000-byte file, a 200-byte buffer and a
			// 40-byte closing boundary give 1240.
			int totalLength = (int)(file.length() + buffer.toString().getBytes("UTF-8").length
					+ req.getClosingBoundary().getBytes("UTF-8").length);
			urlConnection = (HttpURLConnection) new URL(req.getUrl())
					.openConnection();
			urlConnection.setFixedLengthStreamingMode(totalLength);
			// 可以输入
			urlConnection.setDoInput(true);
			// 可以输出
			urlConnection.setDoOutput(true);

			urlConnection.setUseCaches(false);
			urlConnection.setRequestMethod("POST");
			if (req.getHeaders() != null) {
				for (Header h : (List<Header>) req.getHeaders()) {
					urlConnection.setRequestProperty(h.getName(), h.getValue());
				}
			}
			urlConnection.connect();
			return urlConnection.getOutputStream();
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// The IOException escapes unchanged even though the method declares no throws clause.
			throw rethrowUnchecked(e);
		}
		// Reached only after a ClassCastException or MalformedURLException, so the field does not
		// keep a connection that failed to open.
		urlConnection = null;
		return null;
	}
	
	/**
	 * Sends a GET with the given Header objects; any status other than 200 or 206, or an
	 * IllegalArgumentException such as one from an unparsable URL, gives null, and an I/O failure
	 * is rethrown unchecked.
	 */
	public synchronized HttpResponse executeGet(String url, List headers) {
		Assert.assertTrue(!TextUtils.isEmpty(url));
		IxmeFenLog.d(LOG_TAG, url);
		
		try {
			HttpGet mHttpReq = new HttpGet(url);
			if (headers != null) {
				for (Object header : headers) {
					mHttpReq.addHeader((Header) header);
				}
			}
			// Aborting the previously started request before taking its place can cut off a
			// response the caller is still reading from an earlier call.
			if (currentRequest != null) {
				currentRequest.abort();
			}
			currentRequest = mHttpReq;			

			HttpResponse resp = null;
			try {
				IxmeFenLog.i(LOG_TAG, "[" + url + "] before execute :" + System.currentTimeMillis());
				resp = httpClient.execute(mHttpReq);
				switch (resp.getStatusLine().getStatusCode()) {
				case HttpStatus.SC_OK:
				case HttpStatus.SC_PARTIAL_CONTENT:
					break;
				default:
					IxmeFenLog.e(LOG_TAG, "get failed: " + resp.getStatusLine().getStatusCode());
					resp = null;
				}
				IxmeFenLog.i(LOG_TAG, "[" + url + "] after execute :" + System.currentTimeMillis());
			} catch (IOException e) {
				IxmeFenLog.i(LOG_TAG, "IOException");
				throw e;
			}
			return resp;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			IxmeFenLog.i(LOG_TAG, "IllegalArgumentException");
			return null;
		} catch (IOException e) {
			throw rethrowUnchecked(e);
		}
	}
	
	
	/**
	 * Follows the same flow as executeGet, with postParams URL-encoded as a UTF-8 form body when
	 * present; the form entity needs NameValuePair items in that list.
	 */
	public synchronized HttpResponse executePost(String url, List postHeaders, List postParams) {
		Assert.assertTrue(!TextUtils.isEmpty(url));		
		IxmeFenLog.d(LOG_TAG, url);
		
		try {
			HttpPost mHttpReq = new HttpPost(url);
			
			if (postHeaders != null) {
				for (Object header : postHeaders) {
					mHttpReq.addHeader((Header)header);
				}
			}
			
			if (postParams != null) {
				mHttpReq.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
			}
			if (currentRequest != null) {
				currentRequest.abort();
			}
			currentRequest = mHttpReq;
			
			HttpResponse resp = null;
			try {
				IxmeFenLog.i(LOG_TAG, "[" + url + "] before execute :" + System.currentTimeMillis());
				resp = httpClient.execute(mHttpReq);
				switch (resp.getStatusLine().getStatusCode()) {
				case HttpStatus.SC_OK:
				case HttpStatus.SC_PARTIAL_CONTENT:
					break;
				default:
					IxmeFenLog.e(LOG_TAG, "post failed: " + resp.getStatusLine().getStatusCode());
					resp = null;
				}
				IxmeFenLog.i(LOG_TAG, "[" + url + "] after execute :" + System.currentTimeMillis());
			} catch (IOException e) {
				IxmeFenLog.i(LOG_TAG, "IOException");
				throw e;
			}
			return resp;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			IxmeFenLog.i(LOG_TAG, "IllegalArgumentException");
			return null;
		} catch (IOException e) {
			throw rethrowUnchecked(e);
		}
	}

	/**
	 * Finishes an upload started by openPostStream: on status 200 it converts the hex
	 * X-JiaoYin-FileID header to bytes, and any other status, or no open upload, gives null. The
	 * finally block disconnects whatever the outcome.
	 */
	public synchronized byte[] getFileId() throws IOException {
		if (urlConnection != null) {
			try {
				if (HttpStatus.SC_OK == urlConnection.getResponseCode()) {
					String fid = urlConnection.getHeaderField("X-JiaoYin-FileID");
					return StringHelper.hexStringToBytes(fid);	
				}
			} finally {
				urlConnection.disconnect();
			}
		}
		return null;
	}

	// 将受检异常原样抛出，不改变方法签名
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site and the cast is erased, so the
		// checked exception is thrown as it is; the RuntimeException return type only lets callers
		// write throw so the compiler treats that path as ended.
		throw (T) thrown;
	}
}
