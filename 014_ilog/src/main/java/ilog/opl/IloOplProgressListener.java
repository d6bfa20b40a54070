/*
 * Wraps a long handle to a progress listener and forwards section enter and exit notifications to
 * opl_lang_wrapJNI, each with a Section, a qualifier string and a time. An IloOplProgressListenerI
 * is bound when the listener is built or later through setImpl. swigCMemOwn decides whether delete
 * releases the handle, while end is a separate call made through the handle.
 */
package ilog.opl;

public class IloOplProgressListener {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public IloOplProgressListener(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public void setOwn(boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
  }

  public static long getCPtr(IloOplProgressListener obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      opl_lang_wrapJNI.delete_IloOplProgressListener(swigCPtr);
    }
    swigCPtr = 0;
  }

  public IloOplProgressListener(IloOplProgressListenerI impl) {
    // The handle created here is owned, so delete or finalize frees it.
    this(opl_lang_wrapJNI.new_IloOplProgressListener(IloOplProgressListenerI.getCPtr(impl)), true);
  }

  public void end() {
    opl_lang_wrapJNI.IloOplProgressListener_end(swigCPtr);
  }

  public void notifyEnterSection(IloOplProfilerI.Section section, String qualifier, double time) {
    // A section crosses as the int from swigValue; a null section throws NullPointerException here
    // before any call is made.
    opl_lang_wrapJNI.IloOplProgressListener_notifyEnterSection(swigCPtr, section.swigValue(), qualifier, time);
  }

  public void notifyExitSection(IloOplProfilerI.Section section, String qualifier, double time) {
    opl_lang_wrapJNI.IloOplProgressListener_notifyExitSection(swigCPtr, section.swigValue(), qualifier, time);
  }

  public void setImpl(IloOplProgressListenerI impl) {
    opl_lang_wrapJNI.IloOplProgressListener_setImpl(swigCPtr, IloOplProgressListenerI.getCPtr(impl));
  }

}
