/*
 * Reads records from a UTF-8 character stream in which each line holds one record: a record type
 * name followed by field values separated by ';'. Calling begin opens the reader and moves to the
 * first wanted record. Callers then loop on hasRecord, getRecord and nextRecord, and finish with
 * end. nextRecord reads one line, splits it with parse into the shared pooled token array, and
 * keeps the line only if its first token names a schema record type that is also in the requested
 * collection. getRecord converts tokens 1..n into typed values following the current type's field
 * list.
 */
package ilog.odm.dom.impl.resource;

import ilog.odm.dom.IloDomMessageCodes;
import ilog.odm.utils.IloLogger;
import ilog.odms.utils.logging.IloOdmsLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.ParseException;
import java.util.Collection;
import java.util.logging.Logger;

/**
 * The implementation of {@link IloDomReader} for loading
 * domains in CSV relational format.
 * <p>
 * The input stream must be encoded in UTF-8.
 * 
 */
public class IloDomCsvRelationalReader implements IloDomReader {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * A logger.
   */
  protected static final Logger LOG = IloLogger.getDomLogger();

  /**
   * Separator used by parse; it is fixed at ';', the same separator the writer emits.
   */
  private char _separator = ';';

  /**
   * States of the parse state machine: INIT_FIELD skips leading blanks, PARSE_FIELD copies an
   * unquoted value, STRING_FIELD copies a quoted value, CLOSE_STRING_FIELD discards text after the
   * closing quote, and STRING_ESCAPE handles the character after a backslash.
   */
  private static final int INIT_FIELD = 0;

  private static final int PARSE_FIELD = 1;

  private static final int STRING_FIELD = 2;

  private static final int CLOSE_STRING_FIELD = 3;

  private static final int STRING_ESCAPE = 4;

  /**
   * Pool of token buffers reused across lines; only the first _nbTokens entries belong to the
   * current line, and later entries hold stale text.
   */
  private IloDomCharBuffer[] _tokens = new IloDomCharBuffer[100];

  private int _nbTokens = 0;

  private IloDomRecordType _recordType;

  /**
   * Return the next token.
   * 
   * @return the next token
   */
  private final IloDomCharBuffer getNextToken() {
    // When the pool is full it doubles, e.g. the 101st token of a line grows it from 100 to 200
    // entries; existing buffers are copied so they keep being reused.
    if (_nbTokens == _tokens.length) {
      IloDomCharBuffer[] tokens = new IloDomCharBuffer[_tokens.length * 2];
      System.arraycopy(_tokens, 0, tokens, 0, _tokens.length);
      _tokens = tokens;
    }

    // Buffers are created lazily and cleared on reuse, so a token never carries characters from an
    // earlier line.
    if (_tokens[_nbTokens] == null) {
      _tokens[_nbTokens] = new IloDomCharBuffer();
    } else {
      _tokens[_nbTokens].clear();
    }

    return _tokens[_nbTokens++];
  }

  private IloDomCharBuffer _line = new IloDomCharBuffer();

  /**
   * Parse a single line of text into tokens (the record type name is at
   * index 0, the field values start from index 1).
   * 
   * @param line
   *          The line to parse
   */
  private final void parse(IloDomCharBuffer line) {
    int state = INIT_FIELD;
    _nbTokens = 0;

    int max = line.length();
    // A token is opened before the first character and again after each separator, so n separators
    // give n+1 tokens and a trailing ';' yields a final empty token.
    IloDomCharBuffer token = getNextToken();

    // split the line into tokens, one character at a time
    for (int i = 0; i < max; i++) {
      
      final char c = line.charAt(i);

      // Example: the line Emp; "a\"b" ;42 gives the tokens Emp, a"b and 42. The blank before the
      // quote is skipped in INIT_FIELD, \" is copied as a quote in STRING_ESCAPE, and the blank
      // after the closing quote is dropped in CLOSE_STRING_FIELD.
      switch (state) {
      case INIT_FIELD:
        // strip whitespace from the beginning of non string fields
        if (c == '"') {
          // The opening quote is not stored, so a quoted empty value "" gives an empty token,
          // which getRecord turns into null.
          state = STRING_FIELD;
        } else if (c == _separator) {
          token = getNextToken();
        } else if (!Character.isWhitespace(c)) {
          token.append(c);
          state = PARSE_FIELD;
        }
        break;

      case PARSE_FIELD:
        if (c == _separator) {
          token = getNextToken();
          state = INIT_FIELD;
        } else {
          // Trailing whitespace of an unquoted value is kept, since only INIT_FIELD skips blanks.
          token.append(c);
        }
        break;

      case STRING_FIELD:
        switch (c) {
        case '"':
          state = CLOSE_STRING_FIELD;
          break;

        case '\\':
          state = STRING_ESCAPE;
          break;

        default:
          token.append(c);
        }
        break;

      case CLOSE_STRING_FIELD:
        // skip whitespace and wait for a separator
        // ignore "abc"cd -> cd is ignored
        if (c == _separator) {
          token = getNextToken();
          state = INIT_FIELD;
        }
        break;

      case STRING_ESCAPE:
        switch (c) {
          case 'b':
            token.append('\b');
            break;
          case 'f':
            token.append('\f');
            break;
          case 'n':
            token.append('\n');
            break;
          case 'r':
            token.append('\r');
            break;
          case 't':
            token.append('\t');
            break;
          default:
            // We ignore problems here ...
            // \\ -> \
            // \" -> "
            token.append(c);
            break;
        }
        // After one escaped character the value continues as a quoted string.
        state = STRING_FIELD;

        break;
      }
    }
  }

