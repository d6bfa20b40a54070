package ilog.odm.config.modeling.impl;

import com.ibm.datatools.datanotation.DatanotationPackage;

import ilog.odm.config.adm.IloAdmUtils;
import ilog.odm.config.modeling.IloDbmBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsFactory;
import org.eclipse.datatools.modelbase.sql.datatypes.ApproximateNumericDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.BooleanDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DateDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.IntegerDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesFactory;
import org.eclipse.datatools.modelbase.sql.datatypes.TimeDataType;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaFactory;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.PersistentTable;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesFactory;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMIResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

/**
 * An implementation of a helper class to build a DB Model, using the DTP database
 * metamodel.
 */

public class IloDbmBuilderImpl extends IloAdmUtils implements IloDbmBuilder {

  public static final String COPYRIGHT_NOTICE =
    "Copyright Example Vendor 2005,2012"; //NonNLS-1$
  private static final int DEFAULT_STRING_LENGTH = 256;

  /**
   * (must be called once at the start to register packages)
   */
  @Override
  public void initStandalone() {
    /*
     *  Register the .dbm file extension with a resource factory. Everything
     *  with a file extension of ".dbm" will be handled as if it is an .xmi.
     */
    Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("dbm", new XMIResourceFactoryImpl() { //NonNLS-1$
          // The registration is global, so it must happen before createResource. Only files ending
          // in ".dbm" get this factory.
          @Override
          public Resource createResource(URI uri) {
            XMIResourceImpl impl = new XMIResourceImpl(uri) {
              // Every saved object gets an ID. getUUID relies on this for the "@" references
              // written by setMinBound and setMaxBound.
              @Override
              protected boolean useUUIDs() {
                /**
                 * There is always a UUID associated to the
                 * objects. If the associated is not given, then the
                 * ID is calculated and set to the resource.
                 *
                 * @see XMIResource#setID
                 * @see XMIResource#getID
                 */
                return true;
              }

            };
            return impl;
          }
        });
    // Reading eINSTANCE initializes and registers these packages so their models can be loaded and
    // saved.
    SQLSchemaPackage sqlSchemaPackage = SQLSchemaPackage.eINSTANCE;
    // Registers Physical Data Models
    DatanotationPackage dataNotationPackage = DatanotationPackage.eINSTANCE;
  }

  /**
   * Tables are kept here until finalize(). The list is never cleared.
   */
  List<BaseTable> _virtualTables = new ArrayList<BaseTable>();
  protected Resource _resource;
  private Schema _schema;


  /**
   * Each call starts a new ResourceSet and replaces _resource. Later calls to this builder work on
   * the newest resource.
   */
  public Resource createResource(File dbmFile) {
    ResourceSet resourceSet = new ResourceSetImpl();
    _resource = resourceSet.createResource(URI.createFileURI( dbmFile.getAbsolutePath().toString()) );
    return _resource;
  }

  public Database getOrCreateDatabase() {
    Database db = null;
    for (EObject o : _resource.getContents()) {
      if (o instanceof Database) {
        db = (Database) o;
        break;
      }
    }
    if (db == null) {
      db = SQLSchemaFactory.eINSTANCE.createDatabase();
      db.setName("Database"); //NonNLS-1$
      db.setVendor("Generic JDBC"); //NonNLS-1$
      db.setVersion("1.0"); //NonNLS-1$
      // Add the database to the model resource so it can be browsed
      _resource.getContents().add(db);
    }
    return db;
  }

  public Schema getOrCreateSchema(Database db) {
    Schema schema = null;
    // The search covers only the root objects of the database's resource, so db must already be in
    // a resource.
    for (EObject o : db.eResource().getContents()) {
      if (o instanceof Schema) {
        schema = (Schema) o;
        break;
      }
    }
    if (schema == null) {
      schema = SQLSchemaFactory.eINSTANCE.createSchema();
      schema.setDatabase(db);
      schema.setName("Schema"); //NonNLS-1$
      db.eResource().getContents().add(schema);
    }
    // The schema is remembered even when found rather than created, because finalize() and
    // getUUID() read it.
    _schema = schema;
    return schema;
  }

  
  /**
   * The table is added both to the schema and as a root of the resource.
   */
  public PersistentTable createTable(Schema schema, String name) {
    PersistentTable table =
      SQLTablesFactory.eINSTANCE.createPersistentTable();
    table.setName(name); //NonNLS-1$
    table.setSchema(schema);
    // NOTE: The .dbm (.xmi) file must only contain one root node. Thus we
    // do this to add the table to the overall model resource so that it is
    // finally added to the file.
    _resource.getContents().add(table);
    return table;
  }
  
  public PersistentTable createVirtualTable(Schema schema, String name) {
    PersistentTable table =
      SQLTablesFactory.eINSTANCE.createPersistentTable();
    table.setName(name);
    table.setSchema(schema);
    _resource.getContents().add(table);
    _virtualTables.add(table);
    return table;
  }

