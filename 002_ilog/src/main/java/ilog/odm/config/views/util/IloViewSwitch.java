package ilog.odm.config.views.util;

import ilog.odm.config.views.IloGanttActivityMapper;
import ilog.odm.config.views.IloGanttActivityStyle;
import ilog.odm.config.views.IloGanttCompositeStyle;
import ilog.odm.config.views.IloGanttConstraintMapper;
import ilog.odm.config.views.IloGanttConstraintStyle;
import ilog.odm.config.views.IloGanttEntityActivityNode;
import ilog.odm.config.views.IloGanttEntityConstraintNode;
import ilog.odm.config.views.IloGanttEntityReservationNode;
import ilog.odm.config.views.IloGanttEntityResourceNode;
import ilog.odm.config.views.IloGanttMappingModel;
import ilog.odm.config.views.IloGanttReservationMapper;
import ilog.odm.config.views.IloGanttResourceMapper;
import ilog.odm.config.views.IloGanttResourceStyle;
import ilog.odm.config.views.IloGanttStyleModel;
import ilog.odm.config.views.IloGanttViewDescription;
import ilog.odm.config.views.IloMappingStyleSelector;
import ilog.odm.config.views.IloSimpleStyle;
import ilog.odm.config.views.IloStyle;
import ilog.odm.config.views.IloStyleGroup;
import ilog.odm.config.views.IloStyleModel;
import ilog.odm.config.views.IloStyleSelector;
import ilog.odm.config.views.IloViewDescription;
import ilog.odm.config.views.IloViewDescriptionSet;
import ilog.odm.config.views.IloViewMapper;
import ilog.odm.config.views.IloViewMapperCustomClassNode;
import ilog.odm.config.views.IloViewMapperEntityNode;
import ilog.odm.config.views.IloViewMapperGroupNode;
import ilog.odm.config.views.IloViewMapperNode;
import ilog.odm.config.views.IloViewMapperProperty;
import ilog.odm.config.views.IloViewMappingModel;
import ilog.odm.config.views.IloViewPackage;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

/**
 * The <b>Switch</b> for the model's inheritance hierarchy. It supports the
 * call {@link #doSwitch(EObject) doSwitch(object)} to invoke the <code>caseXXX</code> method for
 * each class of the model, starting with the actual class of the object
 * and proceeding up the inheritance hierarchy until a non-null result is
 * returned, which is the result of the switch.
 * 
 * @see ilog.odm.config.views.IloViewPackage
 * @generated
 */
public class IloViewSwitch<T> extends Switch<T> {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * The cached model package
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected static IloViewPackage modelPackage;

