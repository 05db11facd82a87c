// Stand-in for the WeChat SDK's SendMessageToWX (share request); no network.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		/** Share to a single chat. */
		public static final int WXSceneSession = 0;
		/** Share to Moments. */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
