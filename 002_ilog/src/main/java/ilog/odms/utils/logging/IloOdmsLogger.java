package ilog.odms.utils.logging;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

/**
 * The loggers of the platform: plain java.util.logging loggers, registered in the LogManager
 * under their name, with helpers to format durations and memory sizes, log the current stack,
 * and route a print stream or writer into a logger.
 */
public class IloOdmsLogger extends Logger {

	/** The logger of the logging utilities themselves. */
	public static final String ODMS_UTILS_LOGGER = "ilog.odms.utils";

	/** The logging configuration files looked up on the class path, in this order. */
	private static final String[] LOGGING_CONFIG_FILE_NAMES = { "odmlogging.properties" };

	private static final PrintStream SYSERR = System.err;

	protected IloOdmsLogger(String name) {
		super(name, null);
	}

	/**
	 * Finds or creates the logger of that name. A plain logger registered earlier under the same
	 * name stays in place and becomes the parent of the returned one.
	 */
	public static IloOdmsLogger getLogger(String name) {
		LogManager manager = LogManager.getLogManager();
		synchronized (IloOdmsLogger.class) {
			Logger existing = manager.getLogger(name);
			if (existing instanceof IloOdmsLogger) {
				return (IloOdmsLogger) existing;
			}
			IloOdmsLogger logger = new IloOdmsLogger(name);
			if (existing == null && manager.addLogger(logger)) {
				return logger;
			}
			Logger registered = manager.getLogger(name);
			if (registered instanceof IloOdmsLogger) {
				return (IloOdmsLogger) registered;
			}
			logger.setParent(registered);
			return logger;
		}
	}

	public static IloOdmsLogger getOdmsUtilsLogger() {
		return getLogger(ODMS_UTILS_LOGGER);
	}

	public static String[] getLoggingConfigFileNames() {
		return LOGGING_CONFIG_FILE_NAMES.clone();
	}

	/**
	 * Reads the logging configuration at that URL into the LogManager. The platform's root folder
	 * is published as the system property <code>ilog.odm.root</code>, so the configuration can
	 * name log files below it as <code>${ilog.odm.root}</code>.
	 */
	public static void initializeLogging(URL loggingPropertiesURL, String odmRootFolder) throws IOException {
		if (odmRootFolder != null) {
			System.setProperty("ilog.odm.root", odmRootFolder);
		}
		InputStream in = loggingPropertiesURL.openStream();
		try {
			LogManager.getLogManager().readConfiguration(in);
		} finally {
			in.close();
		}
	}

	/** Writes a line on the original standard error stream, for use before logging is set up. */
	public static void syserr(String message) {
		SYSERR.println(message);
	}

	/** @return a duration in nanoseconds as seconds with 3 decimals, e.g. "1.250s" */
	public static String formatNanos(long nanos) {
		return String.format("%d.%03ds", nanos / 1000000000L, Math.abs(nanos / 1000000L % 1000L));
	}

	/** @return a memory size in bytes as mega-bytes with 1 decimal, e.g. "12.5MB" */
	public static String formatMem(long bytes) {
		return String.format("%d.%dMB", bytes / (1024L * 1024L), Math.abs(bytes * 10L / (1024L * 1024L) % 10L));
	}

	/** Logs the stack of the calling thread at that level. */
	public void logStack(Level level) {
		if (isLoggable(level)) {
			log(level, "Current stack", new Throwable("Stack of thread " + Thread.currentThread().getName()));
		}
	}

	/**
	 * A record whose source class and method are those of the first stack frame outside a given
	 * package.
	 */
	public static class IloOdmsLogRecord extends LogRecord {

		private static final long serialVersionUID = 1L;

		public IloOdmsLogRecord(Level level, String message) {
			super(level, message);
		}

		public void setExternalSourceLocation(StackTraceElement[] stackTrace, String packageName) {
			for (StackTraceElement frame : stackTrace) {
				String className = frame.getClassName();
				if (!className.startsWith(packageName) && !className.startsWith("java.lang.Thread")) {
					setSourceClassName(className);
					setSourceMethodName(frame.getMethodName());
					return;
				}
			}
		}
	}

