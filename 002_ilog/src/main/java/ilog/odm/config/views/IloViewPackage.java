package ilog.odm.config.views;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EPackage;

/**
 * The studio's view model (view descriptions, mapping models, styles, Gantt views): its classes and features.
 * {@link ilog.odm.config.views.impl.IloViewPackageImpl} builds it in code.
 */
public interface IloViewPackage extends EPackage {

	String eNAME = "views";
	String eNS_URI = "http://www.ibm.com/odme/extendedviews.ecore/1.0.0";
	String eNS_PREFIX = "odmvwx";

	IloViewPackage eINSTANCE = ilog.odm.config.views.impl.IloViewPackageImpl.init();

	/** Feature ids that the classes use for their containment and opposite ends. */
	int ILO_VIEW_MAPPER__MAPPING_MODEL = 0;
	int ILO_VIEW_MAPPER__ROOT_NODE = 1;
	int ILO_VIEW_MAPPING_MODEL__VIEW_DESCRIPTION = 0;
	int ILO_VIEW_MAPPING_MODEL__VIEW_MAPPERS = 1;
	int ILO_VIEW_DESCRIPTION__MAPPING_MODEL = 3;
	int ILO_VIEW_MAPPER_NODE__PARENT_NODE = 0;
	int ILO_VIEW_MAPPER_NODE__CHILD_NODES = 1;
	int ILO_VIEW_MAPPER_NODE__VIEW_MAPPER = 2;

	EClass getIloGanttActivityMapper();
	EClass getIloViewMapper();
	EReference getIloViewMapper_MappingModel();
	EReference getIloViewMapper_RootNode();
	EClass getIloViewMappingModel();
	EReference getIloViewMappingModel_ViewDescription();
	EReference getIloViewMappingModel_ViewMappers();
	EClass getIloViewDescription();
	EAttribute getIloViewDescription_Id();
	EReference getIloViewDescription_ViewDescriptionSet();
	EReference getIloViewDescription_StyleModel();
	EReference getIloViewDescription_ViewMappingModel();
	EClass getIloViewDescriptionSet();
	EReference getIloViewDescriptionSet_ViewDescriptions();
	EClass getIloStyleModel();
	EAttribute getIloStyleModel_TemplateName();
	EReference getIloStyleModel_RootStyles();
	EReference getIloStyleModel_ViewDescription();
	EClass getIloStyle();
	EAttribute getIloStyle_DisplayName();
	EReference getIloStyle_ChildStyles();
	EReference getIloStyle_ParentStyle();
	EAttribute getIloStyle_Visible();
	EReference getIloStyle_StyleModel();
	EClass getIloViewMapperNode();
	EReference getIloViewMapperNode_ParentNode();
	EReference getIloViewMapperNode_ChildNodes();
	EReference getIloViewMapperNode_ViewMapper();
	EClass getIloGanttConstraintMapper();
	EClass getIloGanttMappingModel();
	EClass getIloGanttReservationMapper();
	EClass getIloGanttResourceMapper();
	EClass getIloGanttActivityStyle();
	EAttribute getIloGanttActivityStyle_BackgroundColor();
	EAttribute getIloGanttActivityStyle_ForegroundColor();
	EAttribute getIloGanttActivityStyle_FrameColor();
	EAttribute getIloGanttActivityStyle_Tooltip();
	EAttribute getIloGanttActivityStyle_FrameStroke();
	EAttribute getIloGanttActivityStyle_BoundRadius();
	EAttribute getIloGanttActivityStyle_FrameThickness();
	EAttribute getIloGanttActivityStyle_TopMargin();
	EAttribute getIloGanttActivityStyle_BottomMargin();
	EAttribute getIloGanttActivityStyle_ShowLabel();
	EAttribute getIloGanttActivityStyle_Transparency();
	EAttribute getIloGanttActivityStyle_ShowAlways();
	EAttribute getIloGanttActivityStyle_BlinkPeriod();
	EClass getIloSimpleStyle();
	EReference getIloSimpleStyle_StyleSelector();
	EAttribute getIloSimpleStyle_UseSelectorAsFilter();
	EClass getIloStyleSelector();
	EClass getIloGanttConstraintStyle();
	EAttribute getIloGanttConstraintStyle_ForegroundColor();
	EAttribute getIloGanttConstraintStyle_LineWidth();
	EAttribute getIloGanttConstraintStyle_Tooltip();
	EAttribute getIloGanttConstraintStyle_BlinkPeriod();
	EClass getIloGanttResourceStyle();
	EAttribute getIloGanttResourceStyle_BackgroundColor();
	EAttribute getIloGanttResourceStyle_ForegroundColor();
	EAttribute getIloGanttResourceStyle_SelectedBackgroundColor();
	EAttribute getIloGanttResourceStyle_SelectedForegroundColor();
	EAttribute getIloGanttResourceStyle_Tooltip();
	EClass getIloGanttStyleModel();
	EClass getIloGanttViewDescription();
	EAttribute getIloGanttViewDescription_ModelId();
	EAttribute getIloGanttViewDescription_Scope();
	EAttribute getIloGanttViewDescription_CustomizationClass();
	EAttribute getIloGanttViewDescription_Entities();
	EAttribute getIloGanttViewDescription_ChartType();
	EAttribute getIloGanttViewDescription_UseAllEntities();
	EClass getIloViewMapperProperty();
	EAttribute getIloViewMapperProperty_Name();
	EAttribute getIloViewMapperProperty_Accessor();
	EReference getIloViewMapperProperty_MapperEntityNode();
	EClass getIloViewMapperEntityNode();
	EAttribute getIloViewMapperEntityNode_DomClass();
	EReference getIloViewMapperEntityNode_CustomProperties();
	EClass getIloViewMapperGroupNode();
	EAttribute getIloViewMapperGroupNode_DisplayName();
	EClass getIloViewMapperCustomClassNode();
	EAttribute getIloViewMapperCustomClassNode_CustomizationClass();
	EClass getIloGanttEntityConstraintNode();
	EAttribute getIloGanttEntityConstraintNode_FromActivityAccessor();
	EAttribute getIloGanttEntityConstraintNode_ToActivityAccessor();
	EAttribute getIloGanttEntityConstraintNode_ConstraintType();
	EClass getIloGanttEntityActivityNode();
	EAttribute getIloGanttEntityActivityNode_IdAccessor();
	EAttribute getIloGanttEntityActivityNode_NameAccessor();
	EAttribute getIloGanttEntityActivityNode_StartAccessor();
	EAttribute getIloGanttEntityActivityNode_EndAccessor();
	EClass getIloGanttEntityReservationNode();
	EAttribute getIloGanttEntityReservationNode_ActivityAccessor();
	EAttribute getIloGanttEntityReservationNode_ResourceAccessor();
	EClass getIloGanttEntityResourceNode();
	EAttribute getIloGanttEntityResourceNode_IdAccessor();
	EAttribute getIloGanttEntityResourceNode_NameAccessor();
	EAttribute getIloGanttEntityResourceNode_CapacityAccessor();
	EClass getIloStyleGroup();
	EClass getIloMappingStyleSelector();
	EReference getIloMappingStyleSelector_ViewMapperEntityNode();
	EClass getIloGanttCompositeStyle();
	EAttribute getIloGanttCompositeStyle_UseSelectorAsFilter();
	EReference getIloGanttCompositeStyle_GanttConstraintStyle();
	EReference getIloGanttCompositeStyle_GanttActivityStyle();
	EReference getIloGanttCompositeStyle_GanttResourceStyle();
	EEnum getIloGanttChartType();
	EEnum getIloGanttConstraintType();