	/**
	 * Creates an instance of the switch.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public IloViewSwitch() {
		if (modelPackage == null) {
			modelPackage = IloViewPackage.eINSTANCE;
		}
	}

	/**
	 * Checks whether this is a switch for the given package.
	 * @parameter ePackage the package in question.
	 * @return whether this is a switch for the given package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected boolean isSwitchFor(EPackage ePackage) {
		return ePackage == modelPackage;
	}

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
	 * The case labels are the classifier IDs of the model package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 * @generated
	 */
	protected T doSwitch(int classifierID, EObject theEObject) {
		switch (classifierID) {
			case 0: {
				IloGanttActivityMapper iloGanttActivityMapper = (IloGanttActivityMapper)theEObject;
				T result = caseIloGanttActivityMapper(iloGanttActivityMapper);
				if (result == null) result = caseIloViewMapper(iloGanttActivityMapper);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 1: {
				IloViewMapper iloViewMapper = (IloViewMapper)theEObject;
				T result = caseIloViewMapper(iloViewMapper);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 2: {
				IloViewMappingModel iloViewMappingModel = (IloViewMappingModel)theEObject;
				T result = caseIloViewMappingModel(iloViewMappingModel);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 3: {
				IloViewDescription iloViewDescription = (IloViewDescription)theEObject;
				T result = caseIloViewDescription(iloViewDescription);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 4: {
				IloViewDescriptionSet iloViewDescriptionSet = (IloViewDescriptionSet)theEObject;
				T result = caseIloViewDescriptionSet(iloViewDescriptionSet);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 5: {
				IloStyleModel iloStyleModel = (IloStyleModel)theEObject;
				T result = caseIloStyleModel(iloStyleModel);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 6: {
				IloStyle iloStyle = (IloStyle)theEObject;
				T result = caseIloStyle(iloStyle);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 7: {
				IloViewMapperNode iloViewMapperNode = (IloViewMapperNode)theEObject;
				T result = caseIloViewMapperNode(iloViewMapperNode);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 8: {
				IloGanttConstraintMapper iloGanttConstraintMapper = (IloGanttConstraintMapper)theEObject;
				T result = caseIloGanttConstraintMapper(iloGanttConstraintMapper);
				if (result == null) result = caseIloViewMapper(iloGanttConstraintMapper);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 9: {
				IloGanttMappingModel iloGanttMappingModel = (IloGanttMappingModel)theEObject;
				T result = caseIloGanttMappingModel(iloGanttMappingModel);
				if (result == null) result = caseIloViewMappingModel(iloGanttMappingModel);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 10: {
				IloGanttReservationMapper iloGanttReservationMapper = (IloGanttReservationMapper)theEObject;
				T result = caseIloGanttReservationMapper(iloGanttReservationMapper);
				if (result == null) result = caseIloViewMapper(iloGanttReservationMapper);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 11: {
				IloGanttResourceMapper iloGanttResourceMapper = (IloGanttResourceMapper)theEObject;
				T result = caseIloGanttResourceMapper(iloGanttResourceMapper);
				if (result == null) result = caseIloViewMapper(iloGanttResourceMapper);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 12: {
				IloGanttActivityStyle iloGanttActivityStyle = (IloGanttActivityStyle)theEObject;
				T result = caseIloGanttActivityStyle(iloGanttActivityStyle);
				if (result == null) result = caseIloSimpleStyle(iloGanttActivityStyle);
				if (result == null) result = caseIloStyle(iloGanttActivityStyle);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 13: {
				IloSimpleStyle iloSimpleStyle = (IloSimpleStyle)theEObject;
				T result = caseIloSimpleStyle(iloSimpleStyle);
				if (result == null) result = caseIloStyle(iloSimpleStyle);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 14: {
				IloStyleSelector iloStyleSelector = (IloStyleSelector)theEObject;
				T result = caseIloStyleSelector(iloStyleSelector);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 15: {
				IloGanttConstraintStyle iloGanttConstraintStyle = (IloGanttConstraintStyle)theEObject;
				T result = caseIloGanttConstraintStyle(iloGanttConstraintStyle);
				if (result == null) result = caseIloSimpleStyle(iloGanttConstraintStyle);
				if (result == null) result = caseIloStyle(iloGanttConstraintStyle);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 16: {
				IloGanttResourceStyle iloGanttResourceStyle = (IloGanttResourceStyle)theEObject;
				T result = caseIloGanttResourceStyle(iloGanttResourceStyle);
				if (result == null) result = caseIloSimpleStyle(iloGanttResourceStyle);
				if (result == null) result = caseIloStyle(iloGanttResourceStyle);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 17: {
				IloGanttStyleModel iloGanttStyleModel = (IloGanttStyleModel)theEObject;
				T result = caseIloGanttStyleModel(iloGanttStyleModel);
				if (result == null) result = caseIloStyleModel(iloGanttStyleModel);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 18: {
				IloGanttViewDescription iloGanttViewDescription = (IloGanttViewDescription)theEObject;
				T result = caseIloGanttViewDescription(iloGanttViewDescription);
				if (result == null) result = caseIloViewDescription(iloGanttViewDescription);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 19: {
				IloViewMapperProperty iloViewMapperProperty = (IloViewMapperProperty)theEObject;
				T result = caseIloViewMapperProperty(iloViewMapperProperty);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 20: {
				IloViewMapperEntityNode iloViewMapperEntityNode = (IloViewMapperEntityNode)theEObject;
				T result = caseIloViewMapperEntityNode(iloViewMapperEntityNode);
				if (result == null) result = caseIloViewMapperNode(iloViewMapperEntityNode);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 21: {
				IloViewMapperGroupNode iloViewMapperGroupNode = (IloViewMapperGroupNode)theEObject;
				T result = caseIloViewMapperGroupNode(iloViewMapperGroupNode);
				if (result == null) result = caseIloViewMapperNode(iloViewMapperGroupNode);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 22: {
				IloViewMapperCustomClassNode iloViewMapperCustomClassNode = (IloViewMapperCustomClassNode)theEObject;
				T result = caseIloViewMapperCustomClassNode(iloViewMapperCustomClassNode);
				if (result == null) result = caseIloViewMapperNode(iloViewMapperCustomClassNode);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 23: {
				IloGanttEntityConstraintNode iloGanttEntityConstraintNode = (IloGanttEntityConstraintNode)theEObject;
				T result = caseIloGanttEntityConstraintNode(iloGanttEntityConstraintNode);
				if (result == null) result = caseIloViewMapperEntityNode(iloGanttEntityConstraintNode);
				if (result == null) result = caseIloViewMapperNode(iloGanttEntityConstraintNode);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 24: {
				IloGanttEntityActivityNode iloGanttEntityActivityNode = (IloGanttEntityActivityNode)theEObject;
				T result = caseIloGanttEntityActivityNode(iloGanttEntityActivityNode);
				if (result == null) result = caseIloViewMapperEntityNode(iloGanttEntityActivityNode);
				if (result == null) result = caseIloViewMapperNode(iloGanttEntityActivityNode);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 25: {
				IloGanttEntityReservationNode iloGanttEntityReservationNode = (IloGanttEntityReservationNode)theEObject;
				T result = caseIloGanttEntityReservationNode(iloGanttEntityReservationNode);
				if (result == null) result = caseIloViewMapperEntityNode(iloGanttEntityReservationNode);
				if (result == null) result = caseIloViewMapperNode(iloGanttEntityReservationNode);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 26: {
				IloGanttEntityResourceNode iloGanttEntityResourceNode = (IloGanttEntityResourceNode)theEObject;
				T result = caseIloGanttEntityResourceNode(iloGanttEntityResourceNode);
				if (result == null) result = caseIloViewMapperEntityNode(iloGanttEntityResourceNode);
				if (result == null) result = caseIloViewMapperNode(iloGanttEntityResourceNode);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 27: {
				IloStyleGroup iloStyleGroup = (IloStyleGroup)theEObject;
				T result = caseIloStyleGroup(iloStyleGroup);
				if (result == null) result = caseIloStyle(iloStyleGroup);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 28: {
				IloMappingStyleSelector iloMappingStyleSelector = (IloMappingStyleSelector)theEObject;
				T result = caseIloMappingStyleSelector(iloMappingStyleSelector);
				if (result == null) result = caseIloStyleSelector(iloMappingStyleSelector);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 29: {
				IloGanttCompositeStyle iloGanttCompositeStyle = (IloGanttCompositeStyle)theEObject;
				T result = caseIloGanttCompositeStyle(iloGanttCompositeStyle);
				if (result == null) result = caseIloStyle(iloGanttCompositeStyle);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			default: return defaultCase(theEObject);
		}
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Gantt Activity Mapper</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Gantt Activity Mapper</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloGanttActivityMapper(IloGanttActivityMapper object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Mapper</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Mapper</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloViewMapper(IloViewMapper object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Mapping Model</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Mapping Model</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloViewMappingModel(IloViewMappingModel object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Description</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Description</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloViewDescription(IloViewDescription object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Description Set</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Description Set</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloViewDescriptionSet(IloViewDescriptionSet object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Style Model</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Style Model</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloStyleModel(IloStyleModel object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Style</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Style</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloStyle(IloStyle object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Mapper Node</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Mapper Node</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloViewMapperNode(IloViewMapperNode object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Gantt Constraint Mapper</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Gantt Constraint Mapper</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloGanttConstraintMapper(IloGanttConstraintMapper object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Gantt Mapping Model</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Gantt Mapping Model</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloGanttMappingModel(IloGanttMappingModel object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Gantt Reservation Mapper</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Gantt Reservation Mapper</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloGanttReservationMapper(IloGanttReservationMapper object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Gantt Resource Mapper</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Gantt Resource Mapper</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloGanttResourceMapper(IloGanttResourceMapper object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Gantt Activity Style</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Gantt Activity Style</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloGanttActivityStyle(IloGanttActivityStyle object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Simple Style</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Simple Style</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloSimpleStyle(IloSimpleStyle object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Style Selector</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Style Selector</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloStyleSelector(IloStyleSelector object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Gantt Constraint Style</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Gantt Constraint Style</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloGanttConstraintStyle(IloGanttConstraintStyle object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Gantt Resource Style</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Gantt Resource Style</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloGanttResourceStyle(IloGanttResourceStyle object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Gantt Style Model</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Gantt Style Model</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloGanttStyleModel(IloGanttStyleModel object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Gantt View Description</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Gantt View Description</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloGanttViewDescription(IloGanttViewDescription object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Mapper Property</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Mapper Property</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloViewMapperProperty(IloViewMapperProperty object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Mapper Entity Node</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Mapper Entity Node</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloViewMapperEntityNode(IloViewMapperEntityNode object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Mapper Group Node</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Mapper Group Node</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloViewMapperGroupNode(IloViewMapperGroupNode object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Mapper Custom Class Node</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Mapper Custom Class Node</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloViewMapperCustomClassNode(IloViewMapperCustomClassNode object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Gantt Entity Constraint Node</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Gantt Entity Constraint Node</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloGanttEntityConstraintNode(IloGanttEntityConstraintNode object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Gantt Entity Activity Node</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Gantt Entity Activity Node</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloGanttEntityActivityNode(IloGanttEntityActivityNode object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Gantt Entity Reservation Node</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Gantt Entity Reservation Node</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloGanttEntityReservationNode(IloGanttEntityReservationNode object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Gantt Entity Resource Node</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Gantt Entity Resource Node</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloGanttEntityResourceNode(IloGanttEntityResourceNode object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Style Group</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Style Group</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloStyleGroup(IloStyleGroup object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Mapping Style Selector</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Mapping Style Selector</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloMappingStyleSelector(IloMappingStyleSelector object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Gantt Composite Style</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Gantt Composite Style</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloGanttCompositeStyle(IloGanttCompositeStyle object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>EObject</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch, but this is the last case anyway.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>EObject</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T defaultCase(EObject object) {
		return null;
	}

}
