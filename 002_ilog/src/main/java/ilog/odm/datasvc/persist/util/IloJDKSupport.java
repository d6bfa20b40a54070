/*
 * Reads the running Java version and calls methods by name through reflection, so code can reach
 * methods that a runtime or driver class may lack. Each call helper swallows every exception,
 * whether the method is missing or inaccessible or throws itself, and then returns a default or
 * does nothing.
 */
package ilog.odm.datasvc.persist.util;

import java.lang.reflect.Method;

class IloJDKSupport {

  /**
   * -1 means not yet computed; the unsynchronized check-then-set may compute it more than once,
   * each time giving the same value.
   */
  private static int JAVA_VERSION = -1;
  
  /**
   * Computed once and cached. It is the second dot-separated field of java.version when the first
   * is 1, so "1.6.0_45" gives 6, and the first field otherwise, so "11.0.2" gives 11.
   * A non-numeric field throws NumberFormatException.
   */
  public static int getJavaVersion() {
    if (JAVA_VERSION < 0) {
      String[] parts = System.getProperty("java.version").split("\\.");
      JAVA_VERSION = Integer.parseInt(parts[0].equals("1") ? parts[1] : parts[0]);
    }
    return JAVA_VERSION;
  }

  public static Object callMethod(Object obj,
                                  String methodName,
                                  Object defaultValue) {
    try {
      // getMethod finds only public methods, inherited ones included, matched by exact parameter
      // types.
      Method m = obj.getClass().getMethod(methodName);
      // Any failure, including an exception thrown by the invoked method itself, ends in
      // defaultValue being returned.
      return m.invoke(obj); 
    } catch (Exception e) {}
    return defaultValue;
  }
  
  public static void callSetMethod1(Object obj,
                                    String methodName,
                                    Class type,
                                    Object value) {
    try {
      Method m = obj.getClass().getMethod(methodName, type);
      m.invoke(obj, value);
    } catch (Exception e) {}
  }
  
  public static void callSetMethod2(Object obj,
                                    String methodName,
                                    Class type1,
                                    Object value1,
                                    Class type2,
                                    Object value2) {
    try {
      Method m = obj.getClass().getMethod(methodName, type1, type2);
      m.invoke(obj, value1, value2);
    } catch (Exception e) {}   
  }
}
