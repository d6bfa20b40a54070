/*
 * Creates the instances of the access-control model for EMF: create maps a classifier ID to a new
 * implementation object, and createFromString and convertToString map the four data-type IDs to
 * their converters. The static init returns the factory registered for the package's namespace in
 * the global EPackage registry. It builds a new instance when none is registered or the lookup
 * fails. The typed create methods each return a new object with no further setup, and the
 * data-type converters delegate to the EFactoryImpl defaults with a cast to the expected type.
 */
package ilog.odm.security.acl.impl;

import ilog.odm.security.IloAccessMode;
import ilog.odm.security.IloContext;
import ilog.odm.security.IloContextPermission;
import ilog.odm.security.acl.IloAccessController;
import ilog.odm.security.acl.IloAclFactory;
import ilog.odm.security.acl.IloAclPackage;
import ilog.odm.security.acl.IloAndContextDefinition;
import ilog.odm.security.acl.IloContextDefinitionSet;
import ilog.odm.security.acl.IloEqualsContextDefinition;
import ilog.odm.security.acl.IloMatchesContextDefinition;
import ilog.odm.security.acl.IloOrContextDefinition;
import ilog.odm.security.acl.IloPermissionDefinition;
import ilog.odm.security.acl.IloPermissionGroupDefinition;
import ilog.odm.security.acl.IloRole;
import ilog.odm.security.acl.IloUser;
import ilog.odm.security.impl.IloAuthorizationResultImpl;

import java.util.Map;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

public class IloAclFactoryImpl extends EFactoryImpl implements IloAclFactory {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	public static IloAclFactory init() {
		try {
			// Reuses a factory already registered under the package's namespace URI. If the
			// registered object is of another type, the cast throws, and the catch below absorbs
			// it.
			IloAclFactory theAclFactory = (IloAclFactory)EPackage.Registry.INSTANCE.getEFactory("http://www.ibm.com/odme/accesscontrol.ecore/1.0.0");
			if (theAclFactory != null) {
				return theAclFactory;
			}
		}
		catch (Exception exception) {
			// Failures are logged, not rethrown, and control falls through to creating a new
			// factory.
			EcorePlugin.INSTANCE.log(exception);
		}
		return new IloAclFactoryImpl();
	}

	public IloAclFactoryImpl() {
		super();
	}

