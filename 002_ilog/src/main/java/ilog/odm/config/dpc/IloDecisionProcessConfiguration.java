package ilog.odm.config.dpc;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The tasks that an application runs on a scenario (solve, find goal bounds, custom Java tasks),
 * and the one run by default.
 */
public interface IloDecisionProcessConfiguration extends EObject {

	EList<IloTaskConfig> getTasks();

	IloTaskConfig getDefaultTask();

	void setDefaultTask(IloTaskConfig value);

	boolean isSimpleOdmeOplConfiguration();

	IloOdmeOplTaskConfig getSolveTask();

	IloOdmeOplTaskConfig getFindGoalBoundsTask();

	IloOdmeOplTaskConfig newSolveTask(String name);

	IloOdmeOplTaskConfig newGoalTask(String name);

	IloRelationalJavaTaskConfig newRelationalJavaTask(String name);

	IloTaskConfig getTaskByName(String name);

	IloTaskConfig getTaskByUUID(String uuid);
}
