/*
 * Builds and registers the Ecore metamodel for decision-process configurations. A configuration
 * owns a list of tasks, each task owns a list of typed parameters, and the task-configuration
 * classes form an inheritance chain. init() is the entry point: it reuses the registered instance
 * if one exists, otherwise it runs createPackageContents and then initializePackageContents,
 * freezes the package and stores it in the global EPackage registry under its namespace URI.
 * createPackageContents allocates the classes, features and enum. initializePackageContents then
 * sets supertypes, types, bounds and opposites on those same objects, so it must run second. The
 * feature getters read each class's own feature list by position, so they depend on the order in
 * which features are created.
 */
package ilog.odm.config.dpc.impl;

import ilog.odm.config.dpc.IloDecisionProcessConfiguration;
import ilog.odm.config.dpc.IloDpcFactory;
import ilog.odm.config.dpc.IloDpcPackage;
import ilog.odm.config.dpc.IloFindGoalBoundsTaskConfig;
import ilog.odm.config.dpc.IloOdmeOplTaskConfig;
import ilog.odm.config.dpc.IloParameterType;
import ilog.odm.config.dpc.IloRelationalJavaTaskConfig;
import ilog.odm.config.dpc.IloRelationalTaskConfig;
import ilog.odm.config.dpc.IloSolveTaskConfig;
import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.config.dpc.IloTaskParameter;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * An implementation of the model <b>Package</b>.
 */
public class IloDpcPackageImpl extends EPackageImpl implements IloDpcPackage {
	public static final String	COPYRIGHT_NOTICE	= "Copyright Sample Vendor 2005,2012";


	/**
	 * Metaclass handles, assigned once by createPackageContents. Until then they are null: the
	 * class getters return null, and the feature getters throw NullPointerException because they
	 * call a method on the handle.
	 */
	private EClass	iloTaskParameterEClass				= null;

	private EClass	iloTaskConfigEClass					= null;

	private EClass	iloDecisionProcessConfigurationEClass	= null;

	private EClass	iloOdmeOplTaskConfigEClass			= null;

	private EClass	iloRelationalTaskConfigEClass		= null;

	private EClass	iloRelationalJavaTaskConfigEClass	= null;

	private EClass	iloSolveTaskConfigEClass			= null;

	private EClass	iloFindGoalBoundsTaskConfigEClass		= null;

	/**
	 * Enum metaclass for parameter types. createPackageContents creates it, and
	 * initializePackageContents gives it its literals.
	 */
	private EEnum	iloParameterTypeEEnum				= null;

	/**
	 * Creates an instance of the model <b>Package</b>, registered with
	 * {@link org.eclipse.emf.ecore.EPackage.Registry EPackage.Registry} by the
	 * package URI value.
	 * <p>
	 * Note: the correct way to create the package is via the static factory
	 * method {@link #init init()}, which also performs initialization of the
	 * package, or returns the registered package, if one already exists.
	 * 
	 * @see org.eclipse.emf.ecore.EPackage.Registry
	 * @see #init()
	 */
	private IloDpcPackageImpl()
	{
		// This URI must be the same string that init() uses for lookup and registration; otherwise
		// a later init() call would not find this instance in the registry.
		super("http://www.ibm.com/odme/odmdpc.ecore/1.0.0", IloDpcFactory.eINSTANCE);
	}

	/**
	 * boolean which denotes whether this package has already been initialized
	 * or not.
	 */
	private static boolean	isInited	= false;

	/**
	 * Initializes the package
	 */
	public static IloDpcPackage init()
	{
		// On repeat calls the package is fetched back from the registry rather than from a static
		// field, so the result is whatever object is currently registered under that URI.
		if (isInited)
			return (IloDpcPackage) EPackage.Registry.INSTANCE.getEPackage("http://www.ibm.com/odme/odmdpc.ecore/1.0.0");

		// Obtain or create and register the package
		IloDpcPackageImpl theIloDpcPackage = (IloDpcPackageImpl) (EPackage.Registry.INSTANCE.get("http://www.ibm.com/odme/odmdpc.ecore/1.0.0") instanceof IloDpcPackageImpl
			? EPackage.Registry.INSTANCE.get("http://www.ibm.com/odme/odmdpc.ecore/1.0.0")
			: new IloDpcPackageImpl());

		// The flag is set before the contents are built. A re-entrant init() call made during
		// creation therefore takes the early return instead of building the package a second time.
		isInited = true;

		// Create package meta-data objects
		theIloDpcPackage.createPackageContents();

		// Initialize created meta-data
		theIloDpcPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theIloDpcPackage.freeze();

		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put("http://www.ibm.com/odme/odmdpc.ecore/1.0.0", theIloDpcPackage);
		// This is the same object that was just put in the registry, already created, initialized
		// and frozen.
		return theIloDpcPackage;
	}

