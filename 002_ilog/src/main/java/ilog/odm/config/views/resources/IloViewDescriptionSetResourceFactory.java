/*
 * Subclasses the configuration resource factory unchanged, except that each instance reads the
 * view package singleton, which forces that package class to load.
 */
package ilog.odm.config.views.resources;

import ilog.odm.config.resources.IloConfigurationResourceFactory;
import ilog.odm.config.views.IloViewPackage;

public class IloViewDescriptionSetResourceFactory extends
		IloConfigurationResourceFactory {

	IloViewPackage viewPackage = IloViewPackage.eINSTANCE;

	public static final String COPYRIGHT_NOTICE = "Copyright Example Software 2005,2012";
}
