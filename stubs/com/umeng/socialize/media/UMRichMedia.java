// Stand-in for the Umeng social SDK's UMRichMedia (media bytes attached to a share); no network,
// so the bytes are not kept.
package com.umeng.socialize.media;

public class UMRichMedia implements UMediaObject {

	public UMRichMedia(byte[] data, MediaType type) {
	}
}
