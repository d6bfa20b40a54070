package ilog.odm.utils;

import com.ibm.icu.text.SimpleDateFormat;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads CSV data based on data types previously set. The different datatypes
 * during reading :
 * <ul>
 * <li>{@link java.lang.Integer}</li>
 * <li>{@link java.lang.Long}</li>
 * <li>{@link java.lang.Float}</li>
 * <li>{@link java.lang.Double}</li>
 * <li>{@link java.lang.Boolean}</li>
 * <li>{@link java.lang.String}</li>
 * <li>{@link java.sql.Date}</li>
 * <li>{@link java.sql.Time}</li>
 * <li>{@link java.sql.Timestamp}</li>
 * <li>{@link java.util.Date}</li>
 * </ul>
 * For example, with ',' as separator, 1,000 is read as two values (1 and 000)
 * while "1,000" is read as one.
 * 
 */
public class IloCsvReader {
  public static final String             COPYRIGHT_NOTICE  = "Copyright Example Vendor 2005,2012";
  
  private static final int BUFFER_SIZE = 4096;

  /**
   * the prefix for CSV Data lines that are comments.
   */
  public final static String   CSV_COMMENT       = "//";

  /**
   * the string for double quotes that match with special String.
   */
  public final static String   CSV_DOUBLE_QUOTES = "\"";

  /**
   * the string for quotes that match with special String.
   */
  public final static String   CSV_QUOTE         = "'";

  /**
   * Instance fields, so each reader parses dates with its own format objects.
   */
  private final IloIso8601DateFormat iso8601Format = new IloIso8601DateFormat(IloIso8601DateFormat.ISO8601_YEAR_MONTH_DAY_HOUR_MINUTES_SECONDS);
  
  /** non iso8601 full date format : yyyyMMddHHmmssSSSZ */
  private final SimpleDateFormat defaultDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSSZ");
    
  /**
   * the separator that cuts up each line in columns and the separators that
   * mean that the impact value is blank.
   */
  private char                 _separator;
  private boolean              _closed;

  private BufferedReader       _buffReader;
  private Class<?>[]           _classes;
  private Constructor<?>[]     _constructors;
  private String               _separatorAsStr;

  private Serializable[]       _nextRow          = null;

  private static final Double  DOUBLE_NAN        = Double.NaN;
  private static final Double  DOUBLE_POSITIVE_INFINITY = Double.POSITIVE_INFINITY;
  private static final Double  DOUBLE_NEGATIVE_INFINITY = Double.NEGATIVE_INFINITY;
  private static final String  STRING_NAN        = DOUBLE_NAN.toString();
  private static final String  STRING_POSITIVE_INFINITY = DOUBLE_POSITIVE_INFINITY.toString();
  private static final String  STRING_NEGATIVE_INFINITY = DOUBLE_NEGATIVE_INFINITY.toString();

  // ----------------------------------------------------------------------------
  // Instance initialization
  // ----------------------------------------------------------------------------

  /**
   * Constructs a new {@link IloCsvReader}.
   * 
   * @param file
   *          the CSV data file to parse
   * @param separator
   *          the separator that cuts up each line in columns
   * @param classes
   *          the types of data
   */
  public IloCsvReader(InputStream file, char separator, Class<?>[] classes) {
    InputStream inputStr=file;
    
    // require the buffered input stream only if the input is a file input stream
    if(file instanceof FileInputStream) {
      inputStr = new BufferedInputStream(file, BUFFER_SIZE);
    }
    // This constructor decodes with the platform default charset.
    init(new BufferedReader(new InputStreamReader(inputStr)), separator, classes);
  }

  /**
   * Constructs a new {@link IloCsvReader}.
   * 
   * @param inputStream
   *          the CSV data inputStream to read
   * @param separator
   *          the separator that cuts up each line in columns
   * @param classes
   *          the types of data
   * @param encoding
   *          the reading encoding
   * @throws UnsupportedEncodingException
   */
  public IloCsvReader(InputStream inputStream, char separator, Class<?>[] classes, String encoding)
    throws UnsupportedEncodingException {
    InputStream inputStr=inputStream;
    // require the buffered input stream only if the input is a file input stream
    if(inputStream instanceof FileInputStream) {
      inputStr = new BufferedInputStream(inputStream, BUFFER_SIZE);
    }
    init(new BufferedReader(new InputStreamReader(inputStr, encoding)), separator, classes);
  }
  
  /**
   * Constructs a new {@link IloCsvReader}.
   * 
   * @param reader
   *          the BufferedReader of the CSV data to read
   * @param separator
   *          the separator that cuts up each line in columns
   * @param classes
   *          the types of data
   */
  public IloCsvReader(BufferedReader reader, char separator, Class<?>[] classes) {
    init(reader, separator, classes);
  }

