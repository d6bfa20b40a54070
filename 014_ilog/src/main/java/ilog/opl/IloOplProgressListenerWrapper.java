/*
 * Package-private subclass of IloOplProgressListenerI that keeps its own handle while the
 * superclass holds the upcast one. Its no-argument constructor creates an owned object and
 * connects this Java instance to it through director_connect. swigDirectorDisconnect drops
 * ownership and then deletes, so that path only clears the handles.
 */
package ilog.opl;

class IloOplProgressListenerWrapper extends IloOplProgressListenerI {
  private long swigCPtr;

  public IloOplProgressListenerWrapper(long cPtr, boolean cMemoryOwn) {
    // The superclass gets the upcast handle, and the original cPtr stays here for this class's own
    // calls.
    super(opl_lang_wrapJNI.SWIGIloOplProgressListenerWrapperUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(IloOplProgressListenerWrapper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      opl_lang_wrapJNI.delete_IloOplProgressListenerWrapper(swigCPtr);
    }
    swigCPtr = 0;
    // This runs after ownership was cleared above, so the superclass delete, which checks the same
    // swigCMemOwn flag, frees nothing more and only zeroes its handle.
    super.delete();
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public IloOplProgressListenerWrapper() {
    this(opl_lang_wrapJNI.new_IloOplProgressListenerWrapper(), true);
    // Locking on the runtime class serializes director_connect calls for instances of that class.
    synchronized (getClass()) {
      opl_lang_wrapJNI.IloOplProgressListenerWrapper_director_connect(this, swigCPtr, true, false);
    }
  }

  public void notifyEnterSection(IloOplProfilerI.Section section, String qualifier, double time) {
    opl_lang_wrapJNI.IloOplProgressListenerWrapper_notifyEnterSection(swigCPtr, section.swigValue(), qualifier, time);
  }

  public void notifyExitSection(IloOplProfilerI.Section section, String qualifier, double time) {
    opl_lang_wrapJNI.IloOplProgressListenerWrapper_notifyExitSection(swigCPtr, section.swigValue(), qualifier, time);
  }

}
