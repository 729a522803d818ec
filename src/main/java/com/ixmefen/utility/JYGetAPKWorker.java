/*
 * Downloads a file over plain HTTP on its own thread into a temporary cache path, feeding every
 * chunk both to the file and to an MD5 digest. The feedback object receives progress fractions
 * while bytes arrive, then the path once the byte count equals Content-Length and the hex digest
 * equals the expected string. In every other outcome the file is deleted and null is reported.
 * These outcomes include an exception, a missing or non-positive length, a non-200 status, or an
 * unmatched digest. The finally block closes the input and output streams and shuts down the
 * connection manager on every exit.
 */
package com.ixmefen.utility;

import com.ixmefen.app2.CacheType;
import com.ixmefen.app2.FileCache;
import com.ixmefen.protocol.Crypto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class JYGetAPKWorker extends Thread {
	
	/**
	 * Nothing is fetched until the thread is started; the md5 argument is the expected hex digest
	 * of the whole body.
	 */
	public JYGetAPKWorker(String url, String md5, JYGetAPKWorkerFeedBack fb){
		this.url = url;
		this.md5 = md5;
		this.fb = fb;
	}
	
	@Override
	public void run()
	{
		// The same path string is what the callback receives on success.
		String path = FileCache.getDataPath(CacheType.TEMP, "apk");
		File apkFile = new File(path);
		FileOutputStream apkFileOutputStream = null;
		ThreadSafeClientConnManager connManager = null;
		InputStream inputStream = null;
		
		try {
	        HttpGet get = new HttpGet(url);
	        BasicHttpParams params = new BasicHttpParams();
	        //设置连接超时时间;
	        HttpConnectionParams.setConnectionTimeout(params, 60000);
	        //设置请求的超时时间;
	        HttpConnectionParams.setSoTimeout(params, 60000);
	        //客户端调用对象
	        SchemeRegistry schemeRegistry = new SchemeRegistry();
	        // Only plain http on port 80 is registered in this client's scheme registry.
	        schemeRegistry.register( new Scheme("http", new PlainSocketFactory(), 80) ); 
	        connManager = new ThreadSafeClientConnManager(params, schemeRegistry);
	        DefaultHttpClient client = new DefaultHttpClient( connManager, params );
	    
	        //执行HTTP请求并获得响应
	        HttpResponse response = client.execute(get);
	        
	        if (response != null){
	        	if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	        		Header contentLengthHeader =  response.getLastHeader("Content-Length");
	        		// The length is required because both progress and the completion check are
	        		// measured against it, so a response without the header ends with null.
	        		if(contentLengthHeader == null){
	        			if (apkFileOutputStream != null) {
							try {
								apkFileOutputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
	        			apkFile.delete();
	        			fb.FeedBack(null);
	        			return;
	        		}
	        		int contentLength = 0;
	        		// A non-numeric value, or one above Integer.MAX_VALUE, throws
	        		// NumberFormatException, which the catch below turns into deletion and null.
	        		contentLength = Integer.parseInt(contentLengthHeader.getValue());
	        		if(contentLength <= 0){
	        			if (apkFileOutputStream != null) {
							try {
								apkFileOutputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
	        			apkFile.delete();
	        			fb.FeedBack(null);
	        			return;
	        		}
	        		HttpEntity entity = response.getEntity();
	        		if(entity != null){
							apkFileOutputStream = new FileOutputStream(apkFile);
	        		     byte[] buffer = new byte[1024];
	        		     inputStream = entity.getContent();
	        		     int offset = 0;
	        		     final float progressStep = 0.01f;
	        		     // If each read fills the 1024-byte buffer of a 102400-byte body, the
	        		     // first read gives exactly 0.01, which is not above the threshold, so the
	        		     // first report comes after the second read at 0.02 and the threshold then
	        		     // rises by 0.01.
	        		     float lastprogress = progressStep;
						MessageDigest md5Digest = MessageDigest.getInstance("MD5");
	        		     while(true) {
	        		         int bytesRead = inputStream.read(buffer, 0, buffer.length);
	        		         if(bytesRead == -1){
								break;
							}
							apkFileOutputStream.write(buffer, 0, bytesRead);
	        		         offset += bytesRead;
	        		         
							// The digest sees exactly the bytes written, so it covers the saved
							// file's contents.
							md5Digest.update(buffer, 0, bytesRead);
	        		         
	        		         float progress =  offset/(float)contentLength;
	        		         if(progress > lastprogress){
	        		        	 fb.FeedBack(progress);
	        		        	 lastprogress += progressStep;
	        		         }
	        		         
	        		     	// Verification runs only when the count lands exactly on the length;
	        		     	// on a mismatch the loop keeps reading until end of stream and then
	        		     	// falls through to deletion and null.
	        		     	if (offset == contentLength) {
	        		     		byte[] digest = md5Digest.digest();
	        		     		if (digest == null) {
									break;
								}
	        		     		String md5_str = Crypto.toHex(digest);
	        		     		// compareTo is case-sensitive, so the expected string must use the
	        		     		// same letter case as Crypto.toHex.
	        		     		if (md5_str.compareTo(md5) == 0) {
									// Closing before the callback means the file is complete on
									// disk when the path is reported; the later close in finally
									// has no further effect.
									apkFileOutputStream.close();
									fb.FeedBack(path);
									return;
	        		        	}
							}
	        		     }
	        		}
	        	}
	        }
		} catch (Exception e) {
			// Timeouts, I/O errors and a null expected md5 all land here.
			if (apkFileOutputStream != null) {
				try {
					apkFileOutputStream.close();
				} catch (IOException trace) {
					trace.printStackTrace();
				}
			}
			apkFile.delete();
			fb.FeedBack(null);
			return;
		} finally {
			// Runs after the success return as well, so the connection manager is always shut
			// down.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connManager != null) {
				connManager.shutdown();
			}
			if (apkFileOutputStream != null) {
				try {
					apkFileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// the download did not complete or could not be verified
		apkFile.delete();
		fb.FeedBack(null);
	}
	
	private JYGetAPKWorkerFeedBack fb;
	private String url;
	private String md5;
}
