package ilog.odm.config.views.util;

import ilog.odm.config.views.IloGanttActivityMapper;
import ilog.odm.config.views.IloGanttActivityStyle;
import ilog.odm.config.views.IloGanttCompositeStyle;
import ilog.odm.config.views.IloGanttConstraintMapper;
import ilog.odm.config.views.IloGanttConstraintStyle;
import ilog.odm.config.views.IloGanttEntityActivityNode;
import ilog.odm.config.views.IloGanttEntityConstraintNode;
import ilog.odm.config.views.IloGanttEntityReservationNode;
import ilog.odm.config.views.IloGanttEntityResourceNode;
import ilog.odm.config.views.IloGanttMappingModel;
import ilog.odm.config.views.IloGanttReservationMapper;
import ilog.odm.config.views.IloGanttResourceMapper;
import ilog.odm.config.views.IloGanttResourceStyle;
import ilog.odm.config.views.IloGanttStyleModel;
import ilog.odm.config.views.IloGanttViewDescription;
import ilog.odm.config.views.IloMappingStyleSelector;
import ilog.odm.config.views.IloSimpleStyle;
import ilog.odm.config.views.IloStyle;
import ilog.odm.config.views.IloStyleGroup;
import ilog.odm.config.views.IloStyleModel;
import ilog.odm.config.views.IloStyleSelector;
import ilog.odm.config.views.IloViewDescription;
import ilog.odm.config.views.IloViewDescriptionSet;
import ilog.odm.config.views.IloViewMapper;
import ilog.odm.config.views.IloViewMapperCustomClassNode;
import ilog.odm.config.views.IloViewMapperEntityNode;
import ilog.odm.config.views.IloViewMapperGroupNode;
import ilog.odm.config.views.IloViewMapperNode;
import ilog.odm.config.views.IloViewMapperProperty;
import ilog.odm.config.views.IloViewMappingModel;
import ilog.odm.config.views.IloViewPackage;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc --> The <b>Adapter Factory</b> for the model. It provides
 * an adapter <code>createXXX</code> method for each class of the model. <!--
 * end-user-doc -->
 * 
 * @see ilog.odm.config.views.IloViewPackage
 * @generated
 */
public class IloViewAdapterFactory extends AdapterFactoryImpl {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Software 2005,2012";

	/**
	 * <!-- begin-user-doc --> The cached model package. <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected static IloViewPackage modelPackage;

	/**
	 * <!-- begin-user-doc -->Creates an instance of the adapter factory.<!--
	 * end-user-doc -->
	 * 
	 * @generated
	 */
	public IloViewAdapterFactory() {
		if (modelPackage == null) {
			modelPackage = IloViewPackage.eINSTANCE;
		}
	}

