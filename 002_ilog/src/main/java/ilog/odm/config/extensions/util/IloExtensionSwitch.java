package ilog.odm.config.extensions.util;

import ilog.odm.config.extensions.IloActionDescription;
import ilog.odm.config.extensions.IloActionElement;
import ilog.odm.config.extensions.IloActionHandlerDefinition;
import ilog.odm.config.extensions.IloDashboardConfigurationDefinition;
import ilog.odm.config.extensions.IloDashboardDefinition;
import ilog.odm.config.extensions.IloDashboardGroupDefinition;
import ilog.odm.config.extensions.IloDashboardItemDefinition;
import ilog.odm.config.extensions.IloDashboardLayout;
import ilog.odm.config.extensions.IloDomSessionDefinition;
import ilog.odm.config.extensions.IloExtensionConfiguration;
import ilog.odm.config.extensions.IloExtensionDefinition;
import ilog.odm.config.extensions.IloExtensionNode;
import ilog.odm.config.extensions.IloExtensionPackage;
import ilog.odm.config.extensions.IloJavaExtensionDefinition;
import ilog.odm.config.extensions.IloMenuContribution;
import ilog.odm.config.extensions.IloMenuDefinition;
import ilog.odm.config.extensions.IloMenuElement;
import ilog.odm.config.extensions.IloMenuElementContainer;
import ilog.odm.config.extensions.IloMenuLocation;
import ilog.odm.config.extensions.IloPropertiesExtensionDefinition;
import ilog.odm.config.extensions.IloSeparatorElement;
import ilog.odm.config.extensions.IloSubMenuElement;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

/**
 * <!-- begin-user-doc -->
 * The <b>Switch</b> for the model's inheritance hierarchy.
 * It supports the call {@link #doSwitch(EObject) doSwitch(object)}
 * to invoke the <code>caseXXX</code> method for each class of the model,
 * starting with the actual class of the object
 * and proceeding up the inheritance hierarchy
 * until a non-null result is returned,
 * which is the result of the switch.
 * <!-- end-user-doc -->
 * @see ilog.odm.config.extensions.IloExtensionPackage
 * @generated
 */
public class IloExtensionSwitch<T> extends Switch<T> 
{
   
