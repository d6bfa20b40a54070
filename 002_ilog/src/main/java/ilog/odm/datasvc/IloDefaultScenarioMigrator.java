/*
 * Compares the tables of a source scenario with those of a target container and records, for each
 * table pair, which source columns feed which target columns and which target columns take their
 * default value. getMigrationCommands reaches doGetMigrationCommands, which casts both arguments
 * to the scenario manager's source and target types and runs compareContainer; that method calls
 * compareSchema once per table pair. IloMigrationMapping holds one pair as parallel column lists
 * plus a default list. IloMigrationCommands gathers these mappings, allowing one mapping per
 * target schema.
 */
package ilog.odm.datasvc;

import ilog.odm.datasvc.impl.spi.local.IloScenarioManagerImpl;
import ilog.odm.datasvc.internal.IloRepositoryScenarioMigrator;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.scenario.data.IloNameSpaceId;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Default access based on schemas
 *
 */
public class IloDefaultScenarioMigrator implements IloRepositoryScenarioMigrator {
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Walks each source table schema, skipping derived tables and tables the target reports as
   * already migrated. The target table is first looked up under the same ID. If that lookup or the
   * comparison throws, the ID is rebuilt in the application namespace from the source ID's last
   * part and tried again. If that also throws, the table gets no mapping and no error is reported.
   */
  private void compareContainer(IloMigrationCommands mapping, IloScenarioManagerImpl.IloSourceScenario source, IloScenarioManagerImpl.IloTargetScenario target) throws IloDataException {
    Iterator<IloSchema> i = source.getSchemaCatalog().getTableSchemas().iterator();
    while (i.hasNext()) {
      IloSchema current_schema = i.next();
      if (IloNameSpaceProfileManager.isDerivedTable(current_schema))
        continue;
      IloTable current_table = source.getTable(current_schema.getId());
      if (target.isAlreadyMigrated(current_table.getId()))
        continue;
      try {
        IloTable target_table = target.getTable(current_table.getId());
        compareSchema(mapping, current_table.getTableSchema(), target_table.getTableSchema());
      }
      catch (Exception e) {
        try {
          IloNameSpaceId target_name = new IloNameSpaceId(current_table.getId());
          target_name = new IloNameSpaceId(IloNameSpaceProfileManager.getAppNameSpaceId(), target_name.getLastId());
          IloTable target_table = target.getTable(target_name.toString());
          compareSchema(mapping, current_table.getTableSchema(), target_table.getTableSchema());
        }
        catch (Exception ee) {
        }
      }
    }
  }

  /**
   * Produces at most one mapping per table pair, and none when the target system schema is flagged
   * to truncate on migration. Target columns that are not derived, have a default value and have
   * no same-ID column in the source become default columns. Columns present under the same ID in
   * both schemas, derived in neither, are paired by index.
   */
  private void compareSchema(IloMigrationCommands mapping, IloSchema current_schema, IloSchema target_schema) throws IloDataException {
    List<IloColumn> default_columns = new ArrayList<IloColumn>();
    List<IloColumn> current_columns = new ArrayList<IloColumn>();
    List<IloColumn> target_columns = new ArrayList<IloColumn>();
    IloSystemSchema target_system_schema = (IloSystemSchema) ((IloSchemaImpl) target_schema).getSystemSchema();
    if (target_system_schema.truncateOnMigration()) {
      return;
    }
    Iterator<IloColumn> i = target_schema.getColumnsList().iterator();
    while (i.hasNext()) {
      IloColumn target_column = i.next();
      if (target_column.isDerived())
        continue;
      if (target_column.getDefaultValue() != null && current_schema.getColumn(target_column.getId()) == null) {
        default_columns.add(target_column);
      }
    }
    Iterator<IloColumn> i1 = current_schema.getColumnsList().iterator();
    while (i1.hasNext()) {
      ilog.odm.datasvc.internal.IloColumn current_column = (ilog.odm.datasvc.internal.IloColumn)i1.next();
      if (current_column.isDerived())
        continue;
      ilog.odm.datasvc.internal.IloColumn target_column = (ilog.odm.datasvc.internal.IloColumn)target_schema.getColumn(current_column.getId());
      if (target_column != null && !target_column.isDerived()) {
        current_columns.add(current_column);
        target_columns.add(target_column);
      }
    }
    // && binds tighter than ||, so a mapping is added when there is at least one column pair or at
    // least one default column; with only defaults, its column lists are empty. The defaults' IDs
    // are absent from the source, so they are not among the pairs added just before them.
    if (!current_columns.isEmpty() && !target_columns.isEmpty() || !default_columns.isEmpty()) {
      mapping.addMapping(current_schema, current_columns, target_schema, target_columns);
      IloMigrationMapping target_mapping = mapping.getMapping(current_schema, target_schema);
      for (IloColumn target_column : default_columns) {
        target_mapping.addDefaultValueColumn(target_column);
      }
    }
  }

