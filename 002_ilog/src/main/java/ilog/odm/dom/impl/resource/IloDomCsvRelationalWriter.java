/*
 * Writes records as ';'-separated lines of UTF-8 text, in the layout that
 * IloDomCsvRelationalReader parses. Callers call begin, then putRecord for each record, then end.
 * The first time a record type appears, putRecord writes a blank line and a '#'-prefixed header
 * listing the type and its field names. Every record is then written as its type name followed by
 * one value per declared field. String values are quoted and escaped through convert, so quotes,
 * backslashes and control characters survive the reader's escape handling.
 */
package ilog.odm.dom.impl.resource;

import ilog.odm.dom.IloDomMessageCodes;
import ilog.odm.utils.IloIso8601DateFormat;
import ilog.odm.utils.IloLogger;
import ilog.odms.utils.logging.IloOdmsLogger;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

/**
 * The implementation of {@link IloDomWriter} for writing
 * domains in CSV relational format.
 * <p>
 * This writer saves the domain using the CSV relational format.
 * <p>
 * The output stream is encoded in UTF-8.
 * 
 */
public class IloDomCsvRelationalWriter implements IloDomWriter {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * A logger.
   */
  protected static final Logger LOG = IloLogger.getDomLogger();

  private static final String NEWLINE = "\n";
  private static final String COMMENT = "#";
  private static final String QUOTE = "\"";
  private static final String TRUE = "1";
  private static final String FALSE = "0";

  /**
   * Separator between the type name and the values; the reader splits on the same ';'.
   */
  private char _separator = ';';
  
  /**
   * Record types whose header line has already been written. It is not cleared by begin, so each
   * type gets one header per writer object.
   */
  private Set<IloDomRecordType> _recordTypes = new HashSet<IloDomRecordType>();

  private OutputStream _stream;
  private Writer _writer;
  /**
   * When false, end only flushes, leaving the underlying stream open for the caller.
   */
  private boolean _closeWriter = true;
  private long _cpt = 0L;
  private long _beginNanos;
  private IloDomSchema _schema;

  /**
   * Constructor
   * 
   * @param stream
   *          The stream to write the tuples to.
   * @param schema
   *          The schema containing the definition of the expected tuples.
   */
  public IloDomCsvRelationalWriter(OutputStream stream, IloDomSchema schema) {
    _stream = stream;
    _schema = schema;
  }

  public boolean isCloseWriter() {
    return _closeWriter;
  }

  public void setCloseWriter(boolean closeWriter) {
    _closeWriter = closeWriter;
  }

  public void begin() throws IOException {
    _writer = new BufferedWriter(new OutputStreamWriter(_stream, "UTF-8"));
    _cpt = 0L;
    _beginNanos = System.nanoTime();
  }

  public void end() throws IOException {
    // Closing the BufferedWriter also closes the wrapped OutputStreamWriter and the caller's
    // stream.
    if (_closeWriter)
      _writer.close();
    else
      _writer.flush();
    _writer = null;
    final long durationNanos = System.nanoTime() - _beginNanos;
    IloDomMessageCodes.CIVOC1004I_RECORD_SAVED_TOTAL.log(
        Long.valueOf(_cpt), IloOdmsLogger.formatNanos(durationNanos));
  }

  public void putRecord(IloDomRecord r) throws IOException {
    if (!_recordTypes.contains(r.getType())) {
      // The header starts with '#', so the reader treats it as a comment line; the blank line
      // before it is likewise skipped.
      _writer.write(NEWLINE);
      _writer.write(COMMENT);
      _writer.write(r.getType().getName());
      for(int i = 0; i < r.getType().getFields().size(); i++) {
        _writer.write(_separator);        
        _writer.write(r.getType().getFields().get(i).getName());
      }
      _writer.write("\n");

      _recordTypes.add(r.getType());
    }

    _writer.write(r.getType().getName());
    for(int i = 0; i < r.getType().getFields().size(); i++) {
      final IloDomRecordFieldType type = r.getType().getFields().get(i).getType();
      final Object token = r.getValues().get(i);
      // The separator is written even for a null value, so a null becomes an empty field, which
      // the reader restores as null. For example, values "x", null and 3 on type Emp give
      // Emp;"x";;3.
      _writer.write(_separator);
      if (token != null) {
        switch(type) {
        case FIELD_STRING:
          _writer.write(QUOTE);
          _writer.write(convert(token.toString()));
          _writer.write(QUOTE);
          break;
        case FIELD_BOOL:
          // Booleans are written as 1 or 0.
          _writer.write(((Boolean)token).booleanValue() ? TRUE : FALSE);
          break;
        case FIELD_DATE:
          _writer.write(_iso8601DateFormat.format(token));
          break;
        case FIELD_TIME:
          _writer.write(_iso8601TimeFormat.format(token));
          break;
        case FIELD_TIMESTAMP:
          _writer.write(_iso8601TimestampFormat.format(token));
          break;
        default:
          // Values of any remaining field type are written with toString.
          _writer.write(token.toString());
          break;
        }
      }
    }
    _writer.write("\n");
    ++_cpt;
    if ((_cpt % 20000) == 0)
      IloDomMessageCodes.CIVOC1002I_RECORD_SAVED.log(
          Long.valueOf(_cpt));
  }

  /**
   * Date, time and timestamp values are formatted in ISO 8601; these formatter instances are
   * reused for every record.
   */
  private IloIso8601DateFormat _iso8601DateFormat = new IloIso8601DateFormat(IloIso8601DateFormat.ISO8601_YEAR_MONTH_DAY);
  private IloIso8601DateFormat _iso8601TimeFormat = new IloIso8601DateFormat(IloIso8601DateFormat.ISO8601_YEAR_MONTH_DAY_HOUR_MINUTES_SECONDS_FRAGMENTS);
  private IloIso8601DateFormat _iso8601TimestampFormat = new IloIso8601DateFormat(IloIso8601DateFormat.ISO8601_YEAR_MONTH_DAY_HOUR_MINUTES_SECONDS_FRAGMENTS);

  /**
   * Scratch buffer shared by every convert call; each call empties it first.
   */
  private StringBuffer _buffer = new StringBuffer();

  // Escapes special characters so that the reader can restore them
  private String convert(String orig) {
    _buffer.delete(0, _buffer.length());
    boolean escaped = false;
    for(int i = 0; i < orig.length(); i++) {
      final char c = orig.charAt(i);
      switch(c) {
      case '"':
        // Example: a"b\c becomes a\"b\\c, which the reader's STRING_ESCAPE state turns back into
        // a"b\c.
        _buffer.append("\\\"");
        escaped = true;
        break;
      case '\\':
        _buffer.append("\\\\");
        escaped = true;
        break;
      case '\b':
        _buffer.append("\\b");
        escaped = true;
        break;
      case '\f':
        _buffer.append("\\f");
        escaped = true;
        break;
      case '\n':
        _buffer.append("\\n");
        escaped = true;
        break;
      case '\r':
        _buffer.append("\\r");
        escaped = true;
        break;
      case '\t':
        _buffer.append("\\t");
        escaped = true;
        break;
      default:
        _buffer.append(c);
      }
    }
    // When nothing needed escaping the original string is returned instead of a copy.
    if (escaped)
      return _buffer.toString();
    return orig;
  }
}
