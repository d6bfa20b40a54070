// Stand-in for the modelling engine's native extractable object (a variable or constraint of a
// generated model).
package ilog.concert.cppimpl;

public class IloExtractable {
  protected final long swigCPtr;
  private String name;

  public IloExtractable(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  protected IloExtractable() {
    swigCPtr = NativeHeap.put(this);
  }

  public static long getCPtr(IloExtractable obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /** The first wrapper of this handle, which holds the object's state. */
  private IloExtractable self() {
    return NativeHeap.get(swigCPtr);
  }

  public String getName() {
    return self().name;
  }

  public void setName(String name) {
    self().name = name;
  }

  public String toString() {
    return String.valueOf(getName());
  }
}