	/**
	 * <!-- begin-user-doc -->Returns whether this factory is applicable for the
	 * type of the object. <!-- end-user-doc -->
	 * 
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
	 * <!-- begin-user-doc --> The switch that delegates to the
	 * <code>createXXX</code> methods. <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected IloViewSwitch<Adapter> modelSwitch = new IloViewSwitch<Adapter>() {
		@Override
		public Adapter caseIloGanttActivityMapper(IloGanttActivityMapper object) {
			return createIloGanttActivityMapperAdapter();
		}

		@Override
		public Adapter caseIloViewMapper(IloViewMapper object) {
			return createIloViewMapperAdapter();
		}

		@Override
		public Adapter caseIloViewMappingModel(IloViewMappingModel object) {
			return createIloViewMappingModelAdapter();
		}

		@Override
		public Adapter caseIloViewDescription(IloViewDescription object) {
			return createIloViewDescriptionAdapter();
		}

		@Override
		public Adapter caseIloViewDescriptionSet(IloViewDescriptionSet object) {
			return createIloViewDescriptionSetAdapter();
		}

		@Override
		public Adapter caseIloStyleModel(IloStyleModel object) {
			return createIloStyleModelAdapter();
		}

		@Override
		public Adapter caseIloStyle(IloStyle object) {
			return createIloStyleAdapter();
		}

		@Override
		public Adapter caseIloViewMapperNode(IloViewMapperNode object) {
			return createIloViewMapperNodeAdapter();
		}

		@Override
		public Adapter caseIloGanttConstraintMapper(
				IloGanttConstraintMapper object) {
			return createIloGanttConstraintMapperAdapter();
		}

		@Override
		public Adapter caseIloGanttMappingModel(IloGanttMappingModel object) {
			return createIloGanttMappingModelAdapter();
		}

		@Override
		public Adapter caseIloGanttReservationMapper(
				IloGanttReservationMapper object) {
			return createIloGanttReservationMapperAdapter();
		}

		@Override
		public Adapter caseIloGanttResourceMapper(IloGanttResourceMapper object) {
			return createIloGanttResourceMapperAdapter();
		}

		@Override
		public Adapter caseIloGanttActivityStyle(IloGanttActivityStyle object) {
			return createIloGanttActivityStyleAdapter();
		}

		@Override
		public Adapter caseIloSimpleStyle(IloSimpleStyle object) {
			return createIloSimpleStyleAdapter();
		}

		@Override
		public Adapter caseIloStyleSelector(IloStyleSelector object) {
			return createIloStyleSelectorAdapter();
		}

		@Override
		public Adapter caseIloGanttConstraintStyle(
				IloGanttConstraintStyle object) {
			return createIloGanttConstraintStyleAdapter();
		}

		@Override
		public Adapter caseIloGanttResourceStyle(IloGanttResourceStyle object) {
			return createIloGanttResourceStyleAdapter();
		}

		@Override
		public Adapter caseIloGanttStyleModel(IloGanttStyleModel object) {
			return createIloGanttStyleModelAdapter();
		}

		@Override
		public Adapter caseIloGanttViewDescription(
				IloGanttViewDescription object) {
			return createIloGanttViewDescriptionAdapter();
		}

		@Override
		public Adapter caseIloViewMapperProperty(IloViewMapperProperty object) {
			return createIloViewMapperPropertyAdapter();
		}

		@Override
		public Adapter caseIloViewMapperEntityNode(
				IloViewMapperEntityNode object) {
			return createIloViewMapperEntityNodeAdapter();
		}

		@Override
		public Adapter caseIloViewMapperGroupNode(IloViewMapperGroupNode object) {
			return createIloViewMapperGroupNodeAdapter();
		}

		@Override
		public Adapter caseIloViewMapperCustomClassNode(
				IloViewMapperCustomClassNode object) {
			return createIloViewMapperCustomClassNodeAdapter();
		}

		@Override
		public Adapter caseIloGanttEntityConstraintNode(
				IloGanttEntityConstraintNode object) {
			return createIloGanttEntityConstraintNodeAdapter();
		}

		@Override
		public Adapter caseIloGanttEntityActivityNode(
				IloGanttEntityActivityNode object) {
			return createIloGanttEntityActivityNodeAdapter();
		}

		@Override
		public Adapter caseIloGanttEntityReservationNode(
				IloGanttEntityReservationNode object) {
			return createIloGanttEntityReservationNodeAdapter();
		}

		@Override
		public Adapter caseIloGanttEntityResourceNode(
				IloGanttEntityResourceNode object) {
			return createIloGanttEntityResourceNodeAdapter();
		}

		@Override
		public Adapter caseIloStyleGroup(IloStyleGroup object) {
			return createIloStyleGroupAdapter();
		}

		@Override
		public Adapter caseIloMappingStyleSelector(
				IloMappingStyleSelector object) {
			return createIloMappingStyleSelectorAdapter();
		}

		@Override
		public Adapter caseIloGanttCompositeStyle(IloGanttCompositeStyle object) {
			return createIloGanttCompositeStyleAdapter();
		}

		@Override
		public Adapter defaultCase(EObject object) {
			return createEObjectAdapter();
		}
	};

	/**
	 * <!-- begin-user-doc -->Creates an adapter for the <code>target</code>.<!--
	 * end-user-doc -->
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
	 * {@link ilog.odm.config.views.IloGanttActivityMapper <em>Ilo Gantt Activity Mapper</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloGanttActivityMapper
	 * @generated
	 */
	public Adapter createIloGanttActivityMapperAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloViewMapper <em>Ilo View Mapper</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloViewMapper
	 * @generated
	 */
	public Adapter createIloViewMapperAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloViewMappingModel <em>Ilo View Mapping Model</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloViewMappingModel
	 * @generated
	 */
	public Adapter createIloViewMappingModelAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloViewDescription <em>Ilo View Description</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloViewDescription
	 * @generated
	 */
	public Adapter createIloViewDescriptionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloViewDescriptionSet <em>Ilo View Description Set</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloViewDescriptionSet
	 * @generated
	 */
	public Adapter createIloViewDescriptionSetAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloStyleModel <em>Ilo Style Model</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloStyleModel
	 * @generated
	 */
	public Adapter createIloStyleModelAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloStyle <em>Ilo Style</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloStyle
	 * @generated
	 */
	public Adapter createIloStyleAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloViewMapperNode <em>Ilo View Mapper Node</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloViewMapperNode
	 * @generated
	 */
	public Adapter createIloViewMapperNodeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloGanttConstraintMapper <em>Ilo Gantt Constraint Mapper</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloGanttConstraintMapper
	 * @generated
	 */
	public Adapter createIloGanttConstraintMapperAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloGanttMappingModel <em>Ilo Gantt Mapping Model</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloGanttMappingModel
	 * @generated
	 */
	public Adapter createIloGanttMappingModelAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloGanttReservationMapper <em>Ilo Gantt Reservation Mapper</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloGanttReservationMapper
	 * @generated
	 */
	public Adapter createIloGanttReservationMapperAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloGanttResourceMapper <em>Ilo Gantt Resource Mapper</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloGanttResourceMapper
	 * @generated
	 */
	public Adapter createIloGanttResourceMapperAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloGanttActivityStyle <em>Ilo Gantt Activity Style</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloGanttActivityStyle
	 * @generated
	 */
	public Adapter createIloGanttActivityStyleAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloSimpleStyle <em>Ilo Simple Style</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloSimpleStyle
	 * @generated
	 */
	public Adapter createIloSimpleStyleAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloStyleSelector <em>Ilo Style Selector</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloStyleSelector
	 * @generated
	 */
	public Adapter createIloStyleSelectorAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloGanttConstraintStyle <em>Ilo Gantt Constraint Style</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloGanttConstraintStyle
	 * @generated
	 */
	public Adapter createIloGanttConstraintStyleAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloGanttResourceStyle <em>Ilo Gantt Resource Style</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloGanttResourceStyle
	 * @generated
	 */
	public Adapter createIloGanttResourceStyleAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloGanttStyleModel <em>Ilo Gantt Style Model</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloGanttStyleModel
	 * @generated
	 */
	public Adapter createIloGanttStyleModelAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloGanttViewDescription <em>Ilo Gantt View Description</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloGanttViewDescription
	 * @generated
	 */
	public Adapter createIloGanttViewDescriptionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloViewMapperProperty <em>Ilo View Mapper Property</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloViewMapperProperty
	 * @generated
	 */
	public Adapter createIloViewMapperPropertyAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloViewMapperEntityNode <em>Ilo View Mapper Entity Node</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloViewMapperEntityNode
	 * @generated
	 */
	public Adapter createIloViewMapperEntityNodeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloViewMapperGroupNode <em>Ilo View Mapper Group Node</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloViewMapperGroupNode
	 * @generated
	 */
	public Adapter createIloViewMapperGroupNodeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloViewMapperCustomClassNode <em>Ilo View Mapper Custom Class Node</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloViewMapperCustomClassNode
	 * @generated
	 */
	public Adapter createIloViewMapperCustomClassNodeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloGanttEntityConstraintNode <em>Ilo Gantt Entity Constraint Node</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloGanttEntityConstraintNode
	 * @generated
	 */
	public Adapter createIloGanttEntityConstraintNodeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloGanttEntityActivityNode <em>Ilo Gantt Entity Activity Node</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloGanttEntityActivityNode
	 * @generated
	 */
	public Adapter createIloGanttEntityActivityNodeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloGanttEntityReservationNode <em>Ilo Gantt Entity Reservation Node</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloGanttEntityReservationNode
	 * @generated
	 */
	public Adapter createIloGanttEntityReservationNodeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloGanttEntityResourceNode <em>Ilo Gantt Entity Resource Node</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloGanttEntityResourceNode
	 * @generated
	 */
	public Adapter createIloGanttEntityResourceNodeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloStyleGroup <em>Ilo Style Group</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloStyleGroup
	 * @generated
	 */
	public Adapter createIloStyleGroupAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloMappingStyleSelector <em>Ilo Mapping Style Selector</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloMappingStyleSelector
	 * @generated
	 */
	public Adapter createIloMappingStyleSelectorAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.views.IloGanttCompositeStyle <em>Ilo Gantt Composite Style</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see ilog.odm.config.views.IloGanttCompositeStyle
	 * @generated
	 */
	public Adapter createIloGanttCompositeStyleAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for the default case. <!-- begin-user-doc
	 * --> This default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @generated
	 */
	public Adapter createEObjectAdapter() {
		return null;
	}

}
