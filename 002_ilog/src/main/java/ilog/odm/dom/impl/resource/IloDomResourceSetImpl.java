/*
 * Returns the first resource in the set for every URI, ignoring both arguments; on an empty set
 * get(0) throws IndexOutOfBoundsException.
 */
package ilog.odm.dom.impl.resource;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

public class IloDomResourceSetImpl extends ResourceSetImpl {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	@Override
	public Resource getResource(URI uri, boolean loadOnDemand) {
		return getResources().get(0);
	}
}
