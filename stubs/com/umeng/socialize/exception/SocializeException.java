// Stand-in for the Umeng social SDK's SocializeException; the stand-in never throws it. No network.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
