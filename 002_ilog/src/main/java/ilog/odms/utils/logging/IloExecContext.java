package ilog.odms.utils.logging;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class manages the custom code scopes and allows to group all the logs related to an atomic
 * operation in the various parts of the code execution: in the custom code executing in a deployed
 * rule service, in the custom code executing in the client, and in a client thread. Each group of
 * logs is given an 'execution atom id'. This execution atom id summarizes the whole atomic
 * operation (in case of rule execution, all the logs between the beginning and the end of the rule
 * execution, and all the logs in the eventual asynchronous operations launched by the rules) by
 * using composite identifiers (for instance: 2 and 2.1).
 *
 *
 */
public class IloExecContext
{
   private static AtomicInteger _nextTopLevelExecAtomId = new AtomicInteger(1);
   /**
    * One context per thread, created lazily and never removed. The current atom and the deferred
    * stack are per thread, while the atoms themselves can be shared across threads through
    * deferred work.
    */
   private static ThreadLocal<IloExecContext> _currentThreadContext = new ThreadLocal<IloExecContext>();
   private ExecAtomContext _currentExecAtom;

   /**
    * Deferred context in case we already have a running ExecAtom in the thread, encolsing the
    * execution of the deferred work.
    */
   private final Stack<DeferredWorkContext> _deferredWorkContexts = new Stack<>();

   /**
    * The stack trace are rebuilt in order to exclude the part of the stack that belong to the
    * framework code. The _PACKAGE_NAME is the representation of the root package to strip from the
    * stack.
    */
   public final static String _PACKAGE_NAME = "ilog.odms.utils.logging";

   /**
    * One entry per setDeferredWorkContext call. newContext is the atom the deferred work runs
    * under, oldContext is the one to restore, and childHasStarted records whether an atom has
    * already begun inside it.
    */
   private static class DeferredWorkContext
   {
      ExecAtomContext newContext;
      ExecAtomContext oldContext;
      private boolean childHasStarted;
   }

   private IloExecContext() {
   }

   /**
    * @return the current ExecAtomContext object in the thread. Package visibility.
    */
   ExecAtomContext getCurrentExecAtom() {
      return _currentExecAtom;
   }

   /**
    * Sets the current ExecAtomContext object under execution in the thread.
    *
    * @param execAtom the ExecAtom sets as the current ExecAtom.
    */
   private void setCurrentExecAtom( ExecAtomContext execAtom ) {
      this._currentExecAtom = execAtom;
   }

   /**
    * Pushes a new deferred work context, keeping the execution atom that was current before the
    * deferred work started so that it can be restored afterwards.
    */
   private void pushDeferredWorkContext( ExecAtomContext newContext, ExecAtomContext oldContext ) {
      DeferredWorkContext dCtx = new DeferredWorkContext();
      dCtx.newContext = newContext;
      dCtx.oldContext = oldContext;
      dCtx.childHasStarted = false;
      this._deferredWorkContexts.push( dCtx );
   }

   /**
    * Marks the current deferred work context as having a started child.
    *
    * @return true if no child execution atom had started yet on the current deferred work context.
    */
   private boolean testAndSetStartingNewDeferredWorkContextChild() {
      boolean starting;
      if ( _deferredWorkContexts.isEmpty() ) {
         starting = false;
      }
      else {
         // Only the first atom started inside a deferred work gets true. It then skips registering
         // in its parent, because registerNewDeferredWork already counted the deferred work as
         // that child.
         starting = !_deferredWorkContexts.peek().childHasStarted;
         _deferredWorkContexts.peek().childHasStarted = true;
      }
      return starting;
   }

   /**
    * @return the current deferred work context, or null if there is none.
    */
   private DeferredWorkContext getDeferredWorkContext() {
      return (_deferredWorkContexts.isEmpty()) ? null : _deferredWorkContexts.peek();
   }

   /**
    * @return if a child has started its execution on this deferred work context.
    */
   private boolean hasDeferredWorkContextChildStarted() {
      // The stack must not be empty here; peek throws EmptyStackException otherwise.
      return this._deferredWorkContexts.peek().childHasStarted;
   }

