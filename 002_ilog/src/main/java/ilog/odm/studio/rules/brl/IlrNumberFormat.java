/*
 * Static helpers that convert locale-formatted number text into plain parseable text using ICU
 * DecimalFormatSymbols for the given locale. cleanStringForParsing removes grouping separators and
 * spaces, and parseNumber then maps the locale decimal separator to '.' and checks the result
 * against Long and Double parsing. getFractionDigit counts the digits after the decimal separator,
 * optionally adjusted by the exponent, and round cuts a double to that many decimals.
 */
package ilog.odm.studio.rules.brl;

import com.ibm.icu.text.DecimalFormatSymbols;
import com.ibm.icu.util.ULocale;

final class IlrNumberFormat
{
   public static final String COPYRIGHT_NOTICE = 
           "Copyright IBM Corporation 2005,2012";

   protected static String INT_PATTERN = "IntPattern";

   protected static String BYTE_PATTERN = "BytePattern";

   protected static String SHORT_PATTERN = "ShortPattern";

   protected static String LONG_PATTERN = "LongPattern";

   protected static String FLOAT_PATTERN = "FloatPattern";

   protected static String DOUBLE_PATTERN = "DoublePattern";

   /**
    * True when the text contains 'E' or 'e' anywhere.
    */
   public static boolean isUsingScientificNotation(String s)
   {
      if(s.indexOf("E") != -1 || s.indexOf("e") != -1)
         return true;
      else
         return false;
   }

   public static double round(Double d, int precision)
   {
      double factor = Math.pow(10.0,(double)precision);
      // Example: 3.14159 with precision 2 becomes 314.159, which rounds to 314 and gives 3.14.
      return (double)Math.round(d.doubleValue() * factor) / factor;
   }

   /**
    * Example with '.' as separator: "12.345E1" has three digits after the separator, and with
    * useExp the exponent 1 is subtracted, giving 2. Without an exponent, "1.50" gives 2.
    */
   public static int getFractionDigit(String floatingPointNum, ULocale locale, boolean useExp)
   {
      int precision = 0;
      DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
      char decimalSeparator = symbols.getDecimalSeparator();
      // locate the decimal separator
      int i = floatingPointNum.indexOf(decimalSeparator);
      if (i == -1)
         return 0;       // no decimal part
      floatingPointNum = floatingPointNum.replace('e', 'E');
      int j = floatingPointNum.lastIndexOf("E");
      if (j == -1)
      {
         j = floatingPointNum.length();
         return j - i - 1;
      }
      else
      {  // there is an exponent part
         precision = j - i - 1;
         // take care of the exponent part if it's given
         if( useExp == true )
         {
            String exp = floatingPointNum.substring(j+1);
            // The exponent text must be a valid integer, or Integer.valueOf throws
            // NumberFormatException.
            precision -= Integer.valueOf(exp).intValue();
         }
      }
      if(precision < 0)
         precision = 0;
      return precision;
   }

   /**
    * Any class other than Float and Double is treated as integral. For those classes the text must
    * parse as a long, so "1.5" gives null. The normalized text, not a number, is returned.
    */
   public static String parseNumber(String localized, ULocale locale, Class numberClass)
   {
      boolean isInteger = true;
      if(numberClass == Float.class || numberClass == Double.class)
      {
         isInteger = false;
      }
      if( localized == null )
         return null;
      localized = localized.trim();
      DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
      symbols.getGroupingSeparator();
      char decimalSeparator = symbols.getDecimalSeparator();
      // Grouping separators are removed before the decimal separator is mapped. For a locale with
      // '.' grouping and ',' decimal, "1.234,5" becomes "1234,5" and then "1234.5".
      localized = cleanStringForParsing(localized, locale);
      // parse decimal separator
      StringBuffer sb = new StringBuffer(localized);
      for( int i = 0; i < sb.length(); i++ )
      {
         char c = sb.charAt(i);
         if( c == decimalSeparator )
            sb.setCharAt(i, '.');
      }
      String number = sb.toString();
      try
      {
         if (isInteger == true)
         {
            // handle integral string
            Long.valueOf(number).toString();
         }
         // handle decimal string
         Double.valueOf(number).toString();
         return number;
      }
      catch( NumberFormatException nfe )
      {
         return null;
      }
   }

   /**
    * Example with ',' as the grouping separator: "1,234 e5" becomes "1234E5".
    */
   public static String cleanStringForParsing(String toClean, ULocale locale)
   {
      DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
      char groupingSeparator = symbols.getGroupingSeparator();
      StringBuffer sb = new StringBuffer(toClean);
      for( int i = 0; i < sb.length(); i++ )
      {
         char c = sb.charAt(i);
         if( c == groupingSeparator || c == ' ')
         {
            sb.deleteCharAt(i);
            // Steps back so the character that shifted into this slot is still checked.
            i--;
         }
         if( c == 'e')
         {
            sb.setCharAt(i, 'E');
         }
      }
      return sb.toString();
   }
  
}
