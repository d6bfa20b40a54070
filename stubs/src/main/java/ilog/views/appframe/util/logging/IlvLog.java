/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): logs through java.util.logging,
 * the message being the key followed by its arguments.
 */
package ilog.views.appframe.util.logging;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IlvLog {
  public static final Level WARNING = Level.WARNING;
  public static final Level FINEST = Level.FINEST;

  public static void Log(String logger, Level level, String key, Object[] args) {
    Log(logger, level, null, key, args);
  }

  public static void Log(String logger, Level level, Throwable t, String key, Object[] args) {
    Logger log = Logger.getLogger(logger);
    if (log.isLoggable(level))
      log.log(level, key + (args == null ? "" : " " + Arrays.toString(args)), t);
  }
}
