/*
 * Process-wide handler for uncaught exceptions. init saves the previous default handler and
 * installs this singleton. On a crash it logs the stack trace, releases any camera held by
 * AppComponents, and kills its own process. handleException always returns true, so the shown
 * paths always take the kill branch.
 */
package com.ixmefen.utility;

import com.ixmefen.app2.AppComponents;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
	public final static String TAG = "CrashReporter";
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private static CrashReporter instance;

	private CrashReporter() {
	}

	/**
	 * Creates the one shared instance on first call and returns it afterwards.
	 */
	public static CrashReporter getInstance() {
		if (instance == null) {
			instance = new CrashReporter();
		}
		return instance;
	}

	private String getStackTraceString(Throwable ex) {
		if (ex == null) {
			return "";
		}

		StringWriter writer = new StringWriter();
		PrintWriter printer = new PrintWriter(writer);
		ex.printStackTrace(printer);
		return writer.toString();
	}

	private boolean handleException(final Throwable ex) {
		if (null != ex) {
			IxmeFenLog.e("Crash", getStackTraceString(ex));
		}

		return true;
	}

	public void init() {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			// Releasing the camera before the process dies frees the device camera for later
			// openers.
			if (AppComponents.getInstance().getCamera() != null) {
				IxmeFenLog.i("Crash","release camera source !!");
				AppComponents.getInstance().getCamera().release();
			}
			IxmeFenLog.i("Crash","start Activity");
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
		}
	}

}
