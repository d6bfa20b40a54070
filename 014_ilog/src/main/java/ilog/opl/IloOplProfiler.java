/*
 * Wraps a long handle to a profiler built from an IloEnv, optionally with a trace ostream, and
 * passes section and report calls to opl_lang_wrapJNI. Enter and reenter calls for Other and ODM
 * sections take a name, and the matching exit calls take none. The public printReport adapts a
 * Java OutputStream to the package-private ostream overload and then flushes it. swigCMemOwn
 * decides whether delete releases the handle, while end is a separate call made through the
 * handle.
 */
package ilog.opl;

import ilog.concert.cppimpl.IloEnv;

public class IloOplProfiler {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public IloOplProfiler(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public void setOwn(boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
  }

  public static long getCPtr(IloOplProfiler obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      opl_lang_wrapJNI.delete_IloOplProfiler(swigCPtr);
    }
    swigCPtr = 0;
  }

  public void printReport(java.io.OutputStream outs) {
    // JavaToCppOutputStreamAdapter lets the ostream overload below write to the Java stream.
    printReport(new ilog.concert.cppimpl.JavaToCppOutputStreamAdapter(outs));
    try {
    // An IOException from flush is swallowed, so a failing stream reports no error to the caller.
    outs.flush();
    } catch (java.io.IOException ex) {}
  }

  ilog.concert.cppimpl.IloEnv getEnv() {
    // The returned IloEnv is built with ownership set to true from the handle that getEnv returns.
    return new ilog.concert.cppimpl.IloEnv(opl_lang_wrapJNI.IloOplProfiler_getEnv(swigCPtr), true);
  }

  void setImpl(IloOplProfilerI impl) {
    opl_lang_wrapJNI.IloOplProfiler_setImpl(swigCPtr, IloOplProfilerI.getCPtr(impl));
  }

  public void end() {
    opl_lang_wrapJNI.IloOplProfiler_end(swigCPtr);
  }

  public IloOplProfiler(ilog.concert.cppimpl.IloEnv env) {
    // Both constructors own the new handle, so delete or finalize frees it.
    this(opl_lang_wrapJNI.new_IloOplProfiler__SWIG_0(IloEnv.getCPtr(env)), true);
  }

  public IloOplProfiler(ilog.concert.cppimpl.IloEnv env, ilog.concert.cppimpl.ostream traceStream) {
    this(opl_lang_wrapJNI.new_IloOplProfiler__SWIG_1(IloEnv.getCPtr(env), ilog.concert.cppimpl.ostream.getCPtr(traceStream)), true);
  }

  public void setIgnoreUserSection(boolean ignore) {
    opl_lang_wrapJNI.IloOplProfiler_setIgnoreUserSection(swigCPtr, ignore);
  }

  void printReport(ilog.concert.cppimpl.ostream os) {
    opl_lang_wrapJNI.IloOplProfiler_printReport(swigCPtr, ilog.concert.cppimpl.ostream.getCPtr(os));
  }

  public void enterSectionOther(String name) {
    opl_lang_wrapJNI.IloOplProfiler_enterSectionOther(swigCPtr, name);
  }

  public void reenterSectionOther(String name) {
    opl_lang_wrapJNI.IloOplProfiler_reenterSectionOther(swigCPtr, name);
  }

  public void exitSectionOther() {
    opl_lang_wrapJNI.IloOplProfiler_exitSectionOther(swigCPtr);
  }

  public void enterSectionODM(String name) {
    opl_lang_wrapJNI.IloOplProfiler_enterSectionODM(swigCPtr, name);
  }

  public void reenterSectionODM(String name) {
    opl_lang_wrapJNI.IloOplProfiler_reenterSectionODM(swigCPtr, name);
  }

  public void exitSectionODM() {
    opl_lang_wrapJNI.IloOplProfiler_exitSectionODM(swigCPtr);
  }

}
