package ilog.odm.studio.views.tools;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloWorkspaceFolder;

/**
 * An interface wrapping the scenarii.
 */
public interface IloScenarioProvider {
	
	/**
	 * Interface fields are implicitly public static final, so this constant is also visible
	 * through every implementing class.
	 */
	String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Returns current scenario.
	 * 
	 * @return current scenario.
	 */
	IloScenario getCurrentScenario();
	
	/**
	 * Returns reference scenario.
	 * 
	 * @return reference scenario.
	 */
	IloScenario getReferenceScenario();
	
	/**
	 * Returns root folder.
	 * 
	 * @return root folder.
	 */
	IloWorkspaceFolder getRootFolder();
}
