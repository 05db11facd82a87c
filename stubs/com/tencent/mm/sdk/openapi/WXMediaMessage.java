// Stand-in for the WeChat SDK's WXMediaMessage; no network.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXMediaMessage {

	/** The shared object, e.g. a WXWebpageObject. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** Nothing is sent anywhere, so the thumbnail is not kept. */
	public void setThumbImage(Bitmap bitmap) {
	}
}
