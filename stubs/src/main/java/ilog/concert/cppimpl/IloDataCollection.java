// Stand-in for the modelling engine's native data collection. The handle names the first wrapper
// made for the collection; a wrapper built on the handle shares its values.
package ilog.concert.cppimpl;

import java.util.Collection;
import java.util.LinkedHashSet;

public class IloDataCollection {
  protected long swigCPtr;
  private final Collection<Object> values;

  public IloDataCollection(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
    values = cPtr == 0 ? null : NativeHeap.<IloDataCollection>get(cPtr).values;
  }

  /** A new empty collection. */
  protected IloDataCollection() {
    values = new LinkedHashSet<Object>();
    swigCPtr = NativeHeap.put(this);
  }

  public boolean isNull() {
    return swigCPtr == 0;
  }

  /** The values of this collection, in insertion order. */
  public Collection<Object> values() {
    return values;
  }

  public int getSize() {
    return values.size();
  }

  public String toString() {
    String s = String.valueOf(values);
    return "{" + s.substring(1, s.length() - 1) + "}";
  }
}
