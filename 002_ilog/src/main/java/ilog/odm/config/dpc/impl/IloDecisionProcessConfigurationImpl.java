package ilog.odm.config.dpc.impl;

import ilog.odm.config.dpc.IloDecisionProcessConfiguration;
import ilog.odm.config.dpc.IloDpcFactory;
import ilog.odm.config.dpc.IloDpcPackage;
import ilog.odm.config.dpc.IloFindGoalBoundsTaskConfig;
import ilog.odm.config.dpc.IloOdmeOplTaskConfig;
import ilog.odm.config.dpc.IloRelationalJavaTaskConfig;
import ilog.odm.config.dpc.IloSolveTaskConfig;
import ilog.odm.config.dpc.IloTaskConfig;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentWithInverseEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Configuration</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link ilog.odm.config.dpc.impl.IloDecisionProcessConfigurationImpl#getDefaultTask <em>Default Task</em>}</li>
 *   <li>{@link ilog.odm.config.dpc.impl.IloDecisionProcessConfigurationImpl#getTasks <em>Tasks</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class IloDecisionProcessConfigurationImpl extends EObjectImpl implements
		IloDecisionProcessConfiguration {
	static public final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * The cached value of the '{@link #getDefaultTask() <em>Default Task</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDefaultTask()
	 * @generated
	 * @ordered
	 */
	protected IloTaskConfig defaultTask;

	/**
	 * The cached value of the '{@link #getTasks() <em>Tasks</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getTasks()
	 * @generated
	 * @ordered
	 */
	protected EList<IloTaskConfig> tasks;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected IloDecisionProcessConfigurationImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return IloDpcPackage.Literals.ILO_DECISION_PROCESS_CONFIGURATION;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EList<IloTaskConfig> getTasks() {
		if (tasks == null) {
			tasks = new EObjectContainmentWithInverseEList<IloTaskConfig>(IloTaskConfig.class, this, IloDpcPackage.ILO_DECISION_PROCESS_CONFIGURATION__TASKS, IloDpcPackage.ILO_TASK_CONFIG__CONFIGURATION);
		}
		return tasks;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@SuppressWarnings("unchecked")
	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case IloDpcPackage.ILO_DECISION_PROCESS_CONFIGURATION__TASKS:
				return ((InternalEList<InternalEObject>)(InternalEList<?>)getTasks()).basicAdd(otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case IloDpcPackage.ILO_DECISION_PROCESS_CONFIGURATION__TASKS:
				return ((InternalEList<?>)getTasks()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case IloDpcPackage.ILO_DECISION_PROCESS_CONFIGURATION__DEFAULT_TASK:
				if (resolve) return getDefaultTask();
				return basicGetDefaultTask();
			case IloDpcPackage.ILO_DECISION_PROCESS_CONFIGURATION__TASKS:
				return getTasks();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case IloDpcPackage.ILO_DECISION_PROCESS_CONFIGURATION__DEFAULT_TASK:
				setDefaultTask((IloTaskConfig)newValue);
				return;
			case IloDpcPackage.ILO_DECISION_PROCESS_CONFIGURATION__TASKS:
				getTasks().clear();
				getTasks().addAll((Collection<? extends IloTaskConfig>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case IloDpcPackage.ILO_DECISION_PROCESS_CONFIGURATION__DEFAULT_TASK:
				setDefaultTask((IloTaskConfig)null);
				return;
			case IloDpcPackage.ILO_DECISION_PROCESS_CONFIGURATION__TASKS:
				getTasks().clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case IloDpcPackage.ILO_DECISION_PROCESS_CONFIGURATION__DEFAULT_TASK:
				return defaultTask != null;
			case IloDpcPackage.ILO_DECISION_PROCESS_CONFIGURATION__TASKS:
				return tasks != null && !tasks.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * Returns true if the configuration contains exactly one solve task
	 * and exactly one find goal bounds task.
	 * <!-- end-user-doc -->
	 * @generated not
	 */
	public boolean isSimpleOdmeOplConfiguration() {
		int solveTask = 0;
		int goalTask = 0;
		for (IloTaskConfig c : getTasks()) {
			if (c instanceof IloSolveTaskConfig) solveTask++;
			else if (c instanceof IloFindGoalBoundsTaskConfig) goalTask++;
		}
		return solveTask == 1 && goalTask == 1;
	}
	
	/**
	 * <!-- begin-user-doc -->
	 * Returns the first solve task, or null if there is none.
	 * <!-- end-user-doc -->
	 * @generated not
	 */ 
	public IloOdmeOplTaskConfig getSolveTask() {
		for (IloTaskConfig c : getTasks())
			if (c instanceof IloSolveTaskConfig)
				 return (IloSolveTaskConfig)c;
		return null;
	}

	
	/**
	 * <!-- begin-user-doc -->
	 * Returns the first find goal bounds task, or null if there is none.
	 * <!-- end-user-doc -->
	 * @generated not
	 */ 
	public IloOdmeOplTaskConfig getFindGoalBoundsTask() {
		for (IloTaskConfig c : getTasks()) 
			if (c instanceof IloFindGoalBoundsTaskConfig)
				 return (IloFindGoalBoundsTaskConfig)c;
		return null;
	}

	/**
	 * <!-- begin-user-doc -->
	 * Creates a new simple solver task.
	 * <!-- end-user-doc -->
	 * @generated not
	 */ 
	public IloOdmeOplTaskConfig newSolveTask(String name) {
		IloOdmeOplTaskConfig solveTask = IloDpcFactory.eINSTANCE.createIloSolveTaskConfig();
		getTasks().add(solveTask);
		solveTask.setName(name);
		solveTask.setControllerClass("ilog.odm.processingsvc.impl.IloSolveTaskControllerImpl");
		solveTask.setExecutionControllerClass("ilog.odm.processingsvc.impl.IloSolveTaskExecutionControllerImpl");
		solveTask.setInputOutputClass("ilog.odm.processingsvc.impl.IloSolveInputOutputImpl");
		solveTask.setRunnable(true);
		return solveTask;
	}

	/**
	 * <!-- begin-user-doc -->
	 * Creates a new find goal bounds task.
	 * <!-- end-user-doc -->
	 * @generated not
	 */ 
	public IloOdmeOplTaskConfig newGoalTask(String name) {
		IloOdmeOplTaskConfig goalTask = IloDpcFactory.eINSTANCE.createIloFindGoalBoundsTaskConfig();
		getTasks().add(goalTask);
		goalTask.setName(name);
		goalTask.setControllerClass("ilog.odm.processingsvc.impl.IloFindGoalBoundsTaskControllerImpl");
		goalTask.setExecutionControllerClass("ilog.odm.processingsvc.impl.IloFindGoalBoundsTaskExecutionControllerImpl");
		goalTask.setInputOutputClass("ilog.odm.processingsvc.impl.IloFindGoalBoundsInputOutputImpl");
		goalTask.setRunnable(true);
		return goalTask;
	}

	public IloRelationalJavaTaskConfig newRelationalJavaTask(String name) {
		IloRelationalJavaTaskConfig task = IloDpcFactory.eINSTANCE.createIloRelationalJavaTaskConfig();
		getTasks().add(task);
		task.setName(name);
			task.setDescription("");
		task.setControllerClass("ilog.odm.processingsvc.impl.IloScenarioCustomTaskControllerImpl");
		task.setExecutionControllerClass("ilog.odm.processingsvc.impl.IloScenarioCustomTaskExecutionControllerImpl");
		task.setInputOutputClass("ilog.odm.processingsvc.impl.IloScenarioCustomInputOutputImpl");
			task.setImplementationClass("");
		task.setRunnable(true);
		return task;
	}


	/**
	 * <!-- begin-user-doc -->
	 * Returns the explicit default task, or the first task if none was set.
	 * <!-- end-user-doc -->
	 * @generated not
	 */
	public IloTaskConfig getDefaultTask() {
		if (defaultTask != null) return defaultTask;
		if (getTasks().size() > 0) return getTasks().get(0);
		return null;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public IloTaskConfig basicGetDefaultTask() {
		return defaultTask;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setDefaultTask(IloTaskConfig newDefaultTask) {
		IloTaskConfig oldDefaultTask = defaultTask;
		defaultTask = newDefaultTask;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IloDpcPackage.ILO_DECISION_PROCESS_CONFIGURATION__DEFAULT_TASK, oldDefaultTask, defaultTask));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated not
	 */
	public IloTaskConfig getTaskByName(String name) {
		IloTaskConfig config = null;
		for (IloTaskConfig c : getTasks())
			if (c.getName().equals(name)) {
				config = c;
				break;
			}
		return config;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated not
	 */
	public IloTaskConfig getTaskByUUID(String uuid) {
		IloTaskConfig config = null;
		for (IloTaskConfig c : getTasks()) {
			String id = c.getUUID();
			if (id != null && id.equals(uuid)) {
				config = c;
				break;
			}
		}
		return config;
	}

} // IloDecisionProcessConfigurationImpl