	/**
	 * The cached model package
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected static IloExtensionPackage modelPackage;

	/**
	 * Creates an instance of the switch.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public IloExtensionSwitch()
	{
		if (modelPackage == null) {
			modelPackage = IloExtensionPackage.eINSTANCE;
		}
	}

	/**
	 * Checks whether this is a switch for the given package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param ePackage the package in question.
	 * @return whether this is a switch for the given package.
	 * @generated
	 */
	protected boolean isSwitchFor(EPackage ePackage) {
		return ePackage == modelPackage;
	}

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns a non-null result; it yields that result.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 * @generated
	 */
	protected T doSwitch(int classifierID, EObject theEObject) {
		switch (classifierID) {
			case 0: {
				IloExtensionConfiguration iloExtensionConfiguration = (IloExtensionConfiguration)theEObject;
				T result = caseIloExtensionConfiguration(iloExtensionConfiguration);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 1: {
				IloExtensionNode iloExtensionNode = (IloExtensionNode)theEObject;
				T result = caseIloExtensionNode(iloExtensionNode);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 2: {
				IloExtensionDefinition iloExtensionDefinition = (IloExtensionDefinition)theEObject;
				T result = caseIloExtensionDefinition(iloExtensionDefinition);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 3: {
				IloDomSessionDefinition iloDomSessionDefinition = (IloDomSessionDefinition)theEObject;
				T result = caseIloDomSessionDefinition(iloDomSessionDefinition);
				if (result == null) result = caseIloJavaExtensionDefinition(iloDomSessionDefinition);
				if (result == null) result = caseIloExtensionDefinition(iloDomSessionDefinition);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 4: {
				IloJavaExtensionDefinition iloJavaExtensionDefinition = (IloJavaExtensionDefinition)theEObject;
				T result = caseIloJavaExtensionDefinition(iloJavaExtensionDefinition);
				if (result == null) result = caseIloExtensionDefinition(iloJavaExtensionDefinition);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 5: {
				IloActionDescription iloActionDescription = (IloActionDescription)theEObject;
				T result = caseIloActionDescription(iloActionDescription);
				if (result == null) result = caseIloExtensionDefinition(iloActionDescription);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 6: {
				IloActionHandlerDefinition iloActionHandlerDefinition = (IloActionHandlerDefinition)theEObject;
				T result = caseIloActionHandlerDefinition(iloActionHandlerDefinition);
				if (result == null) result = caseIloExtensionDefinition(iloActionHandlerDefinition);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 7: {
				IloMenuContribution iloMenuContribution = (IloMenuContribution)theEObject;
				T result = caseIloMenuContribution(iloMenuContribution);
				if (result == null) result = caseIloExtensionDefinition(iloMenuContribution);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 8: {
				IloMenuLocation iloMenuLocation = (IloMenuLocation)theEObject;
				T result = caseIloMenuLocation(iloMenuLocation);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 9: {
				IloMenuElementContainer iloMenuElementContainer = (IloMenuElementContainer)theEObject;
				T result = caseIloMenuElementContainer(iloMenuElementContainer);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 10: {
				IloMenuElement iloMenuElement = (IloMenuElement)theEObject;
				T result = caseIloMenuElement(iloMenuElement);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 11: {
				IloActionElement iloActionElement = (IloActionElement)theEObject;
				T result = caseIloActionElement(iloActionElement);
				if (result == null) result = caseIloMenuElement(iloActionElement);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 12: {
				IloSeparatorElement iloSeparatorElement = (IloSeparatorElement)theEObject;
				T result = caseIloSeparatorElement(iloSeparatorElement);
				if (result == null) result = caseIloMenuElement(iloSeparatorElement);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 13: {
				IloSubMenuElement iloSubMenuElement = (IloSubMenuElement)theEObject;
				T result = caseIloSubMenuElement(iloSubMenuElement);
				if (result == null) result = caseIloMenuElement(iloSubMenuElement);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 14: {
				IloPropertiesExtensionDefinition iloPropertiesExtensionDefinition = (IloPropertiesExtensionDefinition)theEObject;
				T result = caseIloPropertiesExtensionDefinition(iloPropertiesExtensionDefinition);
				if (result == null) result = caseIloExtensionDefinition(iloPropertiesExtensionDefinition);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 15: {
				IloMenuDefinition iloMenuDefinition = (IloMenuDefinition)theEObject;
				T result = caseIloMenuDefinition(iloMenuDefinition);
				if (result == null) result = caseIloExtensionDefinition(iloMenuDefinition);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 16: {
				IloDashboardConfigurationDefinition iloDashboardConfigurationDefinition = (IloDashboardConfigurationDefinition)theEObject;
				T result = caseIloDashboardConfigurationDefinition(iloDashboardConfigurationDefinition);
				if (result == null) result = caseIloExtensionDefinition(iloDashboardConfigurationDefinition);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 17: {
				IloDashboardGroupDefinition iloDashboardGroupDefinition = (IloDashboardGroupDefinition)theEObject;
				T result = caseIloDashboardGroupDefinition(iloDashboardGroupDefinition);
				if (result == null) result = caseIloDashboardItemDefinition(iloDashboardGroupDefinition);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 18: {
				IloDashboardItemDefinition iloDashboardItemDefinition = (IloDashboardItemDefinition)theEObject;
				T result = caseIloDashboardItemDefinition(iloDashboardItemDefinition);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 19: {
				IloDashboardDefinition iloDashboardDefinition = (IloDashboardDefinition)theEObject;
				T result = caseIloDashboardDefinition(iloDashboardDefinition);
				if (result == null) result = caseIloDashboardItemDefinition(iloDashboardDefinition);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 20: {
				IloDashboardLayout iloDashboardLayout = (IloDashboardLayout)theEObject;
				T result = caseIloDashboardLayout(iloDashboardLayout);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			default: return defaultCase(theEObject);
		}
	}


	/**
	 * Returns the result of interpreting the object as an instance of '{@link ilog.odm.config.extensions.IloExtensionConfiguration <em>Ilo Extension Configuration</em>}'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Ilo Extension Configuration</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloExtensionConfiguration(
			IloExtensionConfiguration object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '{@link ilog.odm.config.extensions.IloExtensionNode <em>Ilo Extension Node</em>}'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Ilo Extension Node</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloExtensionNode(IloExtensionNode object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '{@link ilog.odm.config.extensions.IloExtensionDefinition <em>Ilo Extension Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Ilo Extension Definition</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloExtensionDefinition(IloExtensionDefinition object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '{@link ilog.odm.config.extensions.IloDomSessionDefinition <em>Ilo Dom Session Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Ilo Dom Session Definition</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloDomSessionDefinition(IloDomSessionDefinition object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '{@link ilog.odm.config.extensions.IloJavaExtensionDefinition <em>Ilo Java Extension Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Ilo Java Extension Definition</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloJavaExtensionDefinition(IloJavaExtensionDefinition object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '{@link ilog.odm.config.extensions.IloActionDescription <em>Ilo Action Description</em>}'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Ilo Action Description</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloActionDescription(IloActionDescription object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '{@link ilog.odm.config.extensions.IloActionHandlerDefinition <em>Ilo Action Handler Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Ilo Action Handler Definition</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloActionHandlerDefinition(IloActionHandlerDefinition object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '{@link ilog.odm.config.extensions.IloMenuContribution <em>Ilo Menu Contribution</em>}'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Ilo Menu Contribution</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloMenuContribution(IloMenuContribution object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '{@link ilog.odm.config.extensions.IloMenuLocation <em>Ilo Menu Location</em>}'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Ilo Menu Location</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloMenuLocation(IloMenuLocation object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '{@link ilog.odm.config.extensions.IloMenuElement <em>Ilo Menu Element</em>}'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Ilo Menu Element</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloMenuElement(IloMenuElement object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '{@link ilog.odm.config.extensions.IloActionElement <em>Ilo Action Element</em>}'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Ilo Action Element</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloActionElement(IloActionElement object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '{@link ilog.odm.config.extensions.IloSeparatorElement <em>Ilo Separator Element</em>}'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Ilo Separator Element</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloSeparatorElement(IloSeparatorElement object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '{@link ilog.odm.config.extensions.IloSubMenuElement <em>Ilo Sub Menu Element</em>}'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Ilo Sub Menu Element</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloSubMenuElement(IloSubMenuElement object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '{@link ilog.odm.config.extensions.IloMenuElementContainer <em>Ilo Menu Element Container</em>}'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Ilo Menu Element Container</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloMenuElementContainer(IloMenuElementContainer object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '{@link ilog.odm.config.extensions.IloPropertiesExtensionDefinition <em>Ilo Properties Extension Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Ilo Properties Extension Definition</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloPropertiesExtensionDefinition(
			IloPropertiesExtensionDefinition object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '{@link ilog.odm.config.extensions.IloMenuDefinition <em>Ilo Menu Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Ilo Menu Definition</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloMenuDefinition(IloMenuDefinition object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '{@link ilog.odm.config.extensions.IloDashboardConfigurationDefinition <em>Ilo Dashboard Configuration Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Ilo Dashboard Configuration Definition</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloDashboardConfigurationDefinition(
			IloDashboardConfigurationDefinition object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '{@link ilog.odm.config.extensions.IloDashboardGroupDefinition <em>Ilo Dashboard Group Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Ilo Dashboard Group Definition</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloDashboardGroupDefinition(IloDashboardGroupDefinition object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '{@link ilog.odm.config.extensions.IloDashboardItemDefinition <em>Ilo Dashboard Item Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Ilo Dashboard Item Definition</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloDashboardItemDefinition(IloDashboardItemDefinition object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '{@link ilog.odm.config.extensions.IloDashboardDefinition <em>Ilo Dashboard Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Ilo Dashboard Definition</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloDashboardDefinition(IloDashboardDefinition object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '{@link ilog.odm.config.extensions.IloDashboardLayout <em>Ilo Dashboard Layout</em>}'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Ilo Dashboard Layout</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseIloDashboardLayout(IloDashboardLayout object) {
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