	IloViewFactory getIloViewFactory();

	/** The classes of the model. */
	interface Literals {
		EClass ILO_GANTT_ACTIVITY_MAPPER = eINSTANCE.getIloGanttActivityMapper();
		EClass ILO_VIEW_MAPPER = eINSTANCE.getIloViewMapper();
		EClass ILO_VIEW_MAPPING_MODEL = eINSTANCE.getIloViewMappingModel();
		EClass ILO_VIEW_DESCRIPTION = eINSTANCE.getIloViewDescription();
		EClass ILO_VIEW_DESCRIPTION_SET = eINSTANCE.getIloViewDescriptionSet();
		EClass ILO_STYLE_MODEL = eINSTANCE.getIloStyleModel();
		EClass ILO_STYLE = eINSTANCE.getIloStyle();
		EClass ILO_VIEW_MAPPER_NODE = eINSTANCE.getIloViewMapperNode();
		EClass ILO_GANTT_CONSTRAINT_MAPPER = eINSTANCE.getIloGanttConstraintMapper();
		EClass ILO_GANTT_MAPPING_MODEL = eINSTANCE.getIloGanttMappingModel();
		EClass ILO_GANTT_RESERVATION_MAPPER = eINSTANCE.getIloGanttReservationMapper();
		EClass ILO_GANTT_RESOURCE_MAPPER = eINSTANCE.getIloGanttResourceMapper();
		EClass ILO_GANTT_ACTIVITY_STYLE = eINSTANCE.getIloGanttActivityStyle();
		EClass ILO_SIMPLE_STYLE = eINSTANCE.getIloSimpleStyle();
		EClass ILO_STYLE_SELECTOR = eINSTANCE.getIloStyleSelector();
		EClass ILO_GANTT_CONSTRAINT_STYLE = eINSTANCE.getIloGanttConstraintStyle();
		EClass ILO_GANTT_RESOURCE_STYLE = eINSTANCE.getIloGanttResourceStyle();
		EClass ILO_GANTT_STYLE_MODEL = eINSTANCE.getIloGanttStyleModel();
		EClass ILO_GANTT_VIEW_DESCRIPTION = eINSTANCE.getIloGanttViewDescription();
		EClass ILO_VIEW_MAPPER_PROPERTY = eINSTANCE.getIloViewMapperProperty();
		EClass ILO_VIEW_MAPPER_ENTITY_NODE = eINSTANCE.getIloViewMapperEntityNode();
		EClass ILO_VIEW_MAPPER_GROUP_NODE = eINSTANCE.getIloViewMapperGroupNode();
		EClass ILO_VIEW_MAPPER_CUSTOM_CLASS_NODE = eINSTANCE.getIloViewMapperCustomClassNode();
		EClass ILO_GANTT_ENTITY_CONSTRAINT_NODE = eINSTANCE.getIloGanttEntityConstraintNode();
		EClass ILO_GANTT_ENTITY_ACTIVITY_NODE = eINSTANCE.getIloGanttEntityActivityNode();
		EClass ILO_GANTT_ENTITY_RESERVATION_NODE = eINSTANCE.getIloGanttEntityReservationNode();
		EClass ILO_GANTT_ENTITY_RESOURCE_NODE = eINSTANCE.getIloGanttEntityResourceNode();
		EClass ILO_STYLE_GROUP = eINSTANCE.getIloStyleGroup();
		EClass ILO_MAPPING_STYLE_SELECTOR = eINSTANCE.getIloMappingStyleSelector();
		EClass ILO_GANTT_COMPOSITE_STYLE = eINSTANCE.getIloGanttCompositeStyle();
	}
}
