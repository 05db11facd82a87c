/*
 * Holds the API version string in a public static field that can be reassigned.
 */
package com.sh.quote.util;

public class Contants {

	public static String API_VERISON = "1.0";

}
