// Stand-in for the Umeng SDK's log switch; nothing reads it.
package com.umeng.common;

public class Log {
	public static boolean LOG = false;

	private Log() {
	}
}
