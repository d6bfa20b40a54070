package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloGanttActivityMapper;
import ilog.odm.config.views.IloGanttActivityStyle;
import ilog.odm.config.views.IloGanttChartType;
import ilog.odm.config.views.IloGanttCompositeStyle;
import ilog.odm.config.views.IloGanttConstraintMapper;
import ilog.odm.config.views.IloGanttConstraintStyle;
import ilog.odm.config.views.IloGanttConstraintType;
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
import ilog.odm.config.views.IloViewFactory;
import ilog.odm.config.views.IloViewMapper;
import ilog.odm.config.views.IloViewMapperCustomClassNode;
import ilog.odm.config.views.IloViewMapperEntityNode;
import ilog.odm.config.views.IloViewMapperGroupNode;
import ilog.odm.config.views.IloViewMapperNode;
import ilog.odm.config.views.IloViewMapperProperty;
import ilog.odm.config.views.IloViewMappingModel;
import ilog.odm.config.views.IloViewPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

// -----------------------------------------------------------------------------
// Class IloViewPackageImpl
// -----------------------------------------------------------------------------

/**
 * <p>
 * This is the Ecore package of the views model.
 * <p>
 * The Ecore model defines:
 * <UL>
 * <LI>Classes and interfaces, and</LI>
 * <LI>Enumerations.</LI>
 * </UL>
 */
public class IloViewPackageImpl extends EPackageImpl implements IloViewPackage {
	/**
	 * Copyright statement.
	 */
	static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private EClass iloGanttActivityMapperEClass = null;

	private EClass iloViewMapperEClass = null;

	private EClass iloViewMappingModelEClass = null;

	private EClass iloViewDescriptionEClass = null;

	private EClass iloViewDescriptionSetEClass = null;

	private EClass iloStyleModelEClass = null;

	private EClass iloStyleEClass = null;

	private EClass iloViewMapperNodeEClass = null;

	private EClass iloGanttConstraintMapperEClass = null;

	private EClass iloGanttMappingModelEClass = null;

	private EClass iloGanttReservationMapperEClass = null;

	private EClass iloGanttResourceMapperEClass = null;

	private EClass iloGanttActivityStyleEClass = null;

	private EClass iloSimpleStyleEClass = null;

	private EClass iloStyleSelectorEClass = null;

	private EClass iloGanttConstraintStyleEClass = null;

	private EClass iloGanttResourceStyleEClass = null;

	private EClass iloGanttStyleModelEClass = null;

	private EClass iloGanttViewDescriptionEClass = null;

	private EClass iloViewMapperPropertyEClass = null;

	private EClass iloViewMapperEntityNodeEClass = null;

	private EClass iloViewMapperGroupNodeEClass = null;

	private EClass iloViewMapperCustomClassNodeEClass = null;

	private EClass iloGanttEntityConstraintNodeEClass = null;

	private EClass iloGanttEntityActivityNodeEClass = null;

	private EClass iloGanttEntityReservationNodeEClass = null;

	private EClass iloGanttEntityResourceNodeEClass = null;

	private EClass iloStyleGroupEClass = null;

	private EClass iloMappingStyleSelectorEClass = null;

	private EClass iloGanttCompositeStyleEClass = null;

	private EEnum iloGanttChartTypeEEnum = null;

	private EEnum iloGanttConstraintTypeEEnum = null;

	/**
	 * Private constructor for the Singleton pattern.
	 */
	private IloViewPackageImpl() {
		super("http://www.ibm.com/odme/extendedviews.ecore/1.0.0", IloViewFactory.eINSTANCE);
	}

	/**
	 * Indicates whether the package was already initialized.
	 */
	private static boolean isInited = false;

	/**
	 * Initializes the model with EMF runtime.
	 * <p>
	 * <EM>This method must be invoked on first use,</EM> to ensure this model is
	 * correctly registered in EMF's <CODE>EPackage.Registry</CODE> global
	 * singleton registry.
	 * 
	 * @return The unique instance of this EMF Ecore model.
	 */
	public static IloViewPackage init() {
		if (isInited)
			return (IloViewPackage) EPackage.Registry.INSTANCE
					.getEPackage("http://www.ibm.com/odme/extendedviews.ecore/1.0.0");

		// Obtain or create package
		IloViewPackageImpl theIloViewPackage = (IloViewPackageImpl) (EPackage.Registry.INSTANCE
				.get("http://www.ibm.com/odme/extendedviews.ecore/1.0.0") instanceof IloViewPackageImpl ? EPackage.Registry.INSTANCE
				.get("http://www.ibm.com/odme/extendedviews.ecore/1.0.0") : new IloViewPackageImpl());

		isInited = true;

		// create package meta-data objects
		theIloViewPackage.createPackageContents();

		// initialize created meta-data
		theIloViewPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theIloViewPackage.freeze();

		// Register the package
		EPackage.Registry.INSTANCE.put("http://www.ibm.com/odme/extendedviews.ecore/1.0.0", theIloViewPackage);
		return theIloViewPackage;
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloGanttActivityMapper
	 * IloGanttActivityMapper} class meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloGanttActivityMapper() {
		return iloGanttActivityMapperEClass;
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloViewMapper IloViewMapper} class
	 * meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloViewMapper() {
		return iloViewMapperEClass;
	}

