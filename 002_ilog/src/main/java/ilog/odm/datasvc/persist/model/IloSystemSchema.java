package ilog.odm.datasvc.persist.model;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloForeignKey;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.internal.IloSchema;
import ilog.odm.datasvc.persist.IloCache;
import ilog.odm.datasvc.persist.IloInterner;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloSchemaImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IloSystemSchema class is used to represent a schema used by the Data Service. 
 * In addition to normal fields, it may contain system fields, that are not directly exposed 
 * to the user.
 * A schema may contain zero or many system columns.
 */
public class IloSystemSchema implements IloSchema {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  public static final int DEFAULT_NAMING = 0;
  
  public static final int NO_CATALOG_NAMING = 1;
  
  // The encapsulated schema 
  private final IloSchemaImpl schema;
  // the map of all columns objects
  private final Map<String, IloColumnImpl> columnMap = new HashMap<String, IloColumnImpl>();
  // the index of each column, by column id
  private final Map<String, Integer> columnIndexMap= new HashMap<String, Integer>();
  // the list of pure system columns
  private final List<IloColumn> systemColumns = new ArrayList<IloColumn>();
  /**
   * The unmodifiable views wrap the live lists, so callers see columns added later but cannot
   * change the lists themselves.
   */
  private final List<IloColumn> systemColumnsUM = 
    Collections.unmodifiableList(systemColumns);
  
  // the list of all columns
  private final List<IloColumn> columns = new ArrayList<IloColumn>();
  private final List<IloColumn> columnsUM = 
    Collections.unmodifiableList(columns);
  // the list of physical primary key columns
  private final List<IloColumn> physicalPKColumns = new ArrayList<IloColumn>();
  private final List<IloColumn> physicalPKColumnsUM = 
    Collections.unmodifiableList(physicalPKColumns);
  // the Foreign keys of this system schema
  private final Map<String, IloForeignKey> foreignKeyMap = new HashMap<String, IloForeignKey>();
  private boolean partitioned;

  // the name space under which table names are created
  private int               naming = DEFAULT_NAMING;  
  private boolean indexRowPrimaryKey = false;
  private boolean truncateOnMigration = false;
  
  
  /**
   * The row id buffer settings stay null until their setters are called.
   */
  private Integer rowIdMinBufferSize;
  private Integer rowIdMaxBufferSize;
  private Integer rowIdFactor;
  private Serializable[] defaultValues;
  private IloInterner<Serializable> oidInterner;
  private IloInterner<Serializable>[] interners;
  private IloCache rowCache;
  private IloCache tableCache; 

  /**
   * Initialize this object from the given schema and its columns
   * @param schema the schema encapsulated by this System schema
   */
  public IloSystemSchema(IloSchemaImpl schema) {
    this.schema = schema;
    // Base schema columns take indexes 0 to n-1 in their list order. System columns added later
    // continue from n, so the index map, the column list and getColumnAtIndex stay aligned.
    int index = 0;
    for(IloColumn column: schema.getColumnsList()) {
      columnIndexMap.put(column.getId(), index++);
      columns.add(column);
      columnMap.put(column.getId(), (IloColumnImpl) column);
    }
  }

  /**
   * get the encapsulated schema.
   */
  public IloSchemaImpl getSchema() {
    return schema;
  }
  /**
   * get the name space
   */
  public String getNamespace() {
    // With DEFAULT_NAMING the namespace is the schema catalog id. Any other naming value,
    // including NO_CATALOG_NAMING, gives an empty namespace.
    return ((naming == DEFAULT_NAMING)?(getSchemaCatalog().getId()):"");
  }
  
  /**
   * Get the naming of the system schema
   * Depending on the naming, the table name is created differently
   * @return The system schema naming.
   */
  public int getNaming() {
    return naming;
  }
  /**
   * Set the naming used for this system schema
   * Depending on the naming, the table name is created differently
   * @param naming The naming to apply to this system schema
   */
  public void setNaming(int naming) {
    this.naming = naming;
  }
  /**
   * add a system column to this System Schema.
   * @param column the column to add
   */
  public void addColumn(IloColumnImpl column) {
    // Ids must be unique across base and system columns. A duplicate is rejected before any map or
    // list changes, so the schema is left untouched.
    if (columnMap.containsKey(column.getId())) {
      throw new IllegalArgumentException("Duplicate column id " + column.getId());
    }
    // The new column's index is the list size read before the add. With three base columns, the
    // first system column gets index 3.
    columnIndexMap.put(column.getId(), columns.size());
    columns.add(column);
    columnMap.put(column.getId(), column);
    systemColumns.add(column);
  }
  
  public boolean getIndexRowPrimaryKey() {
    return indexRowPrimaryKey;
  }
  
  public void setIndexRowPrimaryKey(boolean index_row_primary_key) {
    this.indexRowPrimaryKey = index_row_primary_key;
  }
  
  public boolean truncateOnMigration() {
    return this.truncateOnMigration;
  }
  
  public void setTruncateOnMigration(boolean truncate_on_migration) {
    this.truncateOnMigration = truncate_on_migration;
  }
  
  /**
   * add a physical primary key column
   * @param id the reference to the column id
   */
  public void addPhysicalPKColumn(String id) {
    // Only columns already known to this schema, base or system, can become physical primary key
    // columns, so a system column must be added before it is referenced here.
    IloColumn column = getColumn(id);
    if (column == null) {
      throw new IllegalArgumentException("Invalid column id" + id);
    }
    physicalPKColumns.add(column);
  }

  /**
   * add a Foreign key to this System Schema
   */
  public void addForeignKey(IloForeignKey foreign_key) {
    // A foreign key whose id was already added replaces the earlier one.
    foreignKeyMap.put(foreign_key.getId(), foreign_key);
  }

