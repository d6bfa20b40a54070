package ilog.odm.security.acl.impl;

import ilog.odm.security.IloAccessMode;
import ilog.odm.security.IloContext;
import ilog.odm.security.IloContextPermission;
import ilog.odm.security.acl.IloAccessController;
import ilog.odm.security.acl.IloAclConstants;
import ilog.odm.security.acl.IloAclFactory;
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
import ilog.odm.security.impl.IloAuthorizationResultImpl;

import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EOperation;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * <!-- begin-user-doc--> An implementation of the model
 * <b>Package</b>. <!--
 * end-user-doc-->
 * 
 * @see ilog.odm.security.acl.IloAclFactory
 */
public class IloAclPackageImpl extends EPackageImpl implements IloAclPackage
{
	/**
	 * @generated
	 */
	private EClass stringToStringMapEClass = null;

	/**
	 * @generated
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Systems 2005,2012";

	/**
	 * Creates an instance of the model <b>Package</b>, registered with
	 * {@link org.eclipse.emf.ecore.EPackage.Registry EPackage.Registry} by the
	 * package package URI value.
	 * <p>
	 * Note: the correct way to create the package is via the static factory
	 * method {@link #init init()}, which also performs initialization of the
	 * package, or returns the registered package, if one already exists. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @see org.eclipse.emf.ecore.EPackage.Registry
	 * @see #init()
	 * @generated
	 */
	private IloAclPackageImpl()
	{
		super("http://www.ibm.com/odme/accesscontrol.ecore/1.0.0", IloAclFactory.eINSTANCE);
	}

	/**
	 * @generated
	 */
	private EClass iloAclConstantsEClass = null;

	/**
	 * @generated
	 */
	private EClass iloContextDefinitionEClass = null;

	/**
	 * @generated
	 */
	private EClass iloContextDefinitionSetEClass = null;

	/**
	 * @generated
	 */
	private EClass iloAndContextDefinitionEClass = null;

	/**
	 * @generated
	 */
	private EClass iloOrContextDefinitionEClass = null;

	/**
	 * @generated
	 */
	private EClass iloEqualsContextDefinitionEClass = null;

	/**
	 * @generated
	 */
	private EClass iloPermissionMatcherEClass = null;

	/**
	 * @generated
	 */
	private EClass iloPermissionDefinitionEClass = null;

	/**
	 * @generated
	 */
	private EClass iloPermissionGroupDefinitionEClass = null;

	/**
	 * @generated
	 */
	private EClass iloRoleEClass = null;

	/**
	 * @generated
	 */
	private EClass iloUserEClass = null;

	/**
	 * @generated
	 */
	private EClass iloAccessControllerEClass = null;

	/**
	 * @generated
	 */
	private EDataType iloRunAccessModeEDataType = null;

	/**
	 * @generated
	 */
	private EDataType iloRunContextEDataType = null;

	/**
	 * @generated
	 */
	private EDataType iloRunContextPermissionEDataType = null;

	/**
	 * @generated
	 */
	private EDataType iloRunAuthorizationResultEDataType = null;

	/**
	 * @generated
	 */
	private EClass iloMatchesContextDefinitionEClass = null;

	/**
	 * @generated
	 */
	private static boolean isInited = false;

	/**
	 * Creates, registers, and initializes the <b>Package</b> for this model.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @see #createPackageContents()
	 * @see #initializePackageContents()
	 * @generated
	 */
	public static IloAclPackage init()
	{
		if (isInited)
			return (IloAclPackage) EPackage.Registry.INSTANCE.getEPackage("http://www.ibm.com/odme/accesscontrol.ecore/1.0.0");

		// Obtain or create and register package
		IloAclPackageImpl theIloAclPackage = EPackage.Registry.INSTANCE.get("http://www.ibm.com/odme/accesscontrol.ecore/1.0.0") instanceof IloAclPackageImpl ? (IloAclPackageImpl) (EPackage.Registry.INSTANCE
				.get("http://www.ibm.com/odme/accesscontrol.ecore/1.0.0"))
				: new IloAclPackageImpl();

		isInited = true;

		// Create package meta-data objects
		theIloAclPackage.createPackageContents();

		// Initialize created meta-data
		theIloAclPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theIloAclPackage.freeze();

		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put("http://www.ibm.com/odme/accesscontrol.ecore/1.0.0", theIloAclPackage);
		return theIloAclPackage;
	}

	/**
	 * Returns the meta object for class '{@link java.util.Map.Entry <em>String To String Map</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>String To String Map</em>'.
	 * @see java.util.Map.Entry
	 * @generated
	 */
	@Override
	public EClass getStringToStringMap()
	{
		return stringToStringMapEClass;
	}

