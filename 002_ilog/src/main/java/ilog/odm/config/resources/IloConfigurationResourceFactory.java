/*
 * Builds one IloConfigurationResource per requested URI, so every resource made here uses UUIDs as
 * its XMI object IDs.
 */
package ilog.odm.config.resources;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

public class IloConfigurationResourceFactory implements Resource.Factory {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public Resource createResource(URI uri) {
		return new IloConfigurationResource(uri);
	}

}
