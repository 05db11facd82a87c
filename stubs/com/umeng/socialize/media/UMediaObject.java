// Stand-in for the Umeng social SDK's media interface (com.umeng.socialize.media.UMediaObject); no network.
package com.umeng.socialize.media;

public interface UMediaObject {

	enum MediaType {
		/**
		 * Only IMAGE exists; the SDK's type also lists video and music.
		 */
		IMAGE
	}
}
