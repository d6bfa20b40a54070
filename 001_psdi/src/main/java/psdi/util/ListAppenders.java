/*
 * Prints each appender attached directly to the log4j root logger under a caller-supplied label,
 * then the count and current time, to trace logging setup at a given point.
 */
package psdi.util;

import java.util.Date;
import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.Logger;

public class ListAppenders
{
  public static void listAppenders( String where )
  {
    System.out.println( "Listing appenders @ " + where );
    Enumeration<?> aps = Logger.getRootLogger().getAllAppenders();
    int count = 0;
    while( aps.hasMoreElements() )
    {
      Appender ap = (Appender)aps.nextElement();
      System.out.println( "Appender: " + ap );
      count++;
    }
    System.out.println( ""+count+" appenders total at " + new Date() );
    System.out.println();
  }
}
