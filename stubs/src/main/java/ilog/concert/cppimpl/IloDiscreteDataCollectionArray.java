// Stand-in for the modelling engine's native array of collections (the indexers of a map).
package ilog.concert.cppimpl;

import java.util.List;

public class IloDiscreteDataCollectionArray implements ilog.concert.IloDiscreteDataCollectionArray {
  private final long swigCPtr;

  public IloDiscreteDataCollectionArray(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(IloDiscreteDataCollectionArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  private List<IloDiscreteDataCollection> list() {
    return NativeHeap.get(swigCPtr);
  }

  public ilog.concert.IloDiscreteDataCollection get(int i) {
    return list().get(i);
  }

  public int getSize() {
    return list().size();
  }
}
