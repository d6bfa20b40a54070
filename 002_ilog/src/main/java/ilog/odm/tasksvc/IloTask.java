package ilog.odm.tasksvc;

/**
 * A long job for the task service ({@link IloTaskService#submit(IloTask)}): a subclass does the
 * work in run(IloProgressMonitor). The service's own task class is its base.
 * 
 * @param <T> the type of the task's context
 */
public abstract class IloTask<T> extends ilog.odm.tasksvc.internal.IloTask {

	public IloTask(String name) {
		super(name);
	}
}