  public Column createColumn(Table table, String name, DataType dataType) {
    Column column = SQLTablesFactory.eINSTANCE.createColumn();
    column.setName(name); //NonNLS-1$
    column.setDataType(dataType);
    table.getColumns().add(column);
    return column;
  }

  /* < Types */

  public CharacterStringDataType createStringDataType(int length) {
    CharacterStringDataType string = SQLDataTypesFactory.eINSTANCE.createCharacterStringDataType();
    string.setName("VARCHAR"); //NonNLS-1$
    string.setPrimitiveType(PrimitiveType.CHARACTER_VARYING_LITERAL);
    // A length of zero or below falls back to 256. For example, 0 gives VARCHAR(256), and 40 gives
    // VARCHAR(40).
    if (length > 0) {
      string.setLength(length);
    } else {
      string.setLength(DEFAULT_STRING_LENGTH);
    }
    return string;
  }

  public BooleanDataType createBooleanDataType() {
    BooleanDataType bool = SQLDataTypesFactory.eINSTANCE.createBooleanDataType();
    bool.setName("BOOLEAN"); //NonNLS-1$
    bool.setPrimitiveType(PrimitiveType.BOOLEAN_LITERAL);
    return bool;
  }

  public IntegerDataType createIntegerDataType() {
    IntegerDataType integer = SQLDataTypesFactory.eINSTANCE.createIntegerDataType();
    integer.setName("INTEGER"); //NonNLS-1$
    integer.setPrimitiveType(PrimitiveType.INTEGER_LITERAL);
    return integer;
  }

  public IntegerDataType createLongDataType() {
    IntegerDataType bigint = SQLDataTypesFactory.eINSTANCE.createIntegerDataType();
    bigint.setName("BIGINT");
    bigint.setPrimitiveType(PrimitiveType.BIGINT_LITERAL);
    return bigint;
  }
  
  public ApproximateNumericDataType createDoubleType() {
    ApproximateNumericDataType doubleType =
      SQLDataTypesFactory.eINSTANCE.createApproximateNumericDataType();
    doubleType.setName("DOUBLE"); //NonNLS-1$
    doubleType.setPrimitiveType(PrimitiveType.DOUBLE_PRECISION_LITERAL);
    return doubleType;
  }

  public DateDataType createDateDataType() {
    DateDataType dateType = SQLDataTypesFactory.eINSTANCE.createDateDataType();
    dateType.setName("DATE"); //NonNLS-1$
    dateType.setPrimitiveType(PrimitiveType.DATE_LITERAL);
    return dateType;
  }

  @Override
  public TimeDataType createTimeDataType() {
    TimeDataType dateType = SQLDataTypesFactory.eINSTANCE.createTimeDataType();
    dateType.setName("TIME"); //NonNLS-1$
    dateType.setPrimitiveType(PrimitiveType.TIME_LITERAL);
    return dateType;
  }

  @Override
  public TimeDataType createTimestampDataType() {
    // A timestamp is modeled as a TimeDataType with the TIMESTAMP primitive. Its precision is set
    // separately through setTimestampPrecision.
    TimeDataType dateType = SQLDataTypesFactory.eINSTANCE.createTimeDataType();
    dateType.setName("TIMESTAMP"); //NonNLS-1$
    dateType.setPrimitiveType(PrimitiveType.TIMESTAMP_LITERAL);
    return dateType;
  }

  /* > */

  /* < CONSTRAINTS */

  public PrimaryKey createPrimaryKey(BaseTable table, List<Column> members) {
    PrimaryKey pk = SQLConstraintsFactory.eINSTANCE.createPrimaryKey();
    pk.setBaseTable(table);
    pk.setName(table.getName() + "_PK"); //NonNLS-1$
    pk.getMembers().addAll(members);
    return pk;
  }

