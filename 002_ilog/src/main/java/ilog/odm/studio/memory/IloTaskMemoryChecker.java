package ilog.odm.studio.memory;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.viewconfig.IloViewDescription;

/**
 * Provides a way to the Designer to be able to decide if some actions can be
 * performed depending on memory resources allocated into the task.
 */
public interface IloTaskMemoryChecker {

	/**
	 * Return true if it is possible to open/display view with the given id.
	 * 
	 * @param viewId
	 *            the view correponding to the scenario to open.
	 * @param currentScenario
	 *            the currently displayed scenario.
	 * @param refScenario
	 *            the reference scenario for the comparison, in case there is an
	 *            ongoing comparison, or null if there is no ongoing comparison.
	 * @return true if it is possible to open/display the given view; false
	 *         otherwise.
	 */
	boolean canOpenView(IloViewDescription viewId,
			IloScenario currentScenario, IloScenario refScenario);

	/**
	 * Return true if it is possible to open/display a scenario whose views
	 * correspond to the given views.
	 * 
	 * @param openViews
	 *            the open scenario views.
	 * @param currentScenario
	 *            the currently displayed scenario.
	 * @param refScenario
	 *            the reference scenario for the comparison, in case there is an
	 *            ongoing comparison, or null if there is no ongoing comparison.
	 * @return true if it is possible to open/display the a scenario whose views
	 *         correspond to the given views; false otherwise.
	 */
	boolean canOpenScenario(IloViewDescription[] openViews,
			IloScenario currentScenario, IloScenario refScenario);

	/**
	 * Return true if it is possible to perform the action represented by the
	 * given name.
	 * 
	 * @param actionName
	 *            the action.
	 * @param refScenario
	 *            the reference scenario for the comparison, in case there is an
	 *            ongoing comparison, or null if there is no ongoing comparison.
	 * @return true if it is possible to perform the action represented by the
	 *         given name; false otherwise.
	 */
	boolean canPerformAction(String actionName, IloScenario refScenario);

	/**
	 * Return true if it is possible to display a comparison view for the 
	 * specified open views.
	 * 
	 * @param openViews
	 *            the open scenario views.
	 * @param refScenario
	 *            the reference scenario for the comparison. A non-null scenario 
	 *            must be specified, ie there is an ongoing comparison
	 * @return true if it is possible to display a comparison view for the 
	 *         specified open views; false otherwise.  
	 */
	boolean canDisplayComparison(IloViewDescription[] openViews, IloScenario refScenario); 
	
	
	/**
	 * Constants declared in an interface are implicitly public, static and final. Every
	 * implementing class inherits this one unless it declares its own, which then hides it. Every
	 * checker method returns true to allow the step and false to refuse it. The permissive checker
	 * in IloStudioMemoryManager always returns true.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
}
