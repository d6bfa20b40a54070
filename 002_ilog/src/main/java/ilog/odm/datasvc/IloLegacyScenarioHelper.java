package ilog.odm.datasvc;

import ilog.odm.datasvc.impl.IloIssuesReportImpl;
import ilog.odm.datasvc.impl.IloScenarioImpl;
import ilog.odm.scenario.IloNamespaceView;
import ilog.odm.scenario.IloScenarioInput;
import ilog.odm.scenario.data.IloSchemaProvider;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.scenario.data.IloTableProvider;
import ilog.odm.scenario.report.IloGoalBoundsReport;
import ilog.odm.scenario.report.IloSolutionReport;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.utils.IloUUID;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Helper methods for legacy scenario and data source plugin compatibility.
 */
public class IloLegacyScenarioHelper {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
  
  /**
   * Only static helpers live here, so the class is never instantiated.
   */
  private IloLegacyScenarioHelper() {
  }

  /**
   * Get the tree branch leading to the given item. The first element is the
   * topmost ancestor and the last element is the item itself. This method
   * doesn't return null.
   * 
   * @param item
   *          the item to get the path for
   * @return the tree branch of the item.
   */
  public static Object[] getPath(IloWorkspaceItem item) {
    // Inserting each parent at the front gives root-first order. A root item yields a one-element
    // array and a null item yields an empty array.
    LinkedList branch = new LinkedList();
    IloWorkspaceItem ite = item;
    while (ite != null) {
      branch.addFirst(ite);
      ite = ite.getParentFolder();
    }
    // Copied into a typed array so the result's runtime type is IloWorkspaceItem[], not Object[].
    IloWorkspaceItem[] res = new IloWorkspaceItem[branch.size()];
    branch.toArray(res);
    return res;
  }

