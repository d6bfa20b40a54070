package ilog.odm.config.dpc.impl;

import ilog.odm.config.dpc.IloDecisionProcessConfiguration;
import ilog.odm.config.dpc.IloDpcFactory;
import ilog.odm.config.dpc.IloDpcPackage;
import ilog.odm.config.dpc.IloFindGoalBoundsTaskConfig;
import ilog.odm.config.dpc.IloParameterType;
import ilog.odm.config.dpc.IloRelationalJavaTaskConfig;
import ilog.odm.config.dpc.IloSolveTaskConfig;
import ilog.odm.config.dpc.IloTaskParameter;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates the objects of the decision process configuration model.
 */
public class IloDpcFactoryImpl extends EFactoryImpl implements IloDpcFactory {

	/** @return the factory registered for the model, or a new one */
	public static IloDpcFactory init() {
		EPackage registered = EPackage.Registry.INSTANCE.getEPackage(IloDpcPackage.eNS_URI);
		if (registered != null && registered.getEFactoryInstance() instanceof IloDpcFactory) {
			return (IloDpcFactory) registered.getEFactoryInstance();
		}
		return new IloDpcFactoryImpl();
	}

	public IloDpcFactoryImpl() {
		super();
	}

	@Override
	public EObject create(EClass eClass) {
		switch (eClass.getClassifierID()) {
		case IloDpcPackage.ILO_TASK_PARAMETER:
			return createIloTaskParameter();
		case IloDpcPackage.ILO_DECISION_PROCESS_CONFIGURATION:
			return createIloDecisionProcessConfiguration();
		case IloDpcPackage.ILO_RELATIONAL_JAVA_TASK_CONFIG:
			return createIloRelationalJavaTaskConfig();
		case IloDpcPackage.ILO_SOLVE_TASK_CONFIG:
			return createIloSolveTaskConfig();
		case IloDpcPackage.ILO_FIND_GOAL_BOUNDS_TASK_CONFIG:
			return createIloFindGoalBoundsTaskConfig();
		default:
			throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	@Override
	public Object createFromString(EDataType eDataType, String initialValue) {
		if (eDataType.getClassifierID() == IloDpcPackage.ILO_PARAMETER_TYPE) {
			IloParameterType result = IloParameterType.get(initialValue);
			if (result == null) {
				throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid parameter type");
			}
			return result;
		}
		throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
	}

	@Override
	public String convertToString(EDataType eDataType, Object instanceValue) {
		if (eDataType.getClassifierID() == IloDpcPackage.ILO_PARAMETER_TYPE) {
			return instanceValue == null ? null : instanceValue.toString();
		}
		throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
	}

	public IloTaskParameter createIloTaskParameter() {
		return new IloTaskParameterImpl();
	}

	public IloDecisionProcessConfiguration createIloDecisionProcessConfiguration() {
		return new IloDecisionProcessConfigurationImpl();
	}

	public IloRelationalJavaTaskConfig createIloRelationalJavaTaskConfig() {
		return new IloRelationalJavaTaskConfigImpl();
	}

	public IloSolveTaskConfig createIloSolveTaskConfig() {
		return new IloSolveTaskConfigImpl();
	}

	public IloFindGoalBoundsTaskConfig createIloFindGoalBoundsTaskConfig() {
		return new IloFindGoalBoundsTaskConfigImpl();
	}

	public IloDpcPackage getIloDpcPackage() {
		return (IloDpcPackage) getEPackage();
	}
}
