package ilog.odm.decision.util;

import ilog.odm.decision.IloDecisionRuntimeException;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * 
 * Convenient wrapper around PrintStream that provides additional indentation
 * methods
 * 
 * 
 */
public class IloTabulatedStream extends PrintStream {

    /**
     * Never negative, because decrIndent throws at zero.
     */
    int _indent = 0;

    /**
     * Copyright notice
     */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * @param out the underlying stream
     */
    public IloTabulatedStream(OutputStream out) {
	super(out);
    }

    /**
     * @param out the underlying stream
     * @param autoFlush whether the stream is flushed automatically
     */
    public IloTabulatedStream(OutputStream out, boolean autoFlush) {
	super(out, autoFlush);
    }

    /**
     * Increment the indentation level
     */
    public void incrIndent() {
	_indent++;
    }

    /**
     * Decrement the indentation level
     */
    public void decrIndent() {
	// An unbalanced decrement throws instead of letting the level go negative.
	if (_indent == 0)
	    throw IloDecisionRuntimeException.illegalContext();
	_indent--;
    }

    /**
     * Print a string according to the given format size
     * 
     * @param s the string to print
     * @param formatSz the width to pad or truncate to
     */
    public void print(String s, int formatSz) {
	// At widths up to 5 (the length of ELLIPSIS), there is no room for text plus an ellipsis, so s
	// is printed whole and unpadded.
	if (formatSz <= ELLIPSIS.length()) {
	    print(s);
	    return;
	}
	// A null s prints as NULL_VALUE and counts as its length.
	int len = (s == null) ? NULL_VALUE.length() : s.length();
	int fill = formatSz - len;
	// The string is too long, so it is cut to make room for the ellipsis. For example, width 10
	// and "abcdefghijkl" print "abcde[...]", exactly 10 columns.
	if (fill < 0) {
	    print(s.substring(0, formatSz - ELLIPSIS.length()));
	    print(ELLIPSIS);
	} else {
	    print(s);
	    // The padding comes from SPACES, so fill must not exceed SPACES.length. For example, "abc"
	    // at width 10 gets 7 spaces.
	    if (fill > 0)
		write(SPACES, 0, fill);
	}
    }

    /**
     * Indent a line
     * 
     * @return this
     */
    public IloTabulatedStream indent() {
	// One more space than level * 3 is written, capped at the buffer length. Level 0 writes 1
	// space, and level 2 writes 7.
	int indent = _indent * INDENT_UNIT;
	write(SPACES, 0, indent >= SPACES.length ? SPACES.length : indent + 1);
	return this;
    }

    /**
     * Default format size for a name in a PRINT operation
     */
    public static int NAME_FORMAT_SIZE = 30;

    /**
     * Constant containing string for property equal
     */
    public static final String PROP_EQ = " = ";

    /**
     * Constant containing string for property separator
     */
    public static final String PROP_SEP = ", ";

    /**
     * Constant containing string for NULL value
     */
    public static final String NULL_VALUE = "null";

    /**
     * Constant containing string for ellipsis
     */
    public static final String ELLIPSIS = "[...]";

    /**
     * Number of spaces per indentation level.
     */
    private static final int INDENT_UNIT = 3;
    private static final String SPACES_STR = "                                                                                                                                                                                              ";
    /**
     * A space encodes as one byte in ASCII-compatible charsets, so the byte counts written equal
     * columns.
     */
    private static final byte[] SPACES = SPACES_STR.getBytes();
}