  public PrimaryKey createPrimaryKey(BaseTable table) {
  	PrimaryKey pk = SQLConstraintsFactory.eINSTANCE.createPrimaryKey();
  	pk.setBaseTable(table);
  	pk.setName(table.getName() + "_PK"); //NonNLS-1$
  	return pk;
  }
  /**
   * Create a relationship between two tables. Note that relationships are
   * defined first from the child perspective:<br>
   *
   * @param name the name of the relationship
   * @param sourceTable source table
   * @param sourceColumns list of columns in the source table
   * @param targetTable target table
   * @param isIdentifying is an identifying relationship (PART)
   * @param multiple indicates if relationship is one-to-many ({@code true}) or
   *                 one-one ({@code false})
   * @return foreign key
   */
  public ForeignKey createForeignKey( //
      String name, //
      BaseTable sourceTable, //
      List<Column> sourceColumns, //
      BaseTable targetTable, //
      boolean isIdentifying, //
      boolean multiple) {
    ForeignKey fk = SQLConstraintsFactory.eINSTANCE.createForeignKey();
    fk.setBaseTable(sourceTable);
    fk.getMembers().addAll(sourceColumns);
    fk.setReferencedTable(targetTable);
    fk.setName(name);
    
    // Set foreign key properties: modeling relationship
    EAnnotation annotation =
      fk.addEAnnotation("FK_MODELING_RELATIONSHIP");
    fk.addEAnnotationDetail(annotation,
                            "FK_IS_IDENTIFYING_RELATIONSHIP",
                            Boolean.toString(isIdentifying));
    fk.addEAnnotationDetail(annotation,
                            "FK_CHILD_MULTIPLICITY",
                            multiple ? "*" : "1");
    fk.addEAnnotationDetail(annotation,
                            "FK_CHILD_ROLE_NAME",
                            name);
    fk.addEAnnotationDetail(annotation,
                            "FK_PARENT_MULTIPLICITY",
                            "1");
    fk.addEAnnotationDetail(annotation,
                            "FK_PARENT_ROLE_NAME",
                            "");

    // The target's primary key must be created first, otherwise the unique constraint is set to
    // null. The parent side is fixed to multiplicity "1" with an empty role name.
    fk.setUniqueConstraint(targetTable.getPrimaryKey());
    return fk;
  }

  public void setSingleRow(BaseTable dbmTable, boolean singleRow) {
    IloAdmUtils.setSingleRow(dbmTable, singleRow);
  }

  List<PersistentTable> _notApplicableTables = new ArrayList<PersistentTable>();

  public void setNotApplicable(PersistentTable table) {
    // No annotation yet, The last step will remove the
    // not applicable table form the dbm
    _notApplicableTables.add(table);
  }

  /**
   * Finalizes this DTP metamodel by removing all foreign keys that point to a
   * virtual table, detaching all virtual tables from the schema, and deleting
   * the not applicable tables.
   */
  public void finalize() {
    // Remove tables hidden "visually" but important for ODM
    List<ForeignKey> toDelete = new ArrayList<ForeignKey>();
    
    // getOrCreateSchema must have been called before this, or _schema is null. Every table in the
    // schema is cast to BaseTable. Virtual tables are still in the schema at this point, so
    // foreign keys they own are scanned too.
    List<Table> tables = _schema.getTables();
    for (Table table : tables) {
      BaseTable t = (BaseTable)table;
      List<ForeignKey> fkList = t.getForeignKeys();
      if (fkList != null) {
        for (ForeignKey fk : fkList) {
          if (_virtualTables.contains(fk.getReferencedTable())) {
            toDelete.add(fk);
          }
        }
      }
    }
    // Keys are collected first and deleted afterwards, because deleting inside the loop would
    // change the list being iterated.
    for (ForeignKey fk : toDelete) {
      EcoreUtil.delete(fk);
    }
    // This runs after the foreign keys are removed. Detaching only clears the schema:
    // createVirtualTable also made each table a root of _resource, so virtual tables are still
    // saved.
    for (BaseTable table : _virtualTables) {
      table.setSchema(null);
    }
    // EcoreUtil.delete removes the table from its container and clears references to it within the
    // resource set.
    for (PersistentTable table : _notApplicableTables) {
      EcoreUtil.delete(table);
    }
  }

  /**
   * Return the UUID of the given object in the model, generating one if needed.
   * @param eObject
   * @return 
   */
  public String getUUID(EObject eObject) {
    // The schema must already be in a resource; otherwise this returns null. A generated ID is
    // stored on the resource, so later calls and the saved file reuse it.
    XMIResource resource = (XMIResource) _schema.eResource();
    if (resource == null) {
      return null;
    }
    String uuid = resource.getID(eObject);
    if (uuid == null) {
      uuid = EcoreUtil.generateUUID();
      resource.setID(eObject, uuid);
    }
    return uuid;
  }

  public void setMinBound(Column col, Column parameter, Double minValue) {
    if (parameter != null) {
      // A parameter column takes precedence over a constant. "@" marks the value as a reference,
      // not a number. When both are null, no property is written. A constant 0.5 is written as
      // "0.5".
      setOdmProperty(col, "MIN_BOUND", "@" + getUUID(parameter));
    } else if (minValue != null) {
      setOdmProperty(col, "MIN_BOUND", minValue.toString());
    }
  }

  public void setMaxBound(Column col, Column parameter, Double maxValue) {
    if (parameter != null) {
      setOdmProperty(col, "MAX_BOUND", "@" + getUUID(parameter));
    } else if (maxValue != null) {
      setOdmProperty(col, "MAX_BOUND", maxValue.toString());
    }
  }

  /**
   * Defines a precision for a timestamp column.
   */
  public void setTimestampPrecision(Column col, int precision) {
    setOdmProperty(col, "odme.timestampPrecision", Integer.toString(precision));
  }

  /**
   * Saves this DTP metamodel.
   * @throws IOException
   */
  public void save() throws IOException {
    _resource.save(null);
  }


}
