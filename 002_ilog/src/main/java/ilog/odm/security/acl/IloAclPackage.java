package ilog.odm.security.acl;

import ilog.odm.security.acl.impl.IloAclPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface IloAclPackage extends EPackage {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	/**
	 * The package name.
	 */
	public static final String eNAME = "acl";

	/**
	 * The package namespace URI.
	 */
	public static final String eNS_URI = "http://www.ibm.com/odme/accesscontrol.ecore/1.0.0";

	/**
	 * The package namespace name.
	 */
	public static final String eNS_PREFIX = "odmacl";

	/**
	 * The singleton instance of the package.
	 */
	public static final IloAclPackage eINSTANCE = IloAclPackageImpl.init();

	/**
	 * The meta object id for the '{@link java.util.Map.Entry <em>String To String Map</em>}' class.
	 * 
	 */
	public static final int STRING_TO_STRING_MAP = 0;

	/**
	 * The feature id for the '<em><b>Key</b></em>' attribute.
	 * @ordered
	 */
	public static final int STRING_TO_STRING_MAP__KEY = 0;

	/**
	 * The feature id for the '<em><b>Value</b></em>' attribute.
	 * @ordered 
	 */
	public static final int STRING_TO_STRING_MAP__VALUE = 1;

	/**
	 * The number of structural features of the '<em>String To String Map</em>' class.
	 * @ordered 
	 */
	public static final int STRING_TO_STRING_MAP_FEATURE_COUNT = 2;

	/**
	 * The meta object id for the '{@link ilog.odm.security.acl.IloAclConstants <em>Ilo Acl Constants</em>}' class.
	 * @see ilog.odm.security.acl.IloAclConstants
	 */
	public static final int ILO_ACL_CONSTANTS = 1;

	/**
	 * The number of structural features of the '<em>Ilo Acl Constants</em>' class.
	 * @ordered
	 */
	public static final int ILO_ACL_CONSTANTS_FEATURE_COUNT = 0;
	
	/**
	 * The meta object id for the '{@link ilog.odm.security.acl.IloContextDefinition <em>Context Definition</em>}' class.
	 * @see ilog.odm.security.acl.IloContextDefinition
	 */
	public static final int ILO_CONTEXT_DEFINITION = 2;
	
	/**
	 * The number of structural features of the '<em>Context Definition</em>' class.
	 * @ordered
	 */
	public static final int ILO_CONTEXT_DEFINITION_FEATURE_COUNT = 0;
	
	/**
	 * The meta object id for the '{@link ilog.odm.security.acl.IloContextDefinitionSet <em>Context Definition Set</em>}' class.
	 * @see ilog.odm.security.acl.IloContextDefinitionSet
	 */
	public static final int ILO_CONTEXT_DEFINITION_SET = 3;

	/**
	 * The feature id for the '<em><b>Context Definitions</b></em>' reference list.
	 * @ordered
	 */
	public static final int ILO_CONTEXT_DEFINITION_SET__CONTEXT_DEFINITIONS = 0;

	/**
	 * The number of structural features of the '<em>Context Definition Set</em>' class.
	 * @ordered
	 */
	public static final int ILO_CONTEXT_DEFINITION_SET_FEATURE_COUNT = 1;

	/**
	 * The meta object id for the '{@link ilog.odm.security.acl.IloAndContextDefinition <em>And Context Definition</em>}' class.
	 * @see ilog.odm.security.acl.IloAndContextDefinition
	 */
	public static final int ILO_AND_CONTEXT_DEFINITION = 4;

	/**
	 * The feature id for the '<em><b>Context Definitions</b></em>' reference list.
	 * @ordered
	 */
	public static final int ILO_AND_CONTEXT_DEFINITION__CONTEXT_DEFINITIONS = ILO_CONTEXT_DEFINITION_SET__CONTEXT_DEFINITIONS;

	/**
	 * The number of structural features of the '<em>And Context Definition</em>' class.
	 * @ordered 
	 */
	public static final int ILO_AND_CONTEXT_DEFINITION_FEATURE_COUNT = ILO_CONTEXT_DEFINITION_SET_FEATURE_COUNT + 0;

	/**
	 * The meta object id for the '{@link ilog.odm.security.acl.IloOrContextDefinition <em>Or Context Definition</em>}' class.
	 * @see ilog.odm.security.acl.IloOrContextDefinition
	 */
	public static final int ILO_OR_CONTEXT_DEFINITION = 5;

	/**
	 * The feature id for the '<em><b>Context Definitions</b></em>' reference list.
	 * @ordered
	 */
	public static final int ILO_OR_CONTEXT_DEFINITION__CONTEXT_DEFINITIONS = ILO_CONTEXT_DEFINITION_SET__CONTEXT_DEFINITIONS;

	/**
	 * The number of structural features of the '<em>Or Context Definition</em>' class.
	 * @ordered
	 */
	public static final int ILO_OR_CONTEXT_DEFINITION_FEATURE_COUNT = ILO_CONTEXT_DEFINITION_SET_FEATURE_COUNT + 0;

	/**
	 * The meta object id for the '{@link ilog.odm.security.acl.IloEqualsContextDefinition <em>Equals Context Definition</em>}' class.
	 * @see ilog.odm.security.acl.IloEqualsContextDefinition
	 */
	public static final int ILO_EQUALS_CONTEXT_DEFINITION = 6;

	/**
	 * The feature id for the '<em><b>Object</b></em>' attribute.
	 * @ordered 
	 */
	public static final int ILO_EQUALS_CONTEXT_DEFINITION__OBJECT = 0;

	/**
	 * The feature id for the '<em><b>Property</b></em>' attribute.
	 * @ordered
	 */
	public static final int ILO_EQUALS_CONTEXT_DEFINITION__PROPERTY = 1;

	/**
	 * The feature id for the '<em><b>Value</b></em>' attribute.
	 * @ordered
	 */
	public static final int ILO_EQUALS_CONTEXT_DEFINITION__VALUE = 2;

	/**
	 * The number of structural features of the '<em>Equals Context Definition</em>' class.
	 * @ordered
	 */
	public static final int ILO_EQUALS_CONTEXT_DEFINITION_FEATURE_COUNT = 3;


	/**
	 * The meta object id for the '{@link ilog.odm.security.acl.IloMatchesContextDefinition <em>Matches Context Definition</em>}' class.
	 * @see ilog.odm.security.acl.IloMatchesContextDefinition
	 */
	public static final int ILO_MATCHES_CONTEXT_DEFINITION = 7;

	/**
	 * The feature id for the '<em><b>Object</b></em>' attribute.
	 * @ordered 
	 */
	public static final int ILO_MATCHES_CONTEXT_DEFINITION__OBJECT = 0;

	/**
	 * The feature id for the '<em><b>Property</b></em>' attribute.
	 * @ordered
	 */
	public static final int ILO_MATCHES_CONTEXT_DEFINITION__PROPERTY = 1;

	/**
	 * The feature id for the '<em><b>Expression</b></em>' attribute.
	 * @ordered
	 */
	public static final int ILO_MATCHES_CONTEXT_DEFINITION__EXPRESSION = 2;

	/**
	 * The number of structural features of the '<em>Matches Context Definition</em>' class.
	 * @ordered
	 */
	public static final int ILO_MATCHES_CONTEXT_DEFINITION_FEATURE_COUNT = 3;
	
	
	
	/**
	 * The meta object id for the '{@link ilog.odm.security.acl.IloPermissionMatcher <em>Permission Matcher</em>}' class.
	 * @see ilog.odm.security.acl.IloPermissionMatcher
	 */
	public static final int ILO_PERMISSION_MATCHER = 8;


	/**
	 * The number of structural features of the '<em>Permission Matcher</em>' class.
	 * @ordered
	 */
	public static final int ILO_PERMISSION_MATCHER_FEATURE_COUNT = 0;
	
	
	
	/**
	 * The meta object id for the '{@link ilog.odm.security.acl.IloPermissionDefinition <em>Permission Definition</em>}' class.
	 * @see ilog.odm.security.acl.IloPermissionDefinition
	 */
	public static final int ILO_PERMISSION_DEFINITION = 9;

	/**
	 * The feature id for the '<em><b>Access</b></em>' attribute.
	 * @ordered 
	 */
	public static final int ILO_PERMISSION_DEFINITION__ACCESS = 0;

	/**
	 * The feature id for the '<em><b>Context Definition Set</b></em>' reference.
	 * @ordered
	 */
	public static final int ILO_PERMISSION_DEFINITION__CONTEXT_DEFINITION_SET = 1;

	/**
	 * The feature id for the '<em><b>Domain</b></em>' attribute.
	 * @ordered
	 */
	public static final int ILO_PERMISSION_DEFINITION__DOMAIN = 2;

	/**
	 * The feature id for the '<em><b>Operations</b></em>' attribute list.
	 * @ordered
	 */
	public static final int ILO_PERMISSION_DEFINITION__OPERATIONS = 3;

	/**
	 * The number of structural features of the '<em>Permission Definition</em>' class.
	 * @ordered
	 */
	public static final int ILO_PERMISSION_DEFINITION_FEATURE_COUNT = 4;

	/**
	 * The meta object id for the '{@link ilog.odm.security.acl.IloPermissionGroupDefinition <em>Permission Group Definition</em>}' class.
	 * @see ilog.odm.security.acl.IloPermissionGroupDefinition
	 */
	public static final int ILO_PERMISSION_GROUP_DEFINITION = 10;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * @ordered
	 */
	public static final int ILO_PERMISSION_GROUP_DEFINITION__NAME = 0;

	/**
	 * The feature id for the '<em><b>Context Definition Set</b></em>' reference.
	 * @ordered
	 */
	public static final int ILO_PERMISSION_GROUP_DEFINITION__CONTEXT_DEFINITION_SET = 1;

	/**
	 * The feature id for the '<em><b>Permission Definitions</b></em>' reference list.
	 * @ordered
	 */
	public static final int ILO_PERMISSION_GROUP_DEFINITION__PERMISSION_DEFINITIONS = 2;

	/**
	 * The number of structural features of the '<em>Permission Group Definition</em>' class.
	 * @ordered
	 */
	public static final int ILO_PERMISSION_GROUP_DEFINITION_FEATURE_COUNT = 3;

	/**
	 * The meta object id for the '{@link ilog.odm.security.acl.IloRole <em>Role</em>}' class.
	 * @see ilog.odm.security.acl.IloRole
	 */
	public static final int ILO_ROLE = 11;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * @ordered
	 */
	public static final int ILO_ROLE__NAME = 0;

	/**
	 * The feature id for the '<em><b>Permission Group Definitions</b></em>' reference list.
	 * @ordered
	 */
	public static final int ILO_ROLE__PERMISSION_GROUP_DEFINITIONS = 1;

	/**
	 * The feature id for the '<em><b>Properties</b></em>' map.
	 * @ordered
	 */
	public static final int ILO_ROLE__PROPERTIES = 2;

	/**
	 * The number of structural features of the '<em>Role</em>' class.
	 * @ordered 
	 */
	public static final int ILO_ROLE_FEATURE_COUNT = 3;

	/**
	 * The meta object id for the '{@link ilog.odm.security.acl.IloUser <em>User</em>}' class.
	 * @see ilog.odm.security.acl.IloUser
	 */
	public static final int ILO_USER = 12;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 * @ordered
	 */
	public static final int ILO_USER__NAME = 0;

	/**
	 * The feature id for the '<em><b>Roles</b></em>' reference list.
	 * @ordered
	 */
	public static final int ILO_USER__ROLES = 1;

	/**
	 * The number of structural features of the '<em>User</em>' class.
	 * @ordered
	 */
	public static final int ILO_USER_FEATURE_COUNT = 2;

	/**
	 * The meta object id for the '{@link ilog.odm.security.acl.IloAccessController <em>Access Controller</em>}' class.
	 * @see ilog.odm.security.acl.IloAccessController
	 */
	public static final int ILO_ACCESS_CONTROLLER = 13;

	/**
	 * The feature id for the '<em><b>Users</b></em>' reference list.
	 * @ordered
	 */
	public static final int ILO_ACCESS_CONTROLLER__USERS = 0;

	/**
	 * The feature id for the '<em><b>Roles</b></em>' reference list.
	 * @ordered
	 */
	public static final int ILO_ACCESS_CONTROLLER__ROLES = 1;

	/**
	 * The feature id for the '<em><b>Permission Group Definitions</b></em>' reference list.
	 * @ordered
	 */
	public static final int ILO_ACCESS_CONTROLLER__PERMISSION_GROUP_DEFINITIONS = 2;

	/**
	 * The number of structural features of the '<em>Access Controller</em>' class.
	 * @ordered
	 */
	public static final int ILO_ACCESS_CONTROLLER_FEATURE_COUNT = 3;

	/**
	 * The meta object id for the '<em>Ilo Run Access Mode</em>' data type.
	 *
	 */
	public static final int ILO_RUN_ACCESS_MODE = 14;

	/**
	 * The meta object id for the '<em>Ilo Run Context</em>' data type.
	 */
	public static final int ILO_RUN_CONTEXT = 15;

	/**
	 * The meta object id for the '<em>Ilo Run Context Permission</em>' data type.
	 */
	public static final int ILO_RUN_CONTEXT_PERMISSION = 16;

	/**
	 * The meta object id for the '<em>Ilo Run Authorization Result</em>' data type.
	 */
	public static final int ILO_RUN_AUTHORIZATION_RESULT = 17;

	/**
	 * Returns the meta object for class '{@link java.util.Map.Entry <em>String To String Map</em>}'.
	 * @return the meta object for class '<em>String To String Map</em>'.
	 * @model features="key value" ordered="false" 
	 * @generated
	 */
	public EClass getStringToStringMap();

	/**
	 * Returns the meta object for the attribute '{@link java.util.Map.Entry <em>Key</em>}'.
	 * @return the meta object for the attribute '<em>Key</em>'.
	 * @see java.util.Map.Entry
	 * @see #getStringToStringMap()
	 */
	public EAttribute getStringToStringMap_Key();

	/**
	 * Returns the meta object for the attribute '{@link java.util.Map.Entry <em>Value</em>}'.
	 * @return the meta object for the attribute '<em>Value</em>'.
	 * @see java.util.Map.Entry
	 * @see #getStringToStringMap()
	 */
	public EAttribute getStringToStringMap_Value();
	
	/**
	 * Returns the meta object for class '{@link ilog.odm.security.acl.IloAclConstants <em>Ilo Acl Constants</em>}'.
	 * @return the meta object for class '<em>Ilo Acl Constants</em>'.
	 * @see ilog.odm.security.acl.IloAclConstants
	 */
	public EClass getIloAclConstants();
	
	/**
	 * Returns the meta object for class '{@link ilog.odm.security.acl.IloContextDefinition <em>Context Definition</em>}'.
	 * @return the meta object for class '<em>Context Definition</em>'.
	 * @see ilog.odm.security.acl.IloContextDefinition
	 */
	public EClass getIloContextDefinition();

	/**
	 * Returns the meta object for class '{@link ilog.odm.security.acl.IloContextDefinitionSet <em>Context Definition Set</em>}'.
	 * @return the meta object for class '<em>Context Definition Set</em>'.
	 * @see ilog.odm.security.acl.IloContextDefinitionSet
	 */
	public EClass getIloContextDefinitionSet();
	
	/**
	 * Returns the meta object for the reference list '{@link ilog.odm.security.acl.IloContextDefinitionSet#getContextDefinitions() <em>Context Definitions</em>}'.
	 * @return the meta object for the reference list '<em>Context Definitions</em>'.
	 * @see ilog.odm.security.acl.IloContextDefinitionSet#getContextDefinitions()
	 * @see #getIloContextDefinitionSet()
	 */
	public EReference getIloContextDefinitionSet_ContextDefinitions();

	/**
	 * Returns the meta object for class '{@link ilog.odm.security.acl.IloAndContextDefinition <em>And Context Definition</em>}'.
	 * @return the meta object for class '<em>And Context Definition</em>'.
	 * @see ilog.odm.security.acl.IloAndContextDefinition
	 */
	public EClass getIloAndContextDefinition();

	/**
	 * Returns the meta object for class '{@link ilog.odm.security.acl.IloOrContextDefinition <em>Or Context Definition</em>}'.
	 * @return the meta object for class '<em>Or Context Definition</em>'.
	 * @see ilog.odm.security.acl.IloOrContextDefinition
	 */
	public EClass getIloOrContextDefinition();
	
	/**
	 * Returns the meta object for class '{@link ilog.odm.security.acl.IloEqualsContextDefinition <em>Equals Context Definition</em>}'.
	 * @return the meta object for class '<em>Equals Context Definition</em>'.
	 * @see ilog.odm.security.acl.IloEqualsContextDefinition
	 */
	public EClass getIloEqualsContextDefinition();
	
	/**
	 * Returns the meta object for the attribute '{@link ilog.odm.security.acl.IloEqualsContextDefinition#getObject() <em>Object</em>}'.
	 * @return the meta object for the attribute '<em>Object</em>'.
	 * @see ilog.odm.security.acl.IloEqualsContextDefinition#getObject()
	 * @see #getIloEqualsContextDefinition()
	 */
	public EAttribute getIloEqualsContextDefinition_Object();

	/**
	 * Returns the meta object for the attribute '{@link ilog.odm.security.acl.IloEqualsContextDefinition#getProperty() <em>Property</em>}'.
	 * @return the meta object for the attribute '<em>Property</em>'.
	 * @see ilog.odm.security.acl.IloEqualsContextDefinition#getProperty()
	 * @see #getIloEqualsContextDefinition()
	 */
	public EAttribute getIloEqualsContextDefinition_Property();

	/**
	 * Returns the meta object for the attribute '{@link ilog.odm.security.acl.IloEqualsContextDefinition#getValue() <em>Value</em>}'.
	 * @return the meta object for the attribute '<em>Value</em>'.
	 * @see ilog.odm.security.acl.IloEqualsContextDefinition#getValue()
	 * @see #getIloEqualsContextDefinition()
	 */
	public EAttribute getIloEqualsContextDefinition_Value();
	
	/**
	 * Returns the meta object for class '{@link ilog.odm.security.acl.IloPermissionMatcher <em>Permission Matcher</em>}'.
	 * @return the meta object for class '<em>Permission Matcher</em>'.
	 * @see ilog.odm.security.acl.IloPermissionMatcher
	 */
	public EClass getIloPermissionMatcher();
	
	/**
	 * Returns the meta object for class '{@link ilog.odm.security.acl.IloPermissionDefinition <em>Permission Definition</em>}'.
	 * @return the meta object for class '<em>Permission Definition</em>'.
	 * @see ilog.odm.security.acl.IloPermissionDefinition
	 */
	public EClass getIloPermissionDefinition();

	/**
	 * Returns the meta object for the attribute '{@link ilog.odm.security.acl.IloPermissionDefinition#getAccess() <em>Access</em>}'.
	 * @return the meta object for the attribute '<em>Access</em>'.
	 * @see ilog.odm.security.acl.IloPermissionDefinition#getAccess()
	 * @see #getIloPermissionDefinition()
	 */
	public EAttribute getIloPermissionDefinition_Access();

	/**
	 * Returns the meta object for the reference '{@link ilog.odm.security.acl.IloPermissionDefinition#getContextDefinitionSet() <em>Context Definition Set</em>}'.
	 * @return the meta object for the reference '<em>Context Definition Set</em>'.
	 * @see ilog.odm.security.acl.IloPermissionDefinition#getContextDefinitionSet()
	 * @see #getIloPermissionDefinition()
	 */
	public EReference getIloPermissionDefinition_ContextDefinitionSet();

	/**
	 * Returns the meta object for the attribute '{@link ilog.odm.security.acl.IloPermissionDefinition#getDomain() <em>Domain</em>}'.
	 * @return the meta object for the attribute '<em>Domain</em>'.
	 * @see ilog.odm.security.acl.IloPermissionDefinition#getDomain()
	 * @see #getIloPermissionDefinition()
	 */
	public EAttribute getIloPermissionDefinition_Domain();

	/**
	 * Returns the meta object for the attribute list '{@link ilog.odm.security.acl.IloPermissionDefinition#getOperations() <em>Operations</em>}'.
	 * @return the meta object for the attribute list '<em>Operations</em>'.
	 * @see ilog.odm.security.acl.IloPermissionDefinition#getOperations()
	 * @see #getIloPermissionDefinition()
	 */
	public EAttribute getIloPermissionDefinition_Operations();

	/**
	 * Returns the meta object for class '{@link ilog.odm.security.acl.IloPermissionGroupDefinition <em>Permission Group Definition</em>}'.
	 * @return the meta object for class '<em>Permission Group Definition</em>'.
	 * @see ilog.odm.security.acl.IloPermissionGroupDefinition
	 */
	public EClass getIloPermissionGroupDefinition();

	/**
	 * Returns the meta object for the attribute '{@link ilog.odm.security.acl.IloPermissionGroupDefinition#getName() <em>Name</em>}'.
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see ilog.odm.security.acl.IloPermissionGroupDefinition#getName()
	 * @see #getIloPermissionGroupDefinition()
	 */
	public EAttribute getIloPermissionGroupDefinition_Name();

	/**
	 * Returns the meta object for the reference '{@link ilog.odm.security.acl.IloPermissionGroupDefinition#getContextDefinitionSet() <em>Context Definition Set</em>}'.
	 * @return the meta object for the reference '<em>Context Definition Set</em>'.
	 * @see ilog.odm.security.acl.IloPermissionGroupDefinition#getContextDefinitionSet()
	 * @see #getIloPermissionGroupDefinition()
	 */
	public EReference getIloPermissionGroupDefinition_ContextDefinitionSet();

	/**
	 * Returns the meta object for the reference list '{@link ilog.odm.security.acl.IloPermissionGroupDefinition#getPermissionDefinitions() <em>Permission Definitions</em>}'.
	 * @return the meta object for the reference list '<em>Permission Definitions</em>'.
	 * @see ilog.odm.security.acl.IloPermissionGroupDefinition#getPermissionDefinitions()
	 * @see #getIloPermissionGroupDefinition()
	 */
	public EReference getIloPermissionGroupDefinition_PermissionDefinitions();

	/**
	 * Returns the meta object for class '{@link ilog.odm.security.acl.IloRole <em>Role</em>}'.
	 * @return the meta object for class '<em>Role</em>'.
	 * @see ilog.odm.security.acl.IloRole
	 */
	public EClass getIloRole();

	/**
	 * Returns the meta object for the attribute '{@link ilog.odm.security.acl.IloRole#getName() <em>Name</em>}'.
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see ilog.odm.security.acl.IloRole#getName()
	 * @see #getIloRole()
	 */
	public EAttribute getIloRole_Name();

	/**
	 * Returns the meta object for the reference list '{@link ilog.odm.security.acl.IloRole#getPermissionGroupDefinitions() <em>Permission Group Definitions</em>}'.
	 * @return the meta object for the reference list '<em>Permission Group Definitions</em>'.
	 * @see ilog.odm.security.acl.IloRole#getPermissionGroupDefinitions()
	 * @see #getIloRole()
	 */
	public EReference getIloRole_PermissionGroupDefinitions();

	/**
	 * Returns the meta object for the map '{@link ilog.odm.security.acl.IloRole#getProperties() <em>Properties</em>}'.
	 * @return the meta object for the map '<em>Properties</em>'.
	 * @see ilog.odm.security.acl.IloRole#getProperties()
	 * @see #getIloRole()
	 */
	public EReference getIloRole_Properties();

	/**
	 * Returns the meta object for class '{@link ilog.odm.security.acl.IloUser <em>User</em>}'.
	 * @return the meta object for class '<em>User</em>'.
	 * @see ilog.odm.security.acl.IloUser
	 */
	public EClass getIloUser();

	/**
	 * Returns the meta object for the attribute '{@link ilog.odm.security.acl.IloUser#getName() <em>Name</em>}'.
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see ilog.odm.security.acl.IloUser#getName()
	 * @see #getIloUser()
	 */
	public EAttribute getIloUser_Name();

	/**
	 * Returns the meta object for the reference list '{@link ilog.odm.security.acl.IloUser#getRoles() <em>Roles</em>}'.
	 * @return the meta object for the reference list '<em>Roles</em>'.
	 * @see ilog.odm.security.acl.IloUser#getRoles()
	 * @see #getIloUser()
	 */
	public EReference getIloUser_Roles();

	/**
	 * Returns the meta object for class '{@link ilog.odm.security.acl.IloAccessController <em>Access Controller</em>}'.
	 * @return the meta object for class '<em>Access Controller</em>'.
	 * @see ilog.odm.security.acl.IloAccessController
	 */
	public EClass getIloAccessController();

	/**
	 * Returns the meta object for the reference list '{@link ilog.odm.security.acl.IloAccessController#getUsers() <em>Users</em>}'.
	 * @return the meta object for the reference list '<em>Users</em>'.
	 * @see ilog.odm.security.acl.IloAccessController#getUsers()
	 * @see #getIloAccessController()
	 */
	public EReference getIloAccessController_Users();

	/**
	 * Returns the meta object for the reference list '{@link ilog.odm.security.acl.IloAccessController#getRoles() <em>Roles</em>}'.
	 * @return the meta object for the reference list '<em>Roles</em>'.
	 * @see ilog.odm.security.acl.IloAccessController#getRoles()
	 * @see #getIloAccessController()
	 */
	public EReference getIloAccessController_Roles();

	/**
	 * Returns the meta object for the reference list '{@link ilog.odm.security.acl.IloAccessController#getPermissionGroupDefinitions() <em>Permission Group Definitions</em>}'.
	 * @return the meta object for the reference list '<em>Permission Group Definitions</em>'.
	 * @see ilog.odm.security.acl.IloAccessController#getPermissionGroupDefinitions()
	 * @see #getIloAccessController()
	 */
	public EReference getIloAccessController_PermissionGroupDefinitions();

	/**
	 * Returns the meta object for data type '<em>Ilo Run Access Mode</em>'.
	 * @return the meta object for data type '<em>Ilo Run Access Mode</em>'.
	 */
	public EDataType getIloRunAccessMode();

	/**
	 * Returns the meta object for data type '<em>Ilo Run Context</em>'.
	 * @return the meta object for data type '<em>Ilo Run Context</em>'.
	 */
	public EDataType getIloRunContext();

	/**
	 * Returns the meta object for data type '<em>Ilo Run Context Permission</em>'.
	 * @return the meta object for data type '<em>Ilo Run Context Permission</em>'.
	 */
	public EDataType getIloRunContextPermission();

	/**
	 * Returns the meta object for data type '<em>Ilo Run Authorization Result</em>'.
	 * @return the meta object for data type '<em>Ilo Run Authorization Result</em>'.
	 */
	public EDataType getIloRunAuthorizationResult();

	/**
	 * Returns the meta object for class '{@link ilog.odm.security.acl.IloMatchesContextDefinition <em>Matches Context Definition</em>}'.
	 * @return the meta object for class '<em>Matches Context Definition</em>'.
	 * @see ilog.odm.security.acl.IloMatchesContextDefinition
	 */
	public EClass getIloMatchesContextDefinition();

	/**
	 * Returns the meta object for the attribute '{@link ilog.odm.security.acl.IloMatchesContextDefinition#getObject() <em>Object</em>}'.
	 * @return the meta object for the attribute '<em>Object</em>'.
	 * @see ilog.odm.security.acl.IloMatchesContextDefinition#getObject()
	 * @see #getIloMatchesContextDefinition()
	 */
	public EAttribute getIloMatchesContextDefinition_Object();

	/**
	 * Returns the meta object for the attribute '{@link ilog.odm.security.acl.IloMatchesContextDefinition#getProperty() <em>Property</em>}'.
	 * @return the meta object for the attribute '<em>Property</em>'.
	 * @see ilog.odm.security.acl.IloMatchesContextDefinition#getProperty()
	 * @see #getIloMatchesContextDefinition()
	 */
	public EAttribute getIloMatchesContextDefinition_Property();

	/**
	 * Returns the meta object for the attribute '{@link ilog.odm.security.acl.IloMatchesContextDefinition#getExpression() <em>Expression</em>}'.
	 * @return the meta object for the attribute '<em>Expression</em>'.
	 * @see ilog.odm.security.acl.IloMatchesContextDefinition#getExpression()
	 * @see #getIloMatchesContextDefinition()
	 */
	public EAttribute getIloMatchesContextDefinition_Expression();
	
	/**
	 * Returns the factory that creates the instances of the model.
	 * @return the factory that creates the instances of the model.
	 */
	public IloAclFactory getIloAclFactory();

	/**
	 * <!-- begin-user-doc --> Defines literals for the meta objects that represent
	 * <ul>
	 *   <li>each class,</li>
	 *   <li>each feature of each class,</li>
	 *   <li>each enum,</li>
	 *   <li>and each data type</li>
	 * </ul>
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public interface Literals {
		/**
		 * The meta object literal for the '{@link java.util.Map.Entry <em>String To String Map</em>}' class.
		 * @generated
		 */
		public static final EClass STRING_TO_STRING_MAP = eINSTANCE.getStringToStringMap();

		/**
		 * The meta object literal for the '<em><b>Key</b></em>' attribute feature.
		 */
		public static final EAttribute STRING_TO_STRING_MAP__KEY = eINSTANCE.getStringToStringMap_Key();

		/**
		 * The meta object literal for the '<em><b>Value</b></em>' attribute feature.
		 */
		public static final EAttribute STRING_TO_STRING_MAP__VALUE = eINSTANCE.getStringToStringMap_Value();

		/**
		 * The meta object literal for the '{@link ilog.odm.security.acl.IloAclConstants <em>Ilo Acl Constants</em>}' class.
		 * @see ilog.odm.security.acl.IloAclConstants
		 */
		public static final EClass ILO_ACL_CONSTANTS = eINSTANCE.getIloAclConstants();

		/**
		 * The meta object literal for the '{@link ilog.odm.security.acl.IloContextDefinition <em>Context Definition</em>}' class.
		 * @see ilog.odm.security.acl.IloContextDefinition
		 */
		public static final EClass ILO_CONTEXT_DEFINITION = eINSTANCE.getIloContextDefinition();

		/**
		 * The meta object literal for the '{@link ilog.odm.security.acl.IloContextDefinitionSet <em>Context Definition Set</em>}' class.
		 * @see ilog.odm.security.acl.IloContextDefinitionSet
		 */
		public static final EClass ILO_CONTEXT_DEFINITION_SET = eINSTANCE.getIloContextDefinitionSet();

		/**
		 * The meta object literal for the '<em><b>Context Definitions</b></em>' reference list feature.
		 * @ordered
		 */
		public static final EReference ILO_CONTEXT_DEFINITION_SET__CONTEXT_DEFINITIONS = eINSTANCE.getIloContextDefinitionSet_ContextDefinitions();

		/**
		 * The meta object literal for the '{@link ilog.odm.security.acl.IloAndContextDefinition <em>And Context Definition</em>}' class.
		 * @see ilog.odm.security.acl.IloAndContextDefinition
		 */
		public static final EClass ILO_AND_CONTEXT_DEFINITION = eINSTANCE.getIloAndContextDefinition();

		/**
		 * The meta object literal for the '{@link ilog.odm.security.acl.IloOrContextDefinition <em>Or Context Definition</em>}' class.
		 * @see ilog.odm.security.acl.IloOrContextDefinition
		 */
		public static final EClass ILO_OR_CONTEXT_DEFINITION = eINSTANCE.getIloOrContextDefinition();

		/**
		 * The meta object literal for the '{@link ilog.odm.security.acl.IloEqualsContextDefinition <em>Equals Context Definition</em>}' class.
		 * @see ilog.odm.security.acl.IloEqualsContextDefinition
		 */
		public static final EClass ILO_EQUALS_CONTEXT_DEFINITION = eINSTANCE.getIloEqualsContextDefinition();

		/**
		 * The meta object literal for the '<em><b>Object</b></em>' attribute feature.
		 * @ordered
		 */
		public static final EAttribute ILO_EQUALS_CONTEXT_DEFINITION__OBJECT = eINSTANCE.getIloEqualsContextDefinition_Object();

		/**
		 * The meta object literal for the '<em><b>Property</b></em>' attribute feature.
		 * @ordered
		 */
		public static final EAttribute ILO_EQUALS_CONTEXT_DEFINITION__PROPERTY = eINSTANCE.getIloEqualsContextDefinition_Property();

		/**
		 * The meta object literal for the '<em><b>Value</b></em>' attribute feature.
		 * @ordered
		 */
		public static final EAttribute ILO_EQUALS_CONTEXT_DEFINITION__VALUE = eINSTANCE.getIloEqualsContextDefinition_Value();

		/**
		 * The meta object literal for the '{@link ilog.odm.security.acl.IloPermissionMatcher <em>Permission Matcher</em>}' class.
		 * @see ilog.odm.security.acl.IloPermissionMatcher
		 */
		public static final EClass ILO_PERMISSION_MATCHER = eINSTANCE.getIloPermissionMatcher();

		/**
		 * The meta object literal for the '{@link ilog.odm.security.acl.IloPermissionDefinition <em>Permission Definition</em>}' class.
		 * @see ilog.odm.security.acl.IloPermissionDefinition
		 */
		public static final EClass ILO_PERMISSION_DEFINITION = eINSTANCE.getIloPermissionDefinition();

		/**
		 * The meta object literal for the '<em><b>Access</b></em>' attribute feature.
		 * @ordered
		 */
		public static final EAttribute ILO_PERMISSION_DEFINITION__ACCESS = eINSTANCE.getIloPermissionDefinition_Access();

		/**
		 * The meta object literal for the '<em><b>Context Definition Set</b></em>' reference feature.
		 * @ordered
		 */
		public static final EReference ILO_PERMISSION_DEFINITION__CONTEXT_DEFINITION_SET = eINSTANCE.getIloPermissionDefinition_ContextDefinitionSet();

		/**
		 * The meta object literal for the '<em><b>Domain</b></em>' attribute feature.
		 * @ordered
		 */
		public static final EAttribute ILO_PERMISSION_DEFINITION__DOMAIN = eINSTANCE.getIloPermissionDefinition_Domain();

		/**
		 * The meta object literal for the '<em><b>Operations</b></em>' attribute list feature.
		 * @ordered
		 */
		public static final EAttribute ILO_PERMISSION_DEFINITION__OPERATIONS = eINSTANCE.getIloPermissionDefinition_Operations();

		/**
		 * The meta object literal for the '{@link ilog.odm.security.acl.IloPermissionGroupDefinition <em>Permission Group Definition</em>}' class.
		 * @see ilog.odm.security.acl.IloPermissionGroupDefinition
		 */
		public static final EClass ILO_PERMISSION_GROUP_DEFINITION = eINSTANCE.getIloPermissionGroupDefinition();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 * @ordered
		 */
		public static final EAttribute ILO_PERMISSION_GROUP_DEFINITION__NAME = eINSTANCE.getIloPermissionGroupDefinition_Name();

		/**
		 * The meta object literal for the '<em><b>Context Definition Set</b></em>' reference feature.
		 * @ordered
		 */
		public static final EReference ILO_PERMISSION_GROUP_DEFINITION__CONTEXT_DEFINITION_SET = eINSTANCE.getIloPermissionGroupDefinition_ContextDefinitionSet();

		/**
		 * The meta object literal for the '<em><b>Permission Definitions</b></em>' reference list feature.
		 * @ordered
		 */
		public static final EReference ILO_PERMISSION_GROUP_DEFINITION__PERMISSION_DEFINITIONS = eINSTANCE.getIloPermissionGroupDefinition_PermissionDefinitions();

		/**
		 * The meta object literal for the '{@link ilog.odm.security.acl.IloRole <em>Role</em>}' class.
		 * @see ilog.odm.security.acl.IloRole
		 */
		public static final EClass ILO_ROLE = eINSTANCE.getIloRole();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 * @ordered
		 */
		public static final EAttribute ILO_ROLE__NAME = eINSTANCE.getIloRole_Name();

		/**
		 * The meta object literal for the '<em><b>Permission Group Definitions</b></em>' reference list feature.
		 * @ordered
		 */
		public static final EReference ILO_ROLE__PERMISSION_GROUP_DEFINITIONS = eINSTANCE.getIloRole_PermissionGroupDefinitions();

		/**
		 * The meta object literal for the '<em><b>Properties</b></em>' map feature.
		 * @ordered
		 */
		public static final EReference ILO_ROLE__PROPERTIES = eINSTANCE.getIloRole_Properties();

		/**
		 * The meta object literal for the '{@link ilog.odm.security.acl.IloUser <em>User</em>}' class.
		 * @see ilog.odm.security.acl.IloUser
		 */
		public static final EClass ILO_USER = eINSTANCE.getIloUser();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 * @ordered
		 */
		public static final EAttribute ILO_USER__NAME = eINSTANCE.getIloUser_Name();

		/**
		 * The meta object literal for the '<em><b>Roles</b></em>' reference list feature.
		 * @ordered
		 */
		public static final EReference ILO_USER__ROLES = eINSTANCE.getIloUser_Roles();

		/**
		 * The meta object literal for the '{@link ilog.odm.security.acl.IloAccessController <em>Access Controller</em>}' class.
		 * @see ilog.odm.security.acl.IloAccessController
		 */
		public static final EClass ILO_ACCESS_CONTROLLER = eINSTANCE.getIloAccessController();

		/**
		 * The meta object literal for the '<em><b>Users</b></em>' reference list feature.
		 * @ordered
		 */
		public static final EReference ILO_ACCESS_CONTROLLER__USERS = eINSTANCE.getIloAccessController_Users();

		/**
		 * The meta object literal for the '<em><b>Roles</b></em>' reference list feature.
		 * @ordered
		 */
		public static final EReference ILO_ACCESS_CONTROLLER__ROLES = eINSTANCE.getIloAccessController_Roles();

		/**
		 * The meta object literal for the '<em><b>Permission Group Definitions</b></em>' reference list feature.
		 * @ordered
		 */
		public static final EReference ILO_ACCESS_CONTROLLER__PERMISSION_GROUP_DEFINITIONS = eINSTANCE.getIloAccessController_PermissionGroupDefinitions();

		/**
		 * The meta object literal for the '<em>Ilo Run Access Mode</em>' data type.
		 *
		 */
		public static final EDataType ILO_RUN_ACCESS_MODE = eINSTANCE.getIloRunAccessMode();

		/**
		 * The meta object literal for the '<em>Ilo Run Context</em>' data type.
		 */
		public static final EDataType ILO_RUN_CONTEXT = eINSTANCE.getIloRunContext();

		/**
		 * The meta object literal for the '<em>Ilo Run Context Permission</em>' data type.
		 */
		public static final EDataType ILO_RUN_CONTEXT_PERMISSION = eINSTANCE.getIloRunContextPermission();

		/**
		 * The meta object literal for the '<em>Ilo Run Authorization Result</em>' data type.
		 */
		public static final EDataType ILO_RUN_AUTHORIZATION_RESULT = eINSTANCE.getIloRunAuthorizationResult();

		/**
		 * The meta object literal for the '{@link ilog.odm.security.acl.IloMatchesContextDefinition <em>Matches Context Definition</em>}' class.
		 * @see ilog.odm.security.acl.IloMatchesContextDefinition
		 */
		public static final EClass ILO_MATCHES_CONTEXT_DEFINITION = eINSTANCE.getIloMatchesContextDefinition();

		/**
		 * The meta object literal for the '<em><b>Object</b></em>' attribute feature.
		 * @ordered
		 */
		public static final EAttribute ILO_MATCHES_CONTEXT_DEFINITION__OBJECT = eINSTANCE.getIloMatchesContextDefinition_Object();

		/**
		 * The meta object literal for the '<em><b>Property</b></em>' attribute feature.
		 * @ordered
		 */
		public static final EAttribute ILO_MATCHES_CONTEXT_DEFINITION__PROPERTY = eINSTANCE.getIloMatchesContextDefinition_Property();

		/**
		 * The meta object literal for the '<em><b>Expression</b></em>' attribute feature.
		 * @ordered
		 */
		public static final EAttribute ILO_MATCHES_CONTEXT_DEFINITION__EXPRESSION = eINSTANCE.getIloMatchesContextDefinition_Expression();

	}

}
