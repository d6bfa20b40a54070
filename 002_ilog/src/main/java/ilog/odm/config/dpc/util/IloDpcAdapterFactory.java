package ilog.odm.config.dpc.util;

import ilog.odm.config.dpc.IloDecisionProcessConfiguration;
import ilog.odm.config.dpc.IloDpcPackage;
import ilog.odm.config.dpc.IloFindGoalBoundsTaskConfig;
import ilog.odm.config.dpc.IloOdmeOplTaskConfig;
import ilog.odm.config.dpc.IloRelationalJavaTaskConfig;
import ilog.odm.config.dpc.IloRelationalTaskConfig;
import ilog.odm.config.dpc.IloSolveTaskConfig;
import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.config.dpc.IloTaskParameter;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc --> The <b>Adapter Factory</b> for the model. It provides
 * an adapter <code>createXXX</code> method for each class of the model. <!--
 * end-user-doc -->
 * 
 * @see ilog.odm.config.dpc.IloDpcPackage
 * @generated
 */
public class IloDpcAdapterFactory extends AdapterFactoryImpl {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * The cached model package. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected static IloDpcPackage modelPackage;

	/**
	 * Creates an instance of the adapter factory. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public IloDpcAdapterFactory() {
		if (modelPackage == null) {
			modelPackage = IloDpcPackage.eINSTANCE;
		}
	}

	/**
	 * Returns whether this factory is applicable for the type of the object.
	 * <!-- begin-user-doc --> This implementation returns <code>true</code> if
	 * the object is either the model's package or is an instance object of the
	 * model. <!-- end-user-doc -->
	 * 
	 * @return whether this factory is applicable for the type of the object.
	 * @generated
	 */
	public boolean isFactoryForType(Object object) {
		if (object == modelPackage) {
			return true;
		}
		if (object instanceof EObject) {
			return ((EObject) object).eClass().getEPackage() == modelPackage;
		}
		return false;
	}

	/**
	 * The switch that delegates to the <code>createXXX</code> methods. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected IloDpcSwitch<Adapter> modelSwitch = new IloDpcSwitch<Adapter>() {
		public Adapter caseIloTaskParameter(IloTaskParameter object) {
			return createIloTaskParameterAdapter();
		}

		public Adapter caseIloTaskConfig(IloTaskConfig object) {
			return createIloTaskConfigAdapter();
		}

		public Adapter caseIloDecisionProcessConfiguration(
				IloDecisionProcessConfiguration object) {
			return createIloDecisionProcessConfigurationAdapter();
		}

		public Adapter caseIloOdmeOplTaskConfig(IloOdmeOplTaskConfig object) {
			return createIloOdmeOplTaskConfigAdapter();
		}

		public Adapter caseIloRelationalTaskConfig(
				IloRelationalTaskConfig object) {
			return createIloRelationalTaskConfigAdapter();
		}

		public Adapter caseIloRelationalJavaTaskConfig(
				IloRelationalJavaTaskConfig object) {
			return createIloRelationalJavaTaskConfigAdapter();
		}

		public Adapter caseIloSolveTaskConfig(IloSolveTaskConfig object) {
			return createIloSolveTaskConfigAdapter();
		}

		public Adapter caseIloFindGoalBoundsTaskConfig(
				IloFindGoalBoundsTaskConfig object) {
			return createIloFindGoalBoundsTaskConfigAdapter();
		}

		public Adapter defaultCase(EObject object) {
			return createEObjectAdapter();
		}
	};

	/**
	 * Creates an adapter for the <code>target</code>. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @param target
	 *            the object to adapt.
	 * @return the adapter for the <code>target</code>.
	 * @generated
	 */
	public Adapter createAdapter(Notifier target) {
		return modelSwitch.doSwitch((EObject) target);
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link ilog.odm.config.dpc.IloTaskParameter <em>Task Parameter</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null so that we
	 * can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.dpc.IloTaskParameter
	 * @generated
	 */
	public Adapter createIloTaskParameterAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link ilog.odm.config.dpc.IloTaskConfig <em>Task Config</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null so that we
	 * can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.dpc.IloTaskConfig
	 * @generated
	 */
	public Adapter createIloTaskConfigAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link ilog.odm.config.dpc.IloDecisionProcessConfiguration <em>Decision Process Configuration</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null so that we
	 * can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.dpc.IloDecisionProcessConfiguration
	 * @generated
	 */
	public Adapter createIloDecisionProcessConfigurationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link ilog.odm.config.dpc.IloOdmeOplTaskConfig <em>Odme Opl Task Config</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null so that we
	 * can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.dpc.IloOdmeOplTaskConfig
	 * @generated
	 */
	public Adapter createIloOdmeOplTaskConfigAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link ilog.odm.config.dpc.IloRelationalTaskConfig <em>Relational Task Config</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null so that we
	 * can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.dpc.IloRelationalTaskConfig
	 * @generated
	 */
	public Adapter createIloRelationalTaskConfigAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link ilog.odm.config.dpc.IloRelationalJavaTaskConfig <em>Relational Java Task Config</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null so that we
	 * can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.dpc.IloRelationalJavaTaskConfig
	 * @generated
	 */
	public Adapter createIloRelationalJavaTaskConfigAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link ilog.odm.config.dpc.IloSolveTaskConfig <em>Solve Task Config</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null so that we
	 * can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.dpc.IloSolveTaskConfig
	 * @generated
	 */
	public Adapter createIloSolveTaskConfigAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '
	 * {@link ilog.odm.config.dpc.IloFindGoalBoundsTaskConfig <em>Find Goal Bounds Task Config</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null so that we
	 * can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.dpc.IloFindGoalBoundsTaskConfig
	 * @generated
	 */
	public Adapter createIloFindGoalBoundsTaskConfigAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for the default case. <!-- begin-user-doc --> This
	 * default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @generated
	 */
	public Adapter createEObjectAdapter() {
		return null;
	}

} // IloDpcAdapterFactory
