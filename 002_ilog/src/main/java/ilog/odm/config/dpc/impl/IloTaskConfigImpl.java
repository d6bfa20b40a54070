package ilog.odm.config.dpc.impl;

import ilog.odm.config.dpc.IloDecisionProcessConfiguration;
import ilog.odm.config.dpc.IloDpcFactory;
import ilog.odm.config.dpc.IloDpcPackage;
import ilog.odm.config.dpc.IloParameterType;
import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.config.dpc.IloTaskParameter;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentWithInverseEList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.InternalEList;
import org.eclipse.emf.ecore.xmi.XMIResource;

/**
 * An implementation of the model object '<em><b>Ilo Task Config</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 *  <ul>
 *    <li>{@link ilog.odm.config.dpc.impl.IloTaskConfigImpl#getName <em>Name</em>}</li>
 *    <li>{@link ilog.odm.config.dpc.impl.IloTaskConfigImpl#getDescription <em>Description</em>}</li>
 *    <li>{@link ilog.odm.config.dpc.impl.IloTaskConfigImpl#getControllerClass <em>Controller Class</em>}</li>
 *    <li>{@link ilog.odm.config.dpc.impl.IloTaskConfigImpl#getInputOutputClass <em>Input Output Class</em>}</li>
 *    <li>{@link ilog.odm.config.dpc.impl.IloTaskConfigImpl#getExecutionControllerClass <em>Execution Controller Class</em>}</li>
 *    <li>{@link ilog.odm.config.dpc.impl.IloTaskConfigImpl#getConfiguration <em>Configuration</em>}</li>
 *    <li>{@link ilog.odm.config.dpc.impl.IloTaskConfigImpl#isRunnable <em>Runnable</em>}</li>
 *    <li>{@link ilog.odm.config.dpc.impl.IloTaskConfigImpl#getParameters <em>Parameters</em>}</li>
 *  </ul>
 *
 * @generated
 */
public abstract class IloTaskConfigImpl extends EObjectImpl implements IloTaskConfig {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * The default value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected static final String NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected String name = NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getDescription() <em>Description</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getDescription()
	 * @generated
	 * @ordered
	 */
	protected static final String DESCRIPTION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getDescription() <em>Description</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getDescription()
	 * @generated
	 * @ordered
	 */
	protected String description = DESCRIPTION_EDEFAULT;

	/**
	 * The default value of the '{@link #getControllerClass() <em>Controller Class</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getControllerClass()
	 * @generated
	 * @ordered
	 */
	protected static final String CONTROLLER_CLASS_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getControllerClass() <em>Controller Class</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getControllerClass()
	 * @generated
	 * @ordered
	 */
	protected String controllerClass = CONTROLLER_CLASS_EDEFAULT;

	/**
	 * The default value of the '{@link #getInputOutputClass() <em>Input Output Class</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getInputOutputClass()
	 * @generated
	 * @ordered
	 */
	protected static final String INPUT_OUTPUT_CLASS_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getInputOutputClass() <em>Input Output Class</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getInputOutputClass()
	 * @generated
	 * @ordered
	 */
	protected String inputOutputClass = INPUT_OUTPUT_CLASS_EDEFAULT;

	/**
	 * The default value of the '{@link #getExecutionControllerClass() <em>Execution Controller Class</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getExecutionControllerClass()
	 * @generated
	 * @ordered
	 */
	protected static final String EXECUTION_CONTROLLER_CLASS_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getExecutionControllerClass() <em>Execution Controller Class</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getExecutionControllerClass()
	 * @generated
	 * @ordered
	 */
	protected String executionControllerClass = EXECUTION_CONTROLLER_CLASS_EDEFAULT;

	/**
	 * The default value of the '{@link #isRunnable() <em>Runnable</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #isRunnable()
	 * @generated
	 * @ordered
	 */
	protected static final boolean RUNNABLE_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isRunnable() <em>Runnable</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #isRunnable()
	 * @generated
	 * @ordered
	 */
	protected boolean runnable = RUNNABLE_EDEFAULT;

