/*
 * Keeps EMF containment-list behaviour but builds change notifications through the owner's
 * resource factory when the owner is an IloDomObjectImpl with a resource, and falls back to plain
 * ENotificationImpl otherwise. After each notification is dispatched, factory-built ones are
 * handed back to that factory for pooling.
 */
package ilog.odm.dom.impl.resource;

import ilog.odm.dom.impl.IloDomObjectImpl;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.NotificationImpl;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;

public class IloDomObjectContainmentEList<E> extends EObjectContainmentEList<E> {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";


private static final long serialVersionUID = 1L;

	public IloDomObjectContainmentEList(Class<?> dataClass, InternalEObject owner,
			int featureID) {
		super((Class<E>) dataClass, owner, featureID);
	}


	@Override
	protected NotificationImpl createNotification(int eventType,
			boolean oldValue, boolean newValue) {
		// With no resource there is no factory to ask, so the plain EMF notification is built
		// instead.
		if ( owner instanceof IloDomObjectImpl && ((IloDomObjectImpl)owner).getDomResource() != null ){
			return ((IloDomObjectImpl)owner).getDomResource().getNotificationFactory().createNotification( owner, eventType, getFeatureID(), oldValue, newValue );
		}

		return new ENotificationImpl(owner, eventType, getFeatureID(), oldValue, newValue);
	}


	@Override
	protected NotificationImpl createNotification(int eventType,
			Object oldObject, Object newObject, int index, boolean wasSet) {
		if ( owner instanceof IloDomObjectImpl && ((IloDomObjectImpl)owner).getDomResource() != null ){
			return ((IloDomObjectImpl)owner).getDomResource().getNotificationFactory().createNotification( owner, eventType, getFeatureID(), oldObject, newObject, index, wasSet );
		}

		return new ENotificationImpl(owner, eventType, getFeatureID(), oldObject, newObject, index, wasSet);
	}



	@Override
	protected void dispatchNotification(Notification notification) {
		// Dispatch must come first: release resets the notification when pooling is on, so
		// releasing earlier would let listeners see cleared fields.
		super.dispatchNotification( notification );

		if ( owner instanceof IloDomObjectImpl && ((IloDomObjectImpl)owner).getDomResource() != null &&
			 notification instanceof IloDomNotificationImpl){
			((IloDomObjectImpl)owner).getDomResource().getNotificationFactory().release( (IloDomNotificationImpl)notification );
		}
	}

}
