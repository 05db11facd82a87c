// Stand-in for the Umeng social SDK's UMServiceFactory: hands out the stand-in UMSocialService; no network.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		// Descriptor and type are ignored; each call returns a new service.
		return new UMSocialService();
	}
}
