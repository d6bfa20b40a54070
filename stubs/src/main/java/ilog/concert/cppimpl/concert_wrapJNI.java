// Stand-in for the modelling API's native bridge: the string cache of the engine's JNI layer.
package ilog.concert.cppimpl;

public class concert_wrapJNI {
  private static volatile boolean stringCache;

  public static void enableStringCache() {
    stringCache = true;
  }

  public static void disableStringCache() {
    stringCache = false;
  }
}
