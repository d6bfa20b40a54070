// Stand-in for the modelling engine's native tuple: the values of one tuple of a schema.
package ilog.opl_core.cppimpl;

import ilog.concert.cppimpl.NativeHeap;

import java.util.Arrays;
import java.util.List;

public class IloTuple implements ilog.concert.IloTuple {
  private final long swigCPtr;
  private final IloTupleSchema schema;
  private final Object[] values;

  public IloTuple(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
    IloTuple t = NativeHeap.get(cPtr);
    schema = t.schema;
    values = t.values;
  }

  public IloTuple(IloTupleSchema schema, Object[] values) {
    this.schema = schema;
    this.values = values;
    swigCPtr = NativeHeap.put(this);
  }

  public static long getCPtr(IloTuple obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /** The tuple as a map key: its values. */
  List<Object> key() {
    return Arrays.asList(values);
  }

  /** The values of the key components, or all values for a schema without key. */
  public List<Object> keyValues() {
    if (!schema.hasKey()) return key();
    Object[] k = new Object[schema.keys().size()];
    for (int i = 0; i < k.length; i++) k[i] = values[schema.keys().get(i)];
    return Arrays.asList(k);
  }

  public IloTupleSchema getSchema_cpp() {
    return schema;
  }

  public Object[] values() {
    return values.clone();
  }

  public int getSize() {
    return values.length;
  }

  public Object getValue(int i) {
    return values[i];
  }

  public int getIntValue(int i) {
    return ((Number) values[i]).intValue();
  }

  public double getNumValue(int i) {
    return ((Number) values[i]).doubleValue();
  }

  public String getStringValue(int i) {
    return (String) values[i];
  }

  public ilog.concert.IloIntSet getIntSetValue(int i) {
    return (ilog.concert.IloIntSet) values[i];
  }

  public ilog.concert.IloNumSet getNumSetValue(int i) {
    return (ilog.concert.IloNumSet) values[i];
  }

  public ilog.concert.IloSymbolSet getSymbolSetValue(int i) {
    return (ilog.concert.IloSymbolSet) values[i];
  }

  public ilog.concert.IloIntMap getIntMapValue(int i) {
    return (ilog.concert.IloIntMap) values[i];
  }

  public ilog.concert.IloNumMap getNumMapValue(int i) {
    return (ilog.concert.IloNumMap) values[i];
  }

  public ilog.concert.IloTuple makeTupleValue(int i) {
    return (ilog.concert.IloTuple) values[i];
  }

  public String toString() {
    StringBuilder b = new StringBuilder("<");
    for (int i = 0; i < values.length; i++) {
      if (i > 0) b.append(", ");
      b.append(values[i] instanceof String ? "\"" + values[i] + "\"" : String.valueOf(values[i]));
    }
    return b.append('>').toString();
  }
}