	/**
	 * The cached value of the '{@link #getParameters() <em>Parameters</em>}' containment reference list.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getParameters()
	 * @generated
	 * @ordered
	 */
	protected EList<IloTaskParameter> parameters;

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected IloTaskConfigImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return IloDpcPackage.Literals.ILO_TASK_CONFIG;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public String getName() {
		return name;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IloDpcPackage.ILO_TASK_CONFIG__NAME, oldName, name));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void setDescription(String newDescription) {
		String oldDescription = description;
		description = newDescription;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IloDpcPackage.ILO_TASK_CONFIG__DESCRIPTION, oldDescription, description));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public String getControllerClass() {
		return controllerClass;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void setControllerClass(String newControllerClass) {
		String oldControllerClass = controllerClass;
		controllerClass = newControllerClass;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IloDpcPackage.ILO_TASK_CONFIG__CONTROLLER_CLASS, oldControllerClass,
					controllerClass));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public String getInputOutputClass() {
		return inputOutputClass;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void setInputOutputClass(String newInputOutputClass) {
		String oldInputOutputClass = inputOutputClass;
		inputOutputClass = newInputOutputClass;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IloDpcPackage.ILO_TASK_CONFIG__INPUT_OUTPUT_CLASS, oldInputOutputClass,
					inputOutputClass));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getExecutionControllerClass() {
		return executionControllerClass;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setExecutionControllerClass(String newExecutionControllerClass) {
		String oldExecutionControllerClass = executionControllerClass;
		executionControllerClass = newExecutionControllerClass;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IloDpcPackage.ILO_TASK_CONFIG__EXECUTION_CONTROLLER_CLASS, oldExecutionControllerClass, executionControllerClass));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public IloDecisionProcessConfiguration getConfiguration() {
		if (eContainerFeatureID() != IloDpcPackage.ILO_TASK_CONFIG__CONFIGURATION)
			return null;
		return (IloDecisionProcessConfiguration) eContainer();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public NotificationChain basicSetConfiguration(IloDecisionProcessConfiguration newConfiguration, NotificationChain msgs) {
		msgs = eBasicSetContainer((InternalEObject) newConfiguration, IloDpcPackage.ILO_TASK_CONFIG__CONFIGURATION, msgs);
		return msgs;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void setConfiguration(IloDecisionProcessConfiguration newConfiguration) {
		if (newConfiguration != eInternalContainer()
				|| (eContainerFeatureID() != IloDpcPackage.ILO_TASK_CONFIG__CONFIGURATION && newConfiguration != null)) {
			if (EcoreUtil.isAncestor(this, newConfiguration))
				throw new IllegalArgumentException("Recursive containment not allowed for " + toString());
			NotificationChain msgs = null;
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newConfiguration != null)
				msgs = ((InternalEObject) newConfiguration).eInverseAdd(this, IloDpcPackage.ILO_DECISION_PROCESS_CONFIGURATION__TASKS,
						IloDecisionProcessConfiguration.class, msgs);
			msgs = basicSetConfiguration(newConfiguration, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IloDpcPackage.ILO_TASK_CONFIG__CONFIGURATION, newConfiguration, newConfiguration));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public boolean isRunnable() {
		return runnable;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void setRunnable(boolean newRunnable) {
		boolean oldRunnable = runnable;
		runnable = newRunnable;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IloDpcPackage.ILO_TASK_CONFIG__RUNNABLE, oldRunnable, runnable));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public EList<IloTaskParameter> getParameters() {
		if (parameters == null) {
			parameters = new EObjectContainmentWithInverseEList<IloTaskParameter>(IloTaskParameter.class, this, IloDpcPackage.ILO_TASK_CONFIG__PARAMETERS, IloDpcPackage.ILO_TASK_PARAMETER__TASK);
		}
		return parameters;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@SuppressWarnings("unchecked")
	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
		case IloDpcPackage.ILO_TASK_CONFIG__CONFIGURATION:
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			return basicSetConfiguration((IloDecisionProcessConfiguration) otherEnd, msgs);
		case IloDpcPackage.ILO_TASK_CONFIG__PARAMETERS:
			return ((InternalEList<InternalEObject>) (InternalEList<?>) getParameters()).basicAdd(otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
		case IloDpcPackage.ILO_TASK_CONFIG__CONFIGURATION:
			return basicSetConfiguration(null, msgs);
		case IloDpcPackage.ILO_TASK_CONFIG__PARAMETERS:
			return ((InternalEList<?>) getParameters()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public NotificationChain eBasicRemoveFromContainerFeature(NotificationChain msgs) {
		switch (eContainerFeatureID()) {
		case IloDpcPackage.ILO_TASK_CONFIG__CONFIGURATION:
			return eInternalContainer().eInverseRemove(this, IloDpcPackage.ILO_DECISION_PROCESS_CONFIGURATION__TASKS,
					IloDecisionProcessConfiguration.class, msgs);
		}
		return super.eBasicRemoveFromContainerFeature(msgs);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case IloDpcPackage.ILO_TASK_CONFIG__NAME:
			return getName();
		case IloDpcPackage.ILO_TASK_CONFIG__DESCRIPTION:
			return getDescription();
		case IloDpcPackage.ILO_TASK_CONFIG__CONTROLLER_CLASS:
			return getControllerClass();
		case IloDpcPackage.ILO_TASK_CONFIG__INPUT_OUTPUT_CLASS:
			return getInputOutputClass();
		case IloDpcPackage.ILO_TASK_CONFIG__EXECUTION_CONTROLLER_CLASS:
			return getExecutionControllerClass();
		case IloDpcPackage.ILO_TASK_CONFIG__CONFIGURATION:
			return getConfiguration();
		case IloDpcPackage.ILO_TASK_CONFIG__RUNNABLE:
			return isRunnable();
		case IloDpcPackage.ILO_TASK_CONFIG__PARAMETERS:
			return getParameters();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case IloDpcPackage.ILO_TASK_CONFIG__NAME:
			setName((String) newValue);
			return;
		case IloDpcPackage.ILO_TASK_CONFIG__DESCRIPTION:
			setDescription((String) newValue);
			return;
		case IloDpcPackage.ILO_TASK_CONFIG__CONTROLLER_CLASS:
			setControllerClass((String) newValue);
			return;
		case IloDpcPackage.ILO_TASK_CONFIG__INPUT_OUTPUT_CLASS:
			setInputOutputClass((String) newValue);
			return;
		case IloDpcPackage.ILO_TASK_CONFIG__EXECUTION_CONTROLLER_CLASS:
			setExecutionControllerClass((String) newValue);
			return;
		case IloDpcPackage.ILO_TASK_CONFIG__CONFIGURATION:
			setConfiguration((IloDecisionProcessConfiguration) newValue);
			return;
		case IloDpcPackage.ILO_TASK_CONFIG__RUNNABLE:
			setRunnable((Boolean) newValue);
			return;
		case IloDpcPackage.ILO_TASK_CONFIG__PARAMETERS:
			getParameters().clear();
			getParameters().addAll((Collection<? extends IloTaskParameter>) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case IloDpcPackage.ILO_TASK_CONFIG__NAME:
			setName(NAME_EDEFAULT);
			return;
		case IloDpcPackage.ILO_TASK_CONFIG__DESCRIPTION:
			setDescription(DESCRIPTION_EDEFAULT);
			return;
		case IloDpcPackage.ILO_TASK_CONFIG__CONTROLLER_CLASS:
			setControllerClass(CONTROLLER_CLASS_EDEFAULT);
			return;
		case IloDpcPackage.ILO_TASK_CONFIG__INPUT_OUTPUT_CLASS:
			setInputOutputClass(INPUT_OUTPUT_CLASS_EDEFAULT);
			return;
		case IloDpcPackage.ILO_TASK_CONFIG__EXECUTION_CONTROLLER_CLASS:
			setExecutionControllerClass(EXECUTION_CONTROLLER_CLASS_EDEFAULT);
			return;
		case IloDpcPackage.ILO_TASK_CONFIG__CONFIGURATION:
			setConfiguration((IloDecisionProcessConfiguration) null);
			return;
		case IloDpcPackage.ILO_TASK_CONFIG__RUNNABLE:
			setRunnable(RUNNABLE_EDEFAULT);
			return;
		case IloDpcPackage.ILO_TASK_CONFIG__PARAMETERS:
			getParameters().clear();
			return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case IloDpcPackage.ILO_TASK_CONFIG__NAME:
			return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
		case IloDpcPackage.ILO_TASK_CONFIG__DESCRIPTION:
			return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT.equals(description);
		case IloDpcPackage.ILO_TASK_CONFIG__CONTROLLER_CLASS:
			return CONTROLLER_CLASS_EDEFAULT == null ? controllerClass != null : !CONTROLLER_CLASS_EDEFAULT.equals(controllerClass);
		case IloDpcPackage.ILO_TASK_CONFIG__INPUT_OUTPUT_CLASS:
			return INPUT_OUTPUT_CLASS_EDEFAULT == null ? inputOutputClass != null
					: !INPUT_OUTPUT_CLASS_EDEFAULT.equals(inputOutputClass);
		case IloDpcPackage.ILO_TASK_CONFIG__EXECUTION_CONTROLLER_CLASS:
			return EXECUTION_CONTROLLER_CLASS_EDEFAULT == null ? executionControllerClass != null
					: !EXECUTION_CONTROLLER_CLASS_EDEFAULT.equals(executionControllerClass);
		case IloDpcPackage.ILO_TASK_CONFIG__CONFIGURATION:
			return getConfiguration() != null;
		case IloDpcPackage.ILO_TASK_CONFIG__RUNNABLE:
			return runnable != RUNNABLE_EDEFAULT;
		case IloDpcPackage.ILO_TASK_CONFIG__PARAMETERS:
			return parameters != null && !parameters.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", description: ");
		result.append(description);
		result.append(", controllerClass: ");
		result.append(controllerClass);
		result.append(", inputOutputClass: ");
		result.append(inputOutputClass);
		result.append(", executionControllerClass: ");
		result.append(executionControllerClass);
		result.append(", runnable: ");
		result.append(runnable);
		result.append(')');
		return result.toString();
	}

	/**
	 * This method returns the value of a parameter of type 'xs:boolean'
	 * @param name the name of the parameter
	 * @param defaultValue the default value to return if the parameter is not set
	 * @return the value of the parameter or the default value if the parameter is not set
	 * @generated NOT
	 */
	public boolean getBooleanParameter(String name, boolean defaultValue) {
		for (IloTaskParameter p : getParameters()) {
			if (name.equals(p.getName())) {
				return Boolean.parseBoolean(p.getValue());
			}
		}
		return defaultValue;
	}

	/**
	 * This method sets the value of a parameter of type 'xs:boolean'
	 * @param name the name of the parameter
	 * @param value the new value of the parameter
	 * @generated NOT
	 */
	public void setBooleanParameter(String name, boolean value) {
		IloTaskParameter p = findOrCreateParameter(name);
		p.setName(name);
		p.setValue(Boolean.valueOf(value).toString());
		p.setType(IloParameterType.BOOLEAN);
		if (!getParameters().contains(p))
			getParameters().add(p);
	}

	/**
	 * This method returns the value of a parameter of type 'xs:string'
	 * @param name the name of the parameter
	 * @param defaultValue the default value to return if the parameter is not set
	 * @return the value of the parameter or the default value if the parameter is not set
	 * @generated NOT
	 */
	public String getStringParameter(String name, String defaultValue) {
		for (IloTaskParameter p : getParameters()) {
			if (name.equals(p.getName())) {
				return p.getValue();
			}
		}
		return defaultValue;
	}

	/**
	 * This method sets the value of a parameter of type 'xs:string'
	 * @param name the name of the parameter
	 * @param value the new value of the parameter
	 * @generated NOT
	 */
	public void setStringParameter(String name, String value) {
		IloTaskParameter p = findOrCreateParameter(name);
		p.setName(name);
		p.setValue(value);
		p.setType(IloParameterType.STRING);
		if (!getParameters().contains(p))
			getParameters().add(p);
	}

	/**
	 * This method returns the value of a parameter of type 'xs:double'
	 * @param name the name of the parameter
	 * @param defaultValue the default value to return if the parameter is not set
	 * @return the value of the parameter or the default value if the parameter is not set
	 * @generated NOT
	 */
	public double getDoubleParameter(String name, double defaultValue) {
		for (IloTaskParameter p : getParameters()) {
			if (name.equals(p.getName())) {
				return Double.parseDouble(p.getValue());
			}
		}
		return defaultValue;
	}

	/**
	 * This method sets the value of a parameter of type 'xs:double'
	 * @param name the name of the parameter
	 * @param value the new value of the parameter
	 * @generated NOT
	 */
	public void setDoubleParameter(String name, double value) {
		IloTaskParameter p = findOrCreateParameter(name);
		p.setName(name);
		p.setValue(Double.valueOf(value).toString());
		p.setType(IloParameterType.DOUBLE);
		if (!getParameters().contains(p))
			getParameters().add(p);
	}

	/**
	 * This method returns the value of a parameter of type 'xs:integer'
	 * @param name the name of the parameter
	 * @param defaultValue the default value to return if the parameter is not set
	 * @return the value of the parameter or the default value if the parameter is not set
	 * @generated NOT
	 */
	public int getIntegerParameter(String name, int defaultValue) {
		for (IloTaskParameter p : getParameters()) {
			if (name.equals(p.getName())) {
				return Integer.parseInt(p.getValue());
			}
		}
		return defaultValue;
	}

	/**
	 * This method sets the value of a parameter of type 'xs:integer'
	 * @param name the name of the parameter
	 * @param value the new value of the parameter
	 * @generated NOT
	 */
	public void setIntegerParameter(String name,int value) {
		IloTaskParameter p = findOrCreateParameter(name);
		p.setName(name);
		p.setValue(Integer.valueOf(value).toString());
		p.setType(IloParameterType.INTEGER);
		if (!getParameters().contains(p))
			getParameters().add(p);
	}

	/**
	 * Returns the existing parameter with the given name, or a new one.
	 * @generated NOT
	 */
	private IloTaskParameter findOrCreateParameter(String name) {
		for (IloTaskParameter p : getParameters()) {
			if (name.equals(p.getName())) {
				return p;
			}
		}
		return IloDpcFactory.eINSTANCE.createIloTaskParameter();
	}
	
	/**
	 * Implementation of getUUID.
	 * @generated NOT
	 */
	public String getUUID() {
		// id of a task is its name when it is not in a resource,
		// otherwise its XMI id or, failing that, its URI fragment
		XMIResource resource = (XMIResource) eResource();
		if (resource == null)
			return getName();
		String uuid = resource.getID(this);
		return uuid == null ? resource.getURIFragment(this) : uuid;
	}


} // IloTaskConfigImpl
