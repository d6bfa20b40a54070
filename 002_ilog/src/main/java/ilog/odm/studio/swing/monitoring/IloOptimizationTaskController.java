/*
 * An abstract base controller that stores the processing-service task controller and declares the
 * lifecycle subclasses must supply: starting, view access, bringing the view to front and the
 * closed check.
 */
package ilog.odm.studio.swing.monitoring;

import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.utils.IloResourceProvider;

public abstract class IloOptimizationTaskController extends TaskController {

	private IloTaskController _taskController;

	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * The constructor is package-private, so only classes in this package can extend this class
	 * directly.
	 */
	IloOptimizationTaskController(IloTaskController taskController, ApplicationUiServices applicationUiServices,
			IloResourceProvider resourceProvider) {
		super(applicationUiServices, resourceProvider);
		_taskController = taskController;
	}

	abstract public TaskProgressView getView();

	abstract public void bringProgressViewToFront();

	abstract public boolean wasClosed();

	abstract public void startOperation();

	public IloTaskController getTaskController() {
		return _taskController;
	}

}
