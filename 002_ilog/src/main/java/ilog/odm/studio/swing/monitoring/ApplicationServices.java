/*
 * Declares what the monitoring code can ask of the host application's model: the scenario view
 * provider, the current workspace and scenario selection, the decision service, and saving the
 * current scenario or updating it before a check.
 */
package ilog.odm.studio.swing.monitoring;

import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.studio.views.impl.IloScenarioViewProvider;
import ilog.oplodm.service.IloOplDecisionService;

/**
 * An interface to services available from the client application's model.
 * 
 *
 */
public interface ApplicationServices {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	IloScenarioViewProvider getScenarioViewProvider();

	IloWorkspace getCurrentWorkspace();

	SolveProcessesController.CurrentScenarioSelectionModel getCurrentScenarioSelectionModel();

	IloOplDecisionService getDecisionService();

	boolean saveCurrentScenario();

	boolean updateCurrentScenarioForCheck(boolean resetTables);

}
