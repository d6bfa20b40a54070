package ilog.odm.config.resources;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

/**
 * We override <code>useUUIDs()</code> so that UUIDs are used as the XMI IDs of the resource's objects.
 */
public class IloConfigurationResource extends XMIResourceImpl {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public IloConfigurationResource() {
		super();
	}
	
	public IloConfigurationResource(URI uri) {
		super(uri);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl#useUUIDs()
	 */
	protected boolean useUUIDs() {
		// Returning true makes XMLResourceImpl give each object attached to this resource a
		// generated UUID, which is saved as its XMI ID.
		return true;
	}

}
