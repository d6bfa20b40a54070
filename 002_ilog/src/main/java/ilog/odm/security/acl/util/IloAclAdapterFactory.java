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

import java.util.Map;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * The <b>Adapter Factory</b> for the model.
 * It provides an adapter <code>createXXX</code> method for each class of the model.
 * <!-- end-user-doc -->
 * @see ilog.odm.security.acl.IloAclPackage
 * @generated
 */
public class IloAclAdapterFactory extends AdapterFactoryImpl {
	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	/**
	 * The cached model package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected static IloAclPackage modelPackage;

	/**
	 * Creates an instance of the adapter factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public IloAclAdapterFactory() {
		if (modelPackage == null) {
			modelPackage = IloAclPackage.eINSTANCE;
		}
	}

	/**
	 * Returns whether this factory is applicable for the type of the object.
	 * <!-- begin-user-doc -->
	 * This implementation returns <code>true</code> if the object is either the model's package or is an instance object of the model.
	 * <!-- end-user-doc -->
	 * @return whether this factory is applicable for the type of the object.
	 * @generated
	 */
	@Override
	public boolean isFactoryForType(Object object) {
		if (object == modelPackage) {
			return true;
		}
		if (object instanceof EObject) {
			return ((EObject)object).eClass().getEPackage() == modelPackage;
		}
		return false;
	}

	/**
	 * The switch that delegates to the <code>createXXX</code> methods.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected IloAclSwitch<Adapter> modelSwitch =
		new IloAclSwitch<Adapter>() {
			@Override
			public Adapter caseStringToStringMap(Map.Entry<String, String> object) {
				return createStringToStringMapAdapter();
			}
			@Override
			public Adapter caseIloAclConstants(IloAclConstants object) {
				return createIloAclConstantsAdapter();
			}
			@Override
			public Adapter caseIloContextDefinition(IloContextDefinition object) {
				return createIloContextDefinitionAdapter();
			}
			@Override
			public Adapter caseIloContextDefinitionSet(IloContextDefinitionSet object) {
				return createIloContextDefinitionSetAdapter();
			}
			@Override
			public Adapter caseIloAndContextDefinition(IloAndContextDefinition object) {
				return createIloAndContextDefinitionAdapter();
			}
			@Override
			public Adapter caseIloOrContextDefinition(IloOrContextDefinition object) {
				return createIloOrContextDefinitionAdapter();
			}
			@Override
			public Adapter caseIloEqualsContextDefinition(IloEqualsContextDefinition object) {
				return createIloEqualsContextDefinitionAdapter();
			}
			@Override
			public Adapter caseIloMatchesContextDefinition(IloMatchesContextDefinition object) {
				return createIloMatchesContextDefinitionAdapter();
			}
			@Override
			public Adapter caseIloPermissionMatcher(IloPermissionMatcher object) {
				return createIloPermissionMatcherAdapter();
			}
			@Override
			public Adapter caseIloPermissionDefinition(IloPermissionDefinition object) {
				return createIloPermissionDefinitionAdapter();
			}
			@Override
			public Adapter caseIloPermissionGroupDefinition(IloPermissionGroupDefinition object) {
				return createIloPermissionGroupDefinitionAdapter();
			}
			@Override
			public Adapter caseIloRole(IloRole object) {
				return createIloRoleAdapter();
			}
			@Override
			public Adapter caseIloUser(IloUser object) {
				return createIloUserAdapter();
			}
			@Override
			public Adapter caseIloAccessController(IloAccessController object) {
				return createIloAccessControllerAdapter();
			}
			@Override
			public Adapter defaultCase(EObject object) {
				return createEObjectAdapter();
			}
		};

	/**
	 * Creates an adapter for the <code>target</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param target the object to adapt.
	 * @return the adapter for the <code>target</code>.
	 * @generated
	 */
	@Override
	public Adapter createAdapter(Notifier target) {
		return modelSwitch.doSwitch((EObject)target);
	}


	/**
	 * Creates a new adapter for an object of class '{@link java.util.Map.Entry <em>String To String Map</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see java.util.Map.Entry
	 * @generated
	 */
	public Adapter createStringToStringMapAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.security.acl.IloAclConstants <em>Constants</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.security.acl.IloAclConstants
	 * @generated
	 */
	public Adapter createIloAclConstantsAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.security.acl.IloContextDefinition <em>Context Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.security.acl.IloContextDefinition
	 * @generated
	 */
	public Adapter createIloContextDefinitionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.security.acl.IloContextDefinitionSet <em>Context Definition Set</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.security.acl.IloContextDefinitionSet
	 * @generated
	 */
	public Adapter createIloContextDefinitionSetAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.security.acl.IloAndContextDefinition <em>And Context Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.security.acl.IloAndContextDefinition
	 * @generated
	 */
	public Adapter createIloAndContextDefinitionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.security.acl.IloOrContextDefinition <em>Or Context Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.security.acl.IloOrContextDefinition
	 * @generated
	 */
	public Adapter createIloOrContextDefinitionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.security.acl.IloEqualsContextDefinition <em>Equals Context Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.security.acl.IloEqualsContextDefinition
	 * @generated
	 */
	public Adapter createIloEqualsContextDefinitionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.security.acl.IloPermissionMatcher <em>Permission Matcher</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.security.acl.IloPermissionMatcher
	 * @generated
	 */
	public Adapter createIloPermissionMatcherAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.security.acl.IloPermissionDefinition <em>Permission Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.security.acl.IloPermissionDefinition
	 * @generated
	 */
	public Adapter createIloPermissionDefinitionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.security.acl.IloPermissionGroupDefinition <em>Permission Group Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.security.acl.IloPermissionGroupDefinition
	 * @generated
	 */
	public Adapter createIloPermissionGroupDefinitionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.security.acl.IloRole <em>Role</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.security.acl.IloRole
	 * @generated
	 */
	public Adapter createIloRoleAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.security.acl.IloUser <em>User</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.security.acl.IloUser
	 * @generated
	 */
	public Adapter createIloUserAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.security.acl.IloAccessController <em>Access Controller</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.security.acl.IloAccessController
	 * @generated
	 */
	public Adapter createIloAccessControllerAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.security.acl.IloMatchesContextDefinition <em>Matches Context Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.security.acl.IloMatchesContextDefinition
	 * @generated
	 */
	public Adapter createIloMatchesContextDefinitionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for the default case.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @generated
	 */
	public Adapter createEObjectAdapter() {
		return null;
	}

}
