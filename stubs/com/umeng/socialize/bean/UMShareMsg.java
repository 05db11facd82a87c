// Stand-in for the Umeng social SDK's share message (com.umeng.socialize.bean.UMShareMsg); no network.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

public class UMShareMsg {

	public String text;

	/** Nothing is sent anywhere, so the attached media is not kept. */
	public void setMediaData(UMediaObject media) {
	}
}
