package ilog.odm.config.dpc;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * The model of the decision process configuration: its classes, features and enum, with the ids
 * that {@link ilog.odm.config.dpc.impl.IloDpcPackageImpl} gives them.
 */
public interface IloDpcPackage extends EPackage {

	String eNAME = "dpc";
	String eNS_URI = "http://www.ibm.com/odme/odmdpc.ecore/1.0.0";
	String eNS_PREFIX = "odmdpc";

	IloDpcPackage eINSTANCE = ilog.odm.config.dpc.impl.IloDpcPackageImpl.init();

	int ILO_TASK_PARAMETER = 0;
	int ILO_TASK_PARAMETER__NAME = 0;
	int ILO_TASK_PARAMETER__VALUE = 1;
	int ILO_TASK_PARAMETER__TYPE = 2;
	int ILO_TASK_PARAMETER__TASK = 3;
	int ILO_TASK_PARAMETER_FEATURE_COUNT = 4;

	int ILO_TASK_CONFIG = 1;
	int ILO_TASK_CONFIG__NAME = 0;
	int ILO_TASK_CONFIG__DESCRIPTION = 1;
	int ILO_TASK_CONFIG__CONTROLLER_CLASS = 2;
	int ILO_TASK_CONFIG__INPUT_OUTPUT_CLASS = 3;
	int ILO_TASK_CONFIG__EXECUTION_CONTROLLER_CLASS = 4;
	int ILO_TASK_CONFIG__CONFIGURATION = 5;
	int ILO_TASK_CONFIG__RUNNABLE = 6;
	int ILO_TASK_CONFIG__PARAMETERS = 7;
	int ILO_TASK_CONFIG_FEATURE_COUNT = 8;

	int ILO_DECISION_PROCESS_CONFIGURATION = 2;
	int ILO_DECISION_PROCESS_CONFIGURATION__DEFAULT_TASK = 0;
	int ILO_DECISION_PROCESS_CONFIGURATION__TASKS = 1;
	int ILO_DECISION_PROCESS_CONFIGURATION_FEATURE_COUNT = 2;

	int ILO_ODME_OPL_TASK_CONFIG = 3;
	int ILO_RELATIONAL_TASK_CONFIG = 4;
	int ILO_RELATIONAL_JAVA_TASK_CONFIG = 5;
	int ILO_SOLVE_TASK_CONFIG = 6;
	int ILO_FIND_GOAL_BOUNDS_TASK_CONFIG = 7;
	int ILO_PARAMETER_TYPE = 8;

	EClass getIloTaskParameter();
	EAttribute getIloTaskParameter_Name();
	EAttribute getIloTaskParameter_Value();
	EAttribute getIloTaskParameter_Type();
	EReference getIloTaskParameter_Task();

	EClass getIloTaskConfig();
	EAttribute getIloTaskConfig_Name();
	EAttribute getIloTaskConfig_Description();
	EAttribute getIloTaskConfig_ControllerClass();
	EAttribute getIloTaskConfig_InputOutputClass();
	EAttribute getIloTaskConfig_ExecutionControllerClass();
	EReference getIloTaskConfig_Configuration();
	EAttribute getIloTaskConfig_Runnable();
	EReference getIloTaskConfig_Parameters();

	EClass getIloDecisionProcessConfiguration();
	EReference getIloDecisionProcessConfiguration_DefaultTask();
	EReference getIloDecisionProcessConfiguration_Tasks();

	EClass getIloOdmeOplTaskConfig();
	EAttribute getIloOdmeOplTaskConfig_OptimizationModelFile();
	EAttribute getIloOdmeOplTaskConfig_MappingFile();
	EAttribute getIloOdmeOplTaskConfig_RuntimeMappingFile();
	EAttribute getIloOdmeOplTaskConfig_OplProject();
	EAttribute getIloOdmeOplTaskConfig_OplSettingsFile();
	EAttribute getIloOdmeOplTaskConfig_OplMainModelFile();
	EAttribute getIloOdmeOplTaskConfig_OplOdmModelFile();

	EClass getIloRelationalTaskConfig();
	EAttribute getIloRelationalTaskConfig_InputTables();
	EAttribute getIloRelationalTaskConfig_OutputTables();

	EClass getIloRelationalJavaTaskConfig();
	EAttribute getIloRelationalJavaTaskConfig_ImplementationClass();

	EClass getIloSolveTaskConfig();

	EClass getIloFindGoalBoundsTaskConfig();

	EEnum getIloParameterType();

	IloDpcFactory getIloDpcFactory();

	/** The classes and enum of the model. */
	interface Literals {
		EClass ILO_TASK_PARAMETER = eINSTANCE.getIloTaskParameter();
		EClass ILO_TASK_CONFIG = eINSTANCE.getIloTaskConfig();
		EClass ILO_DECISION_PROCESS_CONFIGURATION = eINSTANCE.getIloDecisionProcessConfiguration();
		EClass ILO_ODME_OPL_TASK_CONFIG = eINSTANCE.getIloOdmeOplTaskConfig();
		EClass ILO_RELATIONAL_TASK_CONFIG = eINSTANCE.getIloRelationalTaskConfig();
		EClass ILO_RELATIONAL_JAVA_TASK_CONFIG = eINSTANCE.getIloRelationalJavaTaskConfig();
		EClass ILO_SOLVE_TASK_CONFIG = eINSTANCE.getIloSolveTaskConfig();
		EClass ILO_FIND_GOAL_BOUNDS_TASK_CONFIG = eINSTANCE.getIloFindGoalBoundsTaskConfig();
		EEnum ILO_PARAMETER_TYPE = eINSTANCE.getIloParameterType();
	}
}
