// Stand-in for the modelling engine's native discrete collection (a set or a range).
package ilog.concert.cppimpl;

import java.util.Iterator;

public class IloDiscreteDataCollection extends IloDataCollection implements ilog.concert.IloDiscreteDataCollection {
  public IloDiscreteDataCollection(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  /** A new empty collection. */
  protected IloDiscreteDataCollection() {
    super();
  }

  public static long getCPtr(IloDiscreteDataCollection obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public Iterator iterator() {
    return new IloConcertUtils.MapIndexerIterator(values().iterator());
  }

  public void add(Object value) {
    values().add(value);
  }
}