	/**
	 * Returns the meta object for the attribute '{@link java.util.Map.Entry <em>Key</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Key</em>'.
	 * @see java.util.Map.Entry
	 * @see #getStringToStringMap()
	 * @generated
	 */
	@Override
	public EAttribute getStringToStringMap_Key()
	{
		return (EAttribute) stringToStringMapEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for the attribute '{@link java.util.Map.Entry <em>Value</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Value</em>'.
	 * @see java.util.Map.Entry
	 * @see #getStringToStringMap()
	 * @generated
	 */
	@Override
	public EAttribute getStringToStringMap_Value()
	{
		return (EAttribute) stringToStringMapEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for class '{@link ilog.odm.security.acl.IloAclConstants <em>Constants</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Constants</em>'.
	 * @see ilog.odm.security.acl.IloAclConstants
	 * @model interface="true" abstract="true"
	 * @generated
	 */
	@Override
	public EClass getIloAclConstants()
	{
		return iloAclConstantsEClass;
	}

	/**
	 * Returns the meta object for class '{@link ilog.odm.security.acl.IloContextDefinition <em>Context
	 * Definition</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Context Definition</em>'.
	 * @see ilog.odm.security.acl.IloContextDefinition
	 * @model interface="true" abstract="true"
	 * @generated
	 */
	@Override
	public EClass getIloContextDefinition()
	{
		return iloContextDefinitionEClass;
	}

	/**
	 * Returns the meta object for class '{@link ilog.odm.security.acl.IloContextDefinitionSet
	 * <em>Context Definition Set</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Context Definition Set</em>'.
	 * @see ilog.odm.security.acl.IloContextDefinitionSet
	 * @model
	 * @generated
	 */
	@Override
	public EClass getIloContextDefinitionSet()
	{
		return iloContextDefinitionSetEClass;
	}

	/**
	 * Returns the meta object for the containment reference list '{@link ilog.odm.security.acl.IloContextDefinitionSet#getContextDefinitions <em>Context Definitions</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for the containment reference list '
	 *         <em>Context Definitions</em>'.
	 * @see ilog.odm.security.acl.IloContextDefinitionSet#getContextDefinitions()
	 * @see #getIloContextDefinitionSet()
	 * @generated
	 */
	@Override
	public EReference getIloContextDefinitionSet_ContextDefinitions()
	{
		return (EReference) iloContextDefinitionSetEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for class '{@link ilog.odm.security.acl.IloAndContextDefinition <em>And Context Definition</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>And Context Definition</em>'.
	 * @see ilog.odm.security.acl.IloAndContextDefinition
	 * @model
	 * @generated
	 */
	@Override
	public EClass getIloAndContextDefinition()
	{
		return iloAndContextDefinitionEClass;
	}

	/**
	 * Returns the meta object for class '{@link ilog.odm.security.acl.IloOrContextDefinition <em>Or Context Definition</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Or Context Definition</em>'.
	 * @see ilog.odm.security.acl.IloOrContextDefinition
	 * @model
	 * @generated
	 */
	@Override
	public EClass getIloOrContextDefinition()
	{
		return iloOrContextDefinitionEClass;
	}

	/**
	 * Returns the meta object for class '{@link ilog.odm.security.acl.IloEqualsContextDefinition <em>Equals Context Definition</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Equals Context Definition</em>'.
	 * @see ilog.odm.security.acl.IloEqualsContextDefinition
	 * @model
	 * @generated
	 */
	@Override
	public EClass getIloEqualsContextDefinition()
	{
		return iloEqualsContextDefinitionEClass;
	}

	/**
	 * Returns the meta object for the attribute '{@link ilog.odm.security.acl.IloEqualsContextDefinition#getObject <em>Object</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Object</em>'.
	 * @see ilog.odm.security.acl.IloEqualsContextDefinition#getObject()
	 * @see #getIloEqualsContextDefinition()
	 * @generated
	 */
	@Override
	public EAttribute getIloEqualsContextDefinition_Object()
	{
		return (EAttribute) iloEqualsContextDefinitionEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for the attribute '{@link ilog.odm.security.acl.IloEqualsContextDefinition#getProperty <em>Property</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Property</em>'.
	 * @see ilog.odm.security.acl.IloEqualsContextDefinition#getProperty()
	 * @see #getIloEqualsContextDefinition()
	 * @generated
	 */
	@Override
	public EAttribute getIloEqualsContextDefinition_Property()
	{
		return (EAttribute) iloEqualsContextDefinitionEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for the attribute '{@link ilog.odm.security.acl.IloEqualsContextDefinition#getValue <em>Value</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Value</em>'.
	 * @see ilog.odm.security.acl.IloEqualsContextDefinition#getValue()
	 * @see #getIloEqualsContextDefinition()
	 * @generated
	 */
	@Override
	public EAttribute getIloEqualsContextDefinition_Value()
	{
		return (EAttribute) iloEqualsContextDefinitionEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Returns the meta object for class '{@link ilog.odm.security.acl.IloPermissionMatcher <em>Permission Matcher</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Permission Matcher</em>'.
	 * @see ilog.odm.security.acl.IloPermissionMatcher
	 * @model interface="true" abstract="true"
	 * @generated
	 */
	@Override
	public EClass getIloPermissionMatcher()
	{
		return iloPermissionMatcherEClass;
	}

	/**
	 * Returns the meta object for class '{@link ilog.odm.security.acl.IloPermissionDefinition <em>Permission Definition</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Permission Definition</em>'.
	 * @see ilog.odm.security.acl.IloPermissionDefinition
	 * @model
	 * @generated
	 */
	@Override
	public EClass getIloPermissionDefinition()
	{
		return iloPermissionDefinitionEClass;
	}

	/**
	 * Returns the meta object for the attribute '{@link ilog.odm.security.acl.IloPermissionDefinition#getAccess <em>Access</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Access</em>'.
	 * @see ilog.odm.security.acl.IloPermissionDefinition#getAccess()
	 * @see #getIloPermissionDefinition()
	 * @generated
	 */
	@Override
	public EAttribute getIloPermissionDefinition_Access()
	{
		return (EAttribute) iloPermissionDefinitionEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for the containment reference '{@link ilog.odm.security.acl.IloPermissionDefinition#getContextDefinitionSet <em>Context Definition Set</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for the containment reference '
	 *         <em>Context Definition Set</em>'.
	 * @see ilog.odm.security.acl.IloPermissionDefinition#getContextDefinitionSet()
	 * @see #getIloPermissionDefinition()
	 * @generated
	 */
	@Override
	public EReference getIloPermissionDefinition_ContextDefinitionSet()
	{
		return (EReference) iloPermissionDefinitionEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for the attribute '{@link ilog.odm.security.acl.IloPermissionDefinition#getDomain <em>Domain</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Domain</em>'.
	 * @see ilog.odm.security.acl.IloPermissionDefinition#getDomain()
	 * @see #getIloPermissionDefinition()
	 * @generated
	 */
	@Override
	public EAttribute getIloPermissionDefinition_Domain()
	{
		return (EAttribute) iloPermissionDefinitionEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Returns the meta object for the attribute list '{@link ilog.odm.security.acl.IloPermissionDefinition#getOperations <em>Operations</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute list '<em>Operations</em>'.
	 * @see ilog.odm.security.acl.IloPermissionDefinition#getOperations()
	 * @see #getIloPermissionDefinition()
	 * @generated
	 */
	@Override
	public EAttribute getIloPermissionDefinition_Operations()
	{
		return (EAttribute) iloPermissionDefinitionEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * Returns the meta object for class '{@link ilog.odm.security.acl.IloPermissionGroupDefinition <em>Permission Group Definition</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Permission Group Definition</em>'.
	 * @see ilog.odm.security.acl.IloPermissionGroupDefinition
	 * @model
	 * @generated
	 */
	@Override
	public EClass getIloPermissionGroupDefinition()
	{
		return iloPermissionGroupDefinitionEClass;
	}

	/**
	 * Returns the meta object for the attribute '{@link ilog.odm.security.acl.IloPermissionGroupDefinition#getName <em>Name</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see ilog.odm.security.acl.IloPermissionGroupDefinition#getName()
	 * @see #getIloPermissionGroupDefinition()
	 * @generated
	 */
	@Override
	public EAttribute getIloPermissionGroupDefinition_Name()
	{
		return (EAttribute) iloPermissionGroupDefinitionEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for the containment reference '{@link ilog.odm.security.acl.IloPermissionGroupDefinition#getContextDefinitionSet <em>Context Definition Set</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for the containment reference '
	 *         <em>Context Definition Set</em>'.
	 * @see ilog.odm.security.acl.IloPermissionGroupDefinition#getContextDefinitionSet()
	 * @see #getIloPermissionGroupDefinition()
	 * @generated
	 */
	@Override
	public EReference getIloPermissionGroupDefinition_ContextDefinitionSet()
	{
		return (EReference) iloPermissionGroupDefinitionEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for the containment reference list '{@link ilog.odm.security.acl.IloPermissionGroupDefinition#getPermissionDefinitions <em>Permission Definitions</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for the containment reference list '
	 *         <em>Permission Definitions</em>'.
	 * @see ilog.odm.security.acl.IloPermissionGroupDefinition#getPermissionDefinitions()
	 * @see #getIloPermissionGroupDefinition()
	 * @generated
	 */
	@Override
	public EReference getIloPermissionGroupDefinition_PermissionDefinitions()
	{
		return (EReference) iloPermissionGroupDefinitionEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Returns the meta object for class '{@link ilog.odm.security.acl.IloRole <em>Role</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Role</em>'.
	 * @see ilog.odm.security.acl.IloRole
	 * @model
	 * @generated
	 */
	@Override
	public EClass getIloRole()
	{
		return iloRoleEClass;
	}

	/**
	 * Returns the meta object for the attribute '{@link ilog.odm.security.acl.IloRole#getName <em>Name</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see ilog.odm.security.acl.IloRole#getName()
	 * @see #getIloRole()
	 * @generated
	 */
	@Override
	public EAttribute getIloRole_Name()
	{
		return (EAttribute) iloRoleEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for the reference list '{@link ilog.odm.security.acl.IloRole#getPermissionGroupDefinitions <em>Permission Group Definitions</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for the reference list '
	 *         <em>Permission Group Definitions</em>'.
	 * @see ilog.odm.security.acl.IloRole#getPermissionGroupDefinitions()
	 * @see #getIloRole()
	 * @generated
	 */
	@Override
	public EReference getIloRole_PermissionGroupDefinitions()
	{
		return (EReference) iloRoleEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for the containment reference list '{@link ilog.odm.security.acl.IloRole#getProperties <em>Properties</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for the containment reference list '
	 *         <em>Properties</em>'.
	 * @see ilog.odm.security.acl.IloRole#getProperties()
	 * @see #getIloRole()
	 * @generated
	 */
	@Override
	public EReference getIloRole_Properties()
	{
		return (EReference) iloRoleEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Returns the meta object for class '{@link ilog.odm.security.acl.IloUser <em>User</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>User</em>'.
	 * @see ilog.odm.security.acl.IloUser
	 * @model
	 * @generated
	 */
	@Override
	public EClass getIloUser()
	{
		return iloUserEClass;
	}

	/**
	 * Returns the meta object for the attribute '{@link ilog.odm.security.acl.IloUser#getName <em>Name</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see ilog.odm.security.acl.IloUser#getName()
	 * @see #getIloUser()
	 * @generated
	 */
	@Override
	public EAttribute getIloUser_Name()
	{
		return (EAttribute) iloUserEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for the reference list '{@link ilog.odm.security.acl.IloUser#getRoles <em>Roles</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for the reference list '<em>Roles</em>'.
	 * @see ilog.odm.security.acl.IloUser#getRoles()
	 * @see #getIloUser()
	 * @generated
	 */
	@Override
	public EReference getIloUser_Roles()
	{
		return (EReference) iloUserEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for class '{@link ilog.odm.security.acl.IloAccessController <em>Access Controller</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Access Controller</em>'.
	 * @see ilog.odm.security.acl.IloAccessController
	 * @model
	 * @generated
	 */
	@Override
	public EClass getIloAccessController()
	{
		return iloAccessControllerEClass;
	}

	/**
	 * Returns the meta object for the containment reference list '{@link ilog.odm.security.acl.IloAccessController#getUsers <em>Users</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for the containment reference list '
	 *         <em>Users</em>'.
	 * @see ilog.odm.security.acl.IloAccessController#getUsers()
	 * @see #getIloAccessController()
	 * @generated
	 */
	@Override
	public EReference getIloAccessController_Users()
	{
		return (EReference) iloAccessControllerEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for the containment reference list '{@link ilog.odm.security.acl.IloAccessController#getRoles <em>Roles</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for the containment reference list '
	 *         <em>Roles</em>'.
	 * @see ilog.odm.security.acl.IloAccessController#getRoles()
	 * @see #getIloAccessController()
	 * @generated
	 */
	@Override
	public EReference getIloAccessController_Roles()
	{
		return (EReference) iloAccessControllerEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for the containment reference list '{@link ilog.odm.security.acl.IloAccessController#getPermissionGroupDefinitions <em>Permission Group Definitions</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for the containment reference list '
	 *         <em>Permission Group Definitions</em>'.
	 * @see ilog.odm.security.acl.IloAccessController#getPermissionGroupDefinitions()
	 * @see #getIloAccessController()
	 * @generated
	 */
	@Override
	public EReference getIloAccessController_PermissionGroupDefinitions()
	{
		return (EReference) iloAccessControllerEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Returns the meta object for data type '{@link ilog.odm.security.IloAccessMode <em>Run Access Mode</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for data type '<em>Run Access Mode</em>'.
	 * @see ilog.odm.security.IloAccessMode
	 * @model instanceClass="ilog.odm.security.IloAccessMode"
	 * @generated
	 */
	@Override
	public EDataType getIloRunAccessMode()
	{
		return iloRunAccessModeEDataType;
	}

	/**
	 * Returns the meta object for data type '{@link ilog.odm.security.IloContext <em>Run Context</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for data type '<em>Run Context</em>'.
	 * @see ilog.odm.security.IloContext
	 * @model instanceClass="ilog.odm.security.IloContext"
	 * @generated
	 */
	@Override
	public EDataType getIloRunContext()
	{
		return iloRunContextEDataType;
	}

	/**
	 * Returns the meta object for data type '{@link ilog.odm.security.IloContextPermission <em>Run Context Permission</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for data type '<em>Run Context Permission</em>'.
	 * @see ilog.odm.security.IloContextPermission
	 * @model instanceClass="ilog.odm.security.IloContextPermission"
	 * @generated
	 */
	@Override
	public EDataType getIloRunContextPermission()
	{
		return iloRunContextPermissionEDataType;
	}

	/**
	 * Returns the meta object for data type '{@link ilog.odm.security.impl.IloAuthorizationResultImpl <em>Run Authorization Result</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for data type '<em>Run Authorization Result</em>'.
	 * @see ilog.odm.security.impl.IloAuthorizationResultImpl
	 * @model instanceClass="ilog.odm.security.impl.IloAuthorizationResultImpl"
	 * @generated
	 */
	@Override
	public EDataType getIloRunAuthorizationResult()
	{
		return iloRunAuthorizationResultEDataType;
	}

	/**
	 * Returns the meta object for class '{@link ilog.odm.security.acl.IloMatchesContextDefinition <em>Matches Context Definition</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Matches Context Definition</em>'.
	 * @see ilog.odm.security.acl.IloMatchesContextDefinition
	 * @model
	 * @generated
	 */
	@Override
	public EClass getIloMatchesContextDefinition()
	{
		return iloMatchesContextDefinitionEClass;
	}

	/**
	 * Returns the meta object for the attribute '{@link ilog.odm.security.acl.IloMatchesContextDefinition#getObject <em>Object</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Object</em>'.
	 * @see ilog.odm.security.acl.IloMatchesContextDefinition#getObject()
	 * @see #getIloMatchesContextDefinition()
	 * @generated
	 */
	@Override
	public EAttribute getIloMatchesContextDefinition_Object()
	{
		return (EAttribute) iloMatchesContextDefinitionEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for the attribute '{@link ilog.odm.security.acl.IloMatchesContextDefinition#getProperty <em>Property</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Property</em>'.
	 * @see ilog.odm.security.acl.IloMatchesContextDefinition#getProperty()
	 * @see #getIloMatchesContextDefinition()
	 * @generated
	 */
	@Override
	public EAttribute getIloMatchesContextDefinition_Property()
	{
		return (EAttribute) iloMatchesContextDefinitionEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for the attribute '{@link ilog.odm.security.acl.IloMatchesContextDefinition#getExpression <em>Expression</em>}'. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Expression</em>'.
	 * @see ilog.odm.security.acl.IloMatchesContextDefinition#getExpression()
	 * @see #getIloMatchesContextDefinition()
	 * @generated
	 */
	@Override
	public EAttribute getIloMatchesContextDefinition_Expression()
	{
		return (EAttribute) iloMatchesContextDefinitionEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Returns the factory that creates the instances of the model. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the factory that creates the instances of the model.
	 * @generated
	 */
	@Override
	public IloAclFactory getIloAclFactory()
	{
		return (IloAclFactory) getEFactoryInstance();
	}

	/**
	 * <!-- begin-user-doc --> Indicates if the package contents have been
	 * created. <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	private boolean isCreated = false;

	/**
	 * Creates the meta-model objects for the package. This method is guarded to
	 * have no affect on any invocation but its first. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void createPackageContents()
	{
		if (isCreated)
			return;
		isCreated = true;

		// Create classes and their features
		stringToStringMapEClass = createEClass(STRING_TO_STRING_MAP);
		createEAttribute(stringToStringMapEClass, STRING_TO_STRING_MAP__KEY);
		createEAttribute(stringToStringMapEClass, STRING_TO_STRING_MAP__VALUE);

		iloAclConstantsEClass = createEClass(ILO_ACL_CONSTANTS);

		iloContextDefinitionEClass = createEClass(ILO_CONTEXT_DEFINITION);

		iloContextDefinitionSetEClass = createEClass(ILO_CONTEXT_DEFINITION_SET);
		createEReference(iloContextDefinitionSetEClass, ILO_CONTEXT_DEFINITION_SET__CONTEXT_DEFINITIONS);

		iloAndContextDefinitionEClass = createEClass(ILO_AND_CONTEXT_DEFINITION);

		iloOrContextDefinitionEClass = createEClass(ILO_OR_CONTEXT_DEFINITION);

		iloEqualsContextDefinitionEClass = createEClass(ILO_EQUALS_CONTEXT_DEFINITION);
		createEAttribute(iloEqualsContextDefinitionEClass, ILO_EQUALS_CONTEXT_DEFINITION__OBJECT);
		createEAttribute(iloEqualsContextDefinitionEClass, ILO_EQUALS_CONTEXT_DEFINITION__PROPERTY);
		createEAttribute(iloEqualsContextDefinitionEClass, ILO_EQUALS_CONTEXT_DEFINITION__VALUE);

		iloMatchesContextDefinitionEClass = createEClass(ILO_MATCHES_CONTEXT_DEFINITION);
		createEAttribute(iloMatchesContextDefinitionEClass, ILO_MATCHES_CONTEXT_DEFINITION__OBJECT);
		createEAttribute(iloMatchesContextDefinitionEClass, ILO_MATCHES_CONTEXT_DEFINITION__PROPERTY);
		createEAttribute(iloMatchesContextDefinitionEClass, ILO_MATCHES_CONTEXT_DEFINITION__EXPRESSION);

		iloPermissionMatcherEClass = createEClass(ILO_PERMISSION_MATCHER);

		iloPermissionDefinitionEClass = createEClass(ILO_PERMISSION_DEFINITION);
		createEAttribute(iloPermissionDefinitionEClass, ILO_PERMISSION_DEFINITION__ACCESS);
		createEReference(iloPermissionDefinitionEClass, ILO_PERMISSION_DEFINITION__CONTEXT_DEFINITION_SET);
		createEAttribute(iloPermissionDefinitionEClass, ILO_PERMISSION_DEFINITION__DOMAIN);
		createEAttribute(iloPermissionDefinitionEClass, ILO_PERMISSION_DEFINITION__OPERATIONS);

		iloPermissionGroupDefinitionEClass = createEClass(ILO_PERMISSION_GROUP_DEFINITION);
		createEAttribute(iloPermissionGroupDefinitionEClass, ILO_PERMISSION_GROUP_DEFINITION__NAME);
		createEReference(iloPermissionGroupDefinitionEClass, ILO_PERMISSION_GROUP_DEFINITION__CONTEXT_DEFINITION_SET);
		createEReference(iloPermissionGroupDefinitionEClass, ILO_PERMISSION_GROUP_DEFINITION__PERMISSION_DEFINITIONS);

		iloRoleEClass = createEClass(ILO_ROLE);
		createEAttribute(iloRoleEClass, ILO_ROLE__NAME);
		createEReference(iloRoleEClass, ILO_ROLE__PERMISSION_GROUP_DEFINITIONS);
		createEReference(iloRoleEClass, ILO_ROLE__PROPERTIES);

		iloUserEClass = createEClass(ILO_USER);
		createEAttribute(iloUserEClass, ILO_USER__NAME);
		createEReference(iloUserEClass, ILO_USER__ROLES);

		iloAccessControllerEClass = createEClass(ILO_ACCESS_CONTROLLER);
		createEReference(iloAccessControllerEClass, ILO_ACCESS_CONTROLLER__USERS);
		createEReference(iloAccessControllerEClass, ILO_ACCESS_CONTROLLER__ROLES);
		createEReference(iloAccessControllerEClass, ILO_ACCESS_CONTROLLER__PERMISSION_GROUP_DEFINITIONS);

		// Create data types
		iloRunAccessModeEDataType = createEDataType(ILO_RUN_ACCESS_MODE);
		iloRunContextEDataType = createEDataType(ILO_RUN_CONTEXT);
		iloRunContextPermissionEDataType = createEDataType(ILO_RUN_CONTEXT_PERMISSION);
		iloRunAuthorizationResultEDataType = createEDataType(ILO_RUN_AUTHORIZATION_RESULT);
	}

	/**
	 * <!-- begin-user-doc --> Indicates if the package contents have been
	 * initialized. <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	private boolean isInitialized = false;

	/**
	 * Complete the initialization of the package and its meta-model. This method
	 * is guarded to have no affect on any invocation but its first. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void initializePackageContents()
	{
		if (isInitialized)
			return;
		isInitialized = true;

		// Initialize package
		setName("acl");
		setNsPrefix("odmacl");
		setNsURI("http://www.ibm.com/odme/accesscontrol.ecore/1.0.0");

		// Add supertypes to classes
		iloContextDefinitionSetEClass.getESuperTypes().add(this.getIloContextDefinition());
		iloAndContextDefinitionEClass.getESuperTypes().add(this.getIloContextDefinitionSet());
		iloOrContextDefinitionEClass.getESuperTypes().add(this.getIloContextDefinitionSet());
		iloEqualsContextDefinitionEClass.getESuperTypes().add(this.getIloContextDefinition());
		iloMatchesContextDefinitionEClass.getESuperTypes().add(this.getIloContextDefinition());
		iloPermissionDefinitionEClass.getESuperTypes().add(this.getIloAclConstants());
		iloPermissionDefinitionEClass.getESuperTypes().add(this.getIloPermissionMatcher());
		iloPermissionGroupDefinitionEClass.getESuperTypes().add(this.getIloPermissionMatcher());

		// Initialize classes, features, and operations; add parameters
		initEClass(stringToStringMapEClass, Map.Entry.class, "StringToStringMap", !IS_ABSTRACT, !IS_INTERFACE, !IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getStringToStringMap_Key(), ecorePackage.getEString(), "key", null, 0, 1, Map.Entry.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getStringToStringMap_Value(), ecorePackage.getEString(), "value", null, 0, 1, Map.Entry.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(iloAclConstantsEClass, IloAclConstants.class, "IloAclConstants", IS_ABSTRACT, IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(iloContextDefinitionEClass, IloContextDefinition.class, "IloContextDefinition", IS_ABSTRACT, IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		EOperation op = addEOperation(iloContextDefinitionEClass, ecorePackage.getEBoolean(), "match", 1, 1, IS_UNIQUE, IS_ORDERED);
		addEParameter(op, this.getIloRunContext(), "context", 1, 1, IS_UNIQUE, IS_ORDERED);

		initEClass(iloContextDefinitionSetEClass, IloContextDefinitionSet.class, "IloContextDefinitionSet", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEReference(getIloContextDefinitionSet_ContextDefinitions(), this.getIloContextDefinition(), null, "contextDefinitions", null,
				0, -1, IloContextDefinitionSet.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(iloAndContextDefinitionEClass, IloAndContextDefinition.class, "IloAndContextDefinition", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);

		initEClass(iloOrContextDefinitionEClass, IloOrContextDefinition.class, "IloOrContextDefinition", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);

		initEClass(iloEqualsContextDefinitionEClass, IloEqualsContextDefinition.class, "IloEqualsContextDefinition", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIloEqualsContextDefinition_Object(), ecorePackage.getEString(), "object", null, 1, 1, IloEqualsContextDefinition.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getIloEqualsContextDefinition_Property(), ecorePackage.getEString(), "property", null, 1, 1, IloEqualsContextDefinition.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getIloEqualsContextDefinition_Value(), ecorePackage.getEString(), "value", null, 1, 1, IloEqualsContextDefinition.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(iloMatchesContextDefinitionEClass, IloMatchesContextDefinition.class, "IloMatchesContextDefinition", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIloMatchesContextDefinition_Object(), ecorePackage.getEString(), "object", null, 1, 1,
				IloMatchesContextDefinition.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getIloMatchesContextDefinition_Property(), ecorePackage.getEString(), "property", null, 1, 1,
				IloMatchesContextDefinition.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getIloMatchesContextDefinition_Expression(), ecorePackage.getEString(), "expression", null, 1, 1,
				IloMatchesContextDefinition.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);

		initEClass(iloPermissionMatcherEClass, IloPermissionMatcher.class, "IloPermissionMatcher", IS_ABSTRACT, IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);

		op = addEOperation(iloPermissionMatcherEClass, ecorePackage.getEBoolean(), "match", 0, 1, IS_UNIQUE, IS_ORDERED);
		addEParameter(op, this.getIloRunContextPermission(), "permission", 1, 1, IS_UNIQUE, IS_ORDERED);
		addEParameter(op, this.getIloRunAuthorizationResult(), "result", 0, 1, IS_UNIQUE, IS_ORDERED);

		initEClass(iloPermissionDefinitionEClass, IloPermissionDefinition.class, "IloPermissionDefinition", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIloPermissionDefinition_Access(), this.getIloRunAccessMode(), "access", null, 1, 1, IloPermissionDefinition.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getIloPermissionDefinition_ContextDefinitionSet(), this.getIloContextDefinitionSet(), null, "contextDefinitionSet", null, 1,
				1, IloPermissionDefinition.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getIloPermissionDefinition_Domain(), ecorePackage.getEString(), "domain", null, 0, 1, IloPermissionDefinition.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getIloPermissionDefinition_Operations(), ecorePackage.getEString(), "operations", null, 0, -1, IloPermissionDefinition.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(iloPermissionGroupDefinitionEClass, IloPermissionGroupDefinition.class, "IloPermissionGroupDefinition", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIloPermissionGroupDefinition_Name(), ecorePackage.getEString(), "name", "", 1, 1, IloPermissionGroupDefinition.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getIloPermissionGroupDefinition_ContextDefinitionSet(), this.getIloContextDefinitionSet(), null, "contextDefinitionSet", null,
				0, 1, IloPermissionGroupDefinition.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getIloPermissionGroupDefinition_PermissionDefinitions(), this.getIloPermissionDefinition(), null, "permissionDefinitions",
				null, 0, -1, IloPermissionGroupDefinition.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(iloRoleEClass, IloRole.class, "IloRole", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIloRole_Name(), ecorePackage.getEString(), "name", null, 1, 1, IloRole.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				!IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getIloRole_PermissionGroupDefinitions(), this.getIloPermissionGroupDefinition(), null, "permissionGroupDefinitions", null, 0,
				-1, IloRole.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEReference(getIloRole_Properties(), this.getStringToStringMap(), null, "properties", null, 0, -1, IloRole.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(iloUserEClass, IloUser.class, "IloUser", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIloUser_Name(), ecorePackage.getEString(), "name", null, 1, 1, IloUser.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				!IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getIloUser_Roles(), this.getIloRole(), null, "roles", null, 0, -1, IloUser.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				!IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(iloAccessControllerEClass, IloAccessController.class, "IloAccessController", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEReference(getIloAccessController_Users(), this.getIloUser(), null, "users", null, 0, -1, IloAccessController.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getIloAccessController_Roles(), this.getIloRole(), null, "roles", null, 0, -1, IloAccessController.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getIloAccessController_PermissionGroupDefinitions(), this.getIloPermissionGroupDefinition(), null, "permissionGroupDefinitions",
				null, 0, -1, IloAccessController.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		op = addEOperation(iloAccessControllerEClass, this.getIloRunAuthorizationResult(), "checkPermission", 1, 1, IS_UNIQUE, IS_ORDERED);
		addEParameter(op, this.getIloUser(), "user", 1, 1, IS_UNIQUE, IS_ORDERED);
		addEParameter(op, this.getIloRunContextPermission(), "permission", 1, 1, IS_UNIQUE, IS_ORDERED);

		op = addEOperation(iloAccessControllerEClass, this.getIloRunAuthorizationResult(), "checkPermission", 1, 1, IS_UNIQUE, IS_ORDERED);
		addEParameter(op, this.getIloRole(), "roles", 1, -1, IS_UNIQUE, IS_ORDERED);
		addEParameter(op, this.getIloRunContextPermission(), "permission", 1, 1, IS_UNIQUE, IS_ORDERED);

		op = addEOperation(iloAccessControllerEClass, this.getIloUser(), "getUser", 1, 1, IS_UNIQUE, IS_ORDERED);
		addEParameter(op, ecorePackage.getEString(), "userName", 1, 1, IS_UNIQUE, IS_ORDERED);

		op = addEOperation(iloAccessControllerEClass, this.getIloRole(), "getRole", 1, 1, IS_UNIQUE, IS_ORDERED);
		addEParameter(op, ecorePackage.getEString(), "userName", 1, 1, IS_UNIQUE, IS_ORDERED);

		// Initialize data types
		initEDataType(iloRunAccessModeEDataType, IloAccessMode.class, "IloRunAccessMode", IS_SERIALIZABLE, !IS_GENERATED_INSTANCE_CLASS);
		initEDataType(iloRunContextEDataType, IloContext.class, "IloRunContext", IS_SERIALIZABLE, !IS_GENERATED_INSTANCE_CLASS);
		initEDataType(iloRunContextPermissionEDataType, IloContextPermission.class, "IloRunContextPermission", IS_SERIALIZABLE,
				!IS_GENERATED_INSTANCE_CLASS);
		initEDataType(iloRunAuthorizationResultEDataType, IloAuthorizationResultImpl.class, "IloRunAuthorizationResult", IS_SERIALIZABLE,
				!IS_GENERATED_INSTANCE_CLASS);

		// Create resource
		createResource("http://www.ibm.com/odme/accesscontrol.ecore/1.0.0");
	}

} //IloAclPackageImpl
