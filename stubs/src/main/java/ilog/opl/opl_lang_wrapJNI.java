// Stand-in for the modelling engine's native bridge of its listeners and profiler (the SWIG JNI
// class). Native objects are plain Java objects named by handles. A listener forwards each call to
// its implementation; an implementation connected to a Java object (a SWIG director) calls the
// Java object's method when its Java class overrides it, and does nothing otherwise.
package ilog.opl;

import ilog.concert.cppimpl.NativeHeap;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

public class opl_lang_wrapJNI {

  /** A native listener: it forwards to its implementation. */
  static final class Listener {
    long impl;
  }

  /** A native listener implementation; java is the connected Java object, if any. */
  static final class Impl {
    final String base;
    Object java;

    Impl(String base) {
      this.base = base;
    }

    void call(String method, Object... args) {
      if (java == null) return;
      for (Method m : java.getClass().getMethods()) {
        if (m.getName().equals(method) && m.getParameterCount() == args.length) {
          if (m.getDeclaringClass().getName().equals(base)) return;
          try {
            Class<?>[] types = m.getParameterTypes();
            if (args.length > 0 && args[0] instanceof Integer && types[0] != int.class) {
              args[0] = types[0].getMethod("swigToEnum", int.class).invoke(null, args[0]);
            }
            m.setAccessible(true);
            m.invoke(java, args);
          } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
          } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
          }
          return;
        }
      }
    }
  }

  /** A native profiler: time spent in each section, by nesting path. */
  static final class Profiler {
    final OutputStream trace;
    final Deque<String> path = new ArrayDeque<String>();
    final Deque<Long> starts = new ArrayDeque<Long>();
    final Map<String, Long> nanos = new LinkedHashMap<String, Long>();
    long env;

    Profiler(long env, OutputStream trace) {
      this.env = env;
      this.trace = trace;
    }

    void enter(String kind, String name) {
      path.push((path.isEmpty() ? "" : path.peek() + " > ") + kind + " " + name);
      starts.push(System.nanoTime());
      nanos.putIfAbsent(path.peek(), 0L);
      if (trace != null) new PrintStream(trace, true).println("enter " + path.peek());
    }

    void exit() {
      if (path.isEmpty()) return;
      nanos.merge(path.pop(), System.nanoTime() - starts.pop(), Long::sum);
    }

    void report(OutputStream out) {
      PrintStream p = new PrintStream(out, true);
      for (Map.Entry<String, Long> e : nanos.entrySet()) {
        p.printf("%10.3f s  %s%n", e.getValue() / 1e9, e.getKey());
      }
    }
  }

  private static Listener listener(long p) {
    return NativeHeap.get(p);
  }

  private static void call(long impl, String method, Object... args) {
    if (impl != 0) NativeHeap.<Impl>get(impl).call(method, args);
  }

  // progress listeners

  public static long new_IloOplProgressListener(long impl) {
    Listener l = new Listener();
    l.impl = impl;
    return NativeHeap.put(l);
  }

  public static void delete_IloOplProgressListener(long p) {
    NativeHeap.free(p);
  }

  public static void IloOplProgressListener_end(long p) {
    listener(p).impl = 0;
  }

  public static void IloOplProgressListener_setImpl(long p, long impl) {
    listener(p).impl = impl;
  }

  public static void IloOplProgressListener_notifyEnterSection(long p, int section, String qualifier, double time) {
    call(listener(p).impl, "notifyEnterSection", section, qualifier, time);
  }

  public static void IloOplProgressListener_notifyExitSection(long p, int section, String qualifier, double time) {
    call(listener(p).impl, "notifyExitSection", section, qualifier, time);
  }

  public static long new_IloOplProgressListenerI() {
    return NativeHeap.put(new Impl("ilog.opl.IloOplProgressListenerI"));
  }

  public static void delete_IloOplProgressListenerI(long p) {
    NativeHeap.free(p);
  }

  public static void IloOplProgressListenerI_notifyEnterSection(long p, int section, String qualifier, double time) {
    call(p, "notifyEnterSection", section, qualifier, time);
  }

  public static void IloOplProgressListenerI_notifyExitSection(long p, int section, String qualifier, double time) {
    call(p, "notifyExitSection", section, qualifier, time);
  }

  public static long new_IloOplProgressListenerWrapper() {
    return NativeHeap.put(new Impl("ilog.opl.IloOplProgressListenerWrapper"));
  }

  public static long SWIGIloOplProgressListenerWrapperUpcast(long p) {
    return p;
  }

  public static void delete_IloOplProgressListenerWrapper(long p) {
    NativeHeap.free(p);
  }

  public static void IloOplProgressListenerWrapper_director_connect(Object self, long p, boolean memOwn, boolean weakGlobal) {
    NativeHeap.<Impl>get(p).java = self;
  }

  /** The wrapper's own (base) method: it has nothing to do. */
  public static void IloOplProgressListenerWrapper_notifyEnterSection(long p, int section, String qualifier, double time) {
  }

  public static void IloOplProgressListenerWrapper_notifyExitSection(long p, int section, String qualifier, double time) {
  }

  // post-process listeners

  public static long new_IloOplPostProcessListener(long impl) {
    return new_IloOplProgressListener(impl);
  }

  public static void delete_IloOplPostProcessListener(long p) {
    NativeHeap.free(p);
  }

  public static void IloOplPostProcessListener_startPostProcess(long p) {
    call(listener(p).impl, "startPostProcess");
  }

  public static void IloOplPostProcessListener_endPostProcess(long p) {
    call(listener(p).impl, "endPostProcess");
  }

  public static long IloOplPostProcessListener_getImpl(long p) {
    return listener(p).impl;
  }

  public static void IloOplPostProcessListener_setImpl(long p, long impl) {
    listener(p).impl = impl;
  }

  public static void delete_IloOplPostProcessListenerI(long p) {
    NativeHeap.free(p);
  }

  public static void IloOplPostProcessListenerI_startPostProcess(long p) {
    call(p, "startPostProcess");
  }

  public static long new_IloOplPostProcessListenerWrapper(long env) {
    return NativeHeap.put(new Impl("ilog.opl.IloOplPostProcessListenerWrapper"));
  }

  public static long SWIGIloOplPostProcessListenerWrapperUpcast(long p) {
    return p;
  }

  public static void delete_IloOplPostProcessListenerWrapper(long p) {
    NativeHeap.free(p);
  }

  public static void IloOplPostProcessListenerWrapper_director_connect(Object self, long p, boolean memOwn, boolean weakGlobal) {
    NativeHeap.<Impl>get(p).java = self;
  }

  public static void IloOplPostProcessListenerWrapper_startPostProcess(long p) {
  }

  public static void IloOplPostProcessListenerWrapper_endPostProcess(long p) {
  }

  // profiler

  private static Profiler profiler(long p) {
    return NativeHeap.get(p);
  }

  public static long new_IloOplProfiler__SWIG_0(long env) {
    return NativeHeap.put(new Profiler(env, null));
  }

  public static long new_IloOplProfiler__SWIG_1(long env, long traceStream) {
    return NativeHeap.put(new Profiler(env, ilog.concert.cppimpl.ostream.stream(traceStream)));
  }

  public static void delete_IloOplProfiler(long p) {
    NativeHeap.free(p);
  }

  public static long SWIGIloOplProfilerIUpcast(long p) {
    return p;
  }

  public static void delete_IloOplProfilerI(long p) {
    NativeHeap.free(p);
  }

  public static int get_IloOplProfilerI_SECTION_UNDEFINED() {
    return 0;
  }

  public static long IloOplProfiler_getEnv(long p) {
    return profiler(p).env;
  }

  public static void IloOplProfiler_setImpl(long p, long impl) {
  }

  public static void IloOplProfiler_end(long p) {
    while (!profiler(p).path.isEmpty()) profiler(p).exit();
  }

  public static void IloOplProfiler_setIgnoreUserSection(long p, boolean ignore) {
  }

  public static void IloOplProfiler_printReport(long p, long os) {
    profiler(p).report(ilog.concert.cppimpl.ostream.stream(os));
  }

  public static void IloOplProfiler_enterSectionOther(long p, String name) {
    profiler(p).enter("OTHER", name);
  }

  public static void IloOplProfiler_reenterSectionOther(long p, String name) {
    profiler(p).enter("OTHER", name);
  }

  public static void IloOplProfiler_exitSectionOther(long p) {
    profiler(p).exit();
  }

  public static void IloOplProfiler_enterSectionODM(long p, String name) {
    profiler(p).enter("ODM", name);
  }

  public static void IloOplProfiler_reenterSectionODM(long p, String name) {
    profiler(p).enter("ODM", name);
  }

  public static void IloOplProfiler_exitSectionODM(long p) {
    profiler(p).exit();
  }
}