  /**
   * sourceColumns and targetColumns are parallel lists: index i of one maps to index i of the
   * other, so every add or remove touches both at the same index.
   */
  public static class IloMigrationMapping implements IloRepositoryScenarioMigrator.IloRepositoryMigrationMapping {
    private final IloSchema sourceSchema;
    private final List<IloColumn> sourceColumns;
    private final IloSchema targetSchema;
    private final List<IloColumn> targetColumns;
    private final List<IloColumn> defaultValueColumns = new ArrayList<IloColumn>();

    /**
     * Rejects lists of different sizes before pairing them by index; each pair then goes through
     * addColumnMapping, so IDs are checked and repeated pairs are dropped.
     */
    private IloMigrationMapping(IloSchema source_schema, List<IloColumn> source_columns, IloSchema target_schema, List<IloColumn> target_columns) {
      this.sourceColumns = new ArrayList<IloColumn>();
      this.targetColumns = new ArrayList<IloColumn>();
      if (source_columns.size() != target_columns.size())
        throw new IllegalArgumentException("Inconsistent columns size");
      this.sourceSchema = source_schema;
      this.targetSchema = target_schema;
      for (int i = 0; i < source_columns.size(); i++)
        addColumnMapping(source_columns.get(i), target_columns.get(i));
    }

    public IloSchema getSourceSchema() {
      return this.sourceSchema;
    }

    public List<IloColumn> getSourceColumns() {
      return Collections.unmodifiableList(this.sourceColumns);
    }

    public IloSchema getTargetSchema() {
      return this.targetSchema;
    }

    public List<IloColumn> getTargetColumns() {
      return Collections.unmodifiableList(this.targetColumns);
    }

    /**
     * Rejects a column whose ID is unknown to its schema and a target column already set to take a
     * default, then ignores a pair that is already present. One source column may still map to
     * several targets, and one target may receive several sources.
     */
    public void addColumnMapping(IloColumn source_column, IloColumn target_column) {
      if (this.sourceSchema.getColumn(source_column.getId()) == null)
        throw new IllegalArgumentException("Invalid source column : " + source_column.getId());
      if (this.targetSchema.getColumn(target_column.getId()) == null)
        throw new IllegalArgumentException("Invalid target column : " + target_column.getId());
      if (this.defaultValueColumns.contains(target_column))
        throw new IllegalArgumentException("Default value already defined on column : " + target_column.getId());
      for (int i = 0; i < this.sourceColumns.size(); i++) {
        if (this.sourceColumns.get(i).equals(source_column) && this.targetColumns.get(i).equals(target_column)) {
          return;
        }
      }
      this.sourceColumns.add(source_column);
      this.targetColumns.add(target_column);
    }

    /**
     * Unlike the column getters, returns the internal list itself rather than an unmodifiable
     * view.
     */
    public List<IloColumn> getDefaultValueColumns() {
      return this.defaultValueColumns;
    }

