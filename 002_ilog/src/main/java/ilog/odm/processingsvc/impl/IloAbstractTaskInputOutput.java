/*
 * Shared base for task input/output objects that holds the processing service, execution scope and
 * task configuration, plus a map of string runtime parameters. It also keeps links to the task
 * controller and the task execution controller that use it. The execution controller link is
 * filled in by IloAbstractTaskExecutionController's constructor; the task controller link is set
 * through setTaskController.
 */
package ilog.odm.processingsvc.impl;

import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.processingsvc.IloTaskInputOutput;
import ilog.odm.processingsvc.internal.IloTaskExecutionController;

import java.util.HashMap;
import java.util.Map;

public abstract class IloAbstractTaskInputOutput implements
        IloTaskInputOutput {

	private final IloProcessingService _ps;
	
	private final IloExecutionScope _scope;
	
	private final IloTaskConfig _config;
	
	private IloTaskController _taskController;
	
	/**
	 * Volatile so that a controller set through setTaskExecutionController is visible to reads
	 * made on other threads.
	 */
	private volatile IloTaskExecutionController _taskExecutionController;
	
    /**
     * Keys and values are limited to 255 characters; a 255-character key is accepted, while a
     * 256-character key throws IllegalArgumentException. Null keys and values pass the check.
     */
    private final Map<String, String> _parameters = new HashMap<String,String>() {
		private void validate(String key, String value) {
			if (key != null && key.length() > 255)
				throw new IllegalArgumentException("Key length should be limited to 255 characters for : " + key);
            if (value!= null && value.length() > 255)
            	throw new IllegalArgumentException("Value length should be limited to 255 characters for : " + value);
		}
		
		@Override
    	public String put(String key, String value) {
    		validate(key, value);
    		return super.put(key, value);
    	}
    	
        @Override
    	public void putAll(Map<? extends String, ? extends String> map) {
    		// Checks every entry before inserting any, so one over-long entry rejects the whole
    		// map and leaves this one unchanged.
    		for(Map.Entry<? extends String, ? extends String> entry: map.entrySet())
        		validate(entry.getKey(), entry.getValue());
    		super.putAll(map);
    	}
    };
    
    public IloAbstractTaskInputOutput(IloProcessingService ps, IloExecutionScope scope, IloTaskConfig config) {
		_ps = ps;
		_scope = scope;
		_config = config;
	}

	/**
	 * Returns the live map itself, so a caller's put and putAll go through the length check above.
	 */
	public Map<String, String> getRuntimeParameters() {
        return _parameters;
    }
    
	public IloTaskConfig getConfig() {
		return _config;
	}
	
	public IloProcessingService getProcessingService() {
		return _ps;
	}
	
	public IloExecutionScope getExecutionScope() {
		return _scope;
	}
	
	public IloTaskController getTaskController() {
		return _taskController;
	}
	
	public IloTaskExecutionController getTaskExecutionController() {
		return _taskExecutionController;
	}
	
	public void setTaskController(IloTaskController task){
		_taskController = task;
	}
	
	public void setTaskExecutionController(IloTaskExecutionController task) {
		_taskExecutionController = task;
	}
}
