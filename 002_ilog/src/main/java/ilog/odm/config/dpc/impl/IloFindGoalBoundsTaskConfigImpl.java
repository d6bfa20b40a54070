/*
 * Concrete model object for find-goal-bounds task configs. It inherits all state and behaviour
 * from the OPL task-config implementation and only reports its own metaclass.
 */
package ilog.odm.config.dpc.impl;

import ilog.odm.config.dpc.IloDpcPackage;
import ilog.odm.config.dpc.IloFindGoalBoundsTaskConfig;

import org.eclipse.emf.ecore.EClass;

/**
 * An implementation of the model object '<em><b>IloFindGoalBoundsTaskConfig</b></em>'.
 */
public class IloFindGoalBoundsTaskConfigImpl extends IloOdmeOplTaskConfigImpl implements
		IloFindGoalBoundsTaskConfig {
	public static final String	COPYRIGHT_NOTICE	= "Copyright Sample Vendor 2005,2012";

	protected IloFindGoalBoundsTaskConfigImpl() {
	}

	@Override
	protected EClass eStaticClass() {
		return IloDpcPackage.Literals.ILO_FIND_GOAL_BOUNDS_TASK_CONFIG;
	}

}