    /**
     * Counterpart of the check in addColumnMapping: a target column cannot be both mapped from a
     * source and filled with a default; adding the same default twice has no effect.
     */
    public void addDefaultValueColumn(IloColumn target_column) {
      if (this.targetSchema.getColumn(target_column.getId()) == null)
        throw new IllegalArgumentException("Invalid target column : " + target_column.getId());
      if (this.targetColumns.contains(target_column))
        throw new IllegalArgumentException("Mapping already defined on column : " + target_column.getId());
      if (!this.defaultValueColumns.contains(target_column))
        this.defaultValueColumns.add(target_column);
    }

    public void removeDefaultValueColumn(IloColumn target_column) {
      if (this.targetSchema.getColumn(target_column.getId()) == null)
        throw new IllegalArgumentException("Invalid target column : " + target_column.getId());
      this.defaultValueColumns.remove(target_column);
    }

    public void removeSourceColumn(IloColumn source_column) {
      // Iterates from the end so removing index i does not shift entries still to be visited;
      // every pair with this source goes, e.g. pairs (a,x), (b,y), (a,z) leave only (b,y).
      for (int i = this.sourceColumns.size() - 1; i >= 0; i--)
        if (this.sourceColumns.get(i).equals(source_column)) {
          this.sourceColumns.remove(i);
          this.targetColumns.remove(i);
        }
    }

    public void removeTargetColumn(IloColumn target_column) {
      // Same backward removal, keyed on the target column, dropping the source entry at each
      // matching index too.
      for (int i = this.targetColumns.size() - 1; i >= 0; i--)
        if (this.targetColumns.get(i).equals(target_column)) {
          this.sourceColumns.remove(i);
          this.targetColumns.remove(i);
        }
    }

    public String toString() {
      // Output is 'S -> T', then 'Mappings:' with one tab-indented 'source(type) -> target(type)'
      // line per pair, then 'Defaults:' with one '-> column(default)' line per default column.
      StringBuffer sb = new StringBuffer(this.sourceSchema.getId() + " -> " + this.targetSchema.getId() + "\n");
      sb.append("Mappings:\n");
      for (int i = 0; i < this.sourceColumns.size(); i++) {
        IloColumn source_column = this.sourceColumns.get(i);
        IloColumn target_column = this.targetColumns.get(i);
        sb.append("\t" + source_column + "(" + source_column.getDataType().toString() + ") -> " + target_column + "(" + 
          target_column.getDataType().toString() + ")\n");
      }
      sb.append("Defaults:\n");
      for (IloColumn target_column : this.defaultValueColumns) {
        sb.append("\t-> " + target_column + "(" + target_column.getDefaultValue() + ")\n");
      }
      return sb.toString();
    }
  }

  /**
   * Keeps the list of mappings and, beside it, the set of target schemas already used, so that no
   * two mappings share a target schema.
   */
  public static class IloMigrationCommands implements IloRepositoryScenarioMigrator.IloRepositoryMigrationCommands {
    private final Collection<IloDefaultScenarioMigrator.IloMigrationMapping> mappings = new ArrayList<IloDefaultScenarioMigrator.IloMigrationMapping>();
    private final Set<IloSchema> targetMappings = new HashSet<IloSchema>();

    public void addMapping(IloSchema current_schema, List<IloColumn> current_columns, IloSchema target_schema, List<IloColumn> target_columns) {
      // If a mapping for this exact source and target pair exists, the new columns are merged into
      // it pair by pair; otherwise a target schema already taken by another source is rejected
      // before a new mapping is created and its target recorded.
      IloDefaultScenarioMigrator.IloMigrationMapping mapping = getMapping(current_schema, target_schema);
      if (mapping == null) {
        if (this.targetMappings.contains(target_schema))
          throw new IllegalArgumentException("Target schema already mapped");
        this.mappings.add(new IloDefaultScenarioMigrator.IloMigrationMapping(current_schema, current_columns, target_schema, target_columns));
        this.targetMappings.add(target_schema);
      }
      else {
        for (int i = 0; i < current_columns.size(); i++)
          mapping.addColumnMapping(current_columns.get(i), target_columns.get(i));
      }
    }

