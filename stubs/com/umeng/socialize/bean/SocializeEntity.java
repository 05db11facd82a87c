// Stand-in for the Umeng social SDK's SocializeEntity (passed to listeners; carries nothing here); no network.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
