package ilog.odm.security.acl.util;

import ilog.odm.security.acl.IloAccessController;
import ilog.odm.security.acl.IloAclConstants;
import ilog.odm.security.acl.IloAclPackage;
import ilog.odm.security.acl.IloAndContextDefinition;
import ilog.odm.security.acl.IloContextDefinition;
import ilog.odm.security.acl.IloContextDefinitionSet;
import ilog.odm.security.acl.IloEqualsContextDefinition;
import ilog.odm.security.acl.IloMatchesContextDefinition;
import ilog.odm.security.acl.IloOrContextDefinition;
import ilog.odm.security.acl.IloPermissionDefinition;
import ilog.odm.security.acl.IloPermissionGroupDefinition;
import ilog.odm.security.acl.IloPermissionMatcher;
import ilog.odm.security.acl.IloRole;
import ilog.odm.security.acl.IloUser;

import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * The <b>Switch</b> for the model's inheritance hierarchy.
 * It supports the call {@link #doSwitch(EObject) doSwitch(object)}
 * to invoke the <code>caseXXX</code> method for each class of the model,
 * starting with the actual class of the object
 * and proceeding up the inheritance hierarchy
 * until a non-null result is returned,
 * which is the result of the switch.
 * <!-- end-user-doc -->
 * @see ilog.odm.security.acl.IloAclPackage
 * @generated
 */
public class IloAclSwitch<T> {
	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	/**
	 * The cached model package
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected static IloAclPackage modelPackage;

	/**
	 * Creates an instance of the switch.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public IloAclSwitch() {
		if (modelPackage == null) {
			modelPackage = IloAclPackage.eINSTANCE;
		}
	}

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 * @generated
	 */
	public T doSwitch(EObject theEObject) {
		return doSwitch(theEObject.eClass(), theEObject);
	}

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 * @generated
	 */
	protected T doSwitch(EClass theEClass, EObject theEObject) {
		if (theEClass.eContainer() == modelPackage) {
			return doSwitch(theEClass.getClassifierID(), theEObject);
		}
		else {
			List<EClass> eSuperTypes = theEClass.getESuperTypes();
			return
				eSuperTypes.isEmpty() ?
					defaultCase(theEObject) :
					doSwitch(eSuperTypes.get(0), theEObject);
		}
	}

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 * @generated
	 */
	@SuppressWarnings("unchecked")
	protected T doSwitch(int classifierID, EObject theEObject) {
		switch (classifierID) {
			case IloAclPackage.STRING_TO_STRING_MAP: {
				Map.Entry<String, String> stringToStringMap = (Map.Entry<String, String>)theEObject;
				T result = caseStringToStringMap(stringToStringMap);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case IloAclPackage.ILO_ACL_CONSTANTS: {
				IloAclConstants iloAclConstants = (IloAclConstants)theEObject;
				T result = caseIloAclConstants(iloAclConstants);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case IloAclPackage.ILO_CONTEXT_DEFINITION: {
				IloContextDefinition iloContextDefinition = (IloContextDefinition)theEObject;
				T result = caseIloContextDefinition(iloContextDefinition);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case IloAclPackage.ILO_CONTEXT_DEFINITION_SET: {
				IloContextDefinitionSet iloContextDefinitionSet = (IloContextDefinitionSet)theEObject;
				T result = caseIloContextDefinitionSet(iloContextDefinitionSet);
				if (result == null) result = caseIloContextDefinition(iloContextDefinitionSet);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case IloAclPackage.ILO_AND_CONTEXT_DEFINITION: {
				IloAndContextDefinition iloAndContextDefinition = (IloAndContextDefinition)theEObject;
				T result = caseIloAndContextDefinition(iloAndContextDefinition);
				if (result == null) result = caseIloContextDefinitionSet(iloAndContextDefinition);
				if (result == null) result = caseIloContextDefinition(iloAndContextDefinition);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case IloAclPackage.ILO_OR_CONTEXT_DEFINITION: {
				IloOrContextDefinition iloOrContextDefinition = (IloOrContextDefinition)theEObject;
				T result = caseIloOrContextDefinition(iloOrContextDefinition);
				if (result == null) result = caseIloContextDefinitionSet(iloOrContextDefinition);
				if (result == null) result = caseIloContextDefinition(iloOrContextDefinition);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case IloAclPackage.ILO_EQUALS_CONTEXT_DEFINITION: {
				IloEqualsContextDefinition iloEqualsContextDefinition = (IloEqualsContextDefinition)theEObject;
				T result = caseIloEqualsContextDefinition(iloEqualsContextDefinition);
				if (result == null) result = caseIloContextDefinition(iloEqualsContextDefinition);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case IloAclPackage.ILO_MATCHES_CONTEXT_DEFINITION: {
				IloMatchesContextDefinition iloMatchesContextDefinition = (IloMatchesContextDefinition)theEObject;
				T result = caseIloMatchesContextDefinition(iloMatchesContextDefinition);
				if (result == null) result = caseIloContextDefinition(iloMatchesContextDefinition);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case IloAclPackage.ILO_PERMISSION_MATCHER: {
				IloPermissionMatcher iloPermissionMatcher = (IloPermissionMatcher)theEObject;
				T result = caseIloPermissionMatcher(iloPermissionMatcher);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case IloAclPackage.ILO_PERMISSION_DEFINITION: {
				IloPermissionDefinition iloPermissionDefinition = (IloPermissionDefinition)theEObject;
				T result = caseIloPermissionDefinition(iloPermissionDefinition);
				if (result == null) result = caseIloAclConstants(iloPermissionDefinition);
				if (result == null) result = caseIloPermissionMatcher(iloPermissionDefinition);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case IloAclPackage.ILO_PERMISSION_GROUP_DEFINITION: {
				IloPermissionGroupDefinition iloPermissionGroupDefinition = (IloPermissionGroupDefinition)theEObject;
				T result = caseIloPermissionGroupDefinition(iloPermissionGroupDefinition);
				if (result == null) result = caseIloPermissionMatcher(iloPermissionGroupDefinition);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case IloAclPackage.ILO_ROLE: {
				IloRole iloRole = (IloRole)theEObject;
				T result = caseIloRole(iloRole);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case IloAclPackage.ILO_USER: {
				IloUser iloUser = (IloUser)theEObject;
				T result = caseIloUser(iloUser);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case IloAclPackage.ILO_ACCESS_CONTROLLER: {
				IloAccessController iloAccessController = (IloAccessController)theEObject;
				T result = caseIloAccessController(iloAccessController);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			default: return defaultCase(theEObject);
		}
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>String To String Map</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>String To String Map</em>'.
	 * @generated
	 */
	public T caseStringToStringMap(Map.Entry<String, String> object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Constants</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Constants</em>'.
	 * @generated
	 */
	public T caseIloAclConstants(IloAclConstants object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Context Definition</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Context Definition</em>'.
	 * @generated
	 */
	public T caseIloContextDefinition(IloContextDefinition object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Context Definition Set</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Context Definition Set</em>'.
	 * @generated
	 */
	public T caseIloContextDefinitionSet(IloContextDefinitionSet object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>And Context Definition</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>And Context Definition</em>'.
	 * @generated
	 */
	public T caseIloAndContextDefinition(IloAndContextDefinition object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Or Context Definition</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Or Context Definition</em>'.
	 * @generated
	 */
	public T caseIloOrContextDefinition(IloOrContextDefinition object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Equals Context Definition</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Equals Context Definition</em>'.
	 * @generated
	 */
	public T caseIloEqualsContextDefinition(IloEqualsContextDefinition object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Permission Matcher</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Permission Matcher</em>'.
	 * @generated
	 */
	public T caseIloPermissionMatcher(IloPermissionMatcher object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Permission Definition</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Permission Definition</em>'.
	 * @generated
	 */
	public T caseIloPermissionDefinition(IloPermissionDefinition object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Permission Group Definition</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Permission Group Definition</em>'.
	 * @generated
	 */
	public T caseIloPermissionGroupDefinition(IloPermissionGroupDefinition object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Role</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Role</em>'.
	 * @generated
	 */
	public T caseIloRole(IloRole object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>User</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>User</em>'.
	 * @generated
	 */
	public T caseIloUser(IloUser object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Access Controller</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Access Controller</em>'.
	 * @generated
	 */
	public T caseIloAccessController(IloAccessController object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Matches Context Definition</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Matches Context Definition</em>'.
	 * @generated
	 */
	public T caseIloMatchesContextDefinition(IloMatchesContextDefinition object) {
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
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject)
	 * @generated
	 */
	public T defaultCase(EObject object) {
		return null;
	}

}
