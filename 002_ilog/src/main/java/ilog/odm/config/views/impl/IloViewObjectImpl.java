/*
 * Gives each view object an identifier kept in its XMI resource and a way to look up objects by
 * that identifier within the same resource.
 */
package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloViewObject;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMIResource;

/**
 * An implementation of the model object ' <em><b>Ilo View Object</b></em>'.
 */
public class IloViewObjectImpl extends EObjectImpl implements IloViewObject {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	public String getUUID() {
		// An object outside any resource, or in a resource that is not XMI, gets null.
		XMIResource resource = this.eResource() instanceof XMIResource ? (XMIResource) this.eResource() : null;
		if (resource != null) {
			if (this.eResource() instanceof XMIResource) {
				String id = resource.getID(this);
				if (id == null) {
					// The first call creates and records a UUID, so later calls return the same
					// one.
					id = EcoreUtil.generateUUID();
					resource.setID(this, id);
				}
				return id;
			}
		}
		return null;
	}

	public EObject getObjectByUUID(String UUID) {
		if(this.eResource() == null) return null;
		if(!(this.eResource() instanceof XMIResource)) return null;
		XMIResource resource = (XMIResource) this.eResource();
		return resource.getEObject(UUID);
	}
	
} //IloViewObjectImpl
