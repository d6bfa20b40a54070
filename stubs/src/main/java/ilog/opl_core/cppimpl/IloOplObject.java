// Stand-in for the modelling engine's native value object: an int, a number, a string, a tuple, a
// set or an extractable of a model.
package ilog.opl_core.cppimpl;

import ilog.concert.cppimpl.IloExtractable;
import ilog.concert.cppimpl.IloSymbol;
import ilog.concert.cppimpl.NativeHeap;

public class IloOplObject {
  private final long swigCPtr;
  private final Object value;

  public IloOplObject(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
    value = NativeHeap.<IloOplObject>get(cPtr).value;
  }

  public IloOplObject(Object value) {
    this.value = value instanceof IloSymbol ? ((IloSymbol) value).getString() : value;
    swigCPtr = NativeHeap.put(this);
  }

  public static long getCPtr(IloOplObject obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public Object getValue() {
    return value;
  }

  /** The value as a map key. */
  Object key() {
    return value instanceof IloTuple ? ((IloTuple) value).key() : value;
  }

  public boolean isInt() {
    return value instanceof Integer;
  }

  public boolean isNum() {
    return value instanceof Number;
  }

  public boolean isString() {
    return value instanceof String;
  }

  public boolean isTuple() {
    return value instanceof IloTuple;
  }

  public boolean isExtractable() {
    return value instanceof IloExtractable;
  }

  public int asInt() {
    return ((Number) value).intValue();
  }

  public double asNum() {
    return ((Number) value).doubleValue();
  }

  public String asString() {
    return (String) value;
  }

  public IloTuple asTuple() {
    return (IloTuple) value;
  }

  public IloExtractable asExtractable() {
    return (IloExtractable) value;
  }

  public ilog.concert.IloIntSet asIntSet() {
    return (ilog.concert.IloIntSet) value;
  }

  public ilog.concert.IloNumSet asNumSet() {
    return (ilog.concert.IloNumSet) value;
  }

  public ilog.concert.IloSymbolSet asSymbolSet() {
    return (ilog.concert.IloSymbolSet) value;
  }

  public ilog.concert.IloTupleSet asTupleSet() {
    return (ilog.concert.IloTupleSet) value;
  }

  public String toString() {
    return String.valueOf(value);
  }
}
