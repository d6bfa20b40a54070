/*
 * Passes one value from a setter thread to blocked readers: set stores it and wakes every waiter,
 * reset clears it for reuse, and every method locks the instance.
 */
package ilog.odms.utils.concurrent;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class IloFutureResult<V> {
  private V _value;
  /**
   * Kept apart from the value so that a null passed to set still counts as available.
   */
  private boolean _valueAvailable;
  
  public synchronized void set(V newValue) {
    _value = newValue;
    _valueAvailable = true;
    notifyAll();
  }
  
  public synchronized V get() throws InterruptedException {
    while(!_valueAvailable) {
      wait();
    }
    return _value;
  }
  
  public synchronized V get(long timeout, TimeUnit unit)
    throws InterruptedException, TimeoutException {
    long remaining = unit.toNanos(timeout);
    long deadline = System.nanoTime() + remaining;
    while(!_valueAvailable && remaining > 0) {
      TimeUnit.NANOSECONDS.timedWait(this, remaining);
      // Recomputed from a fixed deadline, so early wakeups only shorten the remaining wait instead
      // of restarting it.
      remaining = deadline - System.nanoTime();
    }
    if(!_valueAvailable) {
      throw new TimeoutException();
    }
    return _value;
  }

  public synchronized void reset() {
    _value = null;
    _valueAvailable = false;
  }
  
  public synchronized boolean hasResult() {
    return _valueAvailable;
  }
  
  public synchronized V peek() {
    return _value;
  }
}
