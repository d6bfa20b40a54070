/*
 * Holds a long handle to a post-process listener and forwards start and end notifications to
 * opl_lang_wrapJNI through that handle. An IloOplPostProcessListenerI can be bound when the
 * listener is built or later through setImpl, and getImpl returns a view of the current one that
 * does not own it. The swigCMemOwn flag decides whether delete releases the handle, and after
 * delete the handle is always zero.
 */
package ilog.opl;

public class IloOplPostProcessListener {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public IloOplPostProcessListener(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public void setOwn(boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
  }

  public static long getCPtr(IloOplPostProcessListener obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public void delete() {
    // The handle is freed only when this object owns it; clearing swigCMemOwn first means a second
    // delete, such as the one finalize makes, does not release it again.
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      opl_lang_wrapJNI.delete_IloOplPostProcessListener(swigCPtr);
    }
    swigCPtr = 0;
  }

  public IloOplPostProcessListener(IloOplPostProcessListenerI l) {
    // The new handle is owned, so delete or finalize frees it; a null implementation is passed on
    // as a zero handle by getCPtr.
    this(opl_lang_wrapJNI.new_IloOplPostProcessListener(IloOplPostProcessListenerI.getCPtr(l)), true);
  }

  public final void startPostProcess() {
    opl_lang_wrapJNI.IloOplPostProcessListener_startPostProcess(swigCPtr);
  }

  public final void endPostProcess() {
    opl_lang_wrapJNI.IloOplPostProcessListener_endPostProcess(swigCPtr);
  }

  /* ilog::opl::IloOplPostProcessListenerI * */
  public IloOplPostProcessListenerI getImpl() {
    long cPtr = opl_lang_wrapJNI.IloOplPostProcessListener_getImpl(swigCPtr);
    // The returned object does not own its handle, so deleting it leaves the listener's
    // implementation in place; a zero handle yields null.
    return (cPtr == 0) ? null : new IloOplPostProcessListenerI(cPtr, false);
  }

  public void setImpl(IloOplPostProcessListenerI impl) {
    opl_lang_wrapJNI.IloOplPostProcessListener_setImpl(swigCPtr, IloOplPostProcessListenerI.getCPtr(impl));
  }

}