   /**
    * Ends an "execution atom" context, which was restarted.
    *
    * @return the current deferred work context.
    */
   private DeferredWorkContext popDeferredWorkContext() {
      return this._deferredWorkContexts.pop();
   }

   /**
    * Resets the counter of the top "execution atom" ids.
    */
   public static void resetTopLevelAtomId() {
      // Replaces the counter, so the next top-level id is "2" again.
      _nextTopLevelExecAtomId = new AtomicInteger( 1 );
   }

   /**
    * Returns the exec context contained in the current thread (creates one if not already created).
    *
    * @return the ExecContext in the thread.
    */
   static IloExecContext getCurrentThreadExecContext() {
      IloExecContext result = _currentThreadContext.get();
      if ( result == null ) {
         result = new IloExecContext();
         _currentThreadContext.set( result );
      }
      return result;
   }

   /**
    * Marks the beginning of an "execution atom" executed in a thread. This is either the work done
    * by the client code, or the work done in the deployed rule service. If there was already another
    * "execution atom" in the thread, or in the parent thread, the child atom becomes the current
    * one. This is managed through the methods
    * {@link IloExecContext#testAndSetStartingNewDeferredWorkContextChild()} and
    * {@link IloExecContext#pushDeferredWorkContext(ExecAtomContext, ExecAtomContext)}.
    *
    * @param desc description to associate to the atom, for the trace.
    */
   public static void beginExecutionAtom( Logger logger, Level logLevel, String desc ) {

      IloExecContext ctx = getCurrentThreadExecContext();
      ExecAtomContext current = getCurrentThreadExecContext().getCurrentExecAtom();
      // Outside deferred work the new atom always increments its parent's child count. Inside
      // deferred work only the second and later atoms do, since the first reuses the count taken
      // by registerNewDeferredWork.
      ExecAtomContext execAtom = new ExecAtomContext( logger,
                                                      desc,
                                                      logLevel,
                                                      current,
                                                      !ctx.testAndSetStartingNewDeferredWorkContextChild() );
      ctx.setCurrentExecAtom( execAtom );
      execAtom.start( Thread.currentThread().getStackTrace() );
   }

   /**
    * Marks the end of currently running "execution atom" in a thread. This is either the work done
    * by the client code, or the work done in the deployed rule service.
    *
    * @param success indicates the success of termination (not if the execution was atomically wrong
    *        or not)
    */
   public static void endExecutionAtom( boolean success ) {
      ExecAtomContext ctx = getCurrentThreadExecContext().getCurrentExecAtom();
      // The dummy exception only carries the caller's stack trace so the unmatched call can be
      // located; the event is otherwise ignored.
      if ( ctx == null ) {
         Exception dummyEx = new Exception( "Dummy Exception for stack trace" );
         IloOdmsLogger.getOdmsUtilsLogger().log( Level.WARNING,
            "Ending execution of an atom, while there is no atom under execution to stop. Perhaps a mismatch in "
                                                 + "beginExecutionAtom/endExecutionAtom usage? Ignoring the event. Calling point is following.",
            dummyEx );
      }
      else {
         // Throws if this atom was never started or was already stopped. When no child is pending
         // it also logs END and notifies its ancestors.
         ctx.stop( success, Thread.currentThread().getStackTrace() );
         ExecAtomContext parent = ctx.getParent();
         // A finished parent is not restored as current, so later atoms in this thread start at
         // top level rather than under a closed atom.
         if ( parent != null && parent.hasFinished() )
            parent = null;
         getCurrentThreadExecContext().setCurrentExecAtom( parent );
      }
   }

   /**
    * Registers that a new execution attached to the current execution is created. This execution
    * may be handled in another thread.
    *
    * @return the context for the created work, which is in fact the initial context of the creating
    *         thread.
    */
   public static ExecAtomContext registerNewDeferredWork() {
      // Returns null when no atom is running; setDeferredWorkContext and cancelDeferredWork accept
      // that null. Each non-null result counts one pending child until the deferred work ends or
      // is cancelled.
      ExecAtomContext current = getCurrentThreadExecContext().getCurrentExecAtom();
      if ( current != null ) {
         current.registerNewDeferredWork();
      }
      return current;
   }

