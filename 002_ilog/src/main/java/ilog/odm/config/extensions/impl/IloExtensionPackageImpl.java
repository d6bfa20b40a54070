/*
 * Builds the EMF metamodel for extension configuration at run time: twenty-one EClasses with their
 * attributes, references, multiplicities and supertypes, all under one namespace URI. `init()`
 * makes or reuses a single instance and runs two phases in a fixed order. `createPackageContents`
 * makes the empty classes and features, then `initializePackageContents` names and types them,
 * wires inheritance and opposite references, and attaches a resource. The package is then frozen
 * and put in the global `EPackage` registry. Every feature accessor reads its class's feature list
 * by position, so it works only after the first phase and depends on that phase's creation order.
 */
package ilog.odm.config.extensions.impl;

import ilog.odm.config.extensions.IloActionDescription;
import ilog.odm.config.extensions.IloActionElement;
import ilog.odm.config.extensions.IloActionHandlerDefinition;
import ilog.odm.config.extensions.IloDashboardConfigurationDefinition;
import ilog.odm.config.extensions.IloDashboardDefinition;
import ilog.odm.config.extensions.IloDashboardGroupDefinition;
import ilog.odm.config.extensions.IloDashboardItemDefinition;
import ilog.odm.config.extensions.IloDashboardLayout;
import ilog.odm.config.extensions.IloDomSessionDefinition;
import ilog.odm.config.extensions.IloExtensionConfiguration;
import ilog.odm.config.extensions.IloExtensionDefinition;
import ilog.odm.config.extensions.IloExtensionFactory;
import ilog.odm.config.extensions.IloExtensionNode;
import ilog.odm.config.extensions.IloExtensionPackage;
import ilog.odm.config.extensions.IloJavaExtensionDefinition;
import ilog.odm.config.extensions.IloMenuContribution;
import ilog.odm.config.extensions.IloMenuDefinition;
import ilog.odm.config.extensions.IloMenuElement;
import ilog.odm.config.extensions.IloMenuElementContainer;
import ilog.odm.config.extensions.IloMenuLocation;
import ilog.odm.config.extensions.IloPropertiesExtensionDefinition;
import ilog.odm.config.extensions.IloSeparatorElement;
import ilog.odm.config.extensions.IloSubMenuElement;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Holds one `EClass` per model type as instance state; the `IloExtensionPackage` interface exposes
 * them and their features to the rest of the model code, usually through the instance `init()`
 * returns.
 */
public class IloExtensionPackageImpl extends EPackageImpl implements IloExtensionPackage {
	/**
	 * Each `EClass` field stays null until `createPackageContents` assigns it, so calling any
	 * accessor below before that phase returns null or throws a `NullPointerException` on the
	 * feature lookup.
	 */
	private EClass iloExtensionConfigurationEClass = null;

	private EClass iloExtensionNodeEClass = null;

	private EClass iloExtensionDefinitionEClass = null;

	private EClass iloDomSessionDefinitionEClass = null;

	private EClass iloJavaExtensionDefinitionEClass = null;

	private EClass iloActionDescriptionEClass = null;

	private EClass iloActionHandlerDefinitionEClass = null;

	private EClass iloMenuContributionEClass = null;

	private EClass iloMenuLocationEClass = null;

	private EClass iloMenuElementEClass = null;

	private EClass iloActionElementEClass = null;

	private EClass iloSeparatorElementEClass = null;

	private EClass iloSubMenuElementEClass = null;

	private EClass iloMenuElementContainerEClass = null;

	private EClass iloPropertiesExtensionDefinitionEClass = null;

	private EClass iloMenuDefinitionEClass = null;

	private EClass iloDashboardConfigurationDefinitionEClass = null;

	private EClass iloDashboardGroupDefinitionEClass = null;

	private EClass iloDashboardItemDefinitionEClass = null;

	private EClass iloDashboardDefinitionEClass = null;

	private EClass iloDashboardLayoutEClass = null;

	/**
	 * Private, so instances come only from `init()`. It hands the namespace URI and the shared
	 * factory singleton to `EPackageImpl`, which is what `getEFactoryInstance()` later returns.
	 */
	private IloExtensionPackageImpl() {
		super("http://www.ibm.com/odme/odmext.ecore/1.0.0", IloExtensionFactory.eINSTANCE);
	}

	/**
	 * Static, so it is shared across the class loader: once any call to `init()` has passed the
	 * check, every later call takes the early return.
	 */
	private static boolean isInited = false;

	/**
	 * Returns the one package instance for the namespace URI, building and registering it on the
	 * first call and looking it up in the global registry on later calls.
	 */
	public static IloExtensionPackage init() {
		// After the first call the package is already built, so it is fetched by URI through
		// `getEPackage`. The returned instance is then fully initialized, because registration
		// happens at the end of the first call.
		if (isInited)
			return (IloExtensionPackage) EPackage.Registry.INSTANCE
					.getEPackage("http://www.ibm.com/odme/odmext.ecore/1.0.0");
		// Reuses an object already stored under the URI if it is of this class, and otherwise
		// constructs a fresh one. For example, if the registry holds a package descriptor under
		// this URI, `instanceof` fails and a new instance is made, which later replaces the
		// descriptor at the final `put`.
		IloExtensionPackageImpl theIloExtensionPackage = (IloExtensionPackageImpl) (EPackage.Registry.INSTANCE.get(
				"http://www.ibm.com/odme/odmext.ecore/1.0.0") instanceof IloExtensionPackageImpl
				? EPackage.Registry.INSTANCE.get("http://www.ibm.com/odme/odmext.ecore/1.0.0")
				: new IloExtensionPackageImpl());
		// The flag is set before the two build phases run rather than after, so a nested call to
		// `init()` made while contents are being built does not start a second build.
		isInited = true;
		// Creation must come first: the initialization step reads the `EClass` fields and the
		// positional feature getters that this call fills.
		theIloExtensionPackage.createPackageContents();
		theIloExtensionPackage.initializePackageContents();
		// After this the metadata is frozen, so nothing may add or change classes or features
		// afterwards.
		theIloExtensionPackage.freeze();
		// Registers the finished package under its URI; later `init()` calls and any registry
		// lookup by that URI get this same instance.
		EPackage.Registry.INSTANCE.put("http://www.ibm.com/odme/odmext.ecore/1.0.0", theIloExtensionPackage);
		return theIloExtensionPackage;
	}

