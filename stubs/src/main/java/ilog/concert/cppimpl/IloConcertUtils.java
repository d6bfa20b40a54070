// Stand-in for the modelling engine's helpers over native collections.
package ilog.concert.cppimpl;

import ilog.opl_core.cppimpl.IloOplObject;

import java.util.Iterator;

public class IloConcertUtils {
  /** An iterator over the values of a collection, each also given as an engine value object. */
  public static class MapIndexerIterator implements Iterator<Object> {
    private final Iterator<Object> values;

    MapIndexerIterator(Iterator<Object> values) {
      this.values = values;
    }

    public boolean hasNext() {
      return values.hasNext();
    }

    public Object next() {
      return values.next();
    }

    public IloOplObject nextAsMapItem() {
      return new IloOplObject(values.next());
    }
  }
}
