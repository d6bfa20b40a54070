// Stand-in for the modelling engine's native index array: one value per map dimension.
package ilog.opl_core.cppimpl;

import ilog.concert.cppimpl.IloEnv;
import ilog.concert.cppimpl.NativeHeap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IloMapIndexArray implements ilog.concert.IloMapIndexArray {
  private final long swigCPtr;
  private final List<IloOplObject> items;

  public IloMapIndexArray(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
    items = NativeHeap.<IloMapIndexArray>get(cPtr).items;
  }

  public IloMapIndexArray(IloEnv env) {
    this(env, 0);
  }

  public IloMapIndexArray(IloEnv env, int size) {
    items = new ArrayList<IloOplObject>(Arrays.asList(new IloOplObject[size]));
    swigCPtr = NativeHeap.put(this);
  }

  public static long getCPtr(IloMapIndexArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /** The indexes as map keys. */
  List<Object> keys() {
    List<Object> k = new ArrayList<Object>();
    for (IloOplObject o : items) k.add(o.key());
    return k;
  }

  public void add(IloOplObject o) {
    items.add(o);
  }

  public void array_set(int i, IloOplObject o) {
    items.set(i, o);
  }

  public IloOplObject operator_get(int i) {
    return items.get(i);
  }

  public int getSize() {
    return items.size();
  }

  public IloMapIndexArray makeCopy() {
    IloMapIndexArray copy = new IloMapIndexArray(null, 0);
    copy.items.addAll(items);
    return copy;
  }

  public void end() {
    NativeHeap.free(swigCPtr);
  }
}
