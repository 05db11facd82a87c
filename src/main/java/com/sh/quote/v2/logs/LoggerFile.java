/*
 * Supplies loggers through one factory: getLog4j always returns a LogNotToFile, so output goes to
 * Android's log rather than to a file. Log4jWrapper fixes the calls open to callers across five
 * levels. Each level takes a message or a message with a Throwable, and warn, error and fatal also
 * accept a Throwable alone.
 */
package com.sh.quote.v2.logs;

public class LoggerFile {

	/**
	 * 不输出到文件 使用Android 自带的 log
	 */
	public static Log4jWrapper getLog4j(String classname) {
		return new LogNotToFile(classname);
	}

	public static abstract class Log4jWrapper {
		public abstract void trace(Object message);

		public abstract void trace(Object message, Throwable t);

		public abstract void debug(Object message);

		public abstract void debug(Object message, Throwable t);

		public abstract void info(Object message);

		public abstract void info(Object message, Throwable t);

		public abstract void warn(Object message);

		public abstract void warn(Object message, Throwable t);

		public abstract void warn(Throwable t);

		public abstract void error(Object message);

		public abstract void error(Object message, Throwable t);

		public abstract void error(Throwable t);

		public abstract void fatal(Object message);

		public abstract void fatal(Object message, Throwable t);

		public abstract void fatal(Throwable t);
	}
}
