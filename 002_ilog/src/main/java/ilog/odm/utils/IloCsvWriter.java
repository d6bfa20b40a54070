package ilog.odm.utils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.sql.Time;
import java.util.HashMap;

/**
 * The IloCsvWriter class allows instances of serializable objects to be written
 * in an OutputStream instance in CSV format.
 */
public class IloCsvWriter {

	/**
	 * @param ostream The output stream on which to write the CSV formatted
	 *                content.
	 * @param separator the separator character to use to separate cell contents
	 *                  in the written CSV rows.
	 * @param rtypes An array parallel to the row written by the write methods
	 *               to indicate the type of each cell.
	 * @param encoding the encoding to use to write the string contents of the
	 *                 cells
	 * @throws UnsupportedEncodingException
	 *             If the encoding specified is not supported.
	 */
	public IloCsvWriter(final OutputStream ostream, char separator,
			Class<?>[] rtypes, String encoding)
			throws UnsupportedEncodingException {
		_rtypes = rtypes;
		_separator = separator;
		// The separator, quote, newline and boolean texts are encoded once here, so an unsupported
		// encoding fails at construction.
		_writer = new FileOptimizedWriter(ostream, encoding, _rtypes, _separator);
	}
/**
	 * Writes a row in the CSV stream.
	 * @param row the row which to write in the CSV formatted stream.
	 * @throws IOException failure to write to the stream
	 */
	public void write(final Serializable[] row) throws IOException {
		// Every cell but the last is followed by a separator, so a row never ends with one. The
		// row must hold at least one cell: an empty array makes l equal to -1.
		for (int i = 0; i < row.length - 1; ++i) {
			write(row[i], i);
			_writer.writeSeparator();
		}

		final int l = row.length - 1;
		write(row[l], l);
		_writer.writeNewLine();
	}

	/**
	 * The index named row is the column position and also indexes _rtypes, so _rtypes must be at
	 * least as long as every row. A null cell writes nothing, leaving an empty field between
	 * separators.
	 */
	private void write(final Serializable obj, int row) throws IOException {
		if (obj == null) {
			return;
		}
		_writer.write(obj, _rtypes[row]);
	}

	private final char _separator;

	private final OptimizedWriter _writer;

	/** Given to with the constructor to indicate the column data types 
	 */
	private final Class<?>[] _rtypes;

  /** 
   * @return the number of cell values found in the escaped string cache
   */
	public int getCacheMathCount() {
		// Counts cache hits only, not the number of cells written.
		return _writer.getMatchCount();
	}

	/**
	 * Flushes the content of the output stream.
	 * @throws IOException operation failure
	 */
	public void flush() throws IOException {
		_writer.flush();
	}
	/**
	 * Closes the output stream.
	 * @throws IOException
	 *             Operation failure
	 */
	public void close() throws IOException {
		_writer.close();
	}

  private static class FileOptimizedWriter extends OptimizedWriter {

		private final IloIso8601DateFormat isoDf = new IloIso8601DateFormat(IloIso8601DateFormat.ISO8601_YEAR_MONTH_DAY_HOUR_MINUTES_SECONDS);
		  
		public FileOptimizedWriter(OutputStream fileOStream, String encoding,
				Class<?>[] rtypes, char separator)
				throws UnsupportedEncodingException {
			super();
			_encoding = encoding;
			_separator = new String(new char[] { separator }).getBytes(encoding);
			// Output is buffered in 4096-byte blocks and only reaches ostream on flush, close or a
			// full buffer.
			_stream = new BufferedOutputStream(fileOStream, 4096);
			_cache = new HashMap<Serializable, byte[]>(2000);
			_matchCounter = 0;
			_quote = new String("\"").getBytes(_encoding);
			_newLine = new String("\n").getBytes(_encoding);
			_true = Boolean.TRUE.toString().getBytes(_encoding);
			_false = Boolean.FALSE.toString().getBytes(_encoding);			
		}

		@Override
		public void write(Serializable obj, Class<?> clazz) throws IOException {
			// The branch is chosen by the declared column class, not by the runtime class of obj,
			// so obj must be an instance of that class or the cast fails.
			if (clazz == Integer.class) {
				Integer val = (Integer) obj;
				_stream.write(val.toString().getBytes(_encoding));
			} else if (clazz == Long.class) {
				Long val = (Long) obj;
				_stream.write(val.toString().getBytes(_encoding));
			} else if (clazz == Date.class) {
				// isoDf is shared by all date branches, so each branch sets its own output format
				// before formatting.
				isoDf.setOutputFormat(IloIso8601DateFormat.ISO8601_YEAR_MONTH_DAY);
				_stream.write(isoDf.format(obj).getBytes(_encoding));
			} else if (clazz == Time.class) {
				isoDf.setOutputFormat(IloIso8601DateFormat.ISO8601_YEAR_MONTH_DAY_HOUR_MINUTES_SECONDS);
				_stream.write(isoDf.format(obj).getBytes(_encoding));
			} else if (java.util.Date.class.isAssignableFrom(clazz)) {
				isoDf.setOutputFormat(IloIso8601DateFormat.ISO8601_YEAR_MONTH_DAY_HOUR_MINUTES_SECONDS_FRAGMENTS);
				_stream.write(isoDf.format(obj).getBytes(_encoding));
			} else if (clazz == Boolean.class) {
				// Any Boolean value other than TRUE is written as false.
				if (obj.equals(Boolean.TRUE)) {
					_stream.write(_true);
				} else {
					_stream.write(_false);
				}
			} else if (clazz == Double.class) {
				Double val = (Double) obj;
				_stream.write(val.toString().getBytes(_encoding));
			} else {
				// The escaped bytes are cached by the cell value itself, so equal values are
				// escaped and encoded once. Each cache hit counts toward getMatchCount.
				byte[] bytes = _cache.get(obj);
				if (bytes == null) {
					try {
						bytes = IloStringEscaper.escape(obj.toString())
								.getBytes(_encoding);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					_cache.put(obj, bytes);
				} else {
					_matchCounter++;
				}
				// Values of these other types are always quoted. Numbers, booleans and dates never
				// are.
				_stream.write(_quote);
				_stream.write(bytes);
				_stream.write(_quote);
			}
		}

		@Override
		public int getMatchCount() {
			return _matchCounter;
		}

		@Override
		public void writeNewLine() throws IOException {
			_stream.write(_newLine);
		}

		@Override
		public void writeSeparator() throws IOException {
			_stream.write(_separator);
		}
		
		@Override
		public void flush() throws IOException {
			_stream.flush();
		}

		@Override
		public void close() throws IOException {
			_stream.close();
		}

		String _encoding;
    BufferedOutputStream _stream;
		HashMap<Serializable,byte[]> _cache;
		int _matchCounter;
		byte[] _quote;
		byte[] _newLine;
		byte[] _separator;
    byte[] _true;
		byte[] _false;
	}

	private static abstract class OptimizedWriter {
		public abstract void write(Serializable obj, Class<?> clazz)
				throws IOException;
		public abstract void writeNewLine() throws IOException;

		public abstract void writeSeparator() throws IOException;

		public abstract int getMatchCount();

		/**
		 * Flush the stream
		 * @throws IOException operation failure
		 */
		public abstract void flush() throws IOException;

		/**
		 * Close the stream
		 * @throws IOException operation failure
		 */
		public abstract void close() throws IOException;
	}
	
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
}
