package ilog.odm.config.dpc;

import org.eclipse.emf.ecore.EFactory;

/**
 * Creates the objects of the decision process configuration model.
 */
public interface IloDpcFactory extends EFactory {

	IloDpcFactory eINSTANCE = ilog.odm.config.dpc.impl.IloDpcFactoryImpl.init();

	IloTaskParameter createIloTaskParameter();

	IloDecisionProcessConfiguration createIloDecisionProcessConfiguration();

	IloRelationalJavaTaskConfig createIloRelationalJavaTaskConfig();

	IloSolveTaskConfig createIloSolveTaskConfig();

	IloFindGoalBoundsTaskConfig createIloFindGoalBoundsTaskConfig();

	IloDpcPackage getIloDpcPackage();
}