	/**
	 * Returns the reference feature meta-data for the
	 * {@link ilog.odm.config.views.IloViewMapper#getMappingModel() getMappingModel}
	 * and
	 * {@link ilog.odm.config.views.IloViewMappingModel#getViewMappers() getViewMappers}
	 * features.
	 * 
	 * @generated
	 */
	public EReference getIloViewMapper_MappingModel() {
		return (EReference) iloViewMapperEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the composition feature meta-data for the
	 * {@link ilog.odm.config.views.IloViewMapper#getRootNode() getRootNode} and
	 * {@link ilog.odm.config.views.IloViewMapperNode#getViewMapper() getViewMapper}
	 * features.
	 * 
	 * @generated
	 */
	public EReference getIloViewMapper_RootNode() {
		return (EReference) iloViewMapperEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloViewMappingModel
	 * IloViewMappingModel} class meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloViewMappingModel() {
		return iloViewMappingModelEClass;
	}

	/**
	 * Returns the reference feature meta-data for the
	 * {@link ilog.odm.config.views.IloViewMappingModel#getViewDescription()
	 * getViewDescription} and
	 * {@link ilog.odm.config.views.IloViewDescription#getViewMappingModel()
	 * getViewMappingModel} features.
	 * 
	 * @generated
	 */
	public EReference getIloViewMappingModel_ViewDescription() {
		return (EReference) iloViewMappingModelEClass.getEStructuralFeatures().get(
				0);
	}

	/**
	 * Returns the composition feature meta-data for the
	 * {@link ilog.odm.config.views.IloViewMappingModel#getViewMappers()
	 * getViewMappers} and
	 * {@link ilog.odm.config.views.IloViewMapper#getMappingModel() getMappingModel}
	 * features.
	 * 
	 * @generated
	 */
	public EReference getIloViewMappingModel_ViewMappers() {
		return (EReference) iloViewMappingModelEClass.getEStructuralFeatures().get(
				1);
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloViewDescription
	 * IloViewDescription} class meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloViewDescription() {
		return iloViewDescriptionEClass;
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloViewDescription#getId() getId} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloViewDescription_Id() {
		return (EAttribute) iloViewDescriptionEClass.getEStructuralFeatures()
				.get(0);
	}

	/**
	 * Returns the reference feature meta-data for the
	 * {@link ilog.odm.config.views.IloViewDescription#getViewDescriptionSet()
	 * getViewDescriptionSet} and
	 * {@link ilog.odm.config.views.IloViewDescriptionSet#getViewDescriptions()
	 * getViewDescriptions} features.
	 * 
	 * @generated
	 */
	public EReference getIloViewDescription_ViewDescriptionSet() {
		return (EReference) iloViewDescriptionEClass.getEStructuralFeatures()
				.get(1);
	}

	/**
	 * Returns the composition feature meta-data for the
	 * {@link ilog.odm.config.views.IloViewDescription#getStyleModel()
	 * getStyleModel} and
	 * {@link ilog.odm.config.views.IloStyleModel#getViewDescription()
	 * getViewDescription} features.
	 * 
	 * @generated
	 */
	public EReference getIloViewDescription_StyleModel() {
		return (EReference) iloViewDescriptionEClass.getEStructuralFeatures()
				.get(2);
	}

	/**
	 * Returns the composition feature meta-data for the
	 * {@link ilog.odm.config.views.IloViewDescription#getViewMappingModel()
	 * getViewMappingModel} and
	 * {@link ilog.odm.config.views.IloViewMappingModel#getViewDescription()
	 * getViewDescription} features.
	 * 
	 * @generated
	 */
	public EReference getIloViewDescription_ViewMappingModel() {
		return (EReference) iloViewDescriptionEClass.getEStructuralFeatures()
				.get(3);
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloViewDescriptionSet
	 * IloViewDescriptionSet} class meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloViewDescriptionSet() {
		return iloViewDescriptionSetEClass;
	}

	/**
	 * Returns the composition feature meta-data for the
	 * {@link ilog.odm.config.views.IloViewDescriptionSet#getViewDescriptions()
	 * getViewDescriptions} and
	 * {@link ilog.odm.config.views.IloViewDescription#getViewDescriptionSet()
	 * getViewDescriptionSet} features.
	 * 
	 * @generated
	 */
	public EReference getIloViewDescriptionSet_ViewDescriptions() {
		return (EReference) iloViewDescriptionSetEClass.getEStructuralFeatures()
				.get(0);
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloStyleModel IloStyleModel} class
	 * meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloStyleModel() {
		return iloStyleModelEClass;
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloStyleModel#getTemplateName() getTemplateName}
	 * feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloStyleModel_TemplateName() {
		return (EAttribute) iloStyleModelEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the composition feature meta-data for the
	 * {@link ilog.odm.config.views.IloStyleModel#getRootStyles() getRootStyles}
	 * and {@link ilog.odm.config.views.IloStyle#getStyleModel() getStyleModel}
	 * features.
	 * 
	 * @generated
	 */
	public EReference getIloStyleModel_RootStyles() {
		return (EReference) iloStyleModelEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the reference feature meta-data for the
	 * {@link ilog.odm.config.views.IloStyleModel#getViewDescription()
	 * getViewDescription} and
	 * {@link ilog.odm.config.views.IloViewDescription#getStyleModel() getStyleModel}
	 * features.
	 * 
	 * @generated
	 */
	public EReference getIloStyleModel_ViewDescription() {
		return (EReference) iloStyleModelEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloStyle IloStyle} class meta-data
	 * for this package.
	 * 
	 * @generated
	 */
	public EClass getIloStyle() {
		return iloStyleEClass;
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloStyle#getDisplayName() getDisplayName}
	 * feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloStyle_DisplayName() {
		return (EAttribute) iloStyleEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the composition feature meta-data for the
	 * {@link ilog.odm.config.views.IloStyle#getChildStyles() getChildStyles} and
	 * {@link ilog.odm.config.views.IloStyle#getParentStyle() getParentStyle}
	 * features.
	 * 
	 * @generated
	 */
	public EReference getIloStyle_ChildStyles() {
		return (EReference) iloStyleEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the reference feature meta-data for the
	 * {@link ilog.odm.config.views.IloStyle#getParentStyle() getParentStyle} and
	 * {@link ilog.odm.config.views.IloStyle#getChildStyles() getChildStyles}
	 * features.
	 * 
	 * @generated
	 */
	public EReference getIloStyle_ParentStyle() {
		return (EReference) iloStyleEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloStyle#getVisible() getVisible} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloStyle_Visible() {
		return (EAttribute) iloStyleEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * Returns the reference feature meta-data for the
	 * {@link ilog.odm.config.views.IloStyle#getStyleModel() getStyleModel} and
	 * {@link ilog.odm.config.views.IloStyleModel#getRootStyles() getRootStyles}
	 * features.
	 * 
	 * @generated
	 */
	public EReference getIloStyle_StyleModel() {
		return (EReference) iloStyleEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloViewMapperNode
	 * IloViewMapperNode} class meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloViewMapperNode() {
		return iloViewMapperNodeEClass;
	}

	/**
	 * Returns the reference feature meta-data for the
	 * {@link ilog.odm.config.views.IloViewMapperNode#getParentNode() getParentNode}
	 * and {@link ilog.odm.config.views.IloViewMapperNode#getChildNodes()
	 * getChildNodes} features.
	 * 
	 * @generated
	 */
	public EReference getIloViewMapperNode_ParentNode() {
		return (EReference) iloViewMapperNodeEClass.getEStructuralFeatures().get(
				0);
	}

	/**
	 * Returns the composition feature meta-data for the
	 * {@link ilog.odm.config.views.IloViewMapperNode#getChildNodes() getChildNodes}
	 * and {@link ilog.odm.config.views.IloViewMapperNode#getParentNode()
	 * getParentNode} features.
	 * 
	 * @generated
	 */
	public EReference getIloViewMapperNode_ChildNodes() {
		return (EReference) iloViewMapperNodeEClass.getEStructuralFeatures().get(
				1);
	}

	/**
	 * Returns the cross feature meta-data for the
	 * {@link ilog.odm.config.views.IloViewMapperNode#getViewMapper()
	 * getViewMapper} and {@link ilog.odm.config.views.IloViewMapper#getRootNode()
	 * getRootNode} features.
	 * 
	 * @generated
	 */
	public EReference getIloViewMapperNode_ViewMapper() {
		return (EReference) iloViewMapperNodeEClass.getEStructuralFeatures().get(
				2);
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloGanttConstraintMapper
	 * IloGanttConstraintMapper} class meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloGanttConstraintMapper() {
		return iloGanttConstraintMapperEClass;
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloGanttMappingModel
	 * IloGanttMappingModel} class meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloGanttMappingModel() {
		return iloGanttMappingModelEClass;
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloGanttReservationMapper
	 * IloGanttReservationMapper} class meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloGanttReservationMapper() {
		return iloGanttReservationMapperEClass;
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloGanttResourceMapper
	 * IloGanttResourceMapper} class meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloGanttResourceMapper() {
		return iloGanttResourceMapperEClass;
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloGanttActivityStyle
	 * IloGanttActivityStyle} class meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloGanttActivityStyle() {
		return iloGanttActivityStyleEClass;
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttActivityStyle#getBackgroundColor()
	 * getBackgroundColor} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttActivityStyle_BackgroundColor() {
		return (EAttribute) iloGanttActivityStyleEClass.getEStructuralFeatures()
				.get(0);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttActivityStyle#getForegroundColor()
	 * getForegroundColor} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttActivityStyle_ForegroundColor() {
		return (EAttribute) iloGanttActivityStyleEClass.getEStructuralFeatures()
				.get(1);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttActivityStyle#getFrameColor()
	 * getFrameColor} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttActivityStyle_FrameColor() {
		return (EAttribute) iloGanttActivityStyleEClass.getEStructuralFeatures()
				.get(2);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttActivityStyle#getTooltip() getTooltip}
	 * feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttActivityStyle_Tooltip() {
		return (EAttribute) iloGanttActivityStyleEClass.getEStructuralFeatures()
				.get(3);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttActivityStyle#getFrameStroke()
	 * getFrameStroke} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttActivityStyle_FrameStroke() {
		return (EAttribute) iloGanttActivityStyleEClass.getEStructuralFeatures()
				.get(4);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttActivityStyle#getBoundRadius()
	 * getBoundRadius} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttActivityStyle_BoundRadius() {
		return (EAttribute) iloGanttActivityStyleEClass.getEStructuralFeatures()
				.get(5);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttActivityStyle#getFrameThickness()
	 * getFrameThickness} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttActivityStyle_FrameThickness() {
		return (EAttribute) iloGanttActivityStyleEClass.getEStructuralFeatures()
				.get(6);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttActivityStyle#getTopMargin()
	 * getTopMargin} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttActivityStyle_TopMargin() {
		return (EAttribute) iloGanttActivityStyleEClass.getEStructuralFeatures()
				.get(7);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttActivityStyle#getBottomMargin()
	 * getBottomMargin} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttActivityStyle_BottomMargin() {
		return (EAttribute) iloGanttActivityStyleEClass.getEStructuralFeatures()
				.get(8);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttActivityStyle#getShowLabel()
	 * getShowLabel} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttActivityStyle_ShowLabel() {
		return (EAttribute) iloGanttActivityStyleEClass.getEStructuralFeatures()
				.get(9);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttActivityStyle#getTransparency()
	 * getTransparency} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttActivityStyle_Transparency() {
		return (EAttribute) iloGanttActivityStyleEClass.getEStructuralFeatures()
				.get(10);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttActivityStyle#getShowAlways()
	 * getShowAlways} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttActivityStyle_ShowAlways() {
		return (EAttribute) iloGanttActivityStyleEClass.getEStructuralFeatures()
				.get(11);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttActivityStyle#getBlinkPeriod()
	 * getBlinkPeriod} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttActivityStyle_BlinkPeriod() {
		return (EAttribute) iloGanttActivityStyleEClass.getEStructuralFeatures()
				.get(12);
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloSimpleStyle IloSimpleStyle} class
	 * meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloSimpleStyle() {
		return iloSimpleStyleEClass;
	}

	/**
	 * Returns the composition feature meta-data for the
	 * {@link ilog.odm.config.views.IloSimpleStyle#getStyleSelector()
	 * getStyleSelector} feature.
	 * 
	 * @generated
	 */
	public EReference getIloSimpleStyle_StyleSelector() {
		return (EReference) iloSimpleStyleEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloSimpleStyle#getUseSelectorAsFilter()
	 * getUseSelectorAsFilter} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloSimpleStyle_UseSelectorAsFilter() {
		return (EAttribute) iloSimpleStyleEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloStyleSelector IloStyleSelector}
	 * class meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloStyleSelector() {
		return iloStyleSelectorEClass;
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloGanttConstraintStyle
	 * IloGanttConstraintStyle} class meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloGanttConstraintStyle() {
		return iloGanttConstraintStyleEClass;
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttConstraintStyle#getForegroundColor()
	 * getForegroundColor} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttConstraintStyle_ForegroundColor() {
		return (EAttribute) iloGanttConstraintStyleEClass.getEStructuralFeatures()
				.get(0);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttConstraintStyle#getLineWidth()
	 * getLineWidth} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttConstraintStyle_LineWidth() {
		return (EAttribute) iloGanttConstraintStyleEClass.getEStructuralFeatures()
				.get(1);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttConstraintStyle#getTooltip() getTooltip}
	 * feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttConstraintStyle_Tooltip() {
		return (EAttribute) iloGanttConstraintStyleEClass.getEStructuralFeatures()
				.get(2);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttConstraintStyle#getBlinkPeriod()
	 * getBlinkPeriod} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttConstraintStyle_BlinkPeriod() {
		return (EAttribute) iloGanttConstraintStyleEClass.getEStructuralFeatures()
				.get(3);
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloGanttResourceStyle
	 * IloGanttResourceStyle} class meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloGanttResourceStyle() {
		return iloGanttResourceStyleEClass;
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttResourceStyle#getBackgroundColor()
	 * getBackgroundColor} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttResourceStyle_BackgroundColor() {
		return (EAttribute) iloGanttResourceStyleEClass.getEStructuralFeatures()
				.get(0);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttResourceStyle#getForegroundColor()
	 * getForegroundColor} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttResourceStyle_ForegroundColor() {
		return (EAttribute) iloGanttResourceStyleEClass.getEStructuralFeatures()
				.get(1);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttResourceStyle#getSelectedBackgroundColor()
	 * getSelectedBackgroundColor} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttResourceStyle_SelectedBackgroundColor() {
		return (EAttribute) iloGanttResourceStyleEClass.getEStructuralFeatures()
				.get(2);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttResourceStyle#getSelectedForegroundColor()
	 * getSelectedForegroundColor} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttResourceStyle_SelectedForegroundColor() {
		return (EAttribute) iloGanttResourceStyleEClass.getEStructuralFeatures()
				.get(3);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttResourceStyle#getTooltip() getTooltip}
	 * feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttResourceStyle_Tooltip() {
		return (EAttribute) iloGanttResourceStyleEClass.getEStructuralFeatures()
				.get(4);
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloGanttStyleModel
	 * IloGanttStyleModel} class meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloGanttStyleModel() {
		return iloGanttStyleModelEClass;
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloGanttViewDescription
	 * IloGanttViewDescription} class meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloGanttViewDescription() {
		return iloGanttViewDescriptionEClass;
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttViewDescription#getModelId()
	 * getModelId} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttViewDescription_ModelId() {
		return (EAttribute) iloGanttViewDescriptionEClass.getEStructuralFeatures()
				.get(0);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttViewDescription#getScope() getScope}
	 * feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttViewDescription_Scope() {
		return (EAttribute) iloGanttViewDescriptionEClass.getEStructuralFeatures()
				.get(1);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttViewDescription#getCustomizationClass()
	 * getCustomizationClass} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttViewDescription_CustomizationClass() {
		return (EAttribute) iloGanttViewDescriptionEClass.getEStructuralFeatures()
				.get(2);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttViewDescription#getEntities()
	 * getEntities} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttViewDescription_Entities() {
		return (EAttribute) iloGanttViewDescriptionEClass.getEStructuralFeatures()
				.get(3);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttViewDescription#getChartType()
	 * getChartType} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttViewDescription_ChartType() {
		return (EAttribute) iloGanttViewDescriptionEClass.getEStructuralFeatures()
				.get(4);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttViewDescription#getUseAllEntities()
	 * getUseAllEntities} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttViewDescription_UseAllEntities() {
		return (EAttribute) iloGanttViewDescriptionEClass.getEStructuralFeatures()
				.get(5);
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloViewMapperProperty
	 * IloViewMapperProperty} class meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloViewMapperProperty() {
		return iloViewMapperPropertyEClass;
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloViewMapperProperty#getName() getName}
	 * feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloViewMapperProperty_Name() {
		return (EAttribute) iloViewMapperPropertyEClass.getEStructuralFeatures()
				.get(0);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloViewMapperProperty#getAccessor()
	 * getAccessor} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloViewMapperProperty_Accessor() {
		return (EAttribute) iloViewMapperPropertyEClass.getEStructuralFeatures()
				.get(1);
	}

	/**
	 * Returns the reference feature meta-data for the
	 * {@link ilog.odm.config.views.IloViewMapperProperty#getMapperEntityNode()
	 * getMapperEntityNode} and
	 * {@link ilog.odm.config.views.IloViewMapperEntityNode#getCustomProperties()
	 * getCustomProperties} features.
	 * 
	 * @generated
	 */
	public EReference getIloViewMapperProperty_MapperEntityNode() {
		return (EReference) iloViewMapperPropertyEClass.getEStructuralFeatures()
				.get(2);
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloViewMapperEntityNode
	 * IloViewMapperEntityNode} class meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloViewMapperEntityNode() {
		return iloViewMapperEntityNodeEClass;
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloViewMapperEntityNode#getDomClass() getDomClass}
	 * feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloViewMapperEntityNode_DomClass() {
		return (EAttribute) iloViewMapperEntityNodeEClass
				.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the composition feature meta-data for the
	 * {@link ilog.odm.config.views.IloViewMapperEntityNode#getCustomProperties()
	 * getCustomProperties} and
	 * {@link ilog.odm.config.views.IloViewMapperProperty#getMapperEntityNode()
	 * getMapperEntityNode} features.
	 * 
	 * @generated
	 */
	public EReference getIloViewMapperEntityNode_CustomProperties() {
		return (EReference) iloViewMapperEntityNodeEClass
				.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloViewMapperGroupNode
	 * IloViewMapperGroupNode} class meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloViewMapperGroupNode() {
		return iloViewMapperGroupNodeEClass;
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloViewMapperGroupNode#getDisplayName()
	 * getDisplayName} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloViewMapperGroupNode_DisplayName() {
		return (EAttribute) iloViewMapperGroupNodeEClass.getEStructuralFeatures()
				.get(0);
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloViewMapperCustomClassNode
	 * IloViewMapperCustomClassNode} class meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloViewMapperCustomClassNode() {
		return iloViewMapperCustomClassNodeEClass;
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloViewMapperCustomClassNode#getCustomizationClass()
	 * getCustomizationClass} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloViewMapperCustomClassNode_CustomizationClass() {
		return (EAttribute) iloViewMapperCustomClassNodeEClass
				.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloGanttEntityConstraintNode
	 * IloGanttEntityConstraintNode} class meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloGanttEntityConstraintNode() {
		return iloGanttEntityConstraintNodeEClass;
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttEntityConstraintNode#getFromActivityAccessor()
	 * getFromActivityAccessor} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttEntityConstraintNode_FromActivityAccessor() {
		return (EAttribute) iloGanttEntityConstraintNodeEClass
				.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttEntityConstraintNode#getToActivityAccessor()
	 * getToActivityAccessor} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttEntityConstraintNode_ToActivityAccessor() {
		return (EAttribute) iloGanttEntityConstraintNodeEClass
				.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttEntityConstraintNode#getConstraintType()
	 * getConstraintType} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttEntityConstraintNode_ConstraintType() {
		return (EAttribute) iloGanttEntityConstraintNodeEClass
				.getEStructuralFeatures().get(2);
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloGanttEntityActivityNode
	 * IloGanttEntityActivityNode} class meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloGanttEntityActivityNode() {
		return iloGanttEntityActivityNodeEClass;
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttEntityActivityNode#getIdAccessor()
	 * getIdAccessor} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttEntityActivityNode_IdAccessor() {
		return (EAttribute) iloGanttEntityActivityNodeEClass
				.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttEntityActivityNode#getNameAccessor()
	 * getNameAccessor} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttEntityActivityNode_NameAccessor() {
		return (EAttribute) iloGanttEntityActivityNodeEClass
				.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttEntityActivityNode#getStartAccessor()
	 * getStartAccessor} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttEntityActivityNode_StartAccessor() {
		return (EAttribute) iloGanttEntityActivityNodeEClass
				.getEStructuralFeatures().get(2);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttEntityActivityNode#getEndAccessor()
	 * getEndAccessor} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttEntityActivityNode_EndAccessor() {
		return (EAttribute) iloGanttEntityActivityNodeEClass
				.getEStructuralFeatures().get(3);
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloGanttEntityReservationNode
	 * IloGanttEntityReservationNode} class meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloGanttEntityReservationNode() {
		return iloGanttEntityReservationNodeEClass;
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttEntityReservationNode#getActivityAccessor()
	 * getActivityAccessor} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttEntityReservationNode_ActivityAccessor() {
		return (EAttribute) iloGanttEntityReservationNodeEClass
				.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttEntityReservationNode#getResourceAccessor()
	 * getResourceAccessor} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttEntityReservationNode_ResourceAccessor() {
		return (EAttribute) iloGanttEntityReservationNodeEClass
				.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloGanttEntityResourceNode
	 * IloGanttEntityResourceNode} class meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloGanttEntityResourceNode() {
		return iloGanttEntityResourceNodeEClass;
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttEntityResourceNode#getIdAccessor()
	 * getIdAccessor} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttEntityResourceNode_IdAccessor() {
		return (EAttribute) iloGanttEntityResourceNodeEClass
				.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttEntityResourceNode#getNameAccessor()
	 * getNameAccessor} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttEntityResourceNode_NameAccessor() {
		return (EAttribute) iloGanttEntityResourceNodeEClass
				.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttEntityResourceNode#getCapacityAccessor()
	 * getCapacityAccessor} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttEntityResourceNode_CapacityAccessor() {
		return (EAttribute) iloGanttEntityResourceNodeEClass
				.getEStructuralFeatures().get(2);
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloStyleGroup IloStyleGroup} class
	 * meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloStyleGroup() {
		return iloStyleGroupEClass;
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloMappingStyleSelector
	 * IloMappingStyleSelector} class meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloMappingStyleSelector() {
		return iloMappingStyleSelectorEClass;
	}

	/**
	 * Returns the cross feature meta-data for the
	 * {@link ilog.odm.config.views.IloMappingStyleSelector#getViewMapperEntityNode()
	 * getViewMapperEntityNode} feature.
	 * 
	 * @generated
	 */
	public EReference getIloMappingStyleSelector_ViewMapperEntityNode() {
		return (EReference) iloMappingStyleSelectorEClass
				.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloGanttCompositeStyle
	 * IloGanttCompositeStyle} class meta-data for this package.
	 * 
	 * @generated
	 */
	public EClass getIloGanttCompositeStyle() {
		return iloGanttCompositeStyleEClass;
	}

	/**
	 * Returns the attribute feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttCompositeStyle#getUseSelectorAsFilter()
	 * getUseSelectorAsFilter} feature.
	 * 
	 * @generated
	 */
	public EAttribute getIloGanttCompositeStyle_UseSelectorAsFilter() {
		return (EAttribute) iloGanttCompositeStyleEClass
				.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the composition feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttCompositeStyle#getGanttConstraintStyle()
	 * getGanttConstraintStyle} feature.
	 * 
	 * @generated
	 */
	public EReference getIloGanttCompositeStyle_GanttConstraintStyle() {
		return (EReference) iloGanttCompositeStyleEClass.getEStructuralFeatures()
				.get(1);
	}

	/**
	 * Returns the composition feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttCompositeStyle#getGanttActivityStyle()
	 * getGanttActivityStyle} feature.
	 * 
	 * @generated
	 */
	public EReference getIloGanttCompositeStyle_GanttActivityStyle() {
		return (EReference) iloGanttCompositeStyleEClass.getEStructuralFeatures()
				.get(2);
	}

	/**
	 * Returns the composition feature meta-data for the
	 * {@link ilog.odm.config.views.IloGanttCompositeStyle#getGanttResourceStyle()
	 * getGanttResourceStyle} feature.
	 * 
	 * @generated
	 */
	public EReference getIloGanttCompositeStyle_GanttResourceStyle() {
		return (EReference) iloGanttCompositeStyleEClass.getEStructuralFeatures()
				.get(3);
	}

	/**
	 * Returns the {@link ilog.odm.config.views.IloGanttChartType IloGanttChartType}
	 * enumeration meta-data for this package.
	 * 
	 * @generated
	 */
	public EEnum getIloGanttChartType() {
		return iloGanttChartTypeEEnum;
	}

	/**
	 * Returns the
	 * {@link ilog.odm.config.views.IloGanttConstraintType IloGanttConstraintType}
	 * enumeration meta-data for this package.
	 * 
	 * @generated
	 */
	public EEnum getIloGanttConstraintType() {
		return iloGanttConstraintTypeEEnum;
	}

	/**
	 * Returns the factory that creates the instances of the model.
	 * 
	 * @generated
	 */
	public IloViewFactory getIloViewFactory() {
		return (IloViewFactory) getEFactoryInstance();
	}

	/**
	 * Indicates whether the package meta-data were already created.
	 */
	private boolean isCreated = false;

	/**
	 * Creates the meta-data objects for the package. This method is guarded to have
	 * no affect on any invocation but its first.
	 * 
	 * @generated
	 */
	public void createPackageContents() {
		if (isCreated)
			return;
		isCreated = true;

		// Create classes and their features
		iloGanttActivityMapperEClass = createEClass(0);

		iloViewMapperEClass = createEClass(1);
		createEReference(iloViewMapperEClass, ILO_VIEW_MAPPER__MAPPING_MODEL);
		createEReference(iloViewMapperEClass, ILO_VIEW_MAPPER__ROOT_NODE);

		iloViewMappingModelEClass = createEClass(2);
		createEReference(iloViewMappingModelEClass, ILO_VIEW_MAPPING_MODEL__VIEW_DESCRIPTION);
		createEReference(iloViewMappingModelEClass, ILO_VIEW_MAPPING_MODEL__VIEW_MAPPERS);

		iloViewDescriptionEClass = createEClass(3);
		createEAttribute(iloViewDescriptionEClass, 0);
		createEReference(iloViewDescriptionEClass, 1);
		createEReference(iloViewDescriptionEClass, 2);
		createEReference(iloViewDescriptionEClass, ILO_VIEW_DESCRIPTION__MAPPING_MODEL);

		iloViewDescriptionSetEClass = createEClass(4);
		createEReference(iloViewDescriptionSetEClass, 0);

		iloStyleModelEClass = createEClass(5);
		createEAttribute(iloStyleModelEClass, 0);
		createEReference(iloStyleModelEClass, 1);
		createEReference(iloStyleModelEClass, 2);

		iloStyleEClass = createEClass(6);
		createEAttribute(iloStyleEClass, 0);
		createEReference(iloStyleEClass, 1);
		createEReference(iloStyleEClass, 2);
		createEAttribute(iloStyleEClass, 3);
		createEReference(iloStyleEClass, 4);

		iloViewMapperNodeEClass = createEClass(7);
		createEReference(iloViewMapperNodeEClass, ILO_VIEW_MAPPER_NODE__PARENT_NODE);
		createEReference(iloViewMapperNodeEClass, ILO_VIEW_MAPPER_NODE__CHILD_NODES);
		createEReference(iloViewMapperNodeEClass, ILO_VIEW_MAPPER_NODE__VIEW_MAPPER);

		iloGanttConstraintMapperEClass = createEClass(8);

		iloGanttMappingModelEClass = createEClass(9);

		iloGanttReservationMapperEClass = createEClass(10);

		iloGanttResourceMapperEClass = createEClass(11);

		// Feature ids of subclasses continue after the inherited features
		iloGanttActivityStyleEClass = createEClass(12);
		createEAttribute(iloGanttActivityStyleEClass, 7);
		createEAttribute(iloGanttActivityStyleEClass, 8);
		createEAttribute(iloGanttActivityStyleEClass, 9);
		createEAttribute(iloGanttActivityStyleEClass, 10);
		createEAttribute(iloGanttActivityStyleEClass, 11);
		createEAttribute(iloGanttActivityStyleEClass, 12);
		createEAttribute(iloGanttActivityStyleEClass, 13);
		createEAttribute(iloGanttActivityStyleEClass, 14);
		createEAttribute(iloGanttActivityStyleEClass, 15);
		createEAttribute(iloGanttActivityStyleEClass, 16);
		createEAttribute(iloGanttActivityStyleEClass, 17);
		createEAttribute(iloGanttActivityStyleEClass, 18);
		createEAttribute(iloGanttActivityStyleEClass, 19);

		iloSimpleStyleEClass = createEClass(13);
		createEReference(iloSimpleStyleEClass, 5);
		createEAttribute(iloSimpleStyleEClass, 6);

		iloStyleSelectorEClass = createEClass(14);

		iloGanttConstraintStyleEClass = createEClass(15);
		createEAttribute(iloGanttConstraintStyleEClass, 7);
		createEAttribute(iloGanttConstraintStyleEClass, 8);
		createEAttribute(iloGanttConstraintStyleEClass, 9);
		createEAttribute(iloGanttConstraintStyleEClass, 10);

		iloGanttResourceStyleEClass = createEClass(16);
		createEAttribute(iloGanttResourceStyleEClass, 7);
		createEAttribute(iloGanttResourceStyleEClass, 8);
		createEAttribute(iloGanttResourceStyleEClass, 9);
		createEAttribute(iloGanttResourceStyleEClass, 10);
		createEAttribute(iloGanttResourceStyleEClass, 11);

		iloGanttStyleModelEClass = createEClass(17);

		iloGanttViewDescriptionEClass = createEClass(18);
		createEAttribute(iloGanttViewDescriptionEClass, 4);
		createEAttribute(iloGanttViewDescriptionEClass, 5);
		createEAttribute(iloGanttViewDescriptionEClass, 6);
		createEAttribute(iloGanttViewDescriptionEClass, 7);
		createEAttribute(iloGanttViewDescriptionEClass, 8);
		createEAttribute(iloGanttViewDescriptionEClass, 9);

		iloViewMapperPropertyEClass = createEClass(19);
		createEAttribute(iloViewMapperPropertyEClass, 0);
		createEAttribute(iloViewMapperPropertyEClass, 1);
		createEReference(iloViewMapperPropertyEClass, 2);

		iloViewMapperEntityNodeEClass = createEClass(20);
		createEAttribute(iloViewMapperEntityNodeEClass, 3);
		createEReference(iloViewMapperEntityNodeEClass, 4);

		iloViewMapperGroupNodeEClass = createEClass(21);
		createEAttribute(iloViewMapperGroupNodeEClass, 3);

		iloViewMapperCustomClassNodeEClass = createEClass(22);
		createEAttribute(iloViewMapperCustomClassNodeEClass, 3);

		iloGanttEntityConstraintNodeEClass = createEClass(23);
		createEAttribute(iloGanttEntityConstraintNodeEClass, 5);
		createEAttribute(iloGanttEntityConstraintNodeEClass, 6);
		createEAttribute(iloGanttEntityConstraintNodeEClass, 7);

		iloGanttEntityActivityNodeEClass = createEClass(24);
		createEAttribute(iloGanttEntityActivityNodeEClass, 5);
		createEAttribute(iloGanttEntityActivityNodeEClass, 6);
		createEAttribute(iloGanttEntityActivityNodeEClass, 7);
		createEAttribute(iloGanttEntityActivityNodeEClass, 8);

		iloGanttEntityReservationNodeEClass = createEClass(25);
		createEAttribute(iloGanttEntityReservationNodeEClass, 5);
		createEAttribute(iloGanttEntityReservationNodeEClass, 6);

		iloGanttEntityResourceNodeEClass = createEClass(26);
		createEAttribute(iloGanttEntityResourceNodeEClass, 5);
		createEAttribute(iloGanttEntityResourceNodeEClass, 6);
		createEAttribute(iloGanttEntityResourceNodeEClass, 7);

		iloStyleGroupEClass = createEClass(27);

		iloMappingStyleSelectorEClass = createEClass(28);
		createEReference(iloMappingStyleSelectorEClass, 0);

		iloGanttCompositeStyleEClass = createEClass(29);
		createEAttribute(iloGanttCompositeStyleEClass, 5);
		createEReference(iloGanttCompositeStyleEClass, 6);
		createEReference(iloGanttCompositeStyleEClass, 7);
		createEReference(iloGanttCompositeStyleEClass, 8);

		// Create enums
		iloGanttChartTypeEEnum = createEEnum(30);

		iloGanttConstraintTypeEEnum = createEEnum(31);
	}

	/**
	 * Indicates whether the package meta-data elements were already initialized.
	 */
	private boolean isInitialized = false;

	/**
	 * Initializes the package meta-data elements once the meta-model definition is
	 * complete. This method is guarded to have no affect on any invocation but its
	 * first.
	 * 
	 * @generated
	 */
	public void initializePackageContents() {
		if (isInitialized)
			return;
		isInitialized = true;

		// Set package info
		setName("views");
		setNsPrefix("odmvwx");
		setNsURI("http://www.ibm.com/odme/extendedviews.ecore/1.0.0");

		// Add supertypes to classes
		iloGanttActivityMapperEClass.getESuperTypes().add(getIloViewMapper());
		iloGanttConstraintMapperEClass.getESuperTypes().add(getIloViewMapper());
		iloGanttMappingModelEClass.getESuperTypes().add(getIloViewMappingModel());
		iloGanttReservationMapperEClass.getESuperTypes().add(getIloViewMapper());
		iloGanttResourceMapperEClass.getESuperTypes().add(getIloViewMapper());
		iloGanttActivityStyleEClass.getESuperTypes().add(getIloSimpleStyle());
		iloSimpleStyleEClass.getESuperTypes().add(getIloStyle());
		iloGanttConstraintStyleEClass.getESuperTypes().add(getIloSimpleStyle());
		iloGanttResourceStyleEClass.getESuperTypes().add(getIloSimpleStyle());
		iloGanttStyleModelEClass.getESuperTypes().add(getIloStyleModel());
		iloGanttViewDescriptionEClass.getESuperTypes().add(getIloViewDescription());
		iloViewMapperEntityNodeEClass.getESuperTypes().add(getIloViewMapperNode());
		iloViewMapperGroupNodeEClass.getESuperTypes().add(getIloViewMapperNode());
		iloViewMapperCustomClassNodeEClass.getESuperTypes()
				.add(getIloViewMapperNode());
		iloGanttEntityConstraintNodeEClass.getESuperTypes()
				.add(getIloViewMapperEntityNode());
		iloGanttEntityActivityNodeEClass.getESuperTypes()
				.add(getIloViewMapperEntityNode());
		iloGanttEntityReservationNodeEClass.getESuperTypes()
				.add(getIloViewMapperEntityNode());
		iloGanttEntityResourceNodeEClass.getESuperTypes()
				.add(getIloViewMapperEntityNode());
		iloStyleGroupEClass.getESuperTypes().add(getIloStyle());
		iloMappingStyleSelectorEClass.getESuperTypes().add(getIloStyleSelector());
		iloGanttCompositeStyleEClass.getESuperTypes().add(getIloStyle());

		// Initialize classes and features
		initEClass(iloGanttActivityMapperEClass, IloGanttActivityMapper.class,
				"IloGanttActivityMapper", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);

		initEClass(iloViewMapperEClass, IloViewMapper.class, "IloViewMapper",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getIloViewMapper_MappingModel(), getIloViewMappingModel(),
				getIloViewMappingModel_ViewMappers(), "mappingModel", null, 1, 1,
				IloViewMapper.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				!IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEReference(getIloViewMapper_RootNode(), getIloViewMapperNode(),
				getIloViewMapperNode_ViewMapper(), "rootNode", null, 1, 1,
				IloViewMapper.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);

		initEClass(iloViewMappingModelEClass, IloViewMappingModel.class,
				"IloViewMappingModel", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEReference(getIloViewMappingModel_ViewDescription(),
				getIloViewDescription(),
				getIloViewDescription_ViewMappingModel(), "viewDescription", null,
				1, 1, IloViewMappingModel.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
				IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEReference(getIloViewMappingModel_ViewMappers(), getIloViewMapper(),
				getIloViewMapper_MappingModel(), "viewMappers", null, 0, -1,
				IloViewMappingModel.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
				IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

		initEClass(iloViewDescriptionEClass, IloViewDescription.class,
				"IloViewDescription", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIloViewDescription_Id(), ecorePackage.getEString(), "id",
				null, 1, 1, IloViewDescription.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEReference(getIloViewDescription_ViewDescriptionSet(),
				getIloViewDescriptionSet(),
				getIloViewDescriptionSet_ViewDescriptions(), "viewDescriptionSet",
				null, 1, 1, IloViewDescription.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
				IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEReference(getIloViewDescription_StyleModel(), getIloStyleModel(),
				getIloStyleModel_ViewDescription(), "styleModel", null, 0, 1,
				IloViewDescription.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEReference(getIloViewDescription_ViewMappingModel(),
				getIloViewMappingModel(),
				getIloViewMappingModel_ViewDescription(), "viewMappingModel", null,
				1, 1, IloViewDescription.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
				IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

		initEClass(iloViewDescriptionSetEClass, IloViewDescriptionSet.class,
				"IloViewDescriptionSet", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEReference(getIloViewDescriptionSet_ViewDescriptions(),
				getIloViewDescription(),
				getIloViewDescription_ViewDescriptionSet(), "viewDescriptions",
				null, 0, -1, IloViewDescriptionSet.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

		initEClass(iloStyleModelEClass, IloStyleModel.class, "IloStyleModel",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIloStyleModel_TemplateName(), ecorePackage.getEString(),
				"templateName", null, 0, 1, IloStyleModel.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEReference(getIloStyleModel_RootStyles(), getIloStyle(),
				getIloStyle_StyleModel(), "rootStyles", null, 0, -1,
				IloStyleModel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEReference(getIloStyleModel_ViewDescription(), getIloViewDescription(),
				getIloViewDescription_StyleModel(), "viewDescription", null, 1, 1,
				IloStyleModel.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				!IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);

		initEClass(iloStyleEClass, IloStyle.class, "IloStyle", IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIloStyle_DisplayName(), ecorePackage.getEString(),
				"displayName", null, 0, 1, IloStyle.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEReference(getIloStyle_ChildStyles(), getIloStyle(),
				getIloStyle_ParentStyle(), "childStyles", null, 0, -1,
				IloStyle.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEReference(getIloStyle_ParentStyle(), getIloStyle(),
				getIloStyle_ChildStyles(), "parentStyle", null, 0, 1,
				IloStyle.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				!IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEAttribute(getIloStyle_Visible(), ecorePackage.getEBoolean(), "visible",
				null, 0, 1, IloStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEReference(getIloStyle_StyleModel(), getIloStyleModel(),
				getIloStyleModel_RootStyles(), "styleModel", null, 0, 1,
				IloStyle.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				!IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);

		initEClass(iloViewMapperNodeEClass, IloViewMapperNode.class,
				"IloViewMapperNode", IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEReference(getIloViewMapperNode_ParentNode(), getIloViewMapperNode(),
				getIloViewMapperNode_ChildNodes(), "parentNode", null, 0, 1,
				IloViewMapperNode.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				!IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEReference(getIloViewMapperNode_ChildNodes(), getIloViewMapperNode(),
				getIloViewMapperNode_ParentNode(), "childNodes", null, 0, -1,
				IloViewMapperNode.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEReference(getIloViewMapperNode_ViewMapper(), getIloViewMapper(),
				getIloViewMapper_RootNode(), "viewMapper", null, 0, 1,
				IloViewMapperNode.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				!IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);

		initEClass(iloGanttConstraintMapperEClass, IloGanttConstraintMapper.class,
				"IloGanttConstraintMapper", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);

		initEClass(iloGanttMappingModelEClass, IloGanttMappingModel.class,
				"IloGanttMappingModel", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);

		initEClass(iloGanttReservationMapperEClass, IloGanttReservationMapper.class,
				"IloGanttReservationMapper", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);

		initEClass(iloGanttResourceMapperEClass, IloGanttResourceMapper.class,
				"IloGanttResourceMapper", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);

		initEClass(iloGanttActivityStyleEClass, IloGanttActivityStyle.class,
				"IloGanttActivityStyle", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIloGanttActivityStyle_BackgroundColor(),
				ecorePackage.getEString(), "backgroundColor", null, 0, 1,
				IloGanttActivityStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttActivityStyle_ForegroundColor(),
				ecorePackage.getEString(), "foregroundColor", null, 0, 1,
				IloGanttActivityStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttActivityStyle_FrameColor(),
				ecorePackage.getEString(), "frameColor", null, 0, 1,
				IloGanttActivityStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttActivityStyle_Tooltip(),
				ecorePackage.getEString(), "tooltip", null, 0, 1,
				IloGanttActivityStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttActivityStyle_FrameStroke(),
				ecorePackage.getEString(), "frameStroke", null, 0, 1,
				IloGanttActivityStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttActivityStyle_BoundRadius(),
				ecorePackage.getEInt(), "boundRadius", null, 0, 1,
				IloGanttActivityStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttActivityStyle_FrameThickness(),
				ecorePackage.getEInt(), "frameThickness", null, 0, 1,
				IloGanttActivityStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttActivityStyle_TopMargin(),
				ecorePackage.getEFloat(), "topMargin", null, 0, 1,
				IloGanttActivityStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttActivityStyle_BottomMargin(),
				ecorePackage.getEFloat(), "bottomMargin", null, 0, 1,
				IloGanttActivityStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttActivityStyle_ShowLabel(),
				ecorePackage.getEBoolean(), "showLabel", null, 0, 1,
				IloGanttActivityStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttActivityStyle_Transparency(),
				ecorePackage.getEInt(), "transparency", null, 0, 1,
				IloGanttActivityStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttActivityStyle_ShowAlways(),
				ecorePackage.getEBoolean(), "showAlways", null, 0, 1,
				IloGanttActivityStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttActivityStyle_BlinkPeriod(),
				ecorePackage.getEInt(), "blinkPeriod", null, 0, 1,
				IloGanttActivityStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);

		initEClass(iloSimpleStyleEClass, IloSimpleStyle.class, "IloSimpleStyle",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getIloSimpleStyle_StyleSelector(), getIloStyleSelector(),
				null, "styleSelector", null, 0, 1, IloSimpleStyle.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE,
				!IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloSimpleStyle_UseSelectorAsFilter(),
				ecorePackage.getEBoolean(), "useSelectorAsFilter", null, 0, 1,
				IloSimpleStyle.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

		initEClass(iloStyleSelectorEClass, IloStyleSelector.class, "IloStyleSelector",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(iloGanttConstraintStyleEClass, IloGanttConstraintStyle.class,
				"IloGanttConstraintStyle", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIloGanttConstraintStyle_ForegroundColor(),
				ecorePackage.getEString(), "foregroundColor", null, 0, 1,
				IloGanttConstraintStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttConstraintStyle_LineWidth(),
				ecorePackage.getEInt(), "lineWidth", null, 0, 1,
				IloGanttConstraintStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttConstraintStyle_Tooltip(),
				ecorePackage.getEString(), "tooltip", null, 0, 1,
				IloGanttConstraintStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttConstraintStyle_BlinkPeriod(),
				ecorePackage.getEInt(), "blinkPeriod", null, 0, 1,
				IloGanttConstraintStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);

		initEClass(iloGanttResourceStyleEClass, IloGanttResourceStyle.class,
				"IloGanttResourceStyle", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIloGanttResourceStyle_BackgroundColor(),
				ecorePackage.getEString(), "backgroundColor", null, 0, 1,
				IloGanttResourceStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttResourceStyle_ForegroundColor(),
				ecorePackage.getEString(), "foregroundColor", null, 0, 1,
				IloGanttResourceStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttResourceStyle_SelectedBackgroundColor(),
				ecorePackage.getEString(), "selectedBackgroundColor", null, 0, 1,
				IloGanttResourceStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttResourceStyle_SelectedForegroundColor(),
				ecorePackage.getEString(), "selectedForegroundColor", null, 0, 1,
				IloGanttResourceStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttResourceStyle_Tooltip(),
				ecorePackage.getEString(), "tooltip", null, 0, 1,
				IloGanttResourceStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);

		initEClass(iloGanttStyleModelEClass, IloGanttStyleModel.class,
				"IloGanttStyleModel", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);

		initEClass(iloGanttViewDescriptionEClass, IloGanttViewDescription.class,
				"IloGanttViewDescription", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIloGanttViewDescription_ModelId(),
				ecorePackage.getEString(), "modelId", null, 0, 1,
				IloGanttViewDescription.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttViewDescription_Scope(),
				ecorePackage.getEString(), "scope", null, 0, 1,
				IloGanttViewDescription.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttViewDescription_CustomizationClass(),
				ecorePackage.getEString(), "customizationClass", null, 0, 1,
				IloGanttViewDescription.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttViewDescription_Entities(),
				ecorePackage.getEString(), "entities", null, 0, -1,
				IloGanttViewDescription.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttViewDescription_ChartType(), getIloGanttChartType(),
				"chartType", null, 1, 1, IloGanttViewDescription.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEAttribute(getIloGanttViewDescription_UseAllEntities(),
				ecorePackage.getEBoolean(), "useAllEntities", null, 1, 1,
				IloGanttViewDescription.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);

		initEClass(iloViewMapperPropertyEClass, IloViewMapperProperty.class,
				"IloViewMapperProperty", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIloViewMapperProperty_Name(), ecorePackage.getEString(),
				"name", null, 1, 1, IloViewMapperProperty.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEAttribute(getIloViewMapperProperty_Accessor(), ecorePackage.getEString(),
				"accessor", null, 1, 1, IloViewMapperProperty.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, !IS_ORDERED);
		initEReference(getIloViewMapperProperty_MapperEntityNode(),
				getIloViewMapperEntityNode(),
				getIloViewMapperEntityNode_CustomProperties(), "mapperEntityNode",
				null, 1, 1, IloViewMapperProperty.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
				IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

		initEClass(iloViewMapperEntityNodeEClass, IloViewMapperEntityNode.class,
				"IloViewMapperEntityNode", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIloViewMapperEntityNode_DomClass(),
				ecorePackage.getEString(), "domClass", null, 1, 1,
				IloViewMapperEntityNode.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEReference(getIloViewMapperEntityNode_CustomProperties(),
				getIloViewMapperProperty(),
				getIloViewMapperProperty_MapperEntityNode(), "customProperties",
				null, 0, -1, IloViewMapperEntityNode.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

		initEClass(iloViewMapperGroupNodeEClass, IloViewMapperGroupNode.class,
				"IloViewMapperGroupNode", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIloViewMapperGroupNode_DisplayName(),
				ecorePackage.getEString(), "displayName", null, 0, 1,
				IloViewMapperGroupNode.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);

		initEClass(iloViewMapperCustomClassNodeEClass,
				IloViewMapperCustomClassNode.class, "IloViewMapperCustomClassNode",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIloViewMapperCustomClassNode_CustomizationClass(),
				ecorePackage.getEString(), "customizationClass", null, 1, 1,
				IloViewMapperCustomClassNode.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);

		initEClass(iloGanttEntityConstraintNodeEClass,
				IloGanttEntityConstraintNode.class, "IloGanttEntityConstraintNode",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIloGanttEntityConstraintNode_FromActivityAccessor(),
				ecorePackage.getEString(), "fromActivityAccessor", null, 1, 1,
				IloGanttEntityConstraintNode.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttEntityConstraintNode_ToActivityAccessor(),
				ecorePackage.getEString(), "toActivityAccessor", null, 1, 1,
				IloGanttEntityConstraintNode.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttEntityConstraintNode_ConstraintType(),
				getIloGanttConstraintType(), "constraintType", null, 1, 1,
				IloGanttEntityConstraintNode.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);

		initEClass(iloGanttEntityActivityNodeEClass,
				IloGanttEntityActivityNode.class, "IloGanttEntityActivityNode",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIloGanttEntityActivityNode_IdAccessor(),
				ecorePackage.getEString(), "idAccessor", null, 0, 1,
				IloGanttEntityActivityNode.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttEntityActivityNode_NameAccessor(),
				ecorePackage.getEString(), "nameAccessor", null, 1, 1,
				IloGanttEntityActivityNode.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttEntityActivityNode_StartAccessor(),
				ecorePackage.getEString(), "startAccessor", null, 1, 1,
				IloGanttEntityActivityNode.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttEntityActivityNode_EndAccessor(),
				ecorePackage.getEString(), "endAccessor", null, 1, 1,
				IloGanttEntityActivityNode.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);

		initEClass(iloGanttEntityReservationNodeEClass,
				IloGanttEntityReservationNode.class,
				"IloGanttEntityReservationNode", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIloGanttEntityReservationNode_ActivityAccessor(),
				ecorePackage.getEString(), "activityAccessor", null, 1, 1,
				IloGanttEntityReservationNode.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttEntityReservationNode_ResourceAccessor(),
				ecorePackage.getEString(), "resourceAccessor", null, 1, 1,
				IloGanttEntityReservationNode.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);

		initEClass(iloGanttEntityResourceNodeEClass,
				IloGanttEntityResourceNode.class, "IloGanttEntityResourceNode",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIloGanttEntityResourceNode_IdAccessor(),
				ecorePackage.getEString(), "idAccessor", null, 0, 1,
				IloGanttEntityResourceNode.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttEntityResourceNode_NameAccessor(),
				ecorePackage.getEString(), "nameAccessor", null, 1, 1,
				IloGanttEntityResourceNode.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEAttribute(getIloGanttEntityResourceNode_CapacityAccessor(),
				ecorePackage.getEString(), "capacityAccessor", null, 0, 1,
				IloGanttEntityResourceNode.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);

		initEClass(iloStyleGroupEClass, IloStyleGroup.class, "IloStyleGroup",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(iloMappingStyleSelectorEClass, IloMappingStyleSelector.class,
				"IloMappingStyleSelector", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEReference(getIloMappingStyleSelector_ViewMapperEntityNode(),
				getIloViewMapperEntityNode(), null, "viewMapperEntityNode", null, 0,
				-1, IloMappingStyleSelector.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
				IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

		initEClass(iloGanttCompositeStyleEClass, IloGanttCompositeStyle.class,
				"IloGanttCompositeStyle", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIloGanttCompositeStyle_UseSelectorAsFilter(),
				ecorePackage.getEBoolean(), "useSelectorAsFilter", null, 0, 1,
				IloGanttCompositeStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				!IS_ORDERED);
		initEReference(getIloGanttCompositeStyle_GanttConstraintStyle(),
				getIloGanttConstraintStyle(), null, "ganttConstraintStyle", null, 1,
				1, IloGanttCompositeStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
				IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEReference(getIloGanttCompositeStyle_GanttActivityStyle(),
				getIloGanttActivityStyle(), null, "ganttActivityStyle", null, 1, 1,
				IloGanttCompositeStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
				IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);
		initEReference(getIloGanttCompositeStyle_GanttResourceStyle(),
				getIloGanttResourceStyle(), null, "ganttResourceStyle", null, 1, 1,
				IloGanttCompositeStyle.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
				IS_UNIQUE, !IS_DERIVED, !IS_ORDERED);

		// Initialize enums and add enum literals
		initEEnum(iloGanttChartTypeEEnum, IloGanttChartType.class,
				"IloGanttChartType");
		addEEnumLiteral(iloGanttChartTypeEEnum, IloGanttChartType.UNDEFINED);
		addEEnumLiteral(iloGanttChartTypeEEnum,
				IloGanttChartType.ACTIVITY_ORIENTED);
		addEEnumLiteral(iloGanttChartTypeEEnum,
				IloGanttChartType.RESOURCE_ORIENTED);

		initEEnum(iloGanttConstraintTypeEEnum, IloGanttConstraintType.class,
				"IloGanttConstraintType");
		addEEnumLiteral(iloGanttConstraintTypeEEnum,
				IloGanttConstraintType.UNDEFINED);
		addEEnumLiteral(iloGanttConstraintTypeEEnum,
				IloGanttConstraintType.START_START);
		addEEnumLiteral(iloGanttConstraintTypeEEnum,
				IloGanttConstraintType.END_END);
		addEEnumLiteral(iloGanttConstraintTypeEEnum,
				IloGanttConstraintType.START_END);
		addEEnumLiteral(iloGanttConstraintTypeEEnum,
				IloGanttConstraintType.END_START);

		// Create resources to contain this package's meta-data instances
		createResource("http://www.ibm.com/odme/extendedviews.ecore/1.0.0");

		// Create annotations
		// http://www.eclipse.org/emf/2002/GenModel
		createGenModelAnnotations();
	}

	/**
	 * Initializes the annotations for <b>http://www.eclipse.org/emf/2002/GenModel</b>.
	 * @generated
	 */
	protected void createGenModelAnnotations() {
		String source = "http://www.eclipse.org/emf/2002/GenModel";
		addAnnotation
		  (iloViewDescriptionEClass, 
		   source, 
		   new String[] {
			 "documentation", "<p>Parent class for all view descriptions. The &lt;CODE&gt;IloViewDescription&lt;/CODE&gt; is intended to be subclassed for each specific type of view, and will contain the required information for that view.</p>"
		   });			
		addAnnotation
		  (iloViewDescriptionSetEClass, 
		   source, 
		   new String[] {
			 "documentation", "<p>A set of view descriptions. The &lt;CODE&gt;IloViewDescriptionSet&lt;/CODE&gt; is the top level container for the view model.</p>"
		   });			
		addAnnotation
		  (iloGanttViewDescriptionEClass, 
		   source, 
		   new String[] {
			 "documentation", "<p>Gantt specific view description, containing the information describing a Gantt view.</p>"
		   });			
		addAnnotation
		  (iloGanttChartTypeEEnum, 
		   source, 
		   new String[] {
			 "documentation", "<p>Enumeration listing the available chart types for a Gantt chart. A Gantt chart can be either activity oriented or resource oriented.</p>"
		   });			
		addAnnotation
		  (getIloGanttEntityActivityNode_IdAccessor(), 
		   source, 
		   new String[] {
			 "documentation", "<p>If the value is empty or missing, the value will be generated automatically.</p>"
		   });			
		addAnnotation
		  (getIloGanttEntityResourceNode_IdAccessor(), 
		   source, 
		   new String[] {
			 "documentation", "<p>If the value is empty or missing, the value will be generated automatically.</p>"
		   });			
		addAnnotation
		  (getIloGanttEntityResourceNode_CapacityAccessor(), 
		   source, 
		   new String[] {
			 "documentation", "<p>If the value is empty or missing, the default will be set to 1.</p>"
		   });
	}

} //IloViewPackageImpl
