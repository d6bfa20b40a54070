package ilog.odm.dom.impl.resource;

import ilog.odm.dom.impl.IloDomObjectImpl;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.notify.impl.NotificationChainImpl;
import org.eclipse.emf.common.notify.impl.NotificationImpl;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectWithInverseEList;

/**
 * An object list with inverse references whose notifications are created
 * through the DomResource notification factory when available.
 */
public class IloDomObjectWithInverseEList<E> extends EObjectWithInverseEList<E> {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012" ;
	
	@SuppressWarnings("rawtypes")
	public IloDomObjectWithInverseEList(Class<?> dataClass, InternalEObject owner, int featureID, int inverseFeatureID) {
		super((Class) dataClass, owner, featureID, inverseFeatureID);
	}
	
	/**
	 * serial version uid
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Create a notification using the DomResource notification factory
	 */
	@Override
	protected NotificationImpl createNotification(int eventType, boolean oldBooleanValue, boolean newBooleanValue) {
		// Falls back to a plain ENotificationImpl when the owner is not a DOM object or has no DOM
		// resource yet, so notifications are still produced outside a resource.
		if (owner instanceof IloDomObjectImpl)
  		if (((IloDomObjectImpl)owner).getDomResource() != null)
				return ((IloDomObjectImpl)owner).getDomResource().getNotificationFactory().createNotification(owner, eventType, getFeatureID(), oldBooleanValue, newBooleanValue);
		return new ENotificationImpl(owner, eventType, getFeatureID(), oldBooleanValue, newBooleanValue);
	}
	
	/**
	 * Create a notification using the DomResource notification factory
	 */
	@Override
	protected NotificationImpl createNotification(int eventType, Object oldObjectValue, Object newObjectValue, int index, boolean wasSet) {
		// Same fallback as the boolean variant: the DOM resource's factory is used only when the
		// owner is attached to one.
		if (owner instanceof IloDomObjectImpl)
  		if (((IloDomObjectImpl)owner).getDomResource() != null)
				return ((IloDomObjectImpl)owner).getDomResource().getNotificationFactory().createNotification(owner, eventType, getFeatureID(), oldObjectValue, newObjectValue, index, wasSet);
		return new ENotificationImpl(owner, eventType, getFeatureID(), oldObjectValue, newObjectValue, index, wasSet);
	}
	
	/**
	 * Create a notification chain that adds notifications without checking
	 * for duplicates, or null when the capacity is below 100.
	 */
	@Override
	protected NotificationChain createNotificationChain(int size) {
		// Batches smaller than 100 get no chain, so their notifications are not gathered into one
		// chain.
		return size < 100 ? null : new NotificationChainImpl(size) {
			/**
			 * serial version uid
			 */
			private static final long serialVersionUID = 1L;
			
			@Override
			public boolean add(Notification newNotification) {
				// addUnique skips the merge-and-duplicate scan done by NotificationChainImpl.add,
				// keeping large batches linear; every notification is kept and add always reports
				// true.
				addUnique(newNotification);
				return true;
			}
		};
	}  
}