   /**
    * Cancels a deferred work registered with {@link #registerNewDeferredWork()}: the creating
    * context is notified that this child has finished.
    *
    * @param execAtomContext the context for the created work, which is in fact the initial context
    *        of the creating thread.
    */
   public static void cancelDeferredWork( ExecAtomContext execAtomContext ) {
      if ( execAtomContext != null ) {
         execAtomContext.log( execAtomContext.getLogLevel(),
            "Cancel deferred task for ''{0}''",
                              new Object[] { execAtomContext.getDescription() } );
         // Balances the child counted by registerNewDeferredWork for work that will never run, so
         // the creating atom can still finish.
         execAtomContext.registerChildFinished( Thread.currentThread().getStackTrace() );
      }
   }

   /**
    * Makes the given context the current one and stacks the previous current context in the
    * deferred work context stack.
    *
    * @param execAtomContext being the context of the code triggering the work, which will execute
    *        the deferred code.
    */
   public static void setDeferredWorkContext( ExecAtomContext execAtomContext ) {
      IloExecContext ctx = getCurrentThreadExecContext();
      ExecAtomContext oldContext = ctx.getCurrentExecAtom();

      ctx.setCurrentExecAtom( execAtomContext );

      if ( ctx.getDeferredWorkContext() != null && execAtomContext != null ) {
         execAtomContext.log( Level.FINE,
            "Execution of a new deferred task while there is already a task in the thread. "
            + "Old parent context was ''{0}'', new parent context is ''{1}''.",
                              new Object[] { (ctx.getDeferredWorkContext().newContext == null)
                                    ? ""
                                    : ctx.getDeferredWorkContext().newContext
                                          .getDescription(),
                              execAtomContext.getDescription() } );
      }
      // Pushed even when the context is null, so every setDeferredWorkContext is matched by
      // exactly one pop in clearDeferredWorkContext. Nested deferred work in the same thread
      // stacks up.
      ctx.pushDeferredWorkContext( execAtomContext, oldContext );
      if ( execAtomContext != null ) {
         execAtomContext.log( Level.FINE,
            "Begin execution of deferred task from ''{0}''",
                              new Object[] { execAtomContext.getDescription() } );
      }
   }

   /**
    * Ends the current deferred work: if no child atom was started for it, the current context is
    * notified that the deferred work has finished. The context stored when the deferred work
    * started becomes the current one again.
    */
   public static void clearDeferredWorkContext() {
      IloExecContext ctx = getCurrentThreadExecContext();
      ExecAtomContext execAtom = ctx.getCurrentExecAtom();
      if ( execAtom != null ) {
         execAtom.log( Level.FINE,
            "End execution of deferred task from ''{0}''",
                       new Object[] { execAtom.getDescription() } );
         // If an atom was started inside the deferred work, that atom's own finish already
         // notified this parent; notifying again would remove the same child twice.
         if ( !ctx.hasDeferredWorkContextChildStarted() ) {
            execAtom.registerChildFinished( Thread.currentThread().getStackTrace() );
         }
      }

      // Must follow a setDeferredWorkContext in this thread; on an empty stack pop throws
      // EmptyStackException.
      DeferredWorkContext dCtx = ctx.popDeferredWorkContext();
      ctx.setCurrentExecAtom( dCtx.oldContext );
   }

   /**
    * Split an execution blocks used in custom code of deployed rule service in order to trace it
    * with a id composed of \\d+(.\\d+)* in a tree fashion (2.1 is a child of 2). Such an identifier
    * allow to make the distinction between the different parts of the work done by a rule service
    * (which can be composed of several threads).
    */
   public static class ExecAtomContext
   {
      public static final String LOG_ATOM_PREFIX = "ATOM:";
      public static final String LOG_ATOM_BEGIN_PREFIX = LOG_ATOM_PREFIX + "BEGIN ";
      public static final String LOG_ATOM_END_PREFIX = LOG_ATOM_PREFIX + "END ";

      public static final String LOG_KEYWORD_WITH_ERROR = "WITH_ERROR";
      public static final String LOG_KEYWORD_SUCCESSFULLY = "SUCCESSFULLY";