  /**
   * _cpt counts the records accepted since begin; _current is the record returned by getRecord and
   * passed back to newRecord on the next call.
   */
  private InputStream _stream;
  private Reader _reader;
  private long _cpt = 0L;
  private long _beginNanos;
  private IloDomSchema _schema;
  private Collection<IloDomRecordType> _recordTypes;
  private IloDomRecord _current;

  /**
   * Constructor
   * 
   * @param stream
   *          The stream to read the tuples from.
   * @param schema
   *          The schema containing the definition of the expected tuples.
   * @param recordTypes
   *          The list of record types to load.
   */
  public IloDomCsvRelationalReader(InputStream stream, IloDomSchema schema,
      Collection<IloDomRecordType> recordTypes) {
    _stream = stream;
    _schema = schema;
    _recordTypes = recordTypes;
  }

  public void begin() throws IOException {
    // The nextRecord call at the end of begin positions the reader, so hasRecord is meaningful
    // right after begin.
    _reader = new BufferedReader(new InputStreamReader(_stream, "UTF-8"));
    _cpt = 0L;
    _beginNanos = System.nanoTime();
    nextRecord();
  }

  public void end() throws IOException {
    _reader.close();
    _reader = null;
    long durationNanos = System.nanoTime() - _beginNanos;
    IloDomMessageCodes.CIVOC1003I_RECORD_LOADED_TOTAL
        .log(Long.valueOf(_cpt), IloOdmsLogger
            .formatNanos(durationNanos));
  }

  /**
   * Only min(tokens after the type name, declared fields) values are converted. For example, 5
   * values on a 3-field type keep the first 3, while 2 values leave field index 2 onward unset by
   * this loop.
   */
  public IloDomRecord getRecord() throws IOException {
    _current = _recordType.newRecord(_current);
    final int l = ((_nbTokens - 1) > _recordType.getFields().size()) ? _recordType
        .getFields().size() : _nbTokens - 1;
    for (int i = 0; i < l; i++) {
      final IloDomRecordFieldType type = _recordType.getFields().get(i)
          .getType();
      // Token 0 is the type name, so field i comes from token i + 1.
      final IloDomCharBuffer token = _tokens[i + 1];
      try {
        // Empty or blank tokens become null whatever the field type.
        if (token.length() == 0 || token.isBlank())
          _current.getValues().set(i, null);
        else
          switch (type) {
          case FIELD_STRING: {
            _current.getValues().set(i, token.toString());
            break;
          }
          case FIELD_LONG: {
            _current.getValues().set(i, token.parseLong());
            break;
          }
          case FIELD_INT: {
            _current.getValues().set(i, token.parseInt());
            break;
          }
          case FIELD_DOUBLE: {
            _current.getValues().set(i, token.parseDouble());
            break;
          }
          case FIELD_BOOL: {
            _current.getValues().set(i,
                token.parseBoolean() ? Boolean.TRUE : Boolean.FALSE);
            break;
          }
          case FIELD_DATE: {
            _current.getValues().set(i, token.parseDate());
            break;
          }
          case FIELD_TIME: {
            _current.getValues().set(i, token.parseTime());
            break;
          }
          case FIELD_TIMESTAMP: {
            _current.getValues().set(i, token.parseTimestamp());
            break;
          }
          }
      } catch (NumberFormatException e) {
        // A value that fails to parse is logged as a warning naming the type, field and text. The
        // loop then moves on without setting this field.
        IloDomMessageCodes.CIVOC1046W_PARSING_ERROR.log(e,
            new Object[] { _recordType.getName(),
                _recordType.getFields().get(i).getName(),
                token.toString() });
      } catch (ParseException e) {
        IloDomMessageCodes.CIVOC1046W_PARSING_ERROR.log(e,
            new Object[] { _recordType.getName(),
                _recordType.getFields().get(i).getName(),
                token.toString() });
      }
    }
    return _current;
  }

  public boolean hasRecord() throws IOException {
    return (_recordType != null);
  }

  public void nextRecord() throws IOException {
    // Cleared first so that hasRecord reports false if the stream ends before another wanted line.
    _recordType = null;

    int code = 0;
    while ((_recordType == null) && (code != -1)) {
      _line.clear();
      
      // Reads one character at a time up to '\n', '\r' or end of stream. With "\r\n" line endings
      // the second character produces an empty line, which the length check skips.
      code = _reader.read();
      char c = (char) code;
      while ((code != -1) && (c != '\n') && (c != '\r')) {
        _line.append(c);
        code = _reader.read();
        c = (char) code;
      }
      if (_line.length() != 0) {
        parse(_line);
        final IloDomCharBuffer firstToken = _tokens[0];
        // Lines whose first token is empty or starts with '#' are skipped, which includes the
        // writer's header lines. Type names unknown to the schema, or not in the requested
        // collection, are skipped as well.
        if ((firstToken.length() > 0) && (firstToken.charAt(0) != '#')
            && ((_recordType == null) || !firstToken.isEqualToString(_recordType.getName()))) {
          _recordType = _schema.getRecordType(firstToken.toString());
          if ((_recordType != null) && !_recordTypes.contains(_recordType))
            _recordType = null;
        }
      }
    }
    if (_recordType != null) {
      ++_cpt;
      // Progress is logged every 20000 records, e.g. at 20000 and 40000.
      if ((_cpt % 20000) == 0)
        IloDomMessageCodes.CIVOC1001I_RECORD_LOADED.log(Long
            .valueOf(_cpt));
    }
  }

}
