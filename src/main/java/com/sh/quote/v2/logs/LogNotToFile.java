/*
 * Implements Log4jWrapper on top of Android's Log class, tagging every entry with the name passed
 * to the constructor. Trace maps to verbose, and debug, info and warn map to their own levels.
 * Error and fatal both map to the error level.
 */
package com.sh.quote.v2.logs;

import android.util.Log;

public class LogNotToFile extends LoggerFile.Log4jWrapper {

	private String mTag = "";

	public LogNotToFile(String classname) {
		this.mTag = classname;
	}

	/**
	 * Each message is turned into text with toString, so a null message throws instead of being
	 * logged.
	 */
	@Override
	public void trace(Object message) {
		Log.v(mTag, message.toString());
	}

	@Override
	public void trace(Object message, Throwable t) {
		Log.v(mTag, message.toString(), t);
	}

	@Override
	public void debug(Object message) {
		Log.d(mTag, message.toString());
	}

	@Override
	public void debug(Object message, Throwable t) {
		Log.d(mTag, message.toString(), t);
	}

	@Override
	public void info(Object message) {
		Log.i(mTag, message.toString());
	}

	@Override
	public void info(Object message, Throwable t) {
		Log.i(mTag, message.toString(), t);
	}

	@Override
	public void warn(Object message) {
		Log.w(mTag, message.toString());
	}

	@Override
	public void warn(Object message, Throwable t) {
		Log.w(mTag, message.toString(), t);
	}

	@Override
	public void warn(Throwable t) {
		Log.w(mTag, t);
	}

	@Override
	public void error(Object message) {
		Log.e(mTag, message.toString());
	}

	@Override
	public void error(Object message, Throwable t) {
		Log.e(mTag, message.toString(), t);
	}

	@Override
	public void error(Throwable t) {
		// The Throwable-only forms of error and fatal log an empty message together with the stack
		// trace.
		Log.e(mTag, "", t);
	}

	@Override
	public void fatal(Object message) {
		Log.e(mTag, message.toString());
	}

	@Override
	public void fatal(Object message, Throwable t) {
		Log.e(mTag, message.toString(), t);
	}

	@Override
	public void fatal(Throwable t) {
		Log.e(mTag, "", t);
	}

}