	/**
	 * Returns the cached class object directly; it is null if `createPackageContents` has not run.
	 */
	public EClass getIloExtensionConfiguration() {
		return this.iloExtensionConfigurationEClass;
	}

	/**
	 * Index 0 is the only feature created on this class: the containment list of extension nodes.
	 */
	public EReference getIloExtensionConfiguration_ExtensionNodes() {
		return (EReference) this.iloExtensionConfigurationEClass.getEStructuralFeatures().get(0);
	}

	public EClass getIloExtensionNode() {
		return this.iloExtensionNodeEClass;
	}

	/**
	 * Positions 0, 1 and 2 follow the creation order in `createPackageContents`: a reference, an
	 * attribute, then a reference. Reordering those calls would make these casts fail or return
	 * the wrong feature.
	 */
	public EReference getIloExtensionNode_Extensions() {
		return (EReference) this.iloExtensionNodeEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getIloExtensionNode_ExtensionClass() {
		return (EAttribute) this.iloExtensionNodeEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * This is the back-pointer from a node to its configuration; it is the opposite end of
	 * `extensionNodes`.
	 */
	public EReference getIloExtensionNode_ExtensionConfiguration() {
		return (EReference) this.iloExtensionNodeEClass.getEStructuralFeatures().get(2);
	}

	public EClass getIloExtensionDefinition() {
		return this.iloExtensionDefinitionEClass;
	}

	/**
	 * The single own feature of `IloExtensionDefinition`, which every subtype linked to it as a
	 * supertype inherits.
	 */
	public EReference getIloExtensionDefinition_ExtensionNode() {
		return (EReference) this.iloExtensionDefinitionEClass.getEStructuralFeatures().get(0);
	}

	public EClass getIloDomSessionDefinition() {
		return this.iloDomSessionDefinitionEClass;
	}

	/**
	 * The local list holds only the class's own features, so `modelId` sits at index 0 even though
	 * it was created with feature ID 2. IDs 0 and 1 belong to the inherited `extensionNode` and
	 * `implementationClass`.
	 */
	public EAttribute getIloDomSessionDefinition_ModelId() {
		return (EAttribute) this.iloDomSessionDefinitionEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getIloDomSessionDefinition_Scope() {
		return (EAttribute) this.iloDomSessionDefinitionEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Declared multi-valued (0..-1), so its value is a list of strings rather than a single
	 * string.
	 */
	public EAttribute getIloDomSessionDefinition_Entities() {
		return (EAttribute) this.iloDomSessionDefinitionEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Typed as EMF boolean with lower bound 1, so it is a required flag.
	 */
	public EAttribute getIloDomSessionDefinition_UseAllEntities() {
		return (EAttribute) this.iloDomSessionDefinitionEClass.getEStructuralFeatures().get(3);
	}

	public EClass getIloJavaExtensionDefinition() {
		return this.iloJavaExtensionDefinitionEClass;
	}

	/**
	 * Index 0 here, though created with ID 1, because `extensionNode` from
	 * `IloExtensionDefinition` occupies ID 0.
	 */
	public EAttribute getIloJavaExtensionDefinition_ImplementationClass() {
		return (EAttribute) this.iloJavaExtensionDefinitionEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Ten own attributes at indexes 0 to 9, created with IDs 1 to 10 because one inherited feature
	 * precedes them.
	 */
	public EClass getIloActionDescription() {
		return this.iloActionDescriptionEClass;
	}

	/**
	 * `id` and `name` are the required attributes of this class (bounds 1..1); every other icon or
	 * text attribute below is optional (0..1).
	 */
	public EAttribute getIloActionDescription_Id() {
		return (EAttribute) this.iloActionDescriptionEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getIloActionDescription_Name() {
		return (EAttribute) this.iloActionDescriptionEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getIloActionDescription_Icon() {
		return (EAttribute) this.iloActionDescriptionEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getIloActionDescription_LargeIcon() {
		return (EAttribute) this.iloActionDescriptionEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getIloActionDescription_HoverIcon() {
		return (EAttribute) this.iloActionDescriptionEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getIloActionDescription_DisabledIcon() {
		return (EAttribute) this.iloActionDescriptionEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getIloActionDescription_Tooltip() {
		return (EAttribute) this.iloActionDescriptionEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getIloActionDescription_LongDescription() {
		return (EAttribute) this.iloActionDescriptionEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getIloActionDescription_Mnemonic() {
		return (EAttribute) this.iloActionDescriptionEClass.getEStructuralFeatures().get(8);
	}

	/**
	 * Last own attribute, index 9; adding a new feature means appending a create call and a getter
	 * with the next index, keeping both in the same order.
	 */
	public EAttribute getIloActionDescription_Accelerator() {
		return (EAttribute) this.iloActionDescriptionEClass.getEStructuralFeatures().get(9);
	}

	public EClass getIloActionHandlerDefinition() {
		return this.iloActionHandlerDefinitionEClass;
	}

	/**
	 * Both handler attributes are required strings; index 0 is created with ID 1, after the
	 * inherited `extensionNode`.
	 */
	public EAttribute getIloActionHandlerDefinition_ActionId() {
		return (EAttribute) this.iloActionHandlerDefinitionEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getIloActionHandlerDefinition_ActionHandlerClass() {
		return (EAttribute) this.iloActionHandlerDefinitionEClass.getEStructuralFeatures().get(1);
	}

	public EClass getIloMenuContribution() {
		return this.iloMenuContributionEClass;
	}

	/**
	 * Both references of a menu contribution are one-way containments with no opposite, each
	 * required exactly once (1..1).
	 */
	public EReference getIloMenuContribution_MenuLocation() {
		return (EReference) this.iloMenuContributionEClass.getEStructuralFeatures().get(0);
	}

	public EReference getIloMenuContribution_MenuElementContainer() {
		return (EReference) this.iloMenuContributionEClass.getEStructuralFeatures().get(1);
	}

	public EClass getIloMenuLocation() {
		return this.iloMenuLocationEClass;
	}

	/**
	 * All three location attributes are required strings at indexes 0 to 2; this class has no
	 * supertype, so their IDs equal their indexes.
	 */
	public EAttribute getIloMenuLocation_Xpath() {
		return (EAttribute) this.iloMenuLocationEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getIloMenuLocation_InsertionMode() {
		return (EAttribute) this.iloMenuLocationEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getIloMenuLocation_Insertion() {
		return (EAttribute) this.iloMenuLocationEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * This class defines no features of its own; it serves only as the common supertype of the
	 * action, separator and submenu element classes.
	 */
	public EClass getIloMenuElement() {
		return this.iloMenuElementEClass;
	}

	public EClass getIloActionElement() {
		return this.iloActionElementEClass;
	}

	/**
	 * Index 0 matches ID 0 because `IloMenuElement` contributes no inherited features.
	 */
	public EAttribute getIloActionElement_ActionId() {
		return (EAttribute) this.iloActionElementEClass.getEStructuralFeatures().get(0);
	}

	public EClass getIloSeparatorElement() {
		return this.iloSeparatorElementEClass;
	}

	/**
	 * Separator elements carry only a required name.
	 */
	public EAttribute getIloSeparatorElement_Name() {
		return (EAttribute) this.iloSeparatorElementEClass.getEStructuralFeatures().get(0);
	}

	public EClass getIloSubMenuElement() {
		return this.iloSubMenuElementEClass;
	}

	/**
	 * A submenu contains its own element container, so menus nest through this reference and the
	 * container's `menuElements` list.
	 */
	public EReference getIloSubMenuElement_MenuElementContainer() {
		return (EReference) this.iloSubMenuElementEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getIloSubMenuElement_Name() {
		return (EAttribute) this.iloSubMenuElementEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getIloSubMenuElement_Text() {
		return (EAttribute) this.iloSubMenuElementEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getIloSubMenuElement_Mnemonic() {
		return (EAttribute) this.iloSubMenuElementEClass.getEStructuralFeatures().get(3);
	}

	public EClass getIloMenuElementContainer() {
		return this.iloMenuElementContainerEClass;
	}

	/**
	 * Unbounded containment list typed by the abstract-looking `IloMenuElement`, so it can hold
	 * action, separator and submenu elements alike.
	 */
	public EReference getIloMenuElementContainer_MenuElements() {
		return (EReference) this.iloMenuElementContainerEClass.getEStructuralFeatures().get(0);
	}

	public EClass getIloPropertiesExtensionDefinition() {
		return this.iloPropertiesExtensionDefinitionEClass;
	}

	/**
	 * Index 0, created with ID 1 after the inherited `extensionNode`.
	 */
	public EAttribute getIloPropertiesExtensionDefinition_PropertyFile() {
		return (EAttribute) this.iloPropertiesExtensionDefinitionEClass.getEStructuralFeatures().get(0);
	}

	public EClass getIloMenuDefinition() {
		return this.iloMenuDefinitionEClass;
	}

	/**
	 * The order here is attribute, reference, attribute, matching the create calls with IDs 1, 2
	 * and 3.
	 */
	public EAttribute getIloMenuDefinition_Type() {
		return (EAttribute) this.iloMenuDefinitionEClass.getEStructuralFeatures().get(0);
	}

	public EReference getIloMenuDefinition_MenuElementContainer() {
		return (EReference) this.iloMenuDefinitionEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getIloMenuDefinition_Name() {
		return (EAttribute) this.iloMenuDefinitionEClass.getEStructuralFeatures().get(2);
	}

	public EClass getIloDashboardConfigurationDefinition() {
		return this.iloDashboardConfigurationDefinitionEClass;
	}

	/**
	 * Required single containment of a dashboard group; there is no opposite reference back to the
	 * configuration.
	 */
	public EReference getIloDashboardConfigurationDefinition_DashboardGroup() {
		return (EReference) this.iloDashboardConfigurationDefinitionEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Stored as an EMF long and required (1..1), like `createdAt` at index 3.
	 */
	public EAttribute getIloDashboardConfigurationDefinition_ModifiedAt() {
		return (EAttribute) this.iloDashboardConfigurationDefinitionEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getIloDashboardConfigurationDefinition_ActiveDashboard() {
		return (EAttribute) this.iloDashboardConfigurationDefinitionEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getIloDashboardConfigurationDefinition_CreatedAt() {
		return (EAttribute) this.iloDashboardConfigurationDefinitionEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getIloDashboardConfigurationDefinition_SelectedDashboardItem() {
		return (EAttribute) this.iloDashboardConfigurationDefinitionEClass.getEStructuralFeatures().get(4);
	}

	public EClass getIloDashboardGroupDefinition() {
		return this.iloDashboardGroupDefinitionEClass;
	}

	/**
	 * Index 0 is the group's own reference even though it was created with ID 8: the group's
	 * supertype `IloDashboardItemDefinition` contributes eight inherited attributes, IDs 0 to 7.
	 */
	public EReference getIloDashboardGroupDefinition_DashboardItems() {
		return (EReference) this.iloDashboardGroupDefinitionEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Supertype of both groups and dashboards, so its eight attributes are shared by both.
	 */
	public EClass getIloDashboardItemDefinition() {
		return this.iloDashboardItemDefinitionEClass;
	}

	public EAttribute getIloDashboardItemDefinition_Title() {
		return (EAttribute) this.iloDashboardItemDefinitionEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * `inMenu` and `inToolbar` are optional booleans (0..1), while `title`, `uuid`, `createdAt`
	 * and `modifiedAt` are required.
	 */
	public EAttribute getIloDashboardItemDefinition_InMenu() {
		return (EAttribute) this.iloDashboardItemDefinitionEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getIloDashboardItemDefinition_InToolbar() {
		return (EAttribute) this.iloDashboardItemDefinitionEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getIloDashboardItemDefinition_TitleModifiedAt() {
		return (EAttribute) this.iloDashboardItemDefinitionEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getIloDashboardItemDefinition_CreatedAt() {
		return (EAttribute) this.iloDashboardItemDefinitionEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getIloDashboardItemDefinition_Roles() {
		return (EAttribute) this.iloDashboardItemDefinitionEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getIloDashboardItemDefinition_Uuid() {
		return (EAttribute) this.iloDashboardItemDefinitionEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getIloDashboardItemDefinition_ModifiedAt() {
		return (EAttribute) this.iloDashboardItemDefinitionEClass.getEStructuralFeatures().get(7);
	}

	public EClass getIloDashboardDefinition() {
		return this.iloDashboardDefinitionEClass;
	}

	/**
	 * Index 1 rather than 0, because `dashboardClass` was created first (ID 8) and `layout` second
	 * (ID 9). The getters follow creation order, not declaration order in this file.
	 */
	public EAttribute getIloDashboardDefinition_Layout() {
		return (EAttribute) this.iloDashboardDefinitionEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getIloDashboardDefinition_DashboardClass() {
		return (EAttribute) this.iloDashboardDefinitionEClass.getEStructuralFeatures().get(0);
	}

	public EClass getIloDashboardLayout() {
		return this.iloDashboardLayoutEClass;
	}

	/**
	 * This class has no supertype and three required string attributes at indexes 0 to 2.
	 */
	public EAttribute getIloDashboardLayout_ActiveView() {
		return (EAttribute) this.iloDashboardLayoutEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getIloDashboardLayout_StaticViewLayout() {
		return (EAttribute) this.iloDashboardLayoutEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getIloDashboardLayout_Layout() {
		return (EAttribute) this.iloDashboardLayoutEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Casts the factory given to the constructor to the model's factory interface.
	 */
	public IloExtensionFactory getIloExtensionFactory() {
		return (IloExtensionFactory) getEFactoryInstance();
	}

	/**
	 * Per-instance guard making `createPackageContents` run its body at most once, even if called
	 * again directly.
	 */
	private boolean isCreated = false;

	/**
	 * First build phase: creates every `EClass` with its classifier ID and adds empty attributes
	 * and references with their feature IDs. A feature's ID counts inherited features first, and
	 * its position in the class's local list is the order of these calls, which every positional
	 * getter relies on.
	 */
	public void createPackageContents() {
		if (this.isCreated)
			return;
		// The flag is set before the work, so a reentrant call during creation returns immediately
		// instead of duplicating classes.
		this.isCreated = true;
		// Classifier IDs run from 0 to 20 in call order; `createEClass` appends to the package's
		// classifier list in that same order.
		this.iloExtensionConfigurationEClass = createEClass(0);
		createEReference(this.iloExtensionConfigurationEClass, 0);
		this.iloExtensionNodeEClass = createEClass(1);
		createEReference(this.iloExtensionNodeEClass, 0);
		createEAttribute(this.iloExtensionNodeEClass, 1);
		createEReference(this.iloExtensionNodeEClass, 2);
		this.iloExtensionDefinitionEClass = createEClass(2);
		createEReference(this.iloExtensionDefinitionEClass, 0);
		this.iloDomSessionDefinitionEClass = createEClass(3);
		// Feature IDs start at 2, not 0: this class later gets `IloJavaExtensionDefinition` and
		// `IloExtensionDefinition` as supertypes, which together bring two features.
		createEAttribute(this.iloDomSessionDefinitionEClass, 2);
		createEAttribute(this.iloDomSessionDefinitionEClass, 3);
		createEAttribute(this.iloDomSessionDefinitionEClass, 4);
		createEAttribute(this.iloDomSessionDefinitionEClass, 5);
		this.iloJavaExtensionDefinitionEClass = createEClass(4);
		// ID 1 because the single inherited feature, `extensionNode`, takes ID 0.
		createEAttribute(this.iloJavaExtensionDefinitionEClass, 1);
		this.iloActionDescriptionEClass = createEClass(5);
		// IDs 1 to 10 for the ten action attributes, again after the one inherited
		// `extensionNode`.
		createEAttribute(this.iloActionDescriptionEClass, 1);
		createEAttribute(this.iloActionDescriptionEClass, 2);
		createEAttribute(this.iloActionDescriptionEClass, 3);
		createEAttribute(this.iloActionDescriptionEClass, 4);
		createEAttribute(this.iloActionDescriptionEClass, 5);
		createEAttribute(this.iloActionDescriptionEClass, 6);
		createEAttribute(this.iloActionDescriptionEClass, 7);
		createEAttribute(this.iloActionDescriptionEClass, 8);
		createEAttribute(this.iloActionDescriptionEClass, 9);
		createEAttribute(this.iloActionDescriptionEClass, 10);
		this.iloActionHandlerDefinitionEClass = createEClass(6);
		createEAttribute(this.iloActionHandlerDefinitionEClass, 1);
		createEAttribute(this.iloActionHandlerDefinitionEClass, 2);
		this.iloMenuContributionEClass = createEClass(7);
		// References start at ID 1 for the same reason: one inherited feature from the
		// extension-definition supertype.
		createEReference(this.iloMenuContributionEClass, 1);
		createEReference(this.iloMenuContributionEClass, 2);
		this.iloMenuLocationEClass = createEClass(8);
		createEAttribute(this.iloMenuLocationEClass, 0);
		createEAttribute(this.iloMenuLocationEClass, 1);
		createEAttribute(this.iloMenuLocationEClass, 2);
		// The container class is created before the menu element classes, so it takes classifier
		// ID 9 and `IloMenuElement` takes 10, unlike the field declaration order.
		this.iloMenuElementContainerEClass = createEClass(9);
		createEReference(this.iloMenuElementContainerEClass, 0);
		// No features are created for this class; its subtypes therefore start their own feature
		// IDs at 0.
		this.iloMenuElementEClass = createEClass(10);
		this.iloActionElementEClass = createEClass(11);
		createEAttribute(this.iloActionElementEClass, 0);
		this.iloSeparatorElementEClass = createEClass(12);
		createEAttribute(this.iloSeparatorElementEClass, 0);
		this.iloSubMenuElementEClass = createEClass(13);
		createEReference(this.iloSubMenuElementEClass, 0);
		createEAttribute(this.iloSubMenuElementEClass, 1);
		createEAttribute(this.iloSubMenuElementEClass, 2);
		createEAttribute(this.iloSubMenuElementEClass, 3);
		this.iloPropertiesExtensionDefinitionEClass = createEClass(14);
		createEAttribute(this.iloPropertiesExtensionDefinitionEClass, 1);
		this.iloMenuDefinitionEClass = createEClass(15);
		// The menu definition's features use IDs 1 to 3, after its inherited `extensionNode`; the
		// order attribute, reference, attribute fixes their indexes 0 to 2.
		createEAttribute(this.iloMenuDefinitionEClass, 1);
		createEReference(this.iloMenuDefinitionEClass, 2);
		createEAttribute(this.iloMenuDefinitionEClass, 3);
		this.iloDashboardConfigurationDefinitionEClass = createEClass(16);
		// Configuration features use IDs 1 to 5 after the one inherited feature.
		createEReference(this.iloDashboardConfigurationDefinitionEClass, 1);
		createEAttribute(this.iloDashboardConfigurationDefinitionEClass, 2);
		createEAttribute(this.iloDashboardConfigurationDefinitionEClass, 3);
		createEAttribute(this.iloDashboardConfigurationDefinitionEClass, 4);
		createEAttribute(this.iloDashboardConfigurationDefinitionEClass, 5);
		this.iloDashboardGroupDefinitionEClass = createEClass(17);
		// ID 8 because the eight attributes of `IloDashboardItemDefinition` (IDs 0 to 7) are
		// inherited ahead of this reference.
		createEReference(this.iloDashboardGroupDefinitionEClass, 8);
		this.iloDashboardItemDefinitionEClass = createEClass(18);
		// Eight attributes with IDs 0 to 7; this class has no supertype, so ID and index agree.
		createEAttribute(this.iloDashboardItemDefinitionEClass, 0);
		createEAttribute(this.iloDashboardItemDefinitionEClass, 1);
		createEAttribute(this.iloDashboardItemDefinitionEClass, 2);
		createEAttribute(this.iloDashboardItemDefinitionEClass, 3);
		createEAttribute(this.iloDashboardItemDefinitionEClass, 4);
		createEAttribute(this.iloDashboardItemDefinitionEClass, 5);
		createEAttribute(this.iloDashboardItemDefinitionEClass, 6);
		createEAttribute(this.iloDashboardItemDefinitionEClass, 7);
		this.iloDashboardDefinitionEClass = createEClass(19);
		// IDs 8 and 9 follow the eight inherited item attributes; the first call becomes
		// `dashboardClass` at index 0, the second `layout` at index 1.
		createEAttribute(this.iloDashboardDefinitionEClass, 8);
		createEAttribute(this.iloDashboardDefinitionEClass, 9);
		this.iloDashboardLayoutEClass = createEClass(20);
		createEAttribute(this.iloDashboardLayoutEClass, 0);
		createEAttribute(this.iloDashboardLayoutEClass, 1);
		createEAttribute(this.iloDashboardLayoutEClass, 2);
	}

	/**
	 * Guard for the second phase, so it runs its body at most once per instance.
	 */
	private boolean isInitialized = false;

	/**
	 * Second build phase: must run after `createPackageContents`, since every call here reads an
	 * `EClass` field or a positional feature getter. It sets package identity, supertypes, and
	 * then each class's Java interface, name and flags, followed by each feature's name, type,
	 * bounds and flags.
	 */
	public void initializePackageContents() {
		if (this.isInitialized)
			return;
		this.isInitialized = true;
		// The name, namespace prefix and namespace URI identify the package in serialized
		// documents and in the registry; the URI is the same string used in `init()` and the
		// constructor.
		setName("extensions");
		setNsPrefix("odmext");
		setNsURI("http://www.ibm.com/odme/odmext.ecore/1.0.0");
		// `IloDomSessionDefinition` lists two supertypes. Together they supply the two inherited
		// features that explain why its own feature IDs began at 2.
		this.iloDomSessionDefinitionEClass.getESuperTypes().add(getIloJavaExtensionDefinition());
		this.iloDomSessionDefinitionEClass.getESuperTypes().add(getIloExtensionDefinition());
		this.iloJavaExtensionDefinitionEClass.getESuperTypes().add(getIloExtensionDefinition());
		this.iloActionDescriptionEClass.getESuperTypes().add(getIloExtensionDefinition());
		this.iloActionHandlerDefinitionEClass.getESuperTypes().add(getIloExtensionDefinition());
		this.iloMenuContributionEClass.getESuperTypes().add(getIloExtensionDefinition());
		// Action, separator and submenu elements share `IloMenuElement` as supertype, which is
		// what lets a container's `menuElements` list hold any of them.
		this.iloActionElementEClass.getESuperTypes().add(getIloMenuElement());
		this.iloSeparatorElementEClass.getESuperTypes().add(getIloMenuElement());
		this.iloSubMenuElementEClass.getESuperTypes().add(getIloMenuElement());
		this.iloPropertiesExtensionDefinitionEClass.getESuperTypes().add(getIloExtensionDefinition());
		this.iloMenuDefinitionEClass.getESuperTypes().add(getIloExtensionDefinition());
		this.iloDashboardConfigurationDefinitionEClass.getESuperTypes().add(getIloExtensionDefinition());
		// Groups and dashboards both inherit the eight item attributes, which is why their own
		// feature IDs start at 8.
		this.iloDashboardGroupDefinitionEClass.getESuperTypes().add(getIloDashboardItemDefinition());
		this.iloDashboardDefinitionEClass.getESuperTypes().add(getIloDashboardItemDefinition());
		// The three flags mean not abstract, not an interface, and having a Java instance class;
		// the Java interface passed here is what model objects of this class implement.
		initEClass(this.iloExtensionConfigurationEClass, IloExtensionConfiguration.class, "IloExtensionConfiguration",
				false, false, true);
		// An unbounded containment list (lower bound 0, upper bound -1) whose opposite is
		// `extensionConfiguration`, so adding a node here also sets the node's back-pointer to
		// this configuration.
		initEReference(getIloExtensionConfiguration_ExtensionNodes(), getIloExtensionNode(),
				getIloExtensionNode_ExtensionConfiguration(), "extensionNodes", null, 0, -1,
				IloExtensionConfiguration.class, false, false, true, true, false, false, true, false, false);
		// A node both holds extension definitions and points back to its configuration, so it sits
		// between the two containment levels.
		initEClass(this.iloExtensionNodeEClass, IloExtensionNode.class, "IloExtensionNode", false, false, true);
		initEReference(getIloExtensionNode_Extensions(), getIloExtensionDefinition(),
				getIloExtensionDefinition_ExtensionNode(), "extensions", null, 0, -1, IloExtensionNode.class, false,
				false, true, true, false, false, true, false, false);
		// A required single string (bounds 1..1) using the EMF string data type.
		initEAttribute(getIloExtensionNode_ExtensionClass(), this.ecorePackage.getEString(), "extensionClass", null, 1,
				1, IloExtensionNode.class, false, false, true, false, false, true, false, false);
		// The non-containment side of the `extensionNodes` pair; with bounds 1..1 a node is
		// expected to belong to exactly one configuration.
		initEReference(getIloExtensionNode_ExtensionConfiguration(), getIloExtensionConfiguration(),
				getIloExtensionConfiguration_ExtensionNodes(), "extensionConfiguration", null, 1, 1,
				IloExtensionNode.class, false, false, true, false, false, false, true, false, false);
		initEClass(this.iloExtensionDefinitionEClass, IloExtensionDefinition.class, "IloExtensionDefinition", false,
				false, true);
		// Back-pointer from a definition to its node, paired with `extensions`; every subtype of
		// `IloExtensionDefinition` inherits it.
		initEReference(getIloExtensionDefinition_ExtensionNode(), getIloExtensionNode(),
				getIloExtensionNode_Extensions(), "extensionNode", null, 1, 1, IloExtensionDefinition.class, false,
				false, true, false, false, false, true, false, false);
		initEClass(this.iloDomSessionDefinitionEClass, IloDomSessionDefinition.class, "IloDomSessionDefinition", false,
				false, true);
		initEAttribute(getIloDomSessionDefinition_ModelId(), this.ecorePackage.getEString(), "modelId", null, 0, 1,
				IloDomSessionDefinition.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloDomSessionDefinition_Scope(), this.ecorePackage.getEString(), "scope", null, 0, 1,
				IloDomSessionDefinition.class, false, false, true, false, false, true, false, false);
		// Upper bound -1 makes this the one multi-valued attribute in the model; its value is a
		// list of strings.
		initEAttribute(getIloDomSessionDefinition_Entities(), this.ecorePackage.getEString(), "entities", null, 0, -1,
				IloDomSessionDefinition.class, false, false, true, false, false, true, false, false);
		// Required boolean; the `useAllEntities` flag and the `entities` list are separate
		// features with no rule linking them here.
		initEAttribute(getIloDomSessionDefinition_UseAllEntities(), this.ecorePackage.getEBoolean(), "useAllEntities",
				null, 1, 1, IloDomSessionDefinition.class, false, false, true, false, false, true, false, false);
		initEClass(this.iloJavaExtensionDefinitionEClass, IloJavaExtensionDefinition.class,
				"IloJavaExtensionDefinition", false, false, true);
		initEAttribute(getIloJavaExtensionDefinition_ImplementationClass(), this.ecorePackage.getEString(),
				"implementationClass", null, 1, 1, IloJavaExtensionDefinition.class, false, false, true, false, false,
				true, false, false);
		initEClass(this.iloActionDescriptionEClass, IloActionDescription.class, "IloActionDescription", false, false,
				true);
		initEAttribute(getIloActionDescription_Id(), this.ecorePackage.getEString(), "id", null, 1, 1,
				IloActionDescription.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloActionDescription_Name(), this.ecorePackage.getEString(), "name", null, 1, 1,
				IloActionDescription.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloActionDescription_Icon(), this.ecorePackage.getEString(), "icon", null, 0, 1,
				IloActionDescription.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloActionDescription_LargeIcon(), this.ecorePackage.getEString(), "largeIcon", null, 0, 1,
				IloActionDescription.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloActionDescription_HoverIcon(), this.ecorePackage.getEString(), "hoverIcon", null, 0, 1,
				IloActionDescription.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloActionDescription_DisabledIcon(), this.ecorePackage.getEString(), "disabledIcon", null, 0,
				1, IloActionDescription.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloActionDescription_Tooltip(), this.ecorePackage.getEString(), "tooltip", null, 0, 1,
				IloActionDescription.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloActionDescription_LongDescription(), this.ecorePackage.getEString(), "longDescription",
				null, 0, 1, IloActionDescription.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloActionDescription_Mnemonic(), this.ecorePackage.getEString(), "mnemonic", null, 0, 1,
				IloActionDescription.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloActionDescription_Accelerator(), this.ecorePackage.getEString(), "accelerator", null, 0, 1,
				IloActionDescription.class, false, false, true, false, false, true, false, false);
		initEClass(this.iloActionHandlerDefinitionEClass, IloActionHandlerDefinition.class,
				"IloActionHandlerDefinition", false, false, true);
		initEAttribute(getIloActionHandlerDefinition_ActionId(), this.ecorePackage.getEString(), "actionId", null, 1, 1,
				IloActionHandlerDefinition.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloActionHandlerDefinition_ActionHandlerClass(), this.ecorePackage.getEString(),
				"actionHandlerClass", null, 1, 1, IloActionHandlerDefinition.class, false, false, true, false, false,
				true, false, false);
		initEClass(this.iloMenuContributionEClass, IloMenuContribution.class, "IloMenuContribution", false, false, true);
		// Passing null as the opposite makes this a one-way containment: the location has no
		// reference back to its contribution.
		initEReference(getIloMenuContribution_MenuLocation(), getIloMenuLocation(), null, "menuLocation", null, 1, 1,
				IloMenuContribution.class, false, false, true, true, false, false, true, false, false);
		initEReference(getIloMenuContribution_MenuElementContainer(), getIloMenuElementContainer(), null,
				"menuElementContainer", null, 1, 1, IloMenuContribution.class, false, false, true, true, false, false,
				true, false, false);
		initEClass(this.iloMenuLocationEClass, IloMenuLocation.class, "IloMenuLocation", false, false, true);
		initEAttribute(getIloMenuLocation_Xpath(), this.ecorePackage.getEString(), "xpath", null, 1, 1,
				IloMenuLocation.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloMenuLocation_InsertionMode(), this.ecorePackage.getEString(), "insertionMode", null, 1, 1,
				IloMenuLocation.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloMenuLocation_Insertion(), this.ecorePackage.getEString(), "insertion", null, 1, 1,
				IloMenuLocation.class, false, false, true, false, false, true, false, false);
		initEClass(this.iloMenuElementContainerEClass, IloMenuElementContainer.class, "IloMenuElementContainer", false,
				false, true);
		// Unbounded containment with no opposite, typed by the shared menu-element supertype.
		initEReference(getIloMenuElementContainer_MenuElements(), getIloMenuElement(), null, "menuElements", null, 0,
				-1, IloMenuElementContainer.class, false, false, true, true, false, false, true, false, false);
		// Registers `IloMenuElement` with its interface and name only, since it owns no features.
		initEClass(this.iloMenuElementEClass, IloMenuElement.class, "IloMenuElement", false, false, true);
		initEClass(this.iloActionElementEClass, IloActionElement.class, "IloActionElement", false, false, true);
		initEAttribute(getIloActionElement_ActionId(), this.ecorePackage.getEString(), "actionId", null, 1, 1,
				IloActionElement.class, false, false, true, false, false, true, false, false);
		initEClass(this.iloSeparatorElementEClass, IloSeparatorElement.class, "IloSeparatorElement", false, false, true);
		initEAttribute(getIloSeparatorElement_Name(), this.ecorePackage.getEString(), "name", null, 1, 1,
				IloSeparatorElement.class, false, false, true, false, false, true, false, false);
		initEClass(this.iloSubMenuElementEClass, IloSubMenuElement.class, "IloSubMenuElement", false, false, true);
		// Required single containment of a nested container, which is how submenus carry their own
		// child elements.
		initEReference(getIloSubMenuElement_MenuElementContainer(), getIloMenuElementContainer(), null,
				"menuElementContainer", null, 1, 1, IloSubMenuElement.class, false, false, true, true, false, false,
				true, false, false);
		initEAttribute(getIloSubMenuElement_Name(), this.ecorePackage.getEString(), "name", null, 1, 1,
				IloSubMenuElement.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloSubMenuElement_Text(), this.ecorePackage.getEString(), "text", null, 1, 1,
				IloSubMenuElement.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloSubMenuElement_Mnemonic(), this.ecorePackage.getEString(), "mnemonic", null, 0, 1,
				IloSubMenuElement.class, false, false, true, false, false, true, false, false);
		initEClass(this.iloPropertiesExtensionDefinitionEClass, IloPropertiesExtensionDefinition.class,
				"IloPropertiesExtensionDefinition", false, false, true);
		initEAttribute(getIloPropertiesExtensionDefinition_PropertyFile(), this.ecorePackage.getEString(),
				"propertyFile", null, 1, 1, IloPropertiesExtensionDefinition.class, false, false, true, false, false,
				true, false, false);
		initEClass(this.iloMenuDefinitionEClass, IloMenuDefinition.class, "IloMenuDefinition", false, false, true);
		initEAttribute(getIloMenuDefinition_Type(), this.ecorePackage.getEString(), "type", null, 1, 1,
				IloMenuDefinition.class, false, false, true, false, false, true, false, false);
		initEReference(getIloMenuDefinition_MenuElementContainer(), getIloMenuElementContainer(), null,
				"menuElementContainer", null, 1, 1, IloMenuDefinition.class, false, false, true, true, false, false,
				true, false, false);
		initEAttribute(getIloMenuDefinition_Name(), this.ecorePackage.getEString(), "name", null, 1, 1,
				IloMenuDefinition.class, false, false, true, false, false, true, false, false);
		initEClass(this.iloDashboardConfigurationDefinitionEClass, IloDashboardConfigurationDefinition.class,
				"IloDashboardConfigurationDefinition", false, false, true);
		initEReference(getIloDashboardConfigurationDefinition_DashboardGroup(), getIloDashboardGroupDefinition(), null,
				"dashboardGroup", null, 1, 1, IloDashboardConfigurationDefinition.class, false, false, true, true,
				false, false, true, false, false);
		// Timestamps in this model are typed as EMF long, and this one is required.
		initEAttribute(getIloDashboardConfigurationDefinition_ModifiedAt(), this.ecorePackage.getELong(), "modifiedAt",
				null, 1, 1, IloDashboardConfigurationDefinition.class, false, false, true, false, false, true, false,
				false);
		initEAttribute(getIloDashboardConfigurationDefinition_ActiveDashboard(), this.ecorePackage.getEString(),
				"activeDashboard", null, 0, 1, IloDashboardConfigurationDefinition.class, false, false, true, false,
				false, true, false, false);
		initEAttribute(getIloDashboardConfigurationDefinition_CreatedAt(), this.ecorePackage.getELong(), "createdAt",
				null, 1, 1, IloDashboardConfigurationDefinition.class, false, false, true, false, false, true, false,
				false);
		initEAttribute(getIloDashboardConfigurationDefinition_SelectedDashboardItem(), this.ecorePackage.getEString(),
				"selectedDashboardItem", null, 0, 1, IloDashboardConfigurationDefinition.class, false, false, true,
				false, false, true, false, false);
		initEClass(this.iloDashboardGroupDefinitionEClass, IloDashboardGroupDefinition.class,
				"IloDashboardGroupDefinition", false, false, true);
		// Unbounded containment of item definitions. Because groups themselves extend
		// `IloDashboardItemDefinition`, the list may hold groups as well as dashboards.
		initEReference(getIloDashboardGroupDefinition_DashboardItems(), getIloDashboardItemDefinition(), null,
				"dashboardItems", null, 0, -1, IloDashboardGroupDefinition.class, false, false, true, true, false, false,
				true, false, false);
		initEClass(this.iloDashboardItemDefinitionEClass, IloDashboardItemDefinition.class,
				"IloDashboardItemDefinition", false, false, true);
		initEAttribute(getIloDashboardItemDefinition_Title(), this.ecorePackage.getEString(), "title", null, 1, 1,
				IloDashboardItemDefinition.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloDashboardItemDefinition_InMenu(), this.ecorePackage.getEBoolean(), "inMenu", null, 0, 1,
				IloDashboardItemDefinition.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloDashboardItemDefinition_InToolbar(), this.ecorePackage.getEBoolean(), "inToolbar", null, 0,
				1, IloDashboardItemDefinition.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloDashboardItemDefinition_TitleModifiedAt(), this.ecorePackage.getELong(), "titleModifiedAt",
				null, 0, 1, IloDashboardItemDefinition.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloDashboardItemDefinition_CreatedAt(), this.ecorePackage.getELong(), "createdAt", null, 1, 1,
				IloDashboardItemDefinition.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloDashboardItemDefinition_Roles(), this.ecorePackage.getEString(), "roles", null, 0, 1,
				IloDashboardItemDefinition.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloDashboardItemDefinition_Uuid(), this.ecorePackage.getEString(), "uuid", null, 1, 1,
				IloDashboardItemDefinition.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloDashboardItemDefinition_ModifiedAt(), this.ecorePackage.getELong(), "modifiedAt", null, 1,
				1, IloDashboardItemDefinition.class, false, false, true, false, false, true, false, false);
		initEClass(this.iloDashboardDefinitionEClass, IloDashboardDefinition.class, "IloDashboardDefinition", false,
				false, true);
		// Initialized in the same order as created, `dashboardClass` before `layout`, matching
		// getter indexes 0 and 1.
		initEAttribute(getIloDashboardDefinition_DashboardClass(), this.ecorePackage.getEString(), "dashboardClass",
				null, 0, 1, IloDashboardDefinition.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloDashboardDefinition_Layout(), this.ecorePackage.getEString(), "layout", null, 0, 1,
				IloDashboardDefinition.class, false, false, true, false, false, true, false, false);
		initEClass(this.iloDashboardLayoutEClass, IloDashboardLayout.class, "IloDashboardLayout", false, false, true);
		initEAttribute(getIloDashboardLayout_ActiveView(), this.ecorePackage.getEString(), "activeView", null, 1, 1,
				IloDashboardLayout.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloDashboardLayout_StaticViewLayout(), this.ecorePackage.getEString(), "staticViewLayout",
				null, 1, 1, IloDashboardLayout.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloDashboardLayout_Layout(), this.ecorePackage.getEString(), "layout", null, 1, 1,
				IloDashboardLayout.class, false, false, true, false, false, true, false, false);
		// Last step: places the finished package in a resource identified by its namespace URI, so
		// that its classes and features have URIs when models refer to them.
		createResource("http://www.ibm.com/odme/odmext.ecore/1.0.0");
	}
}
