/*
 * Reusable character buffer that collects text and turns it into Strings, numbers, booleans and
 * dates without extra copies. Chars are appended and read back through length and charAt, which
 * lets the ISO 8601 formats parse straight from the buffer; clear resets it for the next value.
 * toString keeps a small per-length cache of recent short strings, so repeated values return the
 * same String instance. The parse methods work either from toString or from the raw chars.
 */
package ilog.odm.dom.impl.resource;

import ilog.odm.utils.IloIso8601DateFormat;

import java.sql.Date;
import java.sql.Time;
import java.text.ParseException;

public final class IloDomCharBuffer implements IloIso8601DateFormat.CharAccess {

  public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

  /**
   * Backing array; only the first m_size chars are content.
   */
  private char[] m_buffer;
  private int m_size;

  //Performance/size optimization: keep the last m_cacheSize Strings for lengths <=m_cacheLengthThreshold
  private static final int m_cacheLengthThreshold = 25;
  private static final int m_cacheSize = 10;
  /**
   * One row per length from 0 to 25, each a ring of 10 recent strings of that length.
   */
  private String[][] m_cache;
  /**
   * Checksums parallel to m_cache, used as a quick filter before a full char comparison.
   */
  private int[][] m_checksum;
  /**
   * Next slot to overwrite for each length; it wraps back to 0 after the last slot.
   */
  private int[] m_cacheIndex;

  public IloDomCharBuffer() {
    super();
    m_buffer = new char[64];
    m_size = 0;
    
    m_cache = new String[m_cacheLengthThreshold+1][m_cacheSize];
    m_checksum = new int[m_cacheLengthThreshold+1][m_cacheSize];
    m_cacheIndex = new int[m_cacheLengthThreshold+1];
  }
 
  /**
   * Same 31-based polynomial as String.hashCode, over the current content; overflow simply wraps.
   */
  private int checksum() {
    int prime = 31;
    int checksum = 0;
    for (int i=0; i<m_size; i++) {
      checksum = prime*checksum + m_buffer[i];
    }
    return checksum;
  }

  public final void append(char c) {
    // Doubles the capacity when full, for example from 64 to 128.
    if ( m_size == m_buffer.length ) {
      char[] buffer = new char[m_buffer.length*2];
      System.arraycopy(m_buffer, 0, buffer, 0, m_buffer.length);
      m_buffer = buffer;
    }
    m_buffer[m_size++] = c;
  }

  public final void append(String s) {
    // Grows by twice the appended length when the append would reach the end; for example, 60 of
    // 64 used plus 10 chars gives 84.
    if ( m_size + s.length() >= m_buffer.length ) {
      char[] buffer = new char[m_buffer.length + 2 * s.length()];
      System.arraycopy(m_buffer, 0, buffer, 0, m_buffer.length);
      m_buffer = buffer;
    }
    for ( int i = 0; i < s.length(); i++ ) {
      m_buffer[m_size+i] = s.charAt(i);
    }
    m_size += s.length();
  }

  public final void append(char[] c, int from, int length) {
    if ( m_size + length >= m_buffer.length ) {
      char[] buffer = new char[m_buffer.length + 2 * length];
      System.arraycopy(m_buffer, 0, buffer, 0, m_buffer.length);
      m_buffer = buffer;
    }
    System.arraycopy(c, from, m_buffer, m_size, length);
    m_size += length;
  }

  @Override
  public final int length() {
    return m_size;
  }

  @Override
  public final char charAt(int i) {
    return m_buffer[i];
  }

  public final void clear() {
    m_size = 0;
  }

  public final boolean isBlank() {
    for ( int i = 0; i < m_size; i++ ) {
      if ( !Character.isWhitespace(m_buffer[i]) ) return false;
    }
    return true;
  }

  public final boolean isEqualToString(String s) {
    if ( s.length() != m_size ) return false;
    for ( int i = 0; i < m_size; i++ ) {
      if ( m_buffer[i] != s.charAt(i) ) return false;
    }
    return true;
  }

  @Override
  public final String toString() {
    // Example: content "abc" is hashed and the 10 slots of row 3 are scanned. A stored "abc" is
    // returned on a checksum and char match; otherwise a new String goes into the slot at
    // m_cacheIndex[3], which then advances. Content longer than 25 chars is never cached.
    if (m_size==0) {
      return "";
    } else if (m_size<=m_cacheLengthThreshold) {
      int checksum = checksum();
      String[] cache = m_cache[m_size];
      int[] checksums = m_checksum[m_size];
      for (int i=0; i<cache.length; i++) {
        if (cache[i] != null) {
          if (checksums[i] == checksum) {
            if (isEqualToString(cache[i])) {
              return cache[i];
            }
          }
        }
      }
      String s = new String(m_buffer, 0, m_size);
      cache[m_cacheIndex[m_size]] = s;
      checksums[m_cacheIndex[m_size]] = checksum;
      m_cacheIndex[m_size]++;
      if (m_cacheIndex[m_size]==m_cacheSize)
        m_cacheIndex[m_size]=0;
      return s;
    } 
    return new String(m_buffer, 0, m_size);
  }

