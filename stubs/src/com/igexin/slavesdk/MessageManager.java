// Stand-in for the Gexin push SDK's MessageManager: initialize starts nothing; pushes reach the
// app's receiver only as a test sends them.
package com.igexin.slavesdk;

import android.content.Context;

public class MessageManager {
	private static final MessageManager INSTANCE = new MessageManager();

	private MessageManager() {
	}

	public static MessageManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}
}
