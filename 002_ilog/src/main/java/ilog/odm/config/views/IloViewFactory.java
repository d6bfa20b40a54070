package ilog.odm.config.views;

import ilog.odm.config.views.impl.IloViewFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * <!-- begin-user-doc -->
 * The <b>Factory</b> for the model.
 * It provides a create method for each non-abstract class of the model.
 * <!-- end-user-doc -->
 * @see ilog.odm.config.views.IloViewPackage
 * @generated
 */
public interface IloViewFactory extends EFactory {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * The singleton instance of the factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	IloViewFactory eINSTANCE = IloViewFactoryImpl.init();

	/**
	 * Returns a new object of class '<em>Ilo Gantt Activity Mapper</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo Gantt Activity Mapper</em>'.
	 * @generated
	 */
	IloGanttActivityMapper createIloGanttActivityMapper();

	/**
	 * Returns a new object of class '<em>Ilo View Mapper</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo View Mapper</em>'.
	 * @generated
	 */
	IloViewMapper createIloViewMapper();

	/**
	 * Returns a new object of class '<em>Ilo View Mapping Model</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo View Mapping Model</em>'.
	 * @generated
	 */
	IloViewMappingModel createIloViewMappingModel();

	/**
	 * Returns a new object of class '<em>Ilo View Description</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo View Description</em>'.
	 * @generated
	 */
	IloViewDescription createIloViewDescription();

	/**
	 * Returns a new object of class '<em>Ilo View Description Set</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo View Description Set</em>'.
	 * @generated
	 */
	IloViewDescriptionSet createIloViewDescriptionSet();

	/**
	 * Returns a new object of class '<em>Ilo Style Model</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo Style Model</em>'.
	 * @generated
	 */
	IloStyleModel createIloStyleModel();

	/**
	 * Returns a new object of class '<em>Ilo Style Group</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo Style Group</em>'.
	 * @generated
	 */
	IloStyleGroup createIloStyleGroup();

	/**
	 * Returns a new object of class '<em>Ilo Gantt Constraint Mapper</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo Gantt Constraint Mapper</em>'.
	 * @generated
	 */
	IloGanttConstraintMapper createIloGanttConstraintMapper();

	/**
	 * Returns a new object of class '<em>Ilo Gantt Mapping Model</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo Gantt Mapping Model</em>'.
	 * @generated
	 */
	IloGanttMappingModel createIloGanttMappingModel();

	/**
	 * Returns a new object of class '<em>Ilo Gantt Reservation Mapper</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo Gantt Reservation Mapper</em>'.
	 * @generated
	 */
	IloGanttReservationMapper createIloGanttReservationMapper();

	/**
	 * Returns a new object of class '<em>Ilo Gantt Resource Mapper</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo Gantt Resource Mapper</em>'.
	 * @generated
	 */
	IloGanttResourceMapper createIloGanttResourceMapper();

	/**
	 * Returns a new object of class '<em>Ilo Gantt Activity Style</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo Gantt Activity Style</em>'.
	 * @generated
	 */
	IloGanttActivityStyle createIloGanttActivityStyle();

	/**
	 * Returns a new object of class '<em>Ilo Simple Style</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo Simple Style</em>'.
	 * @generated
	 */
	IloSimpleStyle createIloSimpleStyle();

	/**
	 * Returns a new object of class '<em>Ilo Style Selector</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo Style Selector</em>'.
	 * @generated
	 */
	IloStyleSelector createIloStyleSelector();

	/**
	 * Returns a new object of class '<em>Ilo Gantt Constraint Style</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo Gantt Constraint Style</em>'.
	 * @generated
	 */
	IloGanttConstraintStyle createIloGanttConstraintStyle();

	/**
	 * Returns a new object of class '<em>Ilo Gantt Resource Style</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo Gantt Resource Style</em>'.
	 * @generated
	 */
	IloGanttResourceStyle createIloGanttResourceStyle();

	/**
	 * Returns a new object of class '<em>Ilo Gantt Style Model</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo Gantt Style Model</em>'.
	 * @generated
	 */
	IloGanttStyleModel createIloGanttStyleModel();

	/**
	 * Returns a new object of class '<em>Ilo Gantt View Description</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo Gantt View Description</em>'.
	 * @generated
	 */
	IloGanttViewDescription createIloGanttViewDescription();
	
	/**
	 * Returns a new, preconfigured object of class '<em>Ilo Gantt View Description</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo Gantt View Description</em>'.
	 * @generated
	 */
	IloGanttViewDescription createPreconfiguredIloGanttViewDescription();

	/**
	 * Returns a new object of class '<em>Ilo View Mapper Property</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo View Mapper Property</em>'.
	 * @generated
	 */
	IloViewMapperProperty createIloViewMapperProperty();

	/**
	 * Returns a new object of class '<em>Ilo View Mapper Group Node</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo View Mapper Group Node</em>'.
	 * @generated
	 */
	IloViewMapperGroupNode createIloViewMapperGroupNode();

	/**
	 * Returns a new object of class '<em>Ilo View Mapper Custom Class Node</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo View Mapper Custom Class Node</em>'.
	 * @generated
	 */
	IloViewMapperCustomClassNode createIloViewMapperCustomClassNode();

	/**
	 * Returns a new object of class '<em>Ilo View Mapper Entity Node</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo View Mapper Entity Node</em>'.
	 * @generated
	 */
	IloViewMapperEntityNode createIloViewMapperEntityNode();

	/**
	 * Returns a new object of class '<em>Ilo Gantt Entity Constraint Node</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo Gantt Entity Constraint Node</em>'.
	 * @generated
	 */
	IloGanttEntityConstraintNode createIloGanttEntityConstraintNode();

	/**
	 * Returns a new object of class '<em>Ilo Gantt Entity Activity Node</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo Gantt Entity Activity Node</em>'.
	 * @generated
	 */
	IloGanttEntityActivityNode createIloGanttEntityActivityNode();

	/**
	 * Returns a new object of class '<em>Ilo Gantt Entity Reservation Node</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo Gantt Entity Reservation Node</em>'.
	 * @generated
	 */
	IloGanttEntityReservationNode createIloGanttEntityReservationNode();

	/**
	 * Returns a new object of class '<em>Ilo Gantt Entity Resource Node</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo Gantt Entity Resource Node</em>'.
	 * @generated
	 */
	IloGanttEntityResourceNode createIloGanttEntityResourceNode();

	/**
	 * Returns a new object of class '<em>Ilo Mapping Style Selector</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo Mapping Style Selector</em>'.
	 * @generated
	 */
	IloMappingStyleSelector createIloMappingStyleSelector();

	/**
	 * Returns a new object of class '<em>Ilo Gantt Composite Style</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Ilo Gantt Composite Style</em>'.
	 * @generated
	 */
	IloGanttCompositeStyle createIloGanttCompositeStyle();

	/**
	 * Returns the package supported by this factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the package supported by this factory.
	 * @generated
	 */
	IloViewPackage getIloViewPackage();

}
