/*
 * Base task controller that keeps the service, scope, configuration, input/output and subtasks
 * given to its constructor, and wires the back-links: the input/output points to this controller
 * and each subtask gets this as its owning task. Listeners are kept in a copy-on-write list, so
 * registration may happen while other threads iterate over it.
 */
package ilog.odm.processingsvc.impl;

import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.processingsvc.IloTaskInputOutput;
import ilog.odm.processingsvc.IloTaskListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 
 * Implements {@link ilog.odm.processingsvc.IloTaskController}
 * 
 */
abstract public class IloAbstractTaskController implements
	IloTaskController {
    public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private final IloProcessingService _ps;
    private final IloExecutionScope _scope;
    private final List<IloTaskController> _tasks;
    private final IloTaskConfig _config;
    private final IloAbstractTaskInputOutput _io;
    private IloTaskController _enclosingTask;

    /**
     * Iteration sees a snapshot, so adding or removing a listener during a notification loop does
     * not disturb that loop.
     */
    private final CopyOnWriteArrayList<IloTaskListener> _tasklisteners = new CopyOnWriteArrayList<IloTaskListener>();

    public IloAbstractTaskController(IloProcessingService ps,
	    IloExecutionScope scope, IloTaskConfig config,
	    IloTaskInputOutput io, List<IloTaskController> tasks) {
	_ps = ps;
	_scope = scope;
	_config = config;
	// The input/output must be an IloAbstractTaskInputOutput and each subtask an
	// IloAbstractTaskController, or the constructor throws ClassCastException. A null task list is
	// allowed.
	_io = (IloAbstractTaskInputOutput) io;
	_tasks = tasks;
	// Passes this before any subclass constructor body has run.
	_io.setTaskController(this);
	if (tasks != null) {
	    for (IloTaskController task : tasks) {
		((IloAbstractTaskController) task).setOwningTask(this);
	    }
	}
    }


    @Override
    public IloTaskInputOutput getParent() {
        
        return _parent;
    }

    
        @Override
    public void setParent(IloTaskInputOutput parent) {
        _parent = parent;
    }


   private IloTaskInputOutput _parent;

    protected List<IloTaskListener> getTaskListeners() {
	return _tasklisteners;
    }

    public IloTaskConfig getConfig() {
	return _config;
    }

    public IloTaskInputOutput getInputOutput() {
	return _io;
    }

    public IloProcessingService getProcessingService() {
	return _ps;
    }

    public IloExecutionScope getExecutionScope() {
	return _scope;
    }

    public IloTaskController getOwningTask() {
	return _enclosingTask;
    }

    public void setOwningTask(IloTaskController controler) {
	_enclosingTask = controler;

    }

    /**
     * Returns the list given to the constructor, which may be null.
     */
    public List<IloTaskController> getSubTasks() {
	return _tasks;
    }

    // allow listeners to register and unregister for notification
    /* (non-Javadoc)
     * @see ilog.odm.processingsvc.IloTaskController#addTaskListener(ilog.odm.processingsvc.IloTaskListener)
     */
    public void addTaskListener(IloTaskListener listener) {
	// A listener already registered is not added twice, so it is notified once per event.
	_tasklisteners.addIfAbsent(listener);
    }

    /* (non-Javadoc)
     * @see ilog.odm.processingsvc.IloTaskController#removeTaskListener(ilog.odm.processingsvc.IloTaskListener)
     */
    public void removeTaskListener(IloTaskListener listener) {
	_tasklisteners.remove(listener);
    }

    /* (non-Javadoc)
     * @see ilog.odm.processingsvc.IloTaskController#removeAllTaskListeners()
     */
    public void removeAllTaskListeners() {
	_tasklisteners.clear();

    }

}
