/*
 * Wraps a long handle to a progress listener implementation that receives section enter and exit
 * notifications, converting each Section to its int value before calling opl_lang_wrapJNI. The
 * no-argument constructor creates and owns a new handle, while the two-argument one adopts an
 * existing handle with the ownership it is given.
 */
package ilog.opl;

public class IloOplProgressListenerI {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public IloOplProgressListenerI(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public void setOwn(boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
  }

  public static long getCPtr(IloOplProgressListenerI obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public void delete() {
    // Ownership is cleared before the release, so a later delete or finalize only zeroes the
    // handle.
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      opl_lang_wrapJNI.delete_IloOplProgressListenerI(swigCPtr);
    }
    swigCPtr = 0;
  }

  public void notifyEnterSection(IloOplProfilerI.Section section, String qualifier, double time) {
    // A null section throws NullPointerException before the handle is used.
    opl_lang_wrapJNI.IloOplProgressListenerI_notifyEnterSection(swigCPtr, section.swigValue(), qualifier, time);
  }

  public void notifyExitSection(IloOplProfilerI.Section section, String qualifier, double time) {
    opl_lang_wrapJNI.IloOplProgressListenerI_notifyExitSection(swigCPtr, section.swigValue(), qualifier, time);
  }

  public IloOplProgressListenerI() {
    this(opl_lang_wrapJNI.new_IloOplProgressListenerI(), true);
  }

}
