/*
 * Adapts a single EMF Notification to the IloDomModelUpdate interface, holding only the
 * notification and its already computed update type. Each getter reads the notification again on
 * every call.
 */
package ilog.odm.dom.transaction.impl;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.transaction.IloDomModelUpdate;
import ilog.odm.dom.transaction.IloDomModelUpdateType;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EStructuralFeature;

public class IloDomModelUpdateImpl implements IloDomModelUpdate {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private Notification _notif;
	
	private IloDomModelUpdateType _type;
	
	public IloDomModelUpdateImpl(Notification notif,IloDomModelUpdateType type) {
		_notif = notif;
		_type = type;
	}
	
	@Override
	public IloDomModelUpdateType getType() {
		return _type;
	}

	@Override
	public IloDomObject getSource() {
		// The notifier must be an IloDomObject, or this cast throws.
		return (IloDomObject) _notif.getNotifier();
	}

	@Override
	public String getFeatureName() {
		if (_notif.getFeature()==null)
			return null;
		// A feature that is not an EStructuralFeature is reported through its toString.
		if (_notif.getFeature() instanceof EStructuralFeature)
			return ((EStructuralFeature) _notif.getFeature()).getName();
		return _notif.getFeature().toString();
	}

	@Override
	public int getPosition() {
		if (_notif.getPosition() == -1)
			return -1;
		return _notif.getPosition();
	}

	@Override
	public Object getOldValue() {
		return _notif.getOldValue();
	}

	@Override
	public Object getNewValue() {
		return _notif.getNewValue();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends IloDomObject> getEntity() {
		if (_notif.getFeature()==null)
			return null;
		if (!(_notif.getFeature() instanceof EStructuralFeature))
			return null;
		EStructuralFeature feature = (EStructuralFeature) _notif.getFeature();
		// For a change on a collector, the entity is the type the feature holds, such as the
		// element class of a list in the collector; on any other object it is the class declaring
		// the changed feature.
		if (_notif.getNotifier() instanceof IloDomCollector)
			return (Class<? extends IloDomObject>) feature.getEType().getInstanceClass();
		else 
			return (Class<? extends IloDomObject>) feature.getEContainingClass().getInstanceClass();
	}

	@Override
	public int getOldPosition() {
		int oldIndex=-1;
		// For an EMF MOVE notification the old value carries the former index as an Integer; any
		// other type or value yields -1.
		if (_type == IloDomModelUpdateType.MOVE
				&& _notif.getOldValue() != null
				&& _notif.getOldValue() instanceof Integer)
		oldIndex = (Integer)_notif.getOldValue();
		return oldIndex;
	}
}
