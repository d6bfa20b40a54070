package ilog.odm.utils;

import java.io.Serializable;

/**
 * Simple class handling a chronometer
 */
public class IloChrono implements Serializable {
  
  public static final String COPYRIGHT_NOTICE = 
    "Copyright Sample Vendor 2005,2012";
  
  /**
   * Start time while running, elapsed time otherwise
   */
  long _time;
  boolean _isRunning = false;
  public IloChrono() {
    this._time = 0;
  }

  /**
   * Return the current time in Ms Units
   * If the chrono is started the value is 
   * time elapsed from the start time 
   * @return the time in milliseconds
   */
  public long getTimeInMs() {
    if (_isRunning) {
      return System.currentTimeMillis() - _time;
    } else {
      return _time;
    }
  }

  /**
   * Start the chrono
   */
  public void start() {
    _isRunning = true;
    // Restarting discards earlier elapsed time, so runs do not accumulate.
    _time = System.currentTimeMillis();
  }

  /**
   * Stop the chrono
   */
  public void stop() {
    // Elapsed time must be read before the flag is cleared. Reversed, the start timestamp would be
    // kept as elapsed. Stopping a stopped chrono leaves its value unchanged.
    _time = getTimeInMs();
    _isRunning = false;
  }

  /**
   * Return if the chrono is running
   * @return true if the chrono is running, false otherwise.
   */
  public boolean isRunning() {
    return _isRunning;
  }

}
