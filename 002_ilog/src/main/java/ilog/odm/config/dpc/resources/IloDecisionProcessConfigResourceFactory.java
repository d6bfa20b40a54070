/*
 * Resource factory for decision process configuration files that takes all its resource behaviour
 * from IloConfigurationResourceFactory.
 */
package ilog.odm.config.dpc.resources;

import ilog.odm.config.dpc.IloDpcPackage;
import ilog.odm.config.resources.IloConfigurationResourceFactory;

public class IloDecisionProcessConfigResourceFactory
	extends IloConfigurationResourceFactory {

    public static final String COPYRIGHT_NOTICE =
	"Copyright Example Vendor 2005,2012";

    IloDpcPackage		modelPackage;
    
    public IloDecisionProcessConfigResourceFactory() {
    	super();
    	// Reading IloDpcPackage.eINSTANCE here makes the model package initialize before this
    	// factory is used.
    	modelPackage = IloDpcPackage.eINSTANCE;
    }
    
}