  public long parseLong() throws NumberFormatException {
    return Long.parseLong(toString());
  }

  public int parseInt() throws NumberFormatException {
    // Parses by hand: at most 10 digits, or a minus sign plus 10 digits, accumulated in a long and
    // then checked against the int range. For example, "-42" gives 4, then 42, negated to -42;
    // "2147483648" passes the length check but fails the range check.
    if (m_size == 0) {
      throw new NumberFormatException(toString());
    } 
    long res=0;
    boolean negative=false;
    int i=0;
    
    if (charAt(i) == '-') {
      negative=true;
      i++;
      if (m_size==1)
        throw new NumberFormatException(toString());
      if (m_size>11)
        throw new NumberFormatException(toString());
    } else if (m_size>10) {
      throw new NumberFormatException(toString());
    }
    
    for (; i<m_size; i++) {
      int digit = charAt(i) - '0';
      if (digit<0 || digit>9) {
        throw new NumberFormatException(toString());
      }
      res *= 10;
      res += digit;
    } 
    if (negative)
      res = -res;
    if (res>Integer.MAX_VALUE || res<Integer.MIN_VALUE)
      throw new NumberFormatException(toString());
    return (int)res;
  }

  public boolean parseBoolean() {
    // One char means true unless it is '0'; four chars must spell true in any letter case; every
    // other length gives false.
    if (m_size==1)
      return m_buffer[0] != '0';
    else if (m_size!=4)
      return false;
    return 
        (m_buffer[0] =='t' || m_buffer[0] =='T') &&
        (m_buffer[1] =='r' || m_buffer[1] =='R') &&
        (m_buffer[2] =='u' || m_buffer[2] =='U') &&
        (m_buffer[3] =='e' || m_buffer[3] =='E');
  }

  public float parseFloat() {
    // "0" and "0.0" return directly without building a String.
    if (m_size==1 && m_buffer[0]=='0')
      return (float) 0.0;
    else if (m_size==3 && m_buffer[0]=='0' && m_buffer[1] == '.' &&  m_buffer[2] == '0' )
      return (float) 0.0;

    return Float.parseFloat(toString());
  }

  public double parseDouble() {
    if (m_size==1 && m_buffer[0]=='0')
      return 0.0;
    else if (m_size==3 && m_buffer[0]=='0' && m_buffer[1] == '.' &&  m_buffer[2] == '0' )
      return 0.0;

    return Double.parseDouble(toString());
  }

  public Date parseDate() throws ParseException {
    // The format parses through CharAccess into its own calendar, whose time in millis becomes the
    // result; each buffer owns its own format instances.
    _iso8601DateFormat.parseBuffer(this, _iso8601DateFormat.getCalendar(), null);
    return new Date ( _iso8601DateFormat.getCalendar().getTimeInMillis() );
  }

  public Time parseTime() throws ParseException {
    _iso8601TimeFormat.parseBuffer(this, _iso8601TimeFormat.getCalendar(), null);
    return new Time ( _iso8601TimeFormat.getCalendar().getTimeInMillis() );
  }
  
  public java.util.Date parseTimestamp() throws ParseException {
    _iso8601TimestampFormat.parseBuffer(this, _iso8601TimestampFormat.getCalendar(), null);
    // The timestamp is taken from the format rather than from its calendar.
    return _iso8601TimestampFormat.getTimestamp();
  }

  private IloIso8601DateFormat _iso8601DateFormat = new IloIso8601DateFormat(IloIso8601DateFormat.ISO8601_YEAR_MONTH_DAY);
  private IloIso8601DateFormat _iso8601TimeFormat = new IloIso8601DateFormat(IloIso8601DateFormat.ISO8601_YEAR_MONTH_DAY_HOUR_MINUTES_SECONDS_FRAGMENTS);
  private IloIso8601DateFormat _iso8601TimestampFormat = new IloIso8601DateFormat(IloIso8601DateFormat.ISO8601_YEAR_MONTH_DAY_HOUR_MINUTES_SECONDS_FRAGMENTS);
}
