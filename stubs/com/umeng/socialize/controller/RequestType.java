// Stand-in for the Umeng social SDK's RequestType enum; no network.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