    public IloDefaultScenarioMigrator.IloMigrationMapping getMapping(IloSchema current_schema, IloSchema target_schema) {
      // Linear search comparing both schemas with equals; returns null when no mapping matches.
      for (IloDefaultScenarioMigrator.IloMigrationMapping mapping : this.mappings) {
        if (mapping.getSourceSchema().equals(current_schema) && mapping.getTargetSchema().equals(target_schema)) {
          return mapping;
        }
      }
      return null;
    }

    public void removeMapping(IloDefaultScenarioMigrator.IloMigrationMapping mapping) {
      // Frees the target schema only if the mapping was actually in the list, keeping the set in
      // step with the mappings.
      if (this.mappings.remove(mapping)) {
        this.targetMappings.remove(mapping.getTargetSchema());
      }
    }

    /**
     * Both getters return new lists, so callers cannot add or remove mappings through them, though
     * the mapping objects themselves are shared.
     */
    public Collection<IloRepositoryScenarioMigrator.IloRepositoryMigrationMapping> getRepositoryMappings() {
      return new ArrayList<IloRepositoryScenarioMigrator.IloRepositoryMigrationMapping>(this.mappings);
    }

    public Collection<IloDefaultScenarioMigrator.IloMigrationMapping> getMappings() {
      return new ArrayList<IloDefaultScenarioMigrator.IloMigrationMapping>(this.mappings);
    }

    public String toString() {
      StringBuffer sb = new StringBuffer();
      for (IloDefaultScenarioMigrator.IloMigrationMapping mapping : this.mappings) {
        sb.append(mapping.toString() + "\n");
      }
      return sb.toString();
    }
  }

  /** 
   * @deprecated use {@link #getMigrationCommands(IloScenario, IloTableContainer)} instead 
   */
  @Deprecated
  public IloMigrationCommands getMigrationCommands(IloScenario scenario, IloTableContainer target, IloDataServiceContext dataService) throws IloDataException {
    // The data service context is not used; the work is done by doGetMigrationCommands.
    return doGetMigrationCommands(scenario, target);
  }

  public IloMigrationCommands getMigrationCommands(IloScenario scenario,IloTableContainer target) throws IloDataException {
    return getMigrationCommands(scenario, target,null);
  }


  private IloMigrationCommands doGetMigrationCommands(IloScenario scenario, IloTableContainer target) throws IloDataException {
    IloMigrationCommands mapping = new IloMigrationCommands();
    // The casts require the scenario manager's source and target scenario types; any other
    // implementation fails here with a ClassCastException.
    IloScenarioManagerImpl.IloSourceScenario scenario_source = (IloScenarioManagerImpl.IloSourceScenario)scenario;
    IloScenarioManagerImpl.IloTargetScenario scenario_target = (IloScenarioManagerImpl.IloTargetScenario)target;
    compareContainer(mapping, scenario_source, scenario_target);
    return mapping;
  }

  
  /** 
   * @deprecated use {@link #migrate(IloScenario, IloTableContainer)} instead
   */
  @Deprecated
  public void migrate(IloScenario scenario, IloTableContainer outputTables, IloDataServiceContext dataService) throws IloDataException {
  }

  
  public void save() throws IloDataException {
    // Saves the scenario returned at call time by the scenario manager's static migratedScenario
    // holder; nothing in this class sets that holder.
    IloScenarioManagerImpl.migratedScenario.get().save();
  }

  public void migrate(IloScenario scenario, IloTableContainer outputTables) throws IloDataException {
    migrate(scenario, outputTables,null);
  }
}