      /**
       * Value that the start time takes once the atom has been stopped. The atom is finished when
       * its start time has this value and all its child tasks are finished.
       */
      private static final int TIME_FINISHED = -2;

      /**
       * -1 means not started and TIME_FINISHED (-2) means stopped. Both are negative, so stop
       * rejects either state.
       */
      private long _startTime = -1;

      /** execution time of this atom only, without counting the childs tasks */
      private long _execTime = -1;

      private final String _execAtomId;

      /**
       * Per-parent counter for child ids; it is never reset.
       */
      private int _nextSubExecAtomId = 1;
      private final ExecAtomContext _parent;
      private final Logger _logger;
      private final Level _logLevel;

      private final String _desc;
      /**
       * Pending children: atoms started under this one plus deferred works registered and not yet
       * ended or cancelled.
       */
      private int _nbChilds;

      private ExecAtomContext(Logger logger, String desc, Level logLevel, ExecAtomContext parent,
          boolean registerInParent) {
         _parent = parent;
         _logger = logger;
         _logLevel = logLevel;
         this._desc = desc;

         if (registerInParent && _parent != null) {
            _parent.addAChild();
         }

         // Top-level ids come from the shared counter, child ids append the parent's next sub-id.
         // incrementAndGet means that with the counter at 1 the first top-level atom is "2". Its
         // children are then "2.1" and "2.2".
         this._execAtomId = (_parent == null) ? (Integer.toString(_nextTopLevelExecAtomId.incrementAndGet())) : (_parent._execAtomId
            + "." + _parent.nextSubExecAtomId());
      }

      private synchronized int nextSubExecAtomId() {
         return _nextSubExecAtomId++;
      }

      private Level getLogLevel() {
         return _logLevel;
      }

      private String getDescription() {
         return _desc;
      }

      String getExecAtomId() {
         return _execAtomId;
      }

      private synchronized void addAChild() {
         _nbChilds++;
      }

      private void removeAChild() {
         _nbChilds--;
      }

      private void start(StackTraceElement[] stackTrace) {
         _startTime = System.currentTimeMillis();
         log( _logLevel, stackTrace, "ATOM:BEGIN for ''{0}''", _desc );
      }

      private synchronized void stop(boolean success, StackTraceElement[] stackTrace) {
         if ( _startTime < 0 ) {
            throw new RuntimeException( "Atom not running" );
         }
         // Covers this thread's run only; time children spend after this point is not included.
         _execTime = System.currentTimeMillis() - _startTime;
         _startTime = TIME_FINISHED;
         if ( !hasFinished() ) {
            // Children are still pending, so END is logged later, when the last of them calls
            // registerChildFinished.
            logPartialEnd( success, stackTrace );
         }
         else {
            logAndNotifyIfFinished( success, stackTrace );
         }
      }

      private void logPartialEnd(boolean success, StackTraceElement[] stackTrace) {
         log( _logLevel, stackTrace, "ATOM:PARTIAL_END {0} for ''{1}''. Execution time this thread: {2} ms", ((success)
            ? LOG_KEYWORD_SUCCESSFULLY
            : LOG_KEYWORD_WITH_ERROR), _desc, _execTime );
      }

      private void logEnd(boolean success, StackTraceElement[] stackTrace) {
         log( _logLevel, stackTrace, "ATOM:END {0} for ''{1}''. Execution time: {2} ms", ((success)
            ? LOG_KEYWORD_SUCCESSFULLY
            : LOG_KEYWORD_WITH_ERROR), _desc, _execTime );
         // Makes the parent current in the thread that logs the end, only when this atom is the
         // current one in that thread.
         IloExecContext threadCtx = IloExecContext.getCurrentThreadExecContext();
         if ( threadCtx.getCurrentExecAtom() == this ) {
            threadCtx.setCurrentExecAtom( _parent );
         }
      }

      private ExecAtomContext getParent() {
         return _parent;
      }

      /**
       * Registers a new deferred work is being created for the current execution. When created, the
       * current execution atom is still running when it creates the deferred work. The current
       * execution atom is marked as having a child execution atom running.
       */
      private void registerNewDeferredWork() {
         log( _logLevel, "ATOM:CREATE_DEFERRED_TASK for ''{0}''", new Object[] { _desc } );
         addAChild();
      }

