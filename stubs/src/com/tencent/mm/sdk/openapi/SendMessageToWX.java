// Stand-in for the WeChat SDK's SendMessageToWX: the request that shares a message.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	private SendMessageToWX() {
	}

	public static class Req {
		/**
		 * Share to the timeline rather than to a chat (scene 0).
		 */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