  /**
   * Utility class to adapt ilog.odm.scenario.IloScenario and
   * ilog.odm.datasvc.internal.IloScenario.
   */
  static class IloLegacyScenarioAdapter implements
      ilog.odm.scenario.IloScenario, ilog.odm.datasvc.internal.IloScenario {

    /**
     * Wraps an old-style scenario so it can be passed where the internal scenario type is
     * expected. Calls the old scenario can serve are delegated. Lock, persistence, sync, listener
     * and repository operations throw UnsupportedOperationException, and the bulk-modification
     * calls do nothing.
     */
    private final ilog.odm.scenario.IloScenario _scenario;
    private final ilog.odm.datasvc.internal.IloIssuesReport _issuesReport;

    public IloLegacyScenarioAdapter(final ilog.odm.scenario.IloScenario scenario) {
      this._scenario = scenario;
      // The old table container must be an IloNamespaceView, or this cast throws
      // ClassCastException and no adapter is built. The report is made once, so getIssuesReport
      // always returns this same instance.
      _issuesReport = new IloIssuesReportImpl(
          ((IloNamespaceView) _scenario
              .getOldTableContainer()).getTableContainer());
    }

    // delegated methods
    //
    public IloScenarioInput getInput() {
      return _scenario.getInput();
    }

    public IloGoalBoundsReport getGoalBoundsReport() {
      return _scenario.getGoalBoundsReport();
    }

    public IloNameSpaceProfileManager getNameSpaceProfileManager() {
      return _scenario.getNameSpaceProfileManager();
    }

    public ilog.odm.scenario.data.IloTableContainer getOldTableContainer() {
      return _scenario.getOldTableContainer();
    }

    public IloSolutionReport getOutput() {
      return _scenario.getOutput();
    }

    public void clearOutput() throws IloDataException {
      throw new UnsupportedOperationException();
    }

    public ilog.odm.scenario.data.IloSchema getSchema(final String tableId) {
      return _scenario.getSchema(tableId);
    }

    public ilog.odm.scenario.data.IloTable getLegacyTable(
        final String tableId) {
      return _scenario.getLegacyTable(tableId);
    }

    public ilog.odm.scenario.data.IloRow makeNewRow(final String tableName) {
      return _scenario.makeNewRow(tableName);
    }

    public void setTable(final String tableName,
        final ilog.odm.scenario.data.IloTable table) {
      _scenario.setTable(tableName, table);
    }

    public void refreshSharableInfos() {
      throw new UnsupportedOperationException();
    }

    public Iterator tableIdsIterator() {
      return _scenario.tableIdsIterator();
    }

    public void transferLockOwnership(ilog.odm.datasvc.internal.IloLock lock,
        ilog.odm.datasvc.internal.IloUser otherUser) {
      throw new UnsupportedOperationException();
    }

    public ilog.odm.datasvc.internal.IloTable getTable(String id) {      
      ilog.odm.scenario.data.IloTable table = _scenario.getLegacyTable(id);
      // An id the old scenario does not know gets an empty table made and registered. A missing id
      // therefore creates a table instead of returning null. Reading it back returns the instance
      // the scenario actually stores.
      if (table == null) {
        // create the missing legacy table on demand
        _scenario.setTable(id, _scenario.getOldTableContainer().makeTable(IloTableId.newTableId(id)));
        table = _scenario.getLegacyTable(id);
      }
      
      return table.getDelegate();
    }

    public Collection getTables() {
      throw new UnsupportedOperationException();
    }

    /**
     * Never in bulk mode, which matches beginModifications and endModifications doing nothing
     * here.
     */
    public boolean isInBulkModifications() {
      return false;
    }

    /**
     * Always false, whatever the issues report holds.
     */
    public boolean hasErrors(){
      return false;
    }
    
    public boolean hasWarnings() {
      return false;
    }
    
    public ilog.odm.datasvc.internal.IloIssuesReport getIssuesReport() {
      return _issuesReport;
    }

    /**
     * Always exclusive, since every lock operation on this adapter throws.
     */
    public ilog.odm.datasvc.internal.IloDataService.ConcurrencyMode getConcurrencyMode() {
      return ilog.odm.datasvc.internal.IloDataService.ConcurrencyMode.EXCLUSIVE;
    }

    /**
     * Relies on the same IloNamespaceView cast as the constructor.
     */
    public IloSchemaCatalog getSchemaCatalog() {
      return ((IloNamespaceView) 
          _scenario.getOldTableContainer()).getTableContainer()
          .getSchemaCatalog();
    }

    public void removeLock(IloLock lock) {
      throw new UnsupportedOperationException();
    }

    public ilog.odm.datasvc.internal.IloLock addLock(int type) throws IloDataException {
      throw new UnsupportedOperationException();
    }

    public ilog.odm.datasvc.internal.IloLock addLock(int type, int description_code)
        throws IloDataException {
      throw new UnsupportedOperationException();
    }

    public ilog.odm.datasvc.internal.IloLock addLock(int type, boolean persistent) throws IloDataException {
      throw new UnsupportedOperationException();
    }

    public ilog.odm.datasvc.internal.IloLock addLock(int type, int description_code, boolean persistent)
        throws IloDataException {
      throw new UnsupportedOperationException();
    }

    public boolean isUsed() {

      throw new UnsupportedOperationException();
    }

    public Collection getLocks() {

      throw new UnsupportedOperationException();
    }

    public ilog.odm.datasvc.internal.IloUser getLastModifier() {

      throw new UnsupportedOperationException();
    }

    public Date getLastModificationDate() {

      throw new UnsupportedOperationException();
    }

    public String getPersistentID() {

      throw new UnsupportedOperationException();
    }

    public void save() throws IloDataException {

      throw new UnsupportedOperationException();
    }

    public boolean isModified() {

      throw new UnsupportedOperationException();
    }

    public IloScenarioExtensionContext getScenarioExtensionContext() {

      throw new UnsupportedOperationException();
    }

    public void registerScenarioListener(IloScenarioListener l) {

      throw new UnsupportedOperationException();
      
    }

    public void refresh() {

      throw new UnsupportedOperationException();
    }

    public void beginModifications() {
      // empty as this is no-op in that scenario
    }

    public void endModifications() {
    }
    
    public String getName() {
      // Fixed name shared by every adapter, so it cannot tell two adapted scenarios apart.
      return "legacyScenario";
    }

    public void setName(String name) {
      throw new UnsupportedOperationException();
    }

    public boolean isDeleted() {
      throw new UnsupportedOperationException();
    }

    public void removeListener(IloScenarioListener l) {
      throw new UnsupportedOperationException();

    }

    public void startInSyncNotifier(long checkingPeriod) {
      throw new UnsupportedOperationException();
    }

    public void stopInSyncNotifier() {
      throw new UnsupportedOperationException();
    }

    public void addListener(IloScenarioListener listener) {
      throw new UnsupportedOperationException();
    }

    public boolean isInSync() {
      throw new UnsupportedOperationException();
    }

    public void acknowledgeUpdates() {
      throw new UnsupportedOperationException();
    }

    public IloConcurrentChangeConflictsSet getConcurrentChangeConflicts() {
      throw new UnsupportedOperationException();
    }

    public IloConcurrentChangeUpdatesSet getConcurrentChangeUpdates() {
      throw new UnsupportedOperationException();
    }

    public IloDifferencesSet getScenarioDiff(IloScenario scenario) {
      throw new UnsupportedOperationException();
    }

    public void revertFromRepository() {
      throw new UnsupportedOperationException();
    }

    public boolean updateFromRepository() {
      throw new UnsupportedOperationException();
    }

    public void addRepositoryChangeListener(IloRepositoryChangeListener l) {
      throw new UnsupportedOperationException();
    }

    public void removeRepositoryChangeListener(IloRepositoryChangeListener l) {
      throw new UnsupportedOperationException();
    }

    public void refreshLocks() {
      throw new UnsupportedOperationException();
    }

    public boolean checkInSync() {
      throw new UnsupportedOperationException();
    }

    public boolean areDataInSync() {
      throw new UnsupportedOperationException();
    }

    public boolean areDataLoaded() {
      throw new UnsupportedOperationException();
    }

    public boolean areLocksInSync() {
      throw new UnsupportedOperationException();
    }

    public void delete() throws IloDataException {

      throw new UnsupportedOperationException();
      
    }

    public void beginModifications(Object userData) throws IloDataException {
      // empty as this is no-op in that scenario
    }

    /**
     * Always null, because beginModifications(Object) ignores its argument.
     */
    public Object getModificationUserData() {
      return null;
    }

    public void revertFromRepository(IloScenario sourceScenario, Collection<IloSchema> schemas) {
      throw new UnsupportedOperationException();
    }

    public Long getLockVersion() {
      throw new UnsupportedOperationException();
    }

    public Long getVersion() {
      throw new UnsupportedOperationException();
    }

    public Long getTablesVersion() {
      throw new UnsupportedOperationException();
    }

    public Long getTableVersion(String id) {
      throw new UnsupportedOperationException();
    }

    public void exportAsScenarioSet(File destination)
        throws IloDataException {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * Static map from a scenario reference, compared by equals and hashCode, to that reference's own
   * property map. Entries are only ever added, so a reference stays reachable once any property is
   * set on it.
   */
  private static Map _dynamicInfosByScenarioReference = new HashMap();
  /**
   * Key under which getId keeps the generated UUID in a reference's property map.
   */
  private static String KEY_ID = "KEY_ID";

  /**
   * Property key for the requirement connector instance.
   */
  public static final String CONNECTOR_PROPERTY = "RequirementConnector";

  /**
   * Casts the given scenario to an instance of the IloScenarioImpl class in
   * order to access its legacy table container.
   * 
   * @param scenario
   * @return the legacy table provider of the scenario, or null if the scenario
   *         is null
   */
  public static IloTableProvider cast(IloScenario scenario) {
    // A non-null scenario must be an IloScenarioImpl, or the cast throws ClassCastException.
    return scenario == null ? null : ((IloScenarioImpl) scenario)
        .getOldTableContainer();
  }
  
  public static IloSchemaCatalog cast(IloSchemaProvider sp) {
    // A provider that already is a catalog is returned as is. Otherwise a new adapter is made on
    // every call, so two calls give two distinct objects.
    if (sp instanceof IloSchemaCatalog) {
      return (IloSchemaCatalog)sp;
    } else {
      return new LegacySchemaProviderAdapter(sp);
    }
  }
  
  public static IloScenario cast(ilog.odm.scenario.IloScenario scenario) {
    // Same rule: an existing internal scenario passes through, and anything else gets a fresh
    // adapter on every call.
    if (scenario instanceof IloScenario) {
      return (IloScenario)scenario;
    } else {
      return new IloLegacyScenarioAdapter(scenario);
    }
  }

  /**
   * Sets an id on a scenario reference.
   * 
   * @param ref
   * @param id
   */
  public static void setId(IloScenarioLink ref, String id) {
    setDynamicProperty(ref, KEY_ID, id);
  }

  /**
   * Clears the id of an existing scenario reference so that a new one is
   * generated on the next call to <code>getId</code>.
   * 
   * @param ref
   */
  public static void reGenerateId(IloScenarioLink ref) {
    // Storing null is enough, because getId treats a null value as absent and then generates a new
    // UUID.
    setId(ref, null);
  }

  /**
   * Returns the UUID of the given scenario reference.
   * 
   * @param ref
   * @return the UUID of the given scenario reference.
   */
  public static String getId(IloScenarioLink ref) {
    // The first call stores a new UUID. Later calls return that same id until setId or
    // reGenerateId replaces it.
    String res = (String) getDynamicProperty(ref, KEY_ID);
    if (res == null) {
      res = IloUUID.makeNewId();
      setId(ref, res);
    }
    return res;
  }

  /**
   * Utility method to get the property value for a given property key.
   * 
   * @param source
   *          the source object whose property is looked for.
   * @param key
   *          the property key.
   * @return the property value.
   */
  public static Object getDynamicProperty(Object source, String key) {
    // Reads never create a map, so lookups do not grow the shared map. The result is null when
    // either the source or the key is unknown.
    return getScenarioReferenceDynamicInfos(source, false).get(key);
  }

  /**
   * Utility method to associate a new property value.
   * 
   * @param target
   *          the source object whose property is looked for.
   * @param key
   *          the property key.
   * @param value
   *          the property value.
   */
  public static void setDynamicProperty(Object target, String key, Object value) {
    // Creates the target's map on first write. Storing null keeps the key present with a null
    // value.
    getScenarioReferenceDynamicInfos(target, true).put(key, value);
  }

  // ===============================================================
  // ===============================================================
  // Internals
  // ===============================================================
  // ===============================================================

  private static Map getScenarioReferenceDynamicInfos(Object target,
      boolean createIfAbsent) {
    // The else belongs to the inner if. When reading an unknown target, the immutable empty map is
    // returned, and callers must not write into it.
    Map res = (Map) _dynamicInfosByScenarioReference.get(target);
    if (res == null)
      if (createIfAbsent) {
        res = new HashMap();
        _dynamicInfosByScenarioReference.put(target, res);
      } else {
        res = Collections.EMPTY_MAP;
      }
    return res;
  }

  /**
   * Returns the root of the workspace
   * 
   * @param item
   *          an item of the workspace
   * @return the root of the workspace
   */
  public static IloWorkspaceFolder getRoot(IloWorkspaceItem item) {
    // Recurses up to the item with no parent folder and casts it. That top item must be an
    // IloWorkspaceFolder, and a null item throws NullPointerException.
    return (item.getParentFolder() == null ? (IloWorkspaceFolder) item
        : getRoot(item.getParentFolder()));
  }

  /**
   * Returns all the scenario refs recursively contained in the folder
   * 
   * @param folder
   *          a folder from which to recurse
   * @return all the scenario refs recursively contained in the folder
   */
  public static List<IloScenarioLink> getAllScenarioContexts(
      IloWorkspaceFolder folder) {
    // A null or empty folder gives an immutable empty list. Only scenario links are collected,
    // depth first in child order. Folders are searched but not included, and other item types are
    // skipped.
    List<IloWorkspaceItem> children = folder == null ? null : folder
        .getChildren();
    if (children == null || children.size() == 0)
      return Collections.emptyList();
    List<IloScenarioLink> res = new ArrayList<IloScenarioLink>(children.size());
    for (IloWorkspaceItem item : children) {
      if (item instanceof IloScenarioLink) {
        res.add((IloScenarioLink) item);
      } else if (item instanceof IloWorkspaceFolder) {
        res.addAll(getAllScenarioContexts((IloWorkspaceFolder) item));
      }
    }
    return res;
  }
  
  /**
   * Returns the folder itself together with all the folders and scenario refs
   * recursively contained in it
   * 
   * @param folder
   *          a folder from which to recurse
   * @return the folder and all the folders and scenario refs recursively
   *         contained in it
   */
  public static List<IloWorkspaceItem> getAllWorkspaceItem(
      IloWorkspaceFolder folder) {
    // Unlike getAllScenarioContexts, the folder itself comes first, even when it has no children,
    // and each subfolder appears before its own contents.
    if (folder == null) {
      return Collections.emptyList();
    }
    List<IloWorkspaceItem> children = folder == null ? null : folder
        .getChildren();
    List<IloWorkspaceItem> res = new ArrayList<IloWorkspaceItem>();
    res.add(folder);
    if (children == null || children.size() == 0) {
      return res;
    }
    for (IloWorkspaceItem item : children) {
      if (item instanceof IloScenarioLink) {
        res.add(item);
      } else if (item instanceof IloWorkspaceFolder) {
        res.addAll(getAllWorkspaceItem((IloWorkspaceFolder) item));
      }
    }
    return res;
  }
  
  private static class LegacySchemaProviderAdapter
      implements ilog.odm.datasvc.internal.IloSchemaCatalog, IloSchemaProvider {
    
    /**
     * Presents an old schema provider as a schema catalog. It reports no global schemas, so every
     * schema it lists counts as a scenario table schema.
     */
    private final IloSchemaProvider _provider;
    
    public LegacySchemaProviderAdapter(IloSchemaProvider provider) {
      _provider = provider;
    }

    public ilog.odm.scenario.data.IloSchema getSchema(IloTableId id) {
      return _provider.getSchema(id);
    }

    public ilog.odm.scenario.data.IloRow makeNewRow(IloTableId id) {
      return _provider.makeNewRow(id);
    }

    public IloTableId makeTableId(String name) {
      return _provider.makeTableId(name);
    }

    public Iterator tableIdsIterator() {
      return _provider.tableIdsIterator();
    }

    public Collection<IloSchema> getGlobalTableSchemas() {
      // Always empty, so getTableSchemas and getScenarioTableSchemas cover every schema this
      // adapter knows.
      return Collections.EMPTY_LIST;
    }

    public String getId() {
      return "LegacySchemaProviderAdapter";
    }

    public Collection<IloSchema> getScenarioTableSchemas() {
      return getTableSchemas();
    }

    public ilog.odm.datasvc.internal.IloSchema getTableSchema(String id) {
      ilog.odm.scenario.data.IloSchema os = 
        _provider.getSchema(IloTableId.create(id));
      // Each schema from the provider must also be an internal IloSchema, or the cast throws
      // ClassCastException. A null schema casts to null.
      return (ilog.odm.datasvc.internal.IloSchema)os;
    }

    public Collection<IloSchema> getTableSchemas() {
      Collection<IloSchema> s = new ArrayList<IloSchema>();
      
      // Builds a new list on each call, in the provider's id order. Every element of the iterator
      // must be an IloTableId.
      Iterator iter = _provider.tableIdsIterator();
      while (iter.hasNext()) {
        
        ilog.odm.scenario.data.IloSchema os = 
          _provider.getSchema((IloTableId)iter.next());
        s.add((IloSchema)os);
      }
      return s;
    }    
  }
  
}