  /**
   * Initializes a new {@link IloCsvReader}.
   * 
   * @param reader
   *          the BufferedReader of the CSV data to read
   * @param separator
   *          the separator that cuts up each line in columns
   * @param classes
   *          the types of data
   */
  protected void init(BufferedReader reader, char separator, Class<?>[] classes) {
    _closed = false;
    _separator = separator;
    _buffReader = reader;
    _classes = classes;
    // Parallel to classes. A class without a public (String) constructor leaves a null entry.
    _constructors = new Constructor[ classes.length ];
    for (int i = 0; i < _constructors.length; i++) {
      try {
        _constructors[ i ] = classes[ i ].getConstructor(new Class[] { String.class });
      } catch (SecurityException e) {
        // nothing
      } catch (NoSuchMethodException e) {
        // nothing
      }
    }
    // The one-char separator string serves both for splitting and as the marker parseLine puts in
    // empty cells.
    _separatorAsStr = new String(new char[] { _separator });
  }

  // ----------------------------------------------------------------------------
  //
  // Data roundTrip mechanisms Methods
  /**
   * reads the next data line of the CSV file, skipping comment lines.
   * 
   * @return the converted row, or null if the reader is closed or at end of input
   * @throws IOException
   */
  private Serializable[] processNextRow() throws IOException {
    if (isClosed()) return null;

    String strLine;
    // Lines starting exactly with "//" are skipped; leading spaces before "//" make the line data.
    while ((strLine = _buffReader.readLine()) != null && strLine.startsWith(CSV_COMMENT))
      ;

    if (strLine == null) return null;

    final String[] strRow = parseLine(strLine);

    // Row length always equals the column count: extra cells are ignored, and missing trailing
    // cells stay null.
    Serializable[] currentRow = new Serializable[ _constructors.length ];
    int actualColumn = 0;
    for (int i = 0; i < strRow.length; i++) {
      if (actualColumn < _constructors.length) {
        Object obj = null;
        // Only an empty raw cell can equal the separator string here, because parseLine
        // substituted it.
        if (strRow[ i ].equals(_separatorAsStr)) {
          currentRow[ actualColumn ] = null;
        } else {
          try {
            strRow[ i ] = processString(strRow[ i ]);
            obj  = readValue(strRow[ i ], _classes[ actualColumn ], _constructors[ actualColumn ]);
          } catch (Exception ex) {
            throw new IloCsvParseException(i, strRow[ i ], ex);
          } finally {
            currentRow[ actualColumn ] = (Serializable)obj;
          }
        }
        actualColumn++;
      }
    }
    return currentRow;
  }

  /**
   * Read a value and convert it to its corresponding Java object type. This is
   * especially defined to be redefined to change the standard way the data are
   * read.
   * 
   * @param strValue
   *          String read containing the value.
   * @param clazz
   *          The class that defines the datatype we are reading.
   * @param constructor
   *          The constructor used to translate the String into the good type.
   */
  protected Object readValue(String strValue, Class<?> clazz, Constructor<?> constructor)
    throws IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException,
    ParseException {
    if (clazz == Double.class) {
      // Matches "NaN", "Infinity" and "-Infinity"; other Double values fall through to the
      // constructor.
      if (STRING_NAN.equals(strValue)) {
        return DOUBLE_NAN;
      } else if (STRING_POSITIVE_INFINITY.equals(strValue)) {
        return DOUBLE_POSITIVE_INFINITY;
      } else if (STRING_NEGATIVE_INFINITY.equals(strValue)) {
        return DOUBLE_NEGATIVE_INFINITY;
      } else if (strValue.length() == 0) {
        return null;
      }
    } else if (clazz == java.sql.Date.class) {
      // iso 8601 date format
        return iso8601Format.parseAsDate(strValue); 
    } else if (clazz == java.sql.Time.class) {
      // iso 8601 time format
        return iso8601Format.parseAsTime(strValue);
    } else if (java.util.Date.class.isAssignableFrom(clazz)) {
        // iso 8601 timestamp format
        try {
            return iso8601Format.parseAsTimestamp(strValue);
        } catch (ParseException e) { 
            // try with default format
            return defaultDateFormat.parse(strValue);
        }
    }  else if (clazz == String.class) {
        // read as it is
        return strValue;
    } else if (strValue.length() == 0) {
        return null;
    }
    return constructor.newInstance(new Object[] { strValue });
  }

  // ----------------------------------------------------------------------------
  // Others non-public Methods
  // ----------------------------------------------------------------------------
  /**
   * Trims the cell and, if it is quoted, strips the quotes and unescapes its content.
   */
  private String processString(String strg) {
    String ret = strg.trim();
    int len = ret.length();
    // Either quote character may open or close the value. Example: "'a\"" also loses both ends.
    if ( len >= 2 && 
         (ret.charAt(0) == '\"' || ret.charAt(0) == '\'') && 
         (ret.charAt(len-1) == '\"' || ret.charAt(len-1) == '\'') ) {
        ret = IloStringEscaper.unescape(ret.substring(1, len - 1));
    }
    return ret;
  }