   @Override
	public EObject create(EClass eClass) {
		// Dispatches on the classifier ID from IloAclPackage, and each branch returns a new,
		// unconfigured object. An ID not listed, such as one from another package, throws
		// IllegalArgumentException naming the class.
		switch (eClass.getClassifierID()) {
			case IloAclPackage.STRING_TO_STRING_MAP: return (EObject)createStringToStringMap();
			case IloAclPackage.ILO_CONTEXT_DEFINITION_SET: return (EObject)createIloContextDefinitionSet();
			case IloAclPackage.ILO_AND_CONTEXT_DEFINITION: return (EObject)createIloAndContextDefinition();
			case IloAclPackage.ILO_OR_CONTEXT_DEFINITION: return (EObject)createIloOrContextDefinition();
			case IloAclPackage.ILO_EQUALS_CONTEXT_DEFINITION: return (EObject)createIloEqualsContextDefinition();
			case IloAclPackage.ILO_MATCHES_CONTEXT_DEFINITION: return (EObject)createIloMatchesContextDefinition();
			case IloAclPackage.ILO_PERMISSION_DEFINITION: return (EObject)createIloPermissionDefinition();
			case IloAclPackage.ILO_PERMISSION_GROUP_DEFINITION: return (EObject)createIloPermissionGroupDefinition();
			case IloAclPackage.ILO_ROLE: return (EObject)createIloRole();
			case IloAclPackage.ILO_USER: return (EObject)createIloUser();
			case IloAclPackage.ILO_ACCESS_CONTROLLER: return (EObject)createIloAccessController();
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

   @Override
	public Object createFromString(EDataType eDataType, String initialValue) {
		// Only the four runtime data types can be built from text; any other data type ID throws
		// IllegalArgumentException naming the type.
		switch (eDataType.getClassifierID()) {
			case IloAclPackage.ILO_RUN_ACCESS_MODE:
				return createIloRunAccessModeFromString(eDataType, initialValue);
			case IloAclPackage.ILO_RUN_CONTEXT:
				return createIloRunContextFromString(eDataType, initialValue);
			case IloAclPackage.ILO_RUN_CONTEXT_PERMISSION:
				return createIloRunContextPermissionFromString(eDataType, initialValue);
			case IloAclPackage.ILO_RUN_AUTHORIZATION_RESULT:
				return createIloRunAuthorizationResultFromString(eDataType, initialValue);
			default:
				throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	@Override
	public String convertToString(EDataType eDataType, Object instanceValue) {
		// Mirror of createFromString for the same four data types, with the same exception for any
		// other ID.
		switch (eDataType.getClassifierID()) {
			case IloAclPackage.ILO_RUN_ACCESS_MODE:
				return convertIloRunAccessModeToString(eDataType, instanceValue);
			case IloAclPackage.ILO_RUN_CONTEXT:
				return convertIloRunContextToString(eDataType, instanceValue);
			case IloAclPackage.ILO_RUN_CONTEXT_PERMISSION:
				return convertIloRunContextPermissionToString(eDataType, instanceValue);
			case IloAclPackage.ILO_RUN_AUTHORIZATION_RESULT:
				return convertIloRunAuthorizationResultToString(eDataType, instanceValue);
			default:
				throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

   /**
    * Creates an entry for the string-to-string map feature, typed as a Map.Entry so callers handle
    * it as a key-value pair.
    */
   public Map.Entry<String, String> createStringToStringMap() {
		StringToStringMapImpl stringToStringMap = new StringToStringMapImpl();
		return stringToStringMap;
	}

   @SuppressWarnings("boxing")
	public IloContextDefinitionSet createIloContextDefinitionSet() {
		IloContextDefinitionSetImpl iloContextDefinitionSet = new IloContextDefinitionSetImpl();
		return iloContextDefinitionSet;
	}

   @SuppressWarnings("boxing")
	public IloAndContextDefinition createIloAndContextDefinition() {
		IloAndContextDefinitionImpl iloAndContextDefinition = new IloAndContextDefinitionImpl();
		return iloAndContextDefinition;
	}

   @SuppressWarnings("boxing")
	public IloOrContextDefinition createIloOrContextDefinition() {
		IloOrContextDefinitionImpl iloOrContextDefinition = new IloOrContextDefinitionImpl();
		return iloOrContextDefinition;
	}

   @SuppressWarnings("boxing")
	public IloEqualsContextDefinition createIloEqualsContextDefinition() {
		IloEqualsContextDefinitionImpl iloEqualsContextDefinition = new IloEqualsContextDefinitionImpl();
		return iloEqualsContextDefinition;
	}

	@Override
	public IloMatchesContextDefinition createIloMatchesContextDefinition() {
		IloMatchesContextDefinitionImpl iloMatchesContextDefinition = new IloMatchesContextDefinitionImpl();
		return iloMatchesContextDefinition;
	}

   @SuppressWarnings("boxing")
	public IloPermissionDefinition createIloPermissionDefinition() {
		IloPermissionDefinitionImpl iloPermissionDefinition = new IloPermissionDefinitionImpl();
		return iloPermissionDefinition;
	}

   @SuppressWarnings("boxing")
	public IloPermissionGroupDefinition createIloPermissionGroupDefinition() {
		IloPermissionGroupDefinitionImpl iloPermissionGroupDefinition = new IloPermissionGroupDefinitionImpl();
		return iloPermissionGroupDefinition;
	}

   public IloRole createIloRole() {
		IloRoleImpl iloRole = new IloRoleImpl();
		return iloRole;
	}

   public IloUser createIloUser() {
		IloUserImpl iloUser = new IloUserImpl();
		return iloUser;
	}

   public IloAccessController createIloAccessController() {
		// The constructor of a new controller installs the users and roles adapter, so name
		// lookups follow later list edits.
		IloAccessControllerImpl iloAccessController = new IloAccessControllerImpl();
		return iloAccessController;
	}

   public IloAccessMode createIloRunAccessModeFromString(EDataType eDataType, String initialValue) {
		// Delegates to the EFactoryImpl default conversion and casts the result; a value of
		// another type throws ClassCastException.
		return (IloAccessMode)super.createFromString(eDataType, initialValue);
	}

   public String convertIloRunAccessModeToString(EDataType eDataType, Object instanceValue) {
		return super.convertToString(eDataType, instanceValue);
	}

   public IloContext createIloRunContextFromString(EDataType eDataType, String initialValue) {
		return (IloContext)super.createFromString(eDataType, initialValue);
	}

   public String convertIloRunContextToString(EDataType eDataType, Object instanceValue) {
		return super.convertToString(eDataType, instanceValue);
	}

   public IloContextPermission createIloRunContextPermissionFromString(EDataType eDataType, String initialValue) {
		return (IloContextPermission)super.createFromString(eDataType, initialValue);
	}

   public String convertIloRunContextPermissionToString(EDataType eDataType, Object instanceValue) {
		return super.convertToString(eDataType, instanceValue);
	}

   public IloAuthorizationResultImpl createIloRunAuthorizationResultFromString(EDataType eDataType, String initialValue) {
		// Same default conversion as the other data types, cast to IloAuthorizationResultImpl.
		return (IloAuthorizationResultImpl)super.createFromString(eDataType, initialValue);
	}

   public String convertIloRunAuthorizationResultToString(EDataType eDataType, Object instanceValue) {
		return super.convertToString(eDataType, instanceValue);
	}

   public IloAclPackage getIloAclPackage() {
		// Returns the package this factory belongs to, cast to IloAclPackage.
		return (IloAclPackage)getEPackage();
	}

   @Deprecated
   public static IloAclPackage getPackage() {
		// Static access to the package singleton; getIloAclPackage reaches the package through a
		// factory instance.
		return IloAclPackage.eINSTANCE;
	}

}
