/*
 * Turns bytes written to an output stream into logger records. Bytes are buffered until a newline
 * or a flush, then decoded with the default charset and appended after the prefix. The text is
 * logged without its trailing newline, and the buffer is then cut back to the prefix.
 */
package ilog.odm.utils.logging;

import ilog.odms.utils.logging.IloOdmsLogger;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.logging.Level;

public class IloLogOutputStream extends OutputStream {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private final IloOdmsLogger logger;

	private final Level level;

	private final String enginename;

	private final String streamName;

	private final int prefixLength;

	private final StringBuffer message;

	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

	public IloLogOutputStream(IloOdmsLogger logger, Level level, String prefix, String enginename, String streamName) {
		this.logger = logger;
		this.level = level;
		this.enginename = enginename;
		this.streamName = streamName;
		if (prefix == null) {
			this.prefixLength = 0;
			this.message = new StringBuffer();
		} else {
			this.prefixLength = prefix.length();
			this.message = new StringBuffer(prefix);
		}
	}

	/**
	 * Bytes are collected and turned into text when the record ends. A newline ends the current record.
	 */
	public synchronized void write(int b) {
		pending.write(b);
		// Only the low byte of b is written, so the newline test masks to that byte.
		if ((b & 0xFF) == '\n') {
			flush();
		}
	}

	public synchronized void flush() {
		message.append(new String(pending.toByteArray()));
		pending.reset();
		int s = message.length();
		if (s > 0 && message.charAt(s - 1) == '\n') {
			message.setLength(s - 1);
		}
		logger.logp(level, enginename, streamName, message.toString());
		// Truncating to the prefix length keeps the prefix ready for the next record. A flush with
		// nothing pending still logs the bare prefix.
		message.setLength(prefixLength);
	}
}