  /**
   * Return the next row as an array.
   * 
   * @return The next row
   * @throws IllegalStateException if there is no more row
   * @throws IOException 
   */
  public Serializable[] nextRow() throws IOException {
    // A row read ahead by hasNext is handed out first, so hasNext never skips a row.
    if (_nextRow != null) {
      Serializable[] result = _nextRow;
      _nextRow = null;
      return result;
    }
    
    final Serializable[] result = processNextRow();
    // End of input or a closed reader throws, so call hasNext before nextRow.
    if (result == null)
      throw new IllegalStateException();
      
    return result;
  }

  /**
   * Checks to see if the end of the file has been reached.
   * 
   * @return true if there are more data rows to process.
   * @throws IOException 
   */
  public boolean hasNext() throws IOException {
  
    // Repeated calls do not advance: the row read ahead is kept until nextRow takes it.
    if (_nextRow != null)
      return true;
    
    Serializable[] next = null;
    next = processNextRow();
    
    if (next != null) {
      _nextRow = next;
      return true;
    }
    
    return false;
  }

  public Serializable[][] getWholeCSV() throws IOException {
    final List<Serializable[]> rows = new ArrayList<Serializable[]>();

    while (hasNext()) {
      rows.add(nextRow());
    }

    // The inner arrays created here are replaced by the row arrays from nextRow.
    final Serializable[][] result = new Serializable[ rows.size() ][ _constructors.length ];
    Iterator<Serializable[]> it = rows.iterator();
    for (int i = 0; it.hasNext(); i++) {
      result[ i ] = it.next();
    }
    return result;
  }

  public void close() throws IOException {
    // After close, hasNext returns false, but a row already read ahead is still returned by
    // nextRow.
    _closed = true;
    _buffReader.close();

  }

  public boolean isClosed() {
    return _closed;
  }

  // Methods
  /**
   * Split @line into a number of pieces separated by @delimiter
   * 
   * @param line
   *          : The string to be split
   * @param delimiter
   *          : The character to split on
   * @return Array containing the split pieces
   */
  private String[] split(String line, String delimiter) {
    // Unlike String.split, trailing empty pieces are kept. Example: "a,,b," gives "a", "", "b",
    // "". The next + 1 step assumes a one-char delimiter.
    if (line == null)
      return null;
    
    ArrayList<String> splits = new ArrayList<String>();
    int previous = 0;
    int next = 0;
    while ((next = line.indexOf(delimiter, previous)) != -1) {
      splits.add(line.substring(previous, next));
      previous = next + 1;
    }
    splits.add(line.substring(previous));
    String[] result = new String[ splits.size() ];
    splits.toArray(result);
    return result;
  }

  /**
   * Split a line in a list of values
   * 
   * @param line
   *          : The line to parse
   * @return Array of all values parsed
   */
  private String[] parseLine(String line) {
    // Rejoins a quoted value that split cut at separators. Example: x,"1,000",y gives x, "1,000",
    // y. Without a closing piece, the value takes the rest of the line.
    String[] elements = split(line, _separatorAsStr);
    ArrayList<String> valueList = new ArrayList<String>();
    for (int i = 0; i < elements.length; i++) {
      StringBuffer value = new StringBuffer();
      value.append(elements[ i ]);
      int skip = 0;
      if (isFirstPartOfValue(elements[ i ])) {
        for (int j = i + 1; j < elements.length; j++) {
          if (isLastPartOfValue(elements[ j ])) {
            value.append(_separatorAsStr);
            value.append(elements[ j ]);
            skip++;
            break;
          } else {
            value.append(_separatorAsStr);
            value.append(elements[ j ]);
            skip++;
          }
        }
        i += skip;
      }
      // Empty cells get the separator string as a marker that processNextRow turns into null.
      if (value.length() == 0) {
        value.append(_separatorAsStr);
      }
      valueList.add(value.toString());
    }
    String[] values = new String[ valueList.size() ];
    return valueList.toArray(values);
  }

  /**
   * A piece that both starts and ends with the same quote, such as one made of a single quote
   * character, is neither first nor last part.
   */
  private boolean isLastPartOfValue(String s) {
    if (!s.startsWith(CSV_DOUBLE_QUOTES) && s.endsWith(CSV_DOUBLE_QUOTES)) {
      return true;
    }
    if (!s.startsWith(CSV_QUOTE) && s.endsWith(CSV_QUOTE)) {
      return true;
    }
    return false;
  }

  private boolean isFirstPartOfValue(String s) {
    if (s.startsWith(CSV_DOUBLE_QUOTES) && !s.endsWith(CSV_DOUBLE_QUOTES)) {
      return true;
    }
    if (s.startsWith(CSV_QUOTE) && !s.endsWith(CSV_QUOTE)) {
      return true;
    }
    return false;
  }
}
