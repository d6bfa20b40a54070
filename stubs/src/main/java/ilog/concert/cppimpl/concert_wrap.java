// Stand-in for the engine's SWIG module class: its converter wraps native handles in Java types.
package ilog.concert.cppimpl;

public class concert_wrap {
  private static final Converter CONVERTER = new Converter();

  public static Converter getConverter() {
    return CONVERTER;
  }

  public static class Converter {
    /** The collection that a handle names, or null for handle 0. */
    public IloDiscreteDataCollection createIloDiscreteDataCollectionWrapper(long cPtr) {
      return cPtr == 0 ? null : NativeHeap.<IloDiscreteDataCollection>get(cPtr);
    }
  }
}
