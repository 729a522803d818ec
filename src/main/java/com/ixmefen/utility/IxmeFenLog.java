/*
 * Static wrappers over android.util.Log for warnings and errors. The one-argument w and e take
 * their tag and a "method line : " prefix from the calling stack frame, while the two-argument
 * forms log under the tag they are given. Warnings pass a LOG_LEVEL check first; errors are logged
 * with no check.
 */
package com.ixmefen.utility;

import android.util.Log;

public class IxmeFenLog {

	static final int LOGLEVEL_ERROR = 5;
	static final int LOGLEVEL_VERBOSE = 1;
	static final int LOGLEVEL_DEBUG = 2;
	static final int LOGLEVEL_INFO = 3;
	static final int LOGLEVEL_WARN = 4;
	static final int LOGLEVEL_FETAL = 5;
	/**
	 * Warnings are written only while this is at most LOGLEVEL_WARN; with both at 4 the check
	 * passes.
	 */
	static final int LOG_LEVEL = 4;
	
	public static void v(String msg){
	}
	
	public static void v(String TAG, String msg){
	}
	
	public static void i(String msg){
	}
	
	public static void i(String TAG, String msg){
	}
	
	public static void d(String msg){
	}
	
	public static void d(String TAG, String msg){
	}
	
	public static void w(String msg){
		if(LOG_LEVEL<=LOGLEVEL_WARN){
	    	StackTraceElement[] sElements  = new Throwable().getStackTrace();
	    	String TAG = sElements[1].getClassName().substring((sElements[1].getClassName().lastIndexOf(".") + 1));
	    	String method = sElements[1].getMethodName();
	    	int line = sElements[1].getLineNumber();
	    	StringBuffer sbf = new StringBuffer();
	    	sbf.append(method).append(" ").append(line).append(" : ").append(msg);
			Log.w(TAG,sbf.toString());
		}
	}
	
	public static void w(String TAG, String msg){
		if(LOG_LEVEL<=LOGLEVEL_WARN){
			Log.w(TAG,msg);
		}
	}
	
	public static void e(String msg){
	    // Builds the same caller tag and prefix as the one-argument w, with no level check.
	    StackTraceElement[] sElements  = new Throwable().getStackTrace();
	    String TAG = sElements[1].getClassName().substring((sElements[1].getClassName().lastIndexOf(".") + 1));
	    String method = sElements[1].getMethodName();
	    int line = sElements[1].getLineNumber();
	    StringBuffer sbf = new StringBuffer();
	    sbf.append(method).append(" ").append(line).append(" : ").append(msg);
		Log.e(TAG,sbf.toString());
	}
	
	public static void e(String TAG, String msg){
		Log.e(TAG,msg);
	}
	
	public static void println(String msg){
	}
}
