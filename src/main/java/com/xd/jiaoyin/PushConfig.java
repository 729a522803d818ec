/*
 * Constant holder for the C2D_MESSAGE permission string, which is built on this app's package
 * name.
 */
package com.xd.jiaoyin;

public final class PushConfig {

	public static final String C2D_MESSAGE_PERMISSION = "com.xd.jiaoyin.permission.C2D_MESSAGE";
}
