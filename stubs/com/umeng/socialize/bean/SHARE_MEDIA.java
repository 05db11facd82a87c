// Stand-in for the Umeng social SDK's platform enum (com.umeng.socialize.bean.SHARE_MEDIA); no network.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Only SINA exists; the SDK's enum lists many more platforms.
	 */
	SINA
}
