// Stand-in for the Tencent QQ SDK's UiError; the stand-in never reports an error. No network.
package com.tencent.tauth;

/**
 * Unlike the SDK's UiError, no errorCode, errorMessage or errorDetail fields.
 */
public class UiError {
}