	/**
	 * A formatter whose records start with a level character and whose exceptions are printed
	 * with their stack.
	 */
	public static class IloLogFormatter extends Formatter {

		public static final String LOG_LINESEP = System.getProperty("line.separator");

		@Override
		public String format(LogRecord record) {
			StringBuffer sb = new StringBuffer();
			sb.append(record.getLevel().getName().charAt(0)).append(' ');
			sb.append(formatMessage(record)).append(LOG_LINESEP);
			if (record.getThrown() != null) {
				formatException(sb, record);
				sb.append(LOG_LINESEP);
			}
			return sb.toString();
		}

		/** Appends the stack trace of the record's exception. */
		protected void formatException(StringBuffer sb, LogRecord record) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			record.getThrown().printStackTrace(pw);
			pw.flush();
			String trace = sw.toString();
			if (trace.endsWith(LOG_LINESEP)) {
				trace = trace.substring(0, trace.length() - LOG_LINESEP.length());
			}
			sb.append(trace);
		}
	}

	/**
	 * A formatter that writes the time, the level, the logger and source, then the message.
	 */
	public static class IloVerboseLogFormatter extends IloLogFormatter {

		private final SimpleDateFormat _timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

		@Override
		public synchronized String format(LogRecord record) {
			StringBuffer sb = new StringBuffer();
			formatTime(sb, record);
			formatLevel(sb, record);
			sb.append(record.getLoggerName()).append('|');
			if (record.getSourceClassName() != null) {
				sb.append(record.getSourceClassName()).append('.').append(record.getSourceMethodName());
			}
			sb.append('|').append(formatMessage(record)).append(LOG_LINESEP);
			if (record.getThrown() != null) {
				formatException(sb, record);
				sb.append(LOG_LINESEP);
			}
			return sb.toString();
		}

		protected void formatTime(StringBuffer sb, LogRecord record) {
			sb.append(_timeFormat.format(new Date(record.getMillis()))).append('|');
		}

		protected void formatLevel(StringBuffer sb, LogRecord record) {
			sb.append(record.getLevel().getName()).append('|');
		}
	}

	/**
	 * A print writer whose lines become log records of a logger, each starting with a prefix.
	 */
	public static class LoggingPrintWriter extends PrintWriter {

		public LoggingPrintWriter(final Logger logger, final Level level, final String prefix) {
			super(new Writer() {
				private final StringBuilder _line = new StringBuilder();

				@Override
				public synchronized void write(char[] cbuf, int off, int len) {
					for (int i = off; i < off + len; i++) {
						char c = cbuf[i];
						if (c == '\n') {
							flushLine();
						} else if (c != '\r') {
							_line.append(c);
						}
					}
				}

				private void flushLine() {
					logger.log(level, (prefix == null ? "" : prefix) + _line);
					_line.setLength(0);
				}

				@Override
				public synchronized void flush() {
				}

				@Override
				public synchronized void close() {
					if (_line.length() > 0) {
						flushLine();
					}
				}
			}, true);
		}
	}

	/**
	 * Sends what is printed on the standard error stream to the root logger, formatted with a
	 * given formatter, so that a process whose standard output is a protocol channel keeps it
	 * clean.
	 */
	public static class SysErrHandler {

		private SysErrHandler() {
		}

		public static void replaceSysErrWithRootLogger(Formatter formatter) {
			Logger root = LogManager.getLogManager().getLogger("");
			for (Handler h : root.getHandlers()) {
				root.removeHandler(h);
			}
			root.addHandler(new StreamHandler(SYSERR, formatter) {
				@Override
				public synchronized void publish(LogRecord record) {
					super.publish(record);
					flush();
				}
			});
			final Logger errLogger = getLogger("System.err");
			System.setErr(new PrintStream(new OutputStream() {
				private final StringBuilder _line = new StringBuilder();

				@Override
				public synchronized void write(int b) {
					if (b == '\n') {
						errLogger.log(Level.WARNING, _line.toString());
						_line.setLength(0);
					} else if (b != '\r') {
						_line.append((char) b);
					}
				}
			}, true));
		}
	}
}
