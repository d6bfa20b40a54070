package ilog.odm.config.extensions.resources;

import ilog.odm.config.extensions.IloExtensionPackage;
import ilog.odm.config.resources.IloConfigurationResourceFactory;

/**
 * <!-- begin-user-doc -->
 * The <b>Resource Factory</b> associated with the package.
 * <!-- end-user-doc -->
 * @generated
 */
public class IloExtensionConfigurationSetResourceFactory extends IloConfigurationResourceFactory
{
	
	 public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	IloExtensionPackage extensionPackage = IloExtensionPackage.eINSTANCE;
	
}