	@Override
	public EClass getIloTaskParameter() {
		return this.iloTaskParameterEClass;
	}

	@Override
	public EAttribute getIloTaskParameter_Name() {
		// The index is the position in this class's own feature list, which follows the order of
		// the create calls in createPackageContents. For the task parameter that order is name,
		// value, type and task at positions 0 to 3.
		return (EAttribute) this.iloTaskParameterEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getIloTaskParameter_Value() {
		return (EAttribute) this.iloTaskParameterEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EAttribute getIloTaskParameter_Type() {
		return (EAttribute) this.iloTaskParameterEClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EReference getIloTaskParameter_Task() {
		// The task reference is the fourth feature created, so it sits at position 3. The cast
		// works only because that slot was made by createEReference.
		return (EReference) this.iloTaskParameterEClass.getEStructuralFeatures().get(3);
	}

	@Override
	public EClass getIloTaskConfig() {
		return this.iloTaskConfigEClass;
	}

	@Override
	public EAttribute getIloTaskConfig_Name() {
		// Task-config features occupy positions 0 to 7 in creation order. Reordering the create
		// calls would make these casts fail or return the wrong feature.
		return (EAttribute) this.iloTaskConfigEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getIloTaskConfig_Description() {
		return (EAttribute) this.iloTaskConfigEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EAttribute getIloTaskConfig_ControllerClass() {
		return (EAttribute) this.iloTaskConfigEClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EAttribute getIloTaskConfig_InputOutputClass() {
		return (EAttribute) this.iloTaskConfigEClass.getEStructuralFeatures().get(3);
	}

	@Override
	public EAttribute getIloTaskConfig_ExecutionControllerClass() {
		return (EAttribute) this.iloTaskConfigEClass.getEStructuralFeatures().get(4);
	}

	@Override
	public EReference getIloTaskConfig_Configuration() {
		// Position 5 is a reference placed between attributes. Creation interleaves the two kinds,
		// so every cast in this group depends on the exact position.
		return (EReference) this.iloTaskConfigEClass.getEStructuralFeatures().get(5);
	}

	@Override
	public EAttribute getIloTaskConfig_Runnable() {
		return (EAttribute) this.iloTaskConfigEClass.getEStructuralFeatures().get(6);
	}

	@Override
	public EReference getIloTaskConfig_Parameters() {
		return (EReference) this.iloTaskConfigEClass.getEStructuralFeatures().get(7);
	}

	@Override
	public EClass getIloDecisionProcessConfiguration() {
		return this.iloDecisionProcessConfigurationEClass;
	}

	@Override
	public EReference getIloDecisionProcessConfiguration_DefaultTask() {
		return (EReference) this.iloDecisionProcessConfigurationEClass
				.getEStructuralFeatures().get(0);
	}

	@Override
	public EReference getIloDecisionProcessConfiguration_Tasks() {
		return (EReference) this.iloDecisionProcessConfigurationEClass
				.getEStructuralFeatures().get(1);
	}

	@Override
	public EClass getIloOdmeOplTaskConfig() {
		return this.iloOdmeOplTaskConfigEClass;
	}

	@Override
	public EAttribute getIloOdmeOplTaskConfig_OptimizationModelFile() {
		// Only the OPL config's own seven attributes are in this list, not the inherited ones.
		// Position 0 here is therefore the attribute created with ID 10.
		return (EAttribute) this.iloOdmeOplTaskConfigEClass
				.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getIloOdmeOplTaskConfig_MappingFile() {
		return (EAttribute) this.iloOdmeOplTaskConfigEClass
				.getEStructuralFeatures().get(1);
	}

	@Override
	public EAttribute getIloOdmeOplTaskConfig_RuntimeMappingFile() {
		return (EAttribute) this.iloOdmeOplTaskConfigEClass
				.getEStructuralFeatures().get(2);
	}

	@Override
	public EAttribute getIloOdmeOplTaskConfig_OplProject() {
		return (EAttribute) this.iloOdmeOplTaskConfigEClass
				.getEStructuralFeatures().get(3);
	}

	@Override
	public EAttribute getIloOdmeOplTaskConfig_OplSettingsFile() {
		return (EAttribute) this.iloOdmeOplTaskConfigEClass
				.getEStructuralFeatures().get(4);
	}

	@Override
	public EAttribute getIloOdmeOplTaskConfig_OplMainModelFile() {
		return (EAttribute) this.iloOdmeOplTaskConfigEClass
				.getEStructuralFeatures().get(5);
	}

	@Override
	public EAttribute getIloOdmeOplTaskConfig_OplOdmModelFile() {
		return (EAttribute) this.iloOdmeOplTaskConfigEClass
				.getEStructuralFeatures().get(6);
	}

	@Override
	public EClass getIloRelationalTaskConfig() {
		return this.iloRelationalTaskConfigEClass;
	}

	@Override
	public EAttribute getIloRelationalTaskConfig_InputTables() {
		// Position 0 is the attribute created with ID 8, the first one after the eight inherited
		// task-config features.
		return (EAttribute) this.iloRelationalTaskConfigEClass
				.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getIloRelationalTaskConfig_OutputTables() {
		return (EAttribute) this.iloRelationalTaskConfigEClass
				.getEStructuralFeatures().get(1);
	}

	@Override
	public EClass getIloRelationalJavaTaskConfig() {
		return this.iloRelationalJavaTaskConfigEClass;
	}

	@Override
	 public EAttribute getIloRelationalJavaTaskConfig_ImplementationClass()
	  {
	    // Position 0 of the Java config's own features is the single attribute, created with ID
	    // 10.
	    return (EAttribute)iloRelationalJavaTaskConfigEClass.getEStructuralFeatures().get(0);
	  }

	@Override
	public EClass getIloSolveTaskConfig() {
		// This class declares no features of its own; all of its features come from the OPL config
		// chain above it.
		return this.iloSolveTaskConfigEClass;
	}

	@Override
	public EClass getIloFindGoalBoundsTaskConfig() {
		return this.iloFindGoalBoundsTaskConfigEClass;
	}

	@Override
	public EEnum getIloParameterType() {
		return this.iloParameterTypeEEnum;
	}

	@Override
	public IloDpcFactory getIloDpcFactory() {
		// Returns the factory that was passed to the constructor, cast back to the generated
		// factory interface.
		return (IloDpcFactory) getEFactoryInstance();
	}

	/**
	 * boolean which denotes whether the package contents are created.
	 */
	private boolean	isCreated	= false;

	/**
	 * Creates the meta-model objects for the package. This method is guarded to
	 * have no affect on any invocation but its first.
	 */
	public void createPackageContents()
	{
		// The guard makes repeat calls a no-op, so the handles assigned below are never replaced.
		if (this.isCreated)
			return;
		this.isCreated = true;

		// Create classes and their features; feature IDs of subclasses
		// continue after those inherited from their supertypes
		this.iloTaskParameterEClass = createEClass(ILO_TASK_PARAMETER);
		// Call order sets each feature's position in the class's own list, and the getters above
		// read that list by position.
		createEAttribute(this.iloTaskParameterEClass, ILO_TASK_PARAMETER__NAME);
		createEAttribute(this.iloTaskParameterEClass, ILO_TASK_PARAMETER__VALUE);
		createEAttribute(this.iloTaskParameterEClass, ILO_TASK_PARAMETER__TYPE);
		createEReference(this.iloTaskParameterEClass, ILO_TASK_PARAMETER__TASK);

		this.iloTaskConfigEClass = createEClass(ILO_TASK_CONFIG);
		createEAttribute(this.iloTaskConfigEClass, ILO_TASK_CONFIG__NAME);
		createEAttribute(this.iloTaskConfigEClass, ILO_TASK_CONFIG__DESCRIPTION);
		createEAttribute(this.iloTaskConfigEClass, ILO_TASK_CONFIG__CONTROLLER_CLASS);
		createEAttribute(this.iloTaskConfigEClass, ILO_TASK_CONFIG__INPUT_OUTPUT_CLASS);
		createEAttribute(this.iloTaskConfigEClass, ILO_TASK_CONFIG__EXECUTION_CONTROLLER_CLASS);
		// References and attributes are interleaved here, so the two task-config references land
		// at positions 5 and 7.
		createEReference(this.iloTaskConfigEClass, ILO_TASK_CONFIG__CONFIGURATION);
		createEAttribute(this.iloTaskConfigEClass, ILO_TASK_CONFIG__RUNNABLE);
		createEReference(this.iloTaskConfigEClass, ILO_TASK_CONFIG__PARAMETERS);

		this.iloDecisionProcessConfigurationEClass = createEClass(ILO_DECISION_PROCESS_CONFIGURATION);
		createEReference(this.iloDecisionProcessConfigurationEClass,
			ILO_DECISION_PROCESS_CONFIGURATION__DEFAULT_TASK);
		createEReference(this.iloDecisionProcessConfigurationEClass,
			ILO_DECISION_PROCESS_CONFIGURATION__TASKS);

		this.iloOdmeOplTaskConfigEClass = createEClass(ILO_ODME_OPL_TASK_CONFIG);
		// Feature IDs 10 to 16 continue along the supertype chain that is set later: task config
		// uses IDs 0 to 7 and relational config uses 8 and 9, so the first OPL attribute gets 10.
		createEAttribute(this.iloOdmeOplTaskConfigEClass,
			10);
		createEAttribute(this.iloOdmeOplTaskConfigEClass, 11);
		createEAttribute(this.iloOdmeOplTaskConfigEClass,
			12);
		createEAttribute(this.iloOdmeOplTaskConfigEClass, 13);
		createEAttribute(iloOdmeOplTaskConfigEClass, 14);
		createEAttribute(iloOdmeOplTaskConfigEClass, 15);
		createEAttribute(iloOdmeOplTaskConfigEClass, 16);
		
		this.iloRelationalTaskConfigEClass = createEClass(ILO_RELATIONAL_TASK_CONFIG);
		// IDs 8 and 9 come right after the eight task-config features numbered 0 to 7.
		createEAttribute(this.iloRelationalTaskConfigEClass,
			8);
		createEAttribute(this.iloRelationalTaskConfigEClass,
			9);

		this.iloRelationalJavaTaskConfigEClass = createEClass(ILO_RELATIONAL_JAVA_TASK_CONFIG);
 		// This is also 10, the same ID as the first OPL attribute. Both classes extend relational
 		// config directly, so each numbers its own features from 10.
 		createEAttribute(this.iloRelationalJavaTaskConfigEClass,
 			10);

		// This class is created with no features. initializePackageContents later gives it the OPL
		// config as its supertype.
		this.iloSolveTaskConfigEClass = createEClass(ILO_SOLVE_TASK_CONFIG);

		this.iloFindGoalBoundsTaskConfigEClass = createEClass(ILO_FIND_GOAL_BOUNDS_TASK_CONFIG);
		
		// Create enums
		this.iloParameterTypeEEnum = createEEnum(ILO_PARAMETER_TYPE);
	}

	/**
	 * boolean which denotes whether the package contents are completely
	 * initialized.
	 */
	private boolean	isInitialized	= false;

	/**
	 * Complete the initialization of the package and its meta-model. This
	 * method is guarded to have no affect on any invocation but its first.
	 */
	public void initializePackageContents()
	{
		// Returning early on repeat calls keeps supertypes, enum literals and the resource from
		// being added twice.
		if (this.isInitialized)
			return;

		this.isInitialized = true;
		// The name, prefix and URI identify the package in serialized models. The URI is the same
		// one init() uses for the registry.
		setName("dpc");
		setNsPrefix("odmdpc");

		setNsURI("http://www.ibm.com/odme/odmdpc.ecore/1.0.0");

		// The chain runs OPL config, then relational config, then task config, which matches the
		// ID ranges 10–16, 8–9 and 0–7 used at creation.
		this.iloOdmeOplTaskConfigEClass.getESuperTypes().add(getIloRelationalTaskConfig());
		this.iloRelationalTaskConfigEClass.getESuperTypes().add(getIloTaskConfig());
		this.iloRelationalJavaTaskConfigEClass.getESuperTypes().add(getIloRelationalTaskConfig());
		// The solve and find-goal-bounds configs both extend the OPL config and add nothing, so
		// each inherits all seventeen features (8 + 2 + 7).
		this.iloSolveTaskConfigEClass.getESuperTypes().add(getIloOdmeOplTaskConfig());
		this.iloFindGoalBoundsTaskConfigEClass.getESuperTypes().add(getIloOdmeOplTaskConfig());
		// Initialize classes and features
		initEClass(this.iloTaskParameterEClass, IloTaskParameter.class, "IloTaskParameter", false,
			false, true);
		// After the type come the name, the default, a lower bound of 1 and an upper bound of 1,
		// so name is required and single-valued. The trailing flags make it changeable, not
		// unsettable, not an ID, and unique.
		initEAttribute(getIloTaskParameter_Name(), this.ecorePackage.getEString(), "name", null, 1,
			1, IloTaskParameter.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloTaskParameter_Value(), this.ecorePackage.getEString(), "value", null,
			1, 1, IloTaskParameter.class, false, false, true, false, false, true, false, false);
		// A lower bound of 0 makes type optional, unlike name and value.
		initEAttribute(getIloTaskParameter_Type(), getIloParameterType(), "type", null, 0, 1,
			IloTaskParameter.class, false, false, true, false, false, true, false, false);
		// This is the opposite end of parameters, with containment off, so task points back to the
		// owning config. The 1..1 bound means every parameter needs exactly one owner.
		initEReference(getIloTaskParameter_Task(), getIloTaskConfig(),
			getIloTaskConfig_Parameters(), "task", null, 1, 1, IloTaskParameter.class, false,
			false, true, false, false, false, true, false, false);

		// The third argument, true, marks the class as abstract, so task configs are instantiated
		// only through concrete subclasses.
		initEClass(this.iloTaskConfigEClass, IloTaskConfig.class, "IloTaskConfig", true, false,
			true);
		initEAttribute(getIloTaskConfig_Name(), this.ecorePackage.getEString(), "name", null, 1, 1,
			IloTaskConfig.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloTaskConfig_Description(), this.ecorePackage.getEString(),
			"description", null, 1, 1, IloTaskConfig.class, false, false, true, false, false, true,
			false, false);
		initEAttribute(getIloTaskConfig_ControllerClass(), this.ecorePackage.getEString(),
			"controllerClass", null, 1, 1, IloTaskConfig.class, false, false, true, false, false,
			true, false, false);
		initEAttribute(getIloTaskConfig_InputOutputClass(), this.ecorePackage.getEString(),
			"inputOutputClass", null, 1, 1, IloTaskConfig.class, false, false, true, false, false,
			true, false, false);
		initEAttribute(getIloTaskConfig_ExecutionControllerClass(), this.ecorePackage.getEString(),
			"executionControllerClass", null, 1, 1, IloTaskConfig.class, false, false, true, false,
			false, true, false, false);
		initEReference(getIloTaskConfig_Configuration(), getIloDecisionProcessConfiguration(),
			getIloDecisionProcessConfiguration_Tasks(), "configuration", null, 1, 1,
			IloTaskConfig.class, false, false, true, false, false, false, true, false, false);
		// runnable is the only boolean-typed feature in the package, and like the string
		// attributes it is required (1..1).
		initEAttribute(getIloTaskConfig_Runnable(), this.ecorePackage.getEBoolean(), "runnable",
			null, 1, 1, IloTaskConfig.class, false, false, true, false, false, true, false, false);
		// An upper bound of -1 means unbounded, and the fourth flag makes this a containment list,
		// so the task owns its parameters. Its opposite is the task reference above.
		initEReference(getIloTaskConfig_Parameters(), getIloTaskParameter(),
			getIloTaskParameter_Task(), "parameters", null, 0, -1, IloTaskConfig.class, false,
			false, true, true, false, false, true, false, false);

		initEClass(this.iloDecisionProcessConfigurationEClass,
			IloDecisionProcessConfiguration.class, "IloDecisionProcessConfiguration", false, false,
			true);
		// There is no opposite and no containment: defaultTask points at a task without owning it,
		// resolves proxies, and may be left empty (0..1).
		initEReference(getIloDecisionProcessConfiguration_DefaultTask(), getIloTaskConfig(), null,
			"defaultTask", null, 0, 1, IloDecisionProcessConfiguration.class, false, false, true,
			false, true, false, true, false, false);
		// This is a containment list paired with each task's configuration reference. Adding a
		// task here therefore also sets that task's configuration end.
		initEReference(getIloDecisionProcessConfiguration_Tasks(), getIloTaskConfig(),
			getIloTaskConfig_Configuration(), "tasks", null, 0, -1,
			IloDecisionProcessConfiguration.class, false, false, true, true, false, false, true,
			false, false);

		// Abstract like task config. Below it, only the solve and find-goal-bounds configs are
		// concrete.
		initEClass(this.iloOdmeOplTaskConfigEClass, IloOdmeOplTaskConfig.class, "IloOdmeOplTaskConfig", true, false, true);
		initEAttribute(getIloOdmeOplTaskConfig_OptimizationModelFile(),
			this.ecorePackage.getEString(), "optimizationModelFile", null, 1, 1,
			IloOdmeOplTaskConfig.class, false, false, true, false, false, true, false, false);
		initEAttribute(getIloOdmeOplTaskConfig_MappingFile(), this.ecorePackage.getEString(),
			"mappingFile", null, 1, 1, IloOdmeOplTaskConfig.class, false, false, true, false, false,
			true, false, false);
		initEAttribute(getIloOdmeOplTaskConfig_RuntimeMappingFile(), this.ecorePackage.getEString(),
			"runtimeMappingFile", null, 1, 1, IloOdmeOplTaskConfig.class, false, false, true, false,
			false, true, false, false);
		initEAttribute(getIloOdmeOplTaskConfig_OplProject(), this.ecorePackage.getEString(),
			"oplProject", null, 1, 1, IloOdmeOplTaskConfig.class, false, false, true, false, false,
			true, false, false);
		initEAttribute(getIloOdmeOplTaskConfig_OplSettingsFile(), ecorePackage.getEString(),
			"oplSettingsFile", null, 1, 1, IloOdmeOplTaskConfig.class, false, false, true, false,
			false, true, false, false);
		initEAttribute(
			getIloOdmeOplTaskConfig_OplMainModelFile(), ecorePackage.getEString(),
			"oplMainModelFile", null, 1, 1, IloOdmeOplTaskConfig.class, false, false, true, false,
			false, true, false, false);
		initEAttribute(getIloOdmeOplTaskConfig_OplOdmModelFile(), ecorePackage.getEString(),
			"oplOdmModelFile", null, 1, 1, IloOdmeOplTaskConfig.class, false, false, true, false,
			false, true, false, false);

		initEClass(this.iloRelationalTaskConfigEClass, IloRelationalTaskConfig.class,
			"IloRelationalTaskConfig", true, false, true);
		// The 0..-1 bounds make the input and output tables optional, multi-valued string lists.
		initEAttribute(getIloRelationalTaskConfig_InputTables(), this.ecorePackage.getEString(),
			"inputTables", null, 0, -1, IloRelationalTaskConfig.class, false, false, true, false,
			false, true, false, false);
		initEAttribute(getIloRelationalTaskConfig_OutputTables(), this.ecorePackage.getEString(),
			"outputTables", null, 0, -1, IloRelationalTaskConfig.class, false, false, true, false,
			false, true, false, false);

		// Concrete, unlike its relational supertype, and its single attribute is required.
		initEClass(this.iloRelationalJavaTaskConfigEClass, IloRelationalJavaTaskConfig.class,
			"IloRelationalJavaTaskConfig", false, false, true);
		initEAttribute(getIloRelationalJavaTaskConfig_ImplementationClass(),
			this.ecorePackage.getEString(), "implementationClass", null, 1, 1,
			IloRelationalJavaTaskConfig.class, false, false, true, false, false, true, false,
			false);

		initEClass(this.iloSolveTaskConfigEClass, IloSolveTaskConfig.class, "IloSolveTaskConfig", false,
			false, true);

		initEClass(this.iloFindGoalBoundsTaskConfigEClass, IloFindGoalBoundsTaskConfig.class, "IloFindGoalBoundsTaskConfig", false,
			false, true);
		
		// Initialize enums and add enum literals
		initEEnum(this.iloParameterTypeEEnum, IloParameterType.class, "IloParameterType");
		// Literals are added in this order, which becomes the order of the enum's literal list.
		addEEnumLiteral(this.iloParameterTypeEEnum, IloParameterType.UNDEFINED);
		addEEnumLiteral(this.iloParameterTypeEEnum, IloParameterType.INTEGER);
		addEEnumLiteral(this.iloParameterTypeEEnum, IloParameterType.DOUBLE);
		addEEnumLiteral(this.iloParameterTypeEEnum, IloParameterType.BOOLEAN);
		addEEnumLiteral(this.iloParameterTypeEEnum, IloParameterType.STRING);

		// Create resource
		createResource("http://www.ibm.com/odme/odmdpc.ecore/1.0.0");
	}

}
