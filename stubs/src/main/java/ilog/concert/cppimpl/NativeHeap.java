// Stand-in for the native memory of the modelling engine: the handles that the SWIG wrappers keep
// (swigCPtr) name plain Java objects here.
package ilog.concert.cppimpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class NativeHeap {
  private static final Map<Long, Object> OBJECTS = new ConcurrentHashMap<Long, Object>();
  private static final AtomicLong NEXT = new AtomicLong(0x1000);

  private NativeHeap() {}

  /** Stores the object under a new handle; null gives handle 0. */
  public static long put(Object o) {
    if (o == null) return 0;
    long h = NEXT.getAndAdd(8);
    OBJECTS.put(h, o);
    return h;
  }

  @SuppressWarnings("unchecked")
  public static <T> T get(long h) {
    if (h == 0) return null;
    Object o = OBJECTS.get(h);
    if (o == null) throw new IllegalStateException("native object " + h + " is freed");
    return (T) o;
  }

  public static void free(long h) {
    OBJECTS.remove(h);
  }
}
