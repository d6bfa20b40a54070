package ilog.odm.config.dpc.util;

import ilog.odm.config.dpc.IloDecisionProcessConfiguration;
import ilog.odm.config.dpc.IloDpcPackage;
import ilog.odm.config.dpc.IloFindGoalBoundsTaskConfig;
import ilog.odm.config.dpc.IloOdmeOplTaskConfig;
import ilog.odm.config.dpc.IloRelationalJavaTaskConfig;
import ilog.odm.config.dpc.IloRelationalTaskConfig;
import ilog.odm.config.dpc.IloSolveTaskConfig;
import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.config.dpc.IloTaskParameter;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc --> The <b>Switch</b> for the model's inheritance
 * hierarchy. It supports the call {@link #doSwitch(EObject) doSwitch(object)}
 * to invoke the <code>caseXXX</code> method for each class of the model,
 * starting with the actual class of the object and proceeding up the
 * inheritance hierarchy until a non-null result is returned, which is the
 * result of the switch. <!-- end-user-doc -->
 * 
 * @see ilog.odm.config.dpc.IloDpcPackage
 * @generated
 */
public class IloDpcSwitch<T> {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    
	/**
	 * The cached model package <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected static IloDpcPackage modelPackage;

	/**
	 * Creates an instance of the switch. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @generated
	 */
	public IloDpcSwitch() {
		if (modelPackage == null) {
			modelPackage = IloDpcPackage.eINSTANCE;
		}
	}

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns
	 * a non null result; it yields that result. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @return the first non-null result returned by a <code>caseXXX</code>
	 *         call.
	 * @generated
	 */
	public T doSwitch(EObject theEObject) {
		return doSwitch(theEObject.eClass(), theEObject);
	}

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns
	 * a non null result; it yields that result. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @return the first non-null result returned by a <code>caseXXX</code>
	 *         call.
	 * @generated
	 */
	protected T doSwitch(EClass theEClass, EObject theEObject) {
		if (theEClass.eContainer() == modelPackage) {
			return doSwitch(theEClass.getClassifierID(), theEObject);
		} else {
			List<EClass> eSuperTypes = theEClass.getESuperTypes();
			return eSuperTypes.isEmpty() ? defaultCase(theEObject) : doSwitch(
					eSuperTypes.get(0), theEObject);
		}
	}

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns
	 * a non null result; it yields that result. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @return the first non-null result returned by a <code>caseXXX</code>
	 *         call.
	 * @generated
	 */
	protected T doSwitch(int classifierID, EObject theEObject) {
		switch (classifierID) {
		case IloDpcPackage.ILO_TASK_PARAMETER: {
			IloTaskParameter iloTaskParameter = (IloTaskParameter) theEObject;
			T result = caseIloTaskParameter(iloTaskParameter);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		case IloDpcPackage.ILO_TASK_CONFIG: {
			IloTaskConfig iloTaskConfig = (IloTaskConfig) theEObject;
			T result = caseIloTaskConfig(iloTaskConfig);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		case IloDpcPackage.ILO_DECISION_PROCESS_CONFIGURATION: {
			IloDecisionProcessConfiguration iloDecisionProcessConfiguration = (IloDecisionProcessConfiguration) theEObject;
			T result = caseIloDecisionProcessConfiguration(iloDecisionProcessConfiguration);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		case IloDpcPackage.ILO_ODME_OPL_TASK_CONFIG: {
			IloOdmeOplTaskConfig iloOdmeOplTaskConfig = (IloOdmeOplTaskConfig) theEObject;
			T result = caseIloOdmeOplTaskConfig(iloOdmeOplTaskConfig);
			if (result == null)
				result = caseIloRelationalTaskConfig(iloOdmeOplTaskConfig);
			if (result == null)
				result = caseIloTaskConfig(iloOdmeOplTaskConfig);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		case IloDpcPackage.ILO_RELATIONAL_TASK_CONFIG: {
			IloRelationalTaskConfig iloRelationalTaskConfig = (IloRelationalTaskConfig) theEObject;
			T result = caseIloRelationalTaskConfig(iloRelationalTaskConfig);
			if (result == null)
				result = caseIloTaskConfig(iloRelationalTaskConfig);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		case IloDpcPackage.ILO_RELATIONAL_JAVA_TASK_CONFIG: {
			IloRelationalJavaTaskConfig iloRelationalJavaTaskConfig = (IloRelationalJavaTaskConfig) theEObject;
			T result = caseIloRelationalJavaTaskConfig(iloRelationalJavaTaskConfig);
			if (result == null)
				result = caseIloRelationalTaskConfig(iloRelationalJavaTaskConfig);
			if (result == null)
				result = caseIloTaskConfig(iloRelationalJavaTaskConfig);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		case IloDpcPackage.ILO_SOLVE_TASK_CONFIG: {
			IloSolveTaskConfig iloSolveTaskConfig = (IloSolveTaskConfig) theEObject;
			T result = caseIloSolveTaskConfig(iloSolveTaskConfig);
			if (result == null)
				result = caseIloOdmeOplTaskConfig(iloSolveTaskConfig);
			if (result == null)
				result = caseIloRelationalTaskConfig(iloSolveTaskConfig);
			if (result == null)
				result = caseIloTaskConfig(iloSolveTaskConfig);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		case IloDpcPackage.ILO_FIND_GOAL_BOUNDS_TASK_CONFIG: {
			IloFindGoalBoundsTaskConfig iloFindGoalBoundsTaskConfig = (IloFindGoalBoundsTaskConfig) theEObject;
			T result = caseIloFindGoalBoundsTaskConfig(iloFindGoalBoundsTaskConfig);
			if (result == null)
				result = caseIloOdmeOplTaskConfig(iloFindGoalBoundsTaskConfig);
			if (result == null)
				result = caseIloRelationalTaskConfig(iloFindGoalBoundsTaskConfig);
			if (result == null)
				result = caseIloTaskConfig(iloFindGoalBoundsTaskConfig);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		default:
			return defaultCase(theEObject);
		}
	}

	/**
	 * Returns the result of interpreting the object as an instance of '
	 * <em>Task Parameter</em>'. <!-- begin-user-doc --> This implementation
	 * returns null; returning a non-null result will terminate the switch. <!--
	 * end-user-doc -->
	 * 
	 * @param object
	 *            the target of the switch.
	 * @return the result of interpreting the object as an instance of '
	 *         <em>Task Parameter</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloTaskParameter(IloTaskParameter object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '
	 * <em>Task Config</em>'. <!-- begin-user-doc --> This implementation
	 * returns null; returning a non-null result will terminate the switch. <!--
	 * end-user-doc -->
	 * 
	 * @param object
	 *            the target of the switch.
	 * @return the result of interpreting the object as an instance of '
	 *         <em>Task Config</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloTaskConfig(IloTaskConfig object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '
	 * <em>Decision Process Configuration</em>'. <!-- begin-user-doc --> This implementation
	 * returns null; returning a non-null result will terminate the switch. <!--
	 * end-user-doc -->
	 * 
	 * @param object
	 *            the target of the switch.
	 * @return the result of interpreting the object as an instance of '
	 *         <em>Decision Process Configuration</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloDecisionProcessConfiguration(
			IloDecisionProcessConfiguration object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '
	 * <em>Odme Opl Task Config</em>'. <!-- begin-user-doc --> This implementation
	 * returns null; returning a non-null result will terminate the switch. <!--
	 * end-user-doc -->
	 * 
	 * @param object
	 *            the target of the switch.
	 * @return the result of interpreting the object as an instance of '
	 *         <em>Odme Opl Task Config</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloOdmeOplTaskConfig(IloOdmeOplTaskConfig object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '
	 * <em>Relational Task Config</em>'. <!-- begin-user-doc --> This implementation
	 * returns null; returning a non-null result will terminate the switch. <!--
	 * end-user-doc -->
	 * 
	 * @param object
	 *            the target of the switch.
	 * @return the result of interpreting the object as an instance of '
	 *         <em>Relational Task Config</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloRelationalTaskConfig(IloRelationalTaskConfig object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '
	 * <em>Relational Java Task Config</em>'. <!-- begin-user-doc --> This implementation
	 * returns null; returning a non-null result will terminate the switch. <!--
	 * end-user-doc -->
	 * 
	 * @param object
	 *            the target of the switch.
	 * @return the result of interpreting the object as an instance of '
	 *         <em>Relational Java Task Config</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloRelationalJavaTaskConfig(IloRelationalJavaTaskConfig object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '
	 * <em>Solve Task Config</em>'. <!-- begin-user-doc --> This implementation
	 * returns null; returning a non-null result will terminate the switch. <!--
	 * end-user-doc -->
	 * 
	 * @param object
	 *            the target of the switch.
	 * @return the result of interpreting the object as an instance of '
	 *         <em>Solve Task Config</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloSolveTaskConfig(IloSolveTaskConfig object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '
	 * <em>Find Goal Bounds Task Config</em>'. <!-- begin-user-doc --> This implementation
	 * returns null; returning a non-null result will terminate the switch. <!--
	 * end-user-doc -->
	 * 
	 * @param object
	 *            the target of the switch.
	 * @return the result of interpreting the object as an instance of '
	 *         <em>Find Goal Bounds Task Config</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloFindGoalBoundsTaskConfig(IloFindGoalBoundsTaskConfig object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '
	 * <em>EObject</em>'. <!-- begin-user-doc --> This implementation returns
	 * null; returning a non-null result will terminate the switch, but this is
	 * the last case anyway. <!-- end-user-doc -->
	 * 
	 * @param object
	 *            the target of the switch.
	 * @return the result of interpreting the object as an instance of '
	 *         <em>EObject</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject)
	 * @generated
	 */
	public T defaultCase(EObject object) {
		return null;
	}

} // IloDpcSwitch
