/*
 * Wraps a long handle to a post-process listener implementation and forwards startPostProcess
 * through opl_lang_wrapJNI. swigCMemOwn decides whether delete releases the handle, and delete
 * always leaves the handle zero.
 */
package ilog.opl;

public class IloOplPostProcessListenerI {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public IloOplPostProcessListenerI(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public void setOwn(boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
  }

  public static long getCPtr(IloOplPostProcessListenerI obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public void delete() {
    // Ownership is cleared before the release, so a repeated delete, including the one finalize
    // makes, frees nothing.
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      opl_lang_wrapJNI.delete_IloOplPostProcessListenerI(swigCPtr);
    }
    swigCPtr = 0;
  }

  public void startPostProcess() {
    opl_lang_wrapJNI.IloOplPostProcessListenerI_startPostProcess(swigCPtr);
  }

}
