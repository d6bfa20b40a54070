package ilog.odm.config.dpc.impl;

import ilog.odm.config.dpc.IloDpcPackage;
import ilog.odm.config.dpc.IloParameterType;
import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.config.dpc.IloTaskParameter;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * A named and typed parameter of a task, held by that task.
 */
public class IloTaskParameterImpl extends EObjectImpl implements IloTaskParameter {

	protected String name;
	protected String value;
	protected IloParameterType type = IloParameterType.UNDEFINED;

	protected IloTaskParameterImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return IloDpcPackage.Literals.ILO_TASK_PARAMETER;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String old = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IloDpcPackage.ILO_TASK_PARAMETER__NAME, old, name));
	}

	public String getValue() {
		return value;
	}

	public void setValue(String newValue) {
		String old = value;
		value = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IloDpcPackage.ILO_TASK_PARAMETER__VALUE, old, value));
	}

	public IloParameterType getType() {
		return type;
	}

	public void setType(IloParameterType newType) {
		IloParameterType old = type;
		type = newType == null ? IloParameterType.UNDEFINED : newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IloDpcPackage.ILO_TASK_PARAMETER__TYPE, old, type));
	}

	public IloTaskConfig getTask() {
		if (eContainerFeatureID() != IloDpcPackage.ILO_TASK_PARAMETER__TASK)
			return null;
		return (IloTaskConfig) eContainer();
	}

	public void setTask(IloTaskConfig newTask) {
		if (newTask != eInternalContainer()
				|| (eContainerFeatureID() != IloDpcPackage.ILO_TASK_PARAMETER__TASK && newTask != null)) {
			if (EcoreUtil.isAncestor(this, newTask))
				throw new IllegalArgumentException("Recursive containment not allowed for " + toString());
			NotificationChain msgs = null;
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newTask != null)
				msgs = ((InternalEObject) newTask).eInverseAdd(this, IloDpcPackage.ILO_TASK_CONFIG__PARAMETERS,
						IloTaskConfig.class, msgs);
			msgs = eBasicSetContainer((InternalEObject) newTask, IloDpcPackage.ILO_TASK_PARAMETER__TASK, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IloDpcPackage.ILO_TASK_PARAMETER__TASK, newTask, newTask));
	}

	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		if (featureID == IloDpcPackage.ILO_TASK_PARAMETER__TASK) {
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			return eBasicSetContainer(otherEnd, IloDpcPackage.ILO_TASK_PARAMETER__TASK, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		if (featureID == IloDpcPackage.ILO_TASK_PARAMETER__TASK)
			return eBasicSetContainer(null, IloDpcPackage.ILO_TASK_PARAMETER__TASK, msgs);
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eBasicRemoveFromContainerFeature(NotificationChain msgs) {
		if (eContainerFeatureID() == IloDpcPackage.ILO_TASK_PARAMETER__TASK)
			return eInternalContainer().eInverseRemove(this, IloDpcPackage.ILO_TASK_CONFIG__PARAMETERS,
					IloTaskConfig.class, msgs);
		return super.eBasicRemoveFromContainerFeature(msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case IloDpcPackage.ILO_TASK_PARAMETER__NAME:
			return getName();
		case IloDpcPackage.ILO_TASK_PARAMETER__VALUE:
			return getValue();
		case IloDpcPackage.ILO_TASK_PARAMETER__TYPE:
			return getType();
		case IloDpcPackage.ILO_TASK_PARAMETER__TASK:
			return getTask();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case IloDpcPackage.ILO_TASK_PARAMETER__NAME:
			setName((String) newValue);
			return;
		case IloDpcPackage.ILO_TASK_PARAMETER__VALUE:
			setValue((String) newValue);
			return;
		case IloDpcPackage.ILO_TASK_PARAMETER__TYPE:
			setType((IloParameterType) newValue);
			return;
		case IloDpcPackage.ILO_TASK_PARAMETER__TASK:
			setTask((IloTaskConfig) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case IloDpcPackage.ILO_TASK_PARAMETER__NAME:
			setName(null);
			return;
		case IloDpcPackage.ILO_TASK_PARAMETER__VALUE:
			setValue(null);
			return;
		case IloDpcPackage.ILO_TASK_PARAMETER__TYPE:
			setType(IloParameterType.UNDEFINED);
			return;
		case IloDpcPackage.ILO_TASK_PARAMETER__TASK:
			setTask(null);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case IloDpcPackage.ILO_TASK_PARAMETER__NAME:
			return name != null;
		case IloDpcPackage.ILO_TASK_PARAMETER__VALUE:
			return value != null;
		case IloDpcPackage.ILO_TASK_PARAMETER__TYPE:
			return type != IloParameterType.UNDEFINED;
		case IloDpcPackage.ILO_TASK_PARAMETER__TASK:
			return getTask() != null;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		return eIsProxy() ? super.toString() : super.toString() + " (name: " + name + ", value: " + value + ", type: " + type + ')';
	}
}