      private void logAndNotifyIfFinished(boolean success, StackTraceElement[] stackTrace) {
         if ( hasFinished() ) {
            logEnd( success, stackTrace );
            if ( _parent != null ) {
               // Propagates completion upward: each ancestor that is now finished logs END in
               // turn.
               _parent.registerChildFinished( stackTrace );
            }
         }
      }

      /**
       * Called when a child of this execution atom ends. If this atom is then finished, its end is
       * logged and its own parent is notified in turn.
       */
      private synchronized void registerChildFinished(StackTraceElement[] stackTrace) {
         removeAChild();
         // The end is logged as successful whatever the outcome of the children.
         logAndNotifyIfFinished( true, stackTrace );
      }

      private void log(Level level, StackTraceElement[] stackTrace, String message, Object... parameters) {
         if(_logger != null) {
            IloOdmsLogger.IloOdmsLogRecord record = new IloOdmsLogger.IloOdmsLogRecord(level, message);
            record.setParameters(parameters);
            // Frames of the _PACKAGE_NAME package are stripped, so the recorded location is the
            // calling code.
            record.setExternalSourceLocation(stackTrace, _PACKAGE_NAME);
            _logger.log(record);
         }
      }

      private void log(Level level, String message, Object[] parameters) {
         if(_logger != null) {
            IloOdmsLogger.IloOdmsLogRecord record = new IloOdmsLogger.IloOdmsLogRecord(level, message);
            record.setParameters(parameters);
            record.setExternalSourceLocation(Thread.currentThread().getStackTrace(), _PACKAGE_NAME);
            _logger.log(record);
         }
      }

      private boolean hasFinished() {
         return _startTime == TIME_FINISHED && _nbChilds == 0;
      }

   }

   /**
    * Decorates custom code methods provided by the developer so that each call is traced as an
    * execution atom.
    *
    * @param <T> Custom type
    * @param logger the logger used for the trace
    * @param level the level used for the trace
    * @param clazz the custom type defining the methods decorated
    * @param instance the instance of the type decorated
    * @return the instance decorated with the automatic tracing
    */
   public static <T> T decorateCustomCode( final Logger logger,
                                           final Level level,
                                           Class<T> clazz,
                                           final T instance ) {
      // Proxy requires clazz to be an interface visible from the instance's class loader;
      // otherwise newProxyInstance throws IllegalArgumentException.
      @SuppressWarnings("unchecked")
      T result = (T) Proxy.newProxyInstance( instance.getClass().getClassLoader(),
                                             new Class<?>[] { clazz },
                                             new InvocationHandler()
                                             {
                                                @Override
                                                public Object invoke(Object proxy,
                                                                     Method method,
                                                                     Object[] args) throws Throwable {
                                                   boolean successAtom = false;
                                                   enteringCustomCodeAtom( logger,
                                                                           level,
                                                                           instance,
                                                                           method.getName() );
                                                   try {
                                                      Object result = method.invoke( instance, args );
                                                      successAtom = true;
                                                      return result;
                                                   }
                                                   catch ( InvocationTargetException e ) {
                                                      // Rethrows the custom code's own exception, so
                                                      // callers see it instead of the reflective wrapper.
                                                      throw e.getTargetException();
                                                   }
                                                   finally {
                                                      // Always ends the atom, reporting failure when the
                                                      // call threw, so begin and end calls stay balanced.
                                                      exitingCustomCodeAtom( successAtom );
                                                   }
                                                }

                                             } );
      return result;
   }

   public static void enteringCustomCodeAtom( Logger logger,
                                              Level level,
                                              Object instance,
                                              String methodName ) {
      // The atom description is the concrete class name plus the method name, e.g. "pkg.Impl.run".
      IloExecContext.beginExecutionAtom( logger,
                                         level,
                                         instance.getClass().getName() + "." + methodName );
   }

   public static void exitingCustomCodeAtom( boolean success ) {
      IloExecContext.endExecutionAtom( success );
   }

}
