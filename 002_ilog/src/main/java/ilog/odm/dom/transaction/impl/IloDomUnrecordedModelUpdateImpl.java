/*
 * Stores one update described directly by the caller: source, feature, type, entity, old and new
 * values and position are kept as given and returned unchanged. Unlike IloDomModelUpdateImpl, the
 * entity is not derived from the feature.
 */
package ilog.odm.dom.transaction.impl;

import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.transaction.IloDomModelUpdate;
import ilog.odm.dom.transaction.IloDomModelUpdateType;

import org.eclipse.emf.ecore.EStructuralFeature;

public class IloDomUnrecordedModelUpdateImpl implements IloDomModelUpdate {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private IloDomObject _source;
	
	private EStructuralFeature _feature;
	
	private IloDomModelUpdateType _type;
	
	private int _position;
	
	private Object _oldValue;
	
	private Object _newValue;
	
	private Class<? extends IloDomObject> _entity;

	public IloDomUnrecordedModelUpdateImpl(IloDomObject source, EStructuralFeature feature, IloDomModelUpdateType type, Class<? extends IloDomObject> entity, Object oldValue, Object newValue, int position) {
		_source = source;
		_feature = feature;
		_type = type;
		_position = position;
		_oldValue = oldValue;
		_newValue = newValue;
		_entity = entity;
	}
	
	@Override
	public IloDomModelUpdateType getType() {
		return _type;
	}

	@Override
	public IloDomObject getSource() {
		return _source;
	}

	@Override
	public String getFeatureName() {
		return _feature.getName();
	}

	@Override
	public int getPosition() {
		// The position is returned as passed to the constructor, with no -1 default applied.
		return _position;
	}

	@Override
	public Object getOldValue() {
		return _oldValue;
	}

	@Override
	public Object getNewValue() {
		return _newValue;
	}

	@Override
	public Class<? extends IloDomObject> getEntity() {
		return _entity;
	}

	/**
	 * No old position is recorded, so even a MOVE update reports -1 here.
	 */
	@Override
	public int getOldPosition() {
		return -1;
	}
}
