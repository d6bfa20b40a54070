package ilog.odm.config.modeling;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.datatypes.ApproximateNumericDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.BooleanDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DateDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.IntegerDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.TimeDataType;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.PersistentTable;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * A helper class to build a DB Model, using the DTP database metamodel.
 * The builder is initialized by first setting a resource for storing the 
 * model (createResource) then invoking getOrCreateDatabase and 
 * getOrCreateSchema to intialize the database. One or more 
 * tables can then be added using createTable, and tables can be associated 
 * with primary and foreign keys (createPrimaryKey and createForeignKey, 
 * respectively).
 * 
 * DBM must then be saved
 */
public interface IloDbmBuilder {

  public static final String COPYRIGHT_NOTICE =
    "Copyright Example Vendor 2005,2012"; //NonNLS-1$

  /**
   * Initialize DTP metamodel (must be called once at the start to register packages).
   */
  void initStandalone();
  
  /**
   * Create a resource bound to the file, so the builder can add to the
   * contents of the resource.
   * @param dbmFile. The .dbm file where the output model will be saved.
   * @return the created resource.
   */
  public Resource createResource(File dbmFile);
  
  /**
   * Get the unique Database in the DBM Model
   * for this resource, creating it if needed.
   * getOrCreateDatabase() and getOrCreateSchema() must be called before creating
   * any other type of object.<br>
   * @return the created database
   */
  public Database getOrCreateDatabase();

  /**
   * Get the unique Schema for this database, creating it if needed.<br>
   * IMPORTANT: getOrCreateSchema() must be called before creating any table.
   * @param db
   * @return 
   */
  public Schema getOrCreateSchema(Database db);

  /**
   * Create a table in the DBM Model with the given name, in the given schema.
   * @param schema
   * @param name the table name
   * @return 
   */
  public PersistentTable createTable(Schema schema, String name);
  
  /**
   * Create a virtual table in the DBM Model with the given name. A virtual table
   * is similar to an ordinary table, but is detached from the schema when the
   * model is finalized.
   * @param schema 
   * @param name the table name
   * @return 
   */
  public PersistentTable createVirtualTable(Schema schema, String name);


  /**
   * Create a column in the given table of the given name and of the given type.
   * @param table
   * @param name
   * @param dataType
   * @return 
   */
  public Column createColumn(Table table, String name, DataType dataType);

  /**
   * Create a string data type with the desired length.
   * @param length
   * @return 
   */
  public CharacterStringDataType createStringDataType(int length);

  /**
   * Create a boolean data type.
   * @return 
   */
  public BooleanDataType createBooleanDataType();

  /**
   * Create an integer data type.
   * @return 
   */
  public IntegerDataType createIntegerDataType();
  
  /**
   * Create a long data type.
   * @return 
   */
  public IntegerDataType createLongDataType();

  /**
   * Create a double data type.
   * @return 
   */
  public ApproximateNumericDataType createDoubleType();
  
  /**
   * Create a date data type.
   * @return 
   */
  public DateDataType createDateDataType();
  
  /**
   * Create a time data type.
   * @return 
   */
  public TimeDataType createTimeDataType();
  
  /**
   * Create a timestamp data type.
   * @return 
   */
  public TimeDataType createTimestampDataType();

  /**
   * Create a primary key for the given table (this table becomes the baseTable
   * for the key), and for the given members (new columns as primary key).
   * @param table
   * @param members
   * @return 
   */
  PrimaryKey createPrimaryKey(BaseTable table, List<Column> members);

  /**
   * Creates the key with only its base table and the name table name plus "_PK" (table "EMP" gives
   * "EMP_PK"). It has no members, so columns must be added to its member list afterwards. Either
   * overload must run on a table before createForeignKey targets it, because the foreign key takes
   * the target's current primary key as its unique constraint.
   */
  PrimaryKey createPrimaryKey(BaseTable table);
  /**
   * Create a relationship between two tables. Note that relationships are
   * defined first from the child perspective:<br>
   * When creating a relationship between a parent class and a child class 
   * (e.g., Department and Employee):
   * <ul>
   *  <li>
   *   the child perspective consists defining the following parameters 
   *   for a foreign key (FK) that will be created in the child table 
   *   (i.e., the table corresponding to the Employee):
   *   <ul>
   *    <li>name: the name of the FK (if the relationship is navigable 
   *     from the child to the parent, the name of the FK will also be 
   *     the name of the relationship's role; if the relationship is not 
   *     navigable this name is arbitrary but still must be defined).
   *    </li>
   *    <li>isIdentifying: true if the relationship is identifying (i.e., 
   *     the parent is the manager part of a composite-part relationship 
   *     (mostly used with multiplicity = 1:1; otherwise, this relationship 
   *     is a direct association, not composition).
   *    </li>
   *    <li>multiple: true if Department has a collection of Employees 
   *     (the role name corresponding to this FK is the name of the 
   *     FK, e.g., EMPLS)
   *    </li>
   *   </ul>
   *  </li>
   *  <li>
   *   Then (and only then) this relationship must be registered
   *   on the parent side. A foreign key can be set as a backward link 
   *   to a specific foreign key in a child table. It must be registered 
   *   explictly. It is required (and allowed) only for non-traversable 
   *   backward links.
   *  </li>
   * </ul> 
   * @param name
   * @param sourceTable
   * @param sourceColumns
   * @param targetTable
   * @param isIdentifying
   * @param multiple 
   * @return 
   */
  ForeignKey createForeignKey( //
      String name, //
      BaseTable sourceTable, //
      List<Column> sourceColumns, //
      BaseTable targetTable, //
      boolean isIdentifying, //
      boolean multiple);

  /**
   * Define a min bound on the bean property represented by the given
   * column, either as a reference to a parameter column or as a constant.
   * @param col
   * @param parameter
   * @param value
   */
  void setMinBound(Column col, Column parameter, Double value);
  
  /**
   * Define a max bound on the bean property represented by the given
   * column, either as a reference to a parameter column or as a constant.
   * @param col
   * @param parameter
   * @param value
   */
  void setMaxBound(Column col, Column parameter, Double value);
  
  /**
   * Set a multi/single cardinality on the tables.
   * @param dbmTable
   * @param singleRow
   */
  void setSingleRow(BaseTable dbmTable, boolean singleRow);
  
  /**
   * Define a precision for a timestamp column.
   * @param col
   * @param val
   */
  void setTimestampPrecision(Column col, int val);
  
  /**
   * Finalizes this DTP metamodel.
   */
  void finalize();

  /**
   * Saves this DTP metamodel.
   * @throws IOException
   */
  public void save() throws IOException;

  /**
   * Only records the table. The table is deleted in finalize(), so it must be marked before
   * finalize() runs. The deletion also clears references to the table held by other objects in the
   * same resource set, such as foreign keys pointing at it.
   */
  void setNotApplicable(PersistentTable table);

}