  /**
   * 
   * get a column by its id
   * @param id the id of the column
   * @return the column or null if not existing
   */
  @Override
  public IloColumnImpl getColumn(String id) {
    return columnMap.get(id);
  }
  /**
   * get the column by its index
   * @param index the index of the column to return
   * @return the column at the index
   */
  @Override
  public IloColumnImpl getColumnAtIndex(int index) {
    return (IloColumnImpl) columns.get(index);
  }
  /**
   * get a column index, or -1 if the column does not exist
   */
  @Override
  public int getColumnIndex(String id) {
    Integer column_index = columnIndexMap.get(id);
    return (column_index == null)?-1:column_index.intValue();
  }

  /**
   * get the list of all columns.
   * @return an unmodifiable list of columns
   */
  @Override
  public List<IloColumn> getColumnsList() {
    return columnsUM;
  }
  /**
   * get the list of pure system columns 
   * @return an unmodifiable list of columns
   */
  public List<IloColumn> getSystemColumns() {
    return systemColumnsUM;
  }

  
  /**
   * Get the name to use internally for Data object such as tables
   */
  @Override
  public String getConcreteName() {
    return schema.getConcreteName();
  }
  /**
   * set the concrete name for that schema 
   */
  public void setConcreteName(String name) {
    schema.setConcreteName(name);
  }
  
  @Override
  public boolean isSingleRow() {
    return schema.isSingleRow();
  }

  @Override
  public IloForeignKey getForeignKey(String id) {
    // A foreign key of the encapsulated schema takes precedence over a system foreign key with the
    // same id.
    IloForeignKey foreign_key = schema.getForeignKey(id);
    if (foreign_key == null) {
      foreign_key = foreignKeyMap.get(id);
    }
    return foreign_key;
  }
  /**
   * Returns all foreign keys in this schema.
   */
   @Override
   public Collection<IloForeignKey> getForeignKeys() {
     // A new collection is built on each call, with base schema keys first and then system keys.
     // Changing it does not affect this schema.
     Collection<IloForeignKey> result = new ArrayList<IloForeignKey>();
     result.addAll(schema.getForeignKeys());
     result.addAll(foreignKeyMap.values());
     return result;
   }
   /**
    * Returns the foreign keys added to this System Schema.
    */
    public Collection<IloForeignKey> getSystemForeignKeys() {
      Collection<IloForeignKey> result = new ArrayList<IloForeignKey>();
      result.addAll(foreignKeyMap.values());
      return result;
    }


  @Override
  public String getId() {
    return schema.getId();
  }
  @Override
  public List<IloColumn> getPrimaryKeyColumns() {
    return schema.getPrimaryKeyColumns();
  }
  @Override
  public boolean isPrimaryKeyColumn(String id) {
    return schema.isPrimaryKeyColumn(id);
  }
  @Override
  public IloSchemaCatalog getSchemaCatalog() {
    return schema.getSchemaCatalog();
  }

  public List<IloColumn> getPhysicalPKColumns() {
    return physicalPKColumnsUM;
  }
  @Override
  public String toString() {
    return getId();
  }
  public Integer getRowIdMinBufferSize() {
    return rowIdMinBufferSize;
  }
  public void setRowIdMinBufferSize(Integer value) {
    this.rowIdMinBufferSize = value;
  }
  public Integer getRowIdMaxBufferSize() {
    return rowIdMaxBufferSize;
  }
  public void setRowIdMaxBufferSize(Integer value) {
    this.rowIdMaxBufferSize = value;
  }

  public Integer getRowIdFactor() {
    return rowIdFactor;
  }
  public void setRowIdFactor(Integer value) {
    this.rowIdFactor = value;
  }
  @Override
  public boolean isDerived() {
    return schema.isDerived();
  }
  @Override
  public Serializable[] getDefaultValues() {
    // The defaults are built once, from the columns present on the first call. Later calls return
    // that same array.
    if (defaultValues == null) {
      int size = getColumnsList().size();
      defaultValues = new Serializable[size];
      for (int i=0; i<size; i++) {
        defaultValues[i] = getColumnAtIndex(i).getDefaultValue();
      }
    }
    return defaultValues;
  }
  public void setInterner(int index, IloInterner<Serializable> cache) {
    // The interner array is sized on the first call to the column count at that time. The index
    // must be a column index below that count, and slots with no interner stay null.
    if (interners==null) {
      int size = getColumnsList().size();
      interners = new IloInterner[size];
    }
    interners[index] = cache;
  }
  /**
   * When no interner is set for the index, the value is returned unchanged.
   */
  public Serializable intern(int index, Serializable value) {
    if (interners != null) {
      IloInterner<Serializable> cache = interners[index];
      if (cache != null) {
        return cache.intern(value);
      }
    }
    return value;
  }
  public void setOidInterner(IloInterner<Serializable> oid_interner) {
    this.oidInterner = oid_interner;
  }
  /**
   * With no oid interner set, the given oid is returned as is. Otherwise the interner's result is
   * cast back to Long.
   */
  public Long internOid(Long oid) {
    if (oidInterner != null) {
      return (Long) oidInterner.intern(oid);
    } else {
      return oid;
    }
  }
  
  public IloCache getRowCache() {
     return this.rowCache;
  }
  public void setRowCache(IloCache cache) {
    this.rowCache = cache;
  }
  public IloCache getTableCache() {
    return this.tableCache;
  }
  public void setTableCache(IloCache cache) {
    this.tableCache = cache;
  }
  public boolean isPartitioned() {
    return this.partitioned;
  }
  public void setPartitioned(boolean partitioned) {
    this.partitioned = partitioned;
  }

}
