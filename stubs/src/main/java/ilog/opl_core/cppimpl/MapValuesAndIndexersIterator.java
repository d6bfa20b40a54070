// Stand-in for the modelling engine's iterator over the stored entries of a native map: each
// entry's value and its index in every dimension.
package ilog.opl_core.cppimpl;

import ilog.concert.cppimpl.NativeHeap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MapValuesAndIndexersIterator {
  private final Iterator<Map.Entry<List<Object>, Object>> entries;
  private Map.Entry<List<Object>, Object> current;

  public MapValuesAndIndexersIterator(SWIGTYPE_p_IloAbstractMapI map) {
    entries = NativeHeap.<MapStore>get(SWIGTYPE_p_IloAbstractMapI.getCPtr(map)).entries().entrySet().iterator();
    next();
  }

  public boolean ok() {
    return current != null;
  }

  public void next() {
    current = entries.hasNext() ? entries.next() : null;
  }

  public IloOplObject getMapValue() {
    return new IloOplObject(current.getValue());
  }

  public IloOplObject getIndexValue(int i) {
    return new IloOplObject(current.getKey().get(i));
  }
}
