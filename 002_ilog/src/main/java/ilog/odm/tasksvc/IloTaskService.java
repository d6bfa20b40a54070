package ilog.odm.tasksvc;

import ilog.odm.service.IloService;

/**
 * The shown implementation casts each submitted task to the internal IloTask type.
 */
public interface IloTaskService extends IloService {
	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Adds a task at the end of the task queue.
	 * 
	 * @param task
	 */
	public void submit(IloTask task);

}
