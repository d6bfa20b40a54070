/*
 * Package-private subclass of IloOplPostProcessListenerI that keeps its own handle while the
 * superclass holds the upcast one. Its IloEnv constructor creates an owned object and then
 * connects this Java instance to it with director_connect. swigDirectorDisconnect drops ownership
 * before deleting, so it only clears the handles.
 */
package ilog.opl;

import ilog.concert.cppimpl.IloEnv;

class IloOplPostProcessListenerWrapper extends IloOplPostProcessListenerI {
  private long swigCPtr;

  public IloOplPostProcessListenerWrapper(long cPtr, boolean cMemoryOwn) {
    // The superclass receives the handle converted by the upcast call, while this class keeps the
    // original cPtr for its own calls.
    super(opl_lang_wrapJNI.SWIGIloOplPostProcessListenerWrapperUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(IloOplPostProcessListenerWrapper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      opl_lang_wrapJNI.delete_IloOplPostProcessListenerWrapper(swigCPtr);
    }
    swigCPtr = 0;
    // This class releases first. The superclass then checks the same inherited swigCMemOwn flag,
    // which was cleared above, so it frees nothing more and only zeroes its handle.
    super.delete();
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public IloOplPostProcessListenerWrapper(IloEnv env) {
    this(opl_lang_wrapJNI.new_IloOplPostProcessListenerWrapper(IloEnv.getCPtr(env)), true);
    // Locking on the runtime class serializes director_connect calls for instances of the same
    // class.
    synchronized (getClass()) {
      opl_lang_wrapJNI.IloOplPostProcessListenerWrapper_director_connect(this, swigCPtr, true, false);
    }
  }

  public void startPostProcess() {
    opl_lang_wrapJNI.IloOplPostProcessListenerWrapper_startPostProcess(swigCPtr);
  }

  public void endPostProcess() {
    opl_lang_wrapJNI.IloOplPostProcessListenerWrapper_endPostProcess(swigCPtr);
  }

}
