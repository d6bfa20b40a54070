/*
 * Splits a format string into literal text, argument references and optional separator characters,
 * reporting each piece to subclass callbacks in source order. processFormat scans text and hands
 * each start-argument character to processArgumentFormat, which parses an optional leading digit
 * index and, when an end character exists, the argument text. Both share the source, length and
 * index cursor, so processArgumentFormat resumes where processFormat stopped and returns the next
 * position. A callback can call stopProcessing to end the scan early; malformed arguments raise
 * Error.
 */
package ilog.odm.studio.rules.brl;

import com.ibm.icu.lang.UCharacter;

/**
 * Abstract format processor.
 * <p>Knows how to read a format that contains arguments.
 */
public abstract class IlrFormatProcessor {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	private static final char ESCAPE = '\\';
	private static final char DOUBLEQUOTE = '"';
	private static final char COMMA = ',';

	private char startArgument = 0;
	private char endArgument = 0;
	/**
	 * True only for the one-character constructor, where an argument is just the start character
	 * plus digits, such as "$2".
	 */
	private boolean noEndArgument = false;
	private String source;
	private int length;
	private int index;
	private String separators;
	/**
	 * Reset by each processFormat call and checked after every text callback, so a callback that
	 * stops processing suppresses all later callbacks.
	 */
	private boolean stopped;

	public IlrFormatProcessor(char startArgument, char endArgument) {
		this.startArgument = startArgument;
		this.endArgument = endArgument;
		this.noEndArgument = false;
	}

	public IlrFormatProcessor(char startArgument) {
		this.startArgument = startArgument;
		this.noEndArgument = true;
	}

	public abstract void processText(String text);

	public abstract void processArgument(String argText, int argNumber);

	public void processSeparator(char separator) {}

	public void setSeparators(String separators) {
		this.separators = separators;
	}

	public boolean isSeparator(char c) {
		return separators != null && separators.indexOf(c) != -1;
	}

	public void stopProcessing() {
		stopped = true;
	}

	public void processFormat(String source) {
		this.stopped = false;
		this.source = source;
		this.index = 0;
		this.length = source.length();
		boolean escaped = false;
		StringBuffer dest = new StringBuffer(this.length);

		while (this.index >= 0 && this.index < this.length) {
			if (stopped) return;

			char c = source.charAt(this.index);
			this.index += 1;

			if (!escaped) {
				if (c == this.startArgument) {
					// argument
					if (dest.length() > 0) {
						processText(dest.toString());
						if (stopped) return;
						dest = new StringBuffer(this.length);
					}
					// Jumps past the whole argument; for example with '{' and '}', "a{1,x}b"
					// reports text "a", argument ("x", 1), then text "b".
					this.index = processArgumentFormat();
				} else {
					if (isSeparator(c)) {
						if (dest.length() > 0) {
							processText(dest.toString());
							if (stopped) return;
							dest = new StringBuffer(this.length);
						}
						processSeparator(c);
					} else {
						if (c == ESCAPE) {
							escaped = true;
						} else {
							dest.append(c);
						}
					}
				}
			} else {
				escaped = false;
				// An escaped start or end character is kept bare, while any other escaped
				// character keeps its backslash, so "\{" gives "{" but "\n" gives "\n".
				if (c != this.startArgument && c != this.endArgument) {
					dest.append(ESCAPE);
				}
				dest.append(c);
			}
		}
		
        if (stopped) return;
		// A failed argument parse leaves -1, so pending text is not flushed.
		if (this.index == -1) return;

		if (dest.length() > 0) {
			processText(dest.toString());
		}
	}

	private int processArgumentFormat() {
		int start = this.index;
		int argNumber = -1;
		while (this.index < this.length && UCharacter.isDigit(this.source.charAt(this.index))) {
			this.index += 1;
		}
		boolean hasArgNumber = false;
		if (this.index > start) {
			hasArgNumber = true;
			// A digit run too long for an int makes parseInt throw NumberFormatException.
			argNumber = Integer.parseInt(this.source.substring(start, this.index));
		}
		if (noEndArgument) {
			processArgument(null, argNumber);
			return this.index;
		}
		StringBuffer dest = new StringBuffer(this.length);
		boolean escaped = false;
		boolean comma = false;
		while(this.index < this.length) {
			char c = this.source.charAt(this.index);
			if (escaped) {
				escaped = false;
				if (c != this.startArgument && c != this.endArgument && c != COMMA) {
					dest.append(ESCAPE);
				}
				dest.append(c);
			} else {
				// A comma separates the index from the argument text, so "{1,,x}" fails with a
				// duplicate comma.
				if (c == COMMA) {
					if (comma) error("duplicate comma");
					comma = true;
				} else if (c == this.endArgument) {
					String argText = dest.toString().trim();
					processArgument(argText.length() == 0 ? null : argText, argNumber);
					return this.index + 1;
				} else {
					// After an index only spaces may precede the comma, so "{1x}" fails.
					if (hasArgNumber && !comma && c != ' ') {
						error("missing comma after argument index");
					} else {
						if (c == ESCAPE) {
							escaped = true;
						} else {
							dest.append(c);
						}
					}
				}
			}
			this.index += 1;
		}
		error("missing \"" + this.endArgument + "\"");
		return -1;
	}

	public void error(String message) {
		// The error records the cursor position, which getMessage appends with the source.
		throw new Error(message, this.source, this.index);
	}

	public static class Error extends RuntimeException {
		private final String message;
		private final String source;
		private final int index;
		public Error(String message, String source, int index) {
			super();
			this.message = message;
			this.source = source;
			this.index = index;
		}
		public String getMessage() {
			return this.message + "\n     source: \"" + source + "\" (pos=" + index + ")";
		}
		public String getInternalMessage() {
			return message;
		}
		public String getSource() {
			return source;
		}
		public int getIndex() {
			return index;
		}
	}
}
