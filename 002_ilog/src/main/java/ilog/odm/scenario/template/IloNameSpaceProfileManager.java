/*
 * Keeps two namespace trees for a scenario. The instance tree holds app, derived and an optim
 * subtree with built-in input, output and goal-bound schemas, plus the common schemas. The static
 * tree holds the enum and global buckets. Static helpers lazily build the shared namespace ids and
 * classify table id strings by namespace prefix. getSchema resolves a table id against the
 * instance tree first, then the static tree, caching the node it finds, and tableIdsIterator lists
 * the table ids of both trees in that same order. The remaining members hold per-manager settings
 * such as app data ids, derived cycles and the schema catalog.
 */
package ilog.odm.scenario.template;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.impl.IloDerivedTableContentManagerFactory;
import ilog.odm.datasvc.impl.IloIssuesReportImpl;
import ilog.odm.scenario.IloSchemaProviderImpl;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.IloNameSpaceId;
import ilog.odm.scenario.data.IloSchemaProvider;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.scenario.input.IloDecisionVariableConstraints;
import ilog.odm.scenario.input.IloExplanationSchema;
import ilog.odm.scenario.input.IloGoalBoundsSettings;
import ilog.odm.scenario.input.IloGoalSettings;
import ilog.odm.scenario.report.IloDecisionVariableReport;
import ilog.odm.scenario.report.IloGoalBoundsReport;
import ilog.odm.scenario.report.IloJobExecutionInfo;
import ilog.odm.scenario.report.IloPersistentGoalReport;
import ilog.odm.scenario.report.IloPersistentSolveResultStatus;
import ilog.odm.scenario.report.IloRequirementAssociation;
import ilog.odm.utils.IloSafeIteratorAdaptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class IloNameSpaceProfileManager implements Serializable {
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  private static final long serialVersionUID = -1559826513532936691L;

  /**
   * Each of these ids starts as null, is built on the first call of its getter and is then shared
   * by every manager. Nested ids are built from their parent's id, so calling a nested getter
   * first also creates the parent id.
   */
  private static IloNameSpaceId INPUT_NS_ID = null;
  private static IloNameSpaceId OUTPUT_NS_ID = null;
  private static IloNameSpaceId APP_NS_ID = null;
  private static IloNameSpaceId ENUM_NS_ID = null;
  private static IloNameSpaceId GLOBAL_NS_ID = null;
  private static IloNameSpaceId DERIVED_NS_ID = null;
  private static IloNameSpaceId OPTIM_NS_ID = null;
  private static IloNameSpaceId COMMON_NS_ID = null;
  private static IloNameSpaceId OPTIM_INPUT_ID = null;
  private static IloNameSpaceId OPTIM_OUTPUT_ID = null;
  private static IloNameSpaceId CONFLICT_ID = null;
  private static IloNameSpaceId CHECK_ID = null;
  private static IloNameSpaceId CHECK_OUTPUT_ID = null;
  private static IloNameSpaceId GOAL_BOUND_OUTPUT_ID = null;
  private static IloNameSpaceId GOAL_BOUND_ID = null;
  private static IloNameSpaceId BUILD_MODEL_NS_ID = null;
  private final IloRootNameSpaceProfile _instanceProfile;
  private final IloRootNameSpaceProfile _staticProfile;
  private IloSchemaCatalog _fullSchemaCatalog;

  private String _appDataId;
  private String _appDataVersion;

  private String _appDomId;

  private String _appDomCollector;

  /**
   * Stays true until usesDerivedContent(false) is called.
   */
  private boolean _usesDerivedContent = true;
  /**
   * Cycle strings in insertion order, kept without duplicates by addDerivedCycles.
   */
  private final List<String> _derivedCycles;

  /**
   * Handler of data streams that provide the content of a package's
   * derived tables.
   */
  private final IloDerivedTableContentManagerFactory derivedTableContentManagerFactory = new IloDerivedTableContentManagerFactory();

  /* cache of the profiles already looked up by namespace id */
  private final Map<IloNameSpaceId, IloNameSpaceProfile> _profiles;

  /**
   * With init false both roots stay empty, which is what createEmptyNameSpaceProfileManager
   * returns. With init true the default namespaces and built-in schemas are filled in. The lookup
   * cache starts empty in both cases.
   */
  private IloNameSpaceProfileManager(boolean init) {
    _instanceProfile = new IloRootNameSpaceProfile();
    _staticProfile = new IloRootNameSpaceProfile();
    if (init) {
      initInstanceProfile();
      initStaticProfile();
    }
    _profiles = new HashMap<>();
    _derivedCycles = new ArrayList<>();
  }

  public List<String> getDerivedCycles() {
    // Returns the live list, so additions made through it bypass the duplicate check in
    // addDerivedCycles.
    return _derivedCycles;
  }

  public void addDerivedCycles(String cycle) {
    if (!_derivedCycles.contains(cycle)) {
      _derivedCycles.add(cycle);
    }
  }

  public static IloNameSpaceProfileManager createNameSpaceProfileManager() {
    return new IloNameSpaceProfileManager(true);
  }

  public static IloNameSpaceProfileManager createEmptyNameSpaceProfileManager() {
    return new IloNameSpaceProfileManager(false);
  }

  public static boolean isAppNameSpace(IloNameSpaceId ns) {
    // A namespace counts as app when a table id inside it would. The namespace text, its delimiter
    // and a dummy last element are joined and passed to isAppTable.
    return isAppTable(ns.toString() + ns.getDelimiter() + "test");
  }

  /**
   * An id is app only if it contains a dot and lies outside optim, global, common and enum. So a
   * "derived." table passes, while null or an id without a dot does not.
   */
  public static boolean isAppTable(String tableId) {
    // eliminate specific namespaces
    return ((tableId != null) && tableId.contains(".")
            && (!isOptimTable(tableId) && !isGlobalTable(tableId) && !isCommonTable(tableId) && !isEnumTable(tableId)));
  }

  public static boolean isOptimTable(String tableId) {
    // Matching on the id followed by a dot means "optim.x" and "optim.input.x" match, but "optim"
    // alone and "optimal.x" do not.
    return ((tableId != null) && tableId.startsWith(getOptimNameSpaceId() + "."));
  }

  public static boolean isOptimInputTable(String tableId) {
    return ((tableId != null) && tableId.startsWith(getOptimInputNameSpaceId()
        + "."));
  }

  public static boolean isOptimOutputTable(String tableId) {
    return ((tableId != null) && tableId.startsWith(getOptimOutputNameSpaceId()
        + "."));
  }

  public static boolean isDerivedTable(IloSchema schema) {
    return ((ilog.odm.datasvc.internal.IloSchema) schema).isDerived();
  }

  public static boolean isGlobalTable(String tableId) {
    return ((tableId != null) && tableId.startsWith(getGlobalNameSpaceId()
        + "."));
  }

  public static boolean isCommonTable(String tableId) {
    return ((tableId != null) && tableId.startsWith(getCommonNameSpaceId()
        + "."));
  }

  public static boolean isEnumTable(String tableId) {
    return ((tableId != null) && tableId.startsWith(getEnumNameSpaceId() + "."));
  }

  public static boolean isRuleTable(String tableId) {
    // The prefix is the rule category namespace, a dot and "RCTable_", so only such tables
    // directly in that namespace match. Every match also passes isAppTable.
    return ((tableId != null) && tableId.startsWith(getRuleCategoryNamespaceId()
        + "." + "RCTable_"));
  }

  // Namespace where Rule Category tables are stored (same as getAppNameSpaceId)
  public static IloNameSpaceId getRuleCategoryNamespaceId() {
    return getAppNameSpaceId();
  }

  public static boolean isProfileTable(String tableId) {
    // Since && binds tighter than ||, this means app but not rule, or global. An app RCTable_ id
    // is excluded, a global id is included, and enum, common and optim ids are not.
    return (isAppTable(tableId) && !isRuleTable(tableId) || isGlobalTable(tableId));
  }

  @Deprecated
  public static IloNameSpaceId getAppNameSpaceId() {
    if (APP_NS_ID == null) {
      APP_NS_ID = new IloNameSpaceId("app");
    }
    return APP_NS_ID;
  }

  @Deprecated
  public static IloNameSpaceId getInputNameSpaceId() {
    if (INPUT_NS_ID == null) {
      INPUT_NS_ID = new IloNameSpaceId("input");
    }
    return INPUT_NS_ID;
  }

  @Deprecated
  public static IloNameSpaceId getOutputNameSpaceId() {
    if (OUTPUT_NS_ID == null) {
      OUTPUT_NS_ID = new IloNameSpaceId("output");
    }
    return OUTPUT_NS_ID;
  }

  public static IloNameSpaceId getOptimNameSpaceId() {
    if (OPTIM_NS_ID == null) {
      OPTIM_NS_ID = new IloNameSpaceId("optim");
    }
    return OPTIM_NS_ID;
  }

  public static IloNameSpaceId getCommonNameSpaceId() {
    if (COMMON_NS_ID == null) {
      COMMON_NS_ID = new IloNameSpaceId("common");
    }
    return COMMON_NS_ID;
  }

  public static IloNameSpaceId getOptimInputNameSpaceId() {
    if (OPTIM_INPUT_ID == null) {
      OPTIM_INPUT_ID = new IloNameSpaceId(getOptimNameSpaceId(), "input");
    }
    return OPTIM_INPUT_ID;
  }

  public static IloNameSpaceId getConflictNameSpaceId() {
    if (CONFLICT_ID == null) {
      CONFLICT_ID = new IloNameSpaceId(getOptimNameSpaceId(), "conflict");
    }
    return CONFLICT_ID;
  }

  public static IloNameSpaceId getOptimOutputNameSpaceId() {
    if (OPTIM_OUTPUT_ID == null) {
      OPTIM_OUTPUT_ID = new IloNameSpaceId(getOptimNameSpaceId(), "output");
    }
    return OPTIM_OUTPUT_ID;
  }

  public static IloNameSpaceId getCheckOutputNameSpaceId() {
    if (CHECK_OUTPUT_ID == null) {
      CHECK_OUTPUT_ID = new IloNameSpaceId(getCheckNameSpaceId(), "output");
    }
    return CHECK_OUTPUT_ID;
  }

  public static IloNameSpaceId getCheckNameSpaceId() {
    if (CHECK_ID == null) {
      CHECK_ID = new IloNameSpaceId(getOptimNameSpaceId(), "check");
    }
    return CHECK_ID;
  }

  public static IloNameSpaceId getGoalBoundOutputNameSpaceId() {
    if (GOAL_BOUND_OUTPUT_ID == null) {
      GOAL_BOUND_OUTPUT_ID = new IloNameSpaceId(getGoalBoundNameSpaceId(),
          "output");
    }
    return GOAL_BOUND_OUTPUT_ID;
  }

  public static IloNameSpaceId getGoalBoundNameSpaceId() {
    if (GOAL_BOUND_ID == null) {
      GOAL_BOUND_ID = new IloNameSpaceId(getOptimNameSpaceId(), "goalbound");
    }
    return GOAL_BOUND_ID;
  }

  public static IloNameSpaceId getBuildModelNameSpaceId() {
    if (BUILD_MODEL_NS_ID == null) {
      BUILD_MODEL_NS_ID = new IloNameSpaceId(getOptimNameSpaceId(), "buildmodel");
    }
    return BUILD_MODEL_NS_ID;
  }

  public static IloNameSpaceId getEnumNameSpaceId() {
    if (ENUM_NS_ID == null) {
      ENUM_NS_ID = new IloNameSpaceId("enum");
    }
    return ENUM_NS_ID;
  }

  public static IloNameSpaceId getGlobalNameSpaceId() {
    if (GLOBAL_NS_ID == null) {
      GLOBAL_NS_ID = new IloNameSpaceId("global");
    }
    return GLOBAL_NS_ID;
  }

  public static IloNameSpaceId getDerivedNameSpaceId() {
    if (DERIVED_NS_ID == null) {
      DERIVED_NS_ID = new IloNameSpaceId("derived");
    }
    return DERIVED_NS_ID;
  }

  /**
   * Get root instance name space profile.
   * 
   * @return IloNameSpaceProfile
   */
  public IloNameSpaceProfile getRootInstanceProfile() {
    return _instanceProfile;
  }

  /**
   * Get root static name space profile.
   * 
   * @return IloNameSpaceProfile
   */
  public IloNameSpaceProfile getRootStaticProfile() {
    return _staticProfile;
  }

  /**
   * Nodes are linked top-down because addChild checks each child's parent path against the node it
   * is added to. For example, optim.goalbound.output goes under the goalbound node, not under
   * optim.
   */
  private void initInstanceProfile() {
    // app
    _instanceProfile.addChild(new IloNameSpaceProfile(getAppNameSpaceId()));
    // derived
    _instanceProfile.addChild(new IloNameSpaceProfile(getDerivedNameSpaceId()));
    // optim
    IloNameSpaceProfile optimProfile = new IloNameSpaceProfile(
        getOptimNameSpaceId());
    _instanceProfile.addChild(optimProfile);
    // optim.input
    IloNameSpaceProfile optimInput = new IloNameSpaceProfile(
        getOptimInputNameSpaceId());
    optimProfile.addChild(optimInput);
    initOptimInputSchemas(optimInput);
    // optim.output
    IloNameSpaceProfile optimOutput = new IloNameSpaceProfile(
        getOptimOutputNameSpaceId());
    optimProfile.addChild(optimOutput);
    initOptimOutputSchemas(optimOutput);
    // optim.goalbound
    IloNameSpaceProfile goalBound = new IloNameSpaceProfile(
        getGoalBoundNameSpaceId());
    optimProfile.addChild(goalBound);
    // optim.goalbound.output
    IloNameSpaceProfile goalBoundOutput = new IloNameSpaceProfile(
        getGoalBoundOutputNameSpaceId());
    goalBound.addChild(goalBoundOutput);
    initGoalBoundOutputSchemas(goalBoundOutput);

    // optim.check
    IloNameSpaceProfile check = new IloNameSpaceProfile(getCheckNameSpaceId());
    optimProfile.addChild(check);

    // common bucket
    initCommonSchemas();
  }

  private void initCommonSchemas() {
    // These schemas go through the static addSchema, so their namespace comes from each schema's
    // own id and any missing intermediate nodes under the instance root are created here.
    IloNameSpaceProfile.addSchema(getRootInstanceProfile(),
        IloIssuesReportImpl.createSchema());
    IloNameSpaceProfile.addSchema(getRootInstanceProfile(),
        IloJobExecutionInfo.makeSchema());
  }

  private void initGoalBoundOutputSchemas(IloNameSpaceProfile goalBoundOutput) {
    goalBoundOutput.addSchema(IloGoalBoundsReport.makeSchema());
  }

  private void initOptimInputSchemas(IloNameSpaceProfile optimInput) {
    // Each schema is stored under the last element of its id, so two schemas here with the same
    // last element would leave only the later one.
    optimInput.addSchema(IloGoalSettings.makeSchema());
    optimInput.addSchema(IloExplanationSchema.makeSchema(IloTableIds.ModifiedRequirementId().toString()));
    optimInput.addSchema(IloDecisionVariableConstraints.makeSchema());

    optimInput.addSchema(IloGoalBoundsSettings.makeSchema());
  }

  private void initOptimOutputSchemas(IloNameSpaceProfile optimOutput) {
    optimOutput.addSchema(IloExplanationSchema.makeSchema(IloTableIds.RelaxedRequirementId().toString()));
    optimOutput.addSchema(IloPersistentGoalReport.makeSchema());
    optimOutput.addSchema(IloRequirementAssociation.makeSchema(IloTableIds.RequirementAssociation().toString()));
    optimOutput.addSchema(IloDecisionVariableReport.makeSchema());
    optimOutput.addSchema(IloPersistentSolveResultStatus.makeSchema());
  }

  private void initStaticProfile() {
    // enum bucket
    _staticProfile.addChild(new IloNameSpaceProfile(getEnumNameSpaceId()));
    // global bucket
    _staticProfile.addChild(new IloNameSpaceProfile(getGlobalNameSpaceId()));
  }

  /**
   * The namespace is looked up in the cache, then in the instance tree, then in the static tree.
   * Only hits are cached, so an unknown namespace is searched again on each call and yields null.
   * Once a node is found, the schema is chosen by the table id's suffix, which may still give
   * null.
   */
  public ilog.odm.scenario.data.IloSchema getSchema(IloTableId tableId) {
    IloNameSpaceProfile result = _profiles.get(tableId
        .getNameSpaceId());
    if (result == null) {
      result = _instanceProfile.getChildProfile(tableId.getNameSpaceId());
      if (result == null) {
        result = _staticProfile.getChildProfile(tableId.getNameSpaceId());
      }
      if (result == null) {
        return null;
      }
      _profiles.put(tableId.getNameSpaceId(), result);
    }
    return result.getSchemaByID(tableId.getSuffix());
  }

  /**
   * Yields the instance tree's table ids first, then the static tree's, switching over once when
   * the first runs out.
   */
  private static class TableIdsIterator implements Iterator<IloTableId> {
    private final IloRootNameSpaceProfile _staticProfile;
    private boolean _inInstance;
    private Iterator<IloTableId> _it;
    private IloTableId _next = null;

    public TableIdsIterator(IloRootNameSpaceProfile instanceProfile,
        IloRootNameSpaceProfile staticProfile) {
      _staticProfile = staticProfile;
      _inInstance = true;
      _it = instanceProfile.tableIdsIterator();
    }

    @Override
    public void remove() {
      // this iterator is read-only
    }

    @Override
    public boolean hasNext() {
      // The prefetched id in _next makes repeated hasNext calls give the same answer without
      // losing elements; next clears it so each id is returned once.
      if (_next != null) {
        return true;
      }
      if (_it.hasNext()) {
        _next = _it.next();
        return true;
      }
      _next = null;
      if (_inInstance) {
        _it = _staticProfile.tableIdsIterator();
        _inInstance = false;
        // This recursion goes at most one level deep, because _inInstance is now false and a
        // second exhaustion returns false.
        return hasNext();
      }
      return false;
    }

    @Override
    public IloTableId next() {
      if (hasNext()) {
        IloTableId result = _next;
        _next = null;
        return result;
      } else {
        throw new NoSuchElementException();
      }
    }
  }

  public Iterator<IloTableId> tableIdsIterator() {
    return new IloSafeIteratorAdaptor<>(
        new TableIdsIterator(_instanceProfile, _staticProfile));
  }

  public IloSchemaProvider getSchemaProvider() {
    // Creates a new provider on every call, unlike getFullSchemaCatalog, which keeps one.
    return new IloSchemaProviderImpl(this);
  }

  public IloSchemaCatalog getFullSchemaCatalog() {
    // Built on first use and then reused. setCatalogId goes through this getter, so it also
    // creates the catalog when needed.
    if (_fullSchemaCatalog == null) {
      _fullSchemaCatalog = new IloSchemaProviderImpl(this);
    }
    return _fullSchemaCatalog;
  }

  public void setCatalogId(String value) {
    ((IloSchemaProviderImpl) getFullSchemaCatalog()).setId(value);
  }

  public void setAppDataId(String appDataId, String appDataVersion) {
    _appDataId = appDataId;
    _appDataVersion = appDataVersion;
  }

  public String getAppDataId() {
    // With assertions enabled, reading this before setAppDataId fails; without them, null can be
    // returned.
    assert _appDataId != null;
    return _appDataId;
  }

  public void setAppDomId(String appDomId) {
    _appDomId = appDomId;
  }

  public String getAppDomId() {
    return _appDomId;
  }

  public void setAppDomCollector(String appDomCollector) {
    _appDomCollector = appDomCollector;
  }

  public String getAppDomCollector() {
    return _appDomCollector;
  }

  public String getAppDataVersion() {
    // Set only together with the data id through setAppDataId, under the same assertion.
    assert _appDataVersion != null;
    return _appDataVersion;
  }

  /**
   * Returns the handler of per-table data streams that define the content of
   * the package's derived tables.
   * @return The handler of per-table data streams at runtime.
   */
  public IloDerivedTableContentManagerFactory getDerivedTableContentManagerFactory() {
    return derivedTableContentManagerFactory;
  }

  public void usesDerivedContent(boolean _usesDerivedContent) {
    this._usesDerivedContent = _usesDerivedContent;
  }

  public boolean usesDerivedContent() {
    return _usesDerivedContent;
  }

}
