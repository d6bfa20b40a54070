/*
 * Shared base for task execution controllers that holds a task's processing service, execution
 * scope, configuration, input/output object and sub-tasks, and links them in both directions when
 * built. The constructor points the input/output object back at this controller and makes this
 * controller the owner of each sub-task, so a tree of controllers can be walked up through
 * getOwningTask and down through getSubTasks. Logging is passed to the processing service's
 * logger.
 */
package ilog.odm.processingsvc.impl;

import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.IloTaskInputOutput;
import ilog.odm.processingsvc.internal.IloTaskExecutionController;

import java.util.List;
import java.util.logging.Level;

public abstract class IloAbstractTaskExecutionController implements
        IloTaskExecutionController {

	private final IloProcessingService _ps;
	
	private final IloExecutionScope _scope;
	
    private final List<IloTaskExecutionController> _tasks;
    
    private final IloTaskConfig _config;
    
    private final IloAbstractTaskInputOutput _io;
    
    /**
     * Not final because a parent controller's constructor sets it through setOwningTask after this
     * object already exists; it stays null for a top-level task.
     */
    private IloTaskExecutionController _enclosingTask;
    
	/**
	 * The io argument must be an IloAbstractTaskInputOutput, or the cast throws
	 * ClassCastException; a null tasks list is accepted and simply leaves sub-tasks unlinked.
	 */
	public IloAbstractTaskExecutionController(IloProcessingService ps, IloExecutionScope scope, IloTaskConfig config, IloTaskInputOutput io, List<IloTaskExecutionController> tasks) {
		_ps = ps;
		_scope = scope;
		_config = config;
		_io = (IloAbstractTaskInputOutput) io;
        _tasks = tasks;
        // Lets code that holds only the input/output object reach back to the controller running
        // it.
        _io.setTaskExecutionController(this);
        if(tasks != null)
        	for(IloTaskExecutionController task: tasks)
        		task.setOwningTask(this);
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
	
	public IloTaskExecutionController getOwningTask(){
		return _enclosingTask;
	}

	public void setOwningTask(IloTaskExecutionController controler) {
		_enclosingTask = controler;	
	}
	
    public List<IloTaskExecutionController> getSubTasks() {
        return _tasks;
    }
    
	public void log(Level level, String message) {
		_ps.getLogger().log(level, message);
	}
	
	public void log(Level level, String message, Throwable t){
		_ps.getLogger().log(level, message, t);
	}
}
