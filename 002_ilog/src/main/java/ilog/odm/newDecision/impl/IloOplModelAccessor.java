/*
 * Keeps the OPL factory and model together and notifies registered listeners when a new pair is
 * installed. It also lazily builds an empty string array from the factory's environment. end()
 * drops all references, ending the factory only when the model is owned.
 */
package ilog.odm.newDecision.impl;

import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModel;
import ilog.opl_core.cppimpl.IloStringArray;

import java.util.ArrayList;

/**
 * This class is a wrapper around the OPL model and the OPL factory.
 */
public class IloOplModelAccessor {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public IloOplModelAccessor() {
	}

	public IloOplFactory getOplFactory() {
		return _oplFactory;
	}

	public IloOplModel getOplModel() {
		return _oplModel;
	}

	/**
	 * Listeners run after both fields are set, so they see the new model and factory.
	 */
	public void setOplModel(IloOplFactory oplFactory, IloOplModel oplModel) {
		this._oplModel = oplModel;
		this._oplFactory = oplFactory;
		notifyChanged();
	}

	private void notifyChanged() {
		for (IloChangeListener element : _listeners)
			element.notifyChanged(this);
	}

	/**
	 * Needs a factory from setOplModel; the array is built once and reused until end() clears it.
	 */
	public IloStringArray getEmptyArray() {
		if (_emptyArray == null) {
			_emptyArray = new IloStringArray(_oplFactory.getEnv());
		}
		return _emptyArray;
	}

	public void end() {
		if (_oplFactory != null && _ownsTheModel)
			_oplFactory.end();
		_oplFactory = null;
		_emptyArray = null;
		_oplModel = null;
	}

	public void addModelChangeListener(IloChangeListener listener) {
		_listeners.add(listener);
	}

	public void setOwnsTheModel(boolean ownsTheModel) {
		_ownsTheModel = ownsTheModel;
	}

	ArrayList<IloChangeListener> _listeners = new ArrayList<IloChangeListener>();
	IloOplFactory _oplFactory;
	IloOplModel _oplModel;
	IloStringArray _emptyArray;
	boolean _ownsTheModel = true;
}
