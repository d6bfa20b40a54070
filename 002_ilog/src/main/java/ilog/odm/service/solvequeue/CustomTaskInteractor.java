package ilog.odm.service.solvequeue;

import java.util.Map;

/**
 * Simple Custom Task interactor interface
 */
public interface CustomTaskInteractor {
	/**
	 * @param name the task name
	 * @param parameters the task parameters
	 */
	public void interaction(String name, Map<String, String> parameters);
}
