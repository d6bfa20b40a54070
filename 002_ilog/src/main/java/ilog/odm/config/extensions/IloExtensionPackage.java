package ilog.odm.config.extensions;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EPackage;

/**
 * The model of the studio's extensions (menus, actions, dashboards, DOM sessions): its classes and features.
 * {@link ilog.odm.config.extensions.impl.IloExtensionPackageImpl} builds it in code.
 */
public interface IloExtensionPackage extends EPackage {

	String eNAME = "extensions";
	String eNS_URI = "http://www.ibm.com/odme/odmext.ecore/1.0.0";
	String eNS_PREFIX = "odmext";

	IloExtensionPackage eINSTANCE = ilog.odm.config.extensions.impl.IloExtensionPackageImpl.init();

	EClass getIloExtensionConfiguration();
	EReference getIloExtensionConfiguration_ExtensionNodes();
	EClass getIloExtensionNode();
	EReference getIloExtensionNode_Extensions();
	EAttribute getIloExtensionNode_ExtensionClass();
	EReference getIloExtensionNode_ExtensionConfiguration();
	EClass getIloExtensionDefinition();
	EReference getIloExtensionDefinition_ExtensionNode();
	EClass getIloDomSessionDefinition();
	EAttribute getIloDomSessionDefinition_ModelId();
	EAttribute getIloDomSessionDefinition_Scope();
	EAttribute getIloDomSessionDefinition_Entities();
	EAttribute getIloDomSessionDefinition_UseAllEntities();
	EClass getIloJavaExtensionDefinition();
	EAttribute getIloJavaExtensionDefinition_ImplementationClass();
	EClass getIloActionDescription();
	EAttribute getIloActionDescription_Id();
	EAttribute getIloActionDescription_Name();
	EAttribute getIloActionDescription_Icon();
	EAttribute getIloActionDescription_LargeIcon();
	EAttribute getIloActionDescription_HoverIcon();
	EAttribute getIloActionDescription_DisabledIcon();
	EAttribute getIloActionDescription_Tooltip();
	EAttribute getIloActionDescription_LongDescription();
	EAttribute getIloActionDescription_Mnemonic();
	EAttribute getIloActionDescription_Accelerator();
	EClass getIloActionHandlerDefinition();
	EAttribute getIloActionHandlerDefinition_ActionId();
	EAttribute getIloActionHandlerDefinition_ActionHandlerClass();
	EClass getIloMenuContribution();
	EReference getIloMenuContribution_MenuLocation();
	EReference getIloMenuContribution_MenuElementContainer();
	EClass getIloMenuLocation();
	EAttribute getIloMenuLocation_Xpath();
	EAttribute getIloMenuLocation_InsertionMode();
	EAttribute getIloMenuLocation_Insertion();
	EClass getIloMenuElement();
	EClass getIloActionElement();
	EAttribute getIloActionElement_ActionId();
	EClass getIloSeparatorElement();
	EAttribute getIloSeparatorElement_Name();
	EClass getIloSubMenuElement();
	EReference getIloSubMenuElement_MenuElementContainer();
	EAttribute getIloSubMenuElement_Name();
	EAttribute getIloSubMenuElement_Text();
	EAttribute getIloSubMenuElement_Mnemonic();
	EClass getIloMenuElementContainer();
	EReference getIloMenuElementContainer_MenuElements();
	EClass getIloPropertiesExtensionDefinition();
	EAttribute getIloPropertiesExtensionDefinition_PropertyFile();
	EClass getIloMenuDefinition();
	EAttribute getIloMenuDefinition_Type();
	EReference getIloMenuDefinition_MenuElementContainer();
	EAttribute getIloMenuDefinition_Name();
	EClass getIloDashboardConfigurationDefinition();
	EReference getIloDashboardConfigurationDefinition_DashboardGroup();
	EAttribute getIloDashboardConfigurationDefinition_ModifiedAt();
	EAttribute getIloDashboardConfigurationDefinition_ActiveDashboard();
	EAttribute getIloDashboardConfigurationDefinition_CreatedAt();
	EAttribute getIloDashboardConfigurationDefinition_SelectedDashboardItem();
	EClass getIloDashboardGroupDefinition();
	EReference getIloDashboardGroupDefinition_DashboardItems();
	EClass getIloDashboardItemDefinition();
	EAttribute getIloDashboardItemDefinition_Title();
	EAttribute getIloDashboardItemDefinition_InMenu();
	EAttribute getIloDashboardItemDefinition_InToolbar();
	EAttribute getIloDashboardItemDefinition_TitleModifiedAt();
	EAttribute getIloDashboardItemDefinition_CreatedAt();
	EAttribute getIloDashboardItemDefinition_Roles();
	EAttribute getIloDashboardItemDefinition_Uuid();
	EAttribute getIloDashboardItemDefinition_ModifiedAt();
	EClass getIloDashboardDefinition();
	EAttribute getIloDashboardDefinition_Layout();
	EAttribute getIloDashboardDefinition_DashboardClass();
	EClass getIloDashboardLayout();
	EAttribute getIloDashboardLayout_ActiveView();
	EAttribute getIloDashboardLayout_StaticViewLayout();
	EAttribute getIloDashboardLayout_Layout();

	IloExtensionFactory getIloExtensionFactory();

	/** The classes of the model. */
	interface Literals {
		EClass ILO_EXTENSION_CONFIGURATION = eINSTANCE.getIloExtensionConfiguration();
		EClass ILO_EXTENSION_NODE = eINSTANCE.getIloExtensionNode();
		EClass ILO_EXTENSION_DEFINITION = eINSTANCE.getIloExtensionDefinition();
		EClass ILO_DOM_SESSION_DEFINITION = eINSTANCE.getIloDomSessionDefinition();
		EClass ILO_JAVA_EXTENSION_DEFINITION = eINSTANCE.getIloJavaExtensionDefinition();
		EClass ILO_ACTION_DESCRIPTION = eINSTANCE.getIloActionDescription();
		EClass ILO_ACTION_HANDLER_DEFINITION = eINSTANCE.getIloActionHandlerDefinition();
		EClass ILO_MENU_CONTRIBUTION = eINSTANCE.getIloMenuContribution();
		EClass ILO_MENU_LOCATION = eINSTANCE.getIloMenuLocation();
		EClass ILO_MENU_ELEMENT = eINSTANCE.getIloMenuElement();
		EClass ILO_ACTION_ELEMENT = eINSTANCE.getIloActionElement();
		EClass ILO_SEPARATOR_ELEMENT = eINSTANCE.getIloSeparatorElement();
		EClass ILO_SUB_MENU_ELEMENT = eINSTANCE.getIloSubMenuElement();
		EClass ILO_MENU_ELEMENT_CONTAINER = eINSTANCE.getIloMenuElementContainer();
		EClass ILO_PROPERTIES_EXTENSION_DEFINITION = eINSTANCE.getIloPropertiesExtensionDefinition();
		EClass ILO_MENU_DEFINITION = eINSTANCE.getIloMenuDefinition();
		EClass ILO_DASHBOARD_CONFIGURATION_DEFINITION = eINSTANCE.getIloDashboardConfigurationDefinition();
		EClass ILO_DASHBOARD_GROUP_DEFINITION = eINSTANCE.getIloDashboardGroupDefinition();
		EClass ILO_DASHBOARD_ITEM_DEFINITION = eINSTANCE.getIloDashboardItemDefinition();
		EClass ILO_DASHBOARD_DEFINITION = eINSTANCE.getIloDashboardDefinition();
		EClass ILO_DASHBOARD_LAYOUT = eINSTANCE.getIloDashboardLayout();
	}
}
