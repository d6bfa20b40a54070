// Stand-in for the modelling engine's native tuple set: tuples in insertion order, at most one per
// key (all values for a schema without key).
package ilog.opl_core.cppimpl;

import ilog.concert.cppimpl.IloDiscreteDataCollection;
import ilog.concert.cppimpl.NativeHeap;

public class IloTupleSet extends IloDiscreteDataCollection implements ilog.concert.IloTupleSet {
  private final IloTupleSchema schema;

  public IloTupleSet(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    schema = NativeHeap.<IloTupleSet>get(cPtr).schema;
  }

  public IloTupleSet(IloTupleSchema schema) {
    super();
    this.schema = schema;
  }

  public static long getCPtr(IloTupleSet obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public IloTupleSchema getSchema_cpp() {
    return schema;
  }

  /** Adds the tuple that the cells hold, unless one with the same key is in the set. */
  public void commit(IloTupleCellArray cells, boolean check) {
    add(new IloTuple(schema, cells.take()));
  }

  public void add(Object tuple) {
    for (Object o : values()) {
      if (((IloTuple) o).keyValues().equals(((IloTuple) tuple).keyValues())) return;
    }
    values().add(tuple);
  }

  /** The form for a schema without key; the same rule applies. */
  public void commit2HashTable(IloTupleCellArray cells, boolean check) {
    commit(cells, check);
  }

  /** Tuples are kept whole, so there are no separate columns to fill. */
  public void fillColumns() {
  }
}
