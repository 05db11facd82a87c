/*
 * Declares an empty public class with no fields or methods.
 */
package com.sh.quote.resp;

public class CodeListRespPackage {
}
