package psdi.util;

public class Javascript
{
  /**
   * Escapes a string so that it can be used safely in javascript code
   *
   * @param javascriptString  String is javascript
   * @return Javascript string suitable for inclusion in javascript
   */
  public static String escape( String javascriptString )
  {
    // A null input yields an empty string, not "null".
    if ( javascriptString == null )
    // Test for null parm
      return "";

    StringBuffer escapedString = new StringBuffer();
    int length = javascriptString.length();

    for ( int i=0; i < length; i++ )
    {
      char ch = javascriptString.charAt(i);

      if ( ch > 0x7F )
        escapedString.append( getUnicodeString( ch ) );
      else if ( ch < 0x20 )
      {
        switch( ch )
        {
          case 0x8:
            escapedString.append( "\\b" ); break;
          case 0xC:
            escapedString.append( "\\f" ); break;
          case 0xD:
            escapedString.append( "\\r" ); break;
          case 0xA:
            escapedString.append( "\\n" ); break;
          case 0x9:
            escapedString.append( "\\t" ); break;
          default:
            escapedString.append( getUnicodeString( ch ) ); break;
        }
      }
      else
      {
        switch( ch )
        {
          case '\'':
            escapedString.append( "\\'" ); break;
          case '\"':
            escapedString.append( "\\\"" ); break;
          case '\\':
            escapedString.append( "\\\\" ); break;
          // Escaping '/' keeps a "</script>" inside the string from closing an enclosing script
          // block.
          case '/':
            escapedString.append( "\\/" ); break;
          default:
            escapedString.append( ch ); break;
        }
      }
    }
    return escapedString.toString();
  }


  /**
   * Returns the unicode escape string for a character
   *
   * @param ch  Character to convert to unicode
   * @return Unicode string
   */
  private static String getUnicodeString( char ch )
  {
    String unicodeString = "\\u";

    if ( ch <= 0xFFF )
    {
      if ( ch > 0xFF )
        unicodeString += "0";
      else if ( ch > 0xF )
        unicodeString += "00";
      else
        unicodeString += "000";
    }

    unicodeString += Integer.toHexString( (int)ch );

    return unicodeString;
  }
}
