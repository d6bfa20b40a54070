/*
 * Builds, once, the META catalog of two fixed schemas, Schema and Column, whose columns are named
 * by the constants below. getMetaSchemaCatalog creates both IloSchemaImpl instances, attaches a
 * system schema to each, adds them to an IloCatalog and caches that catalog in a static field for
 * later calls. Its column set is the widest of the three meta models here: IloMetaModelV1 shares
 * the name META but lacks pk_index.
 */
package ilog.odm.datasvc.persist.model;

import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.scenario.data.IloColumn;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloSchemaImpl;

public class IloMetaModel {
    public static final String COPYRIGHT_NOTICE =
        "Copyright Example Vendor 2005,2012";

    public final static String META_CATALOG_NAME = "META";

    public final static String SCHEMA_TABLE_NAME = "Schema";

    public final static String SCHEMA_CATALOG_ID = "catalog_id";
	public final static String SCHEMA_ID = "id";	
 	public final static String SCHEMA_CONCRETE_NAME = "concrete_name";
	public final static String SCHEMA_NAMING = "naming";

 	public final static String COLUMN_TABLE_NAME = "Column";

 	public final static String COLUMN_SCHEMA_OBJECT_ID = "SCHEMA_ID";
	public final static String COLUMN_ID = "id";
	public final static String COLUMN_INDEX = "index";
	public final static String COLUMN_TYPE = "type";
	public final static String COLUMN_KEY = "key";
	public final static String COLUMN_KEY_INDEX = "key_index";
	public final static String COLUMN_NULLABLE = "nullable";
	public final static String COLUMN_CONCRETE_NAME = "concrete_name";
	public final static String COLUMN_SYSTEM = "system";
	public final static String COLUMN_INDEXED = "indexed";
	public final static String COLUMN_PARTITION = "partition";
	public final static String COLUMN_MAX_LENGTH = "max_length";
	public final static String COLUMN_DERIVED = "derived";
	public final static String COLUMN_PK_INDEX = "pk_index";

	/**
	 * Null until the first getMetaSchemaCatalog call, then the same catalog for every later call.
	 */
	private static IloSchemaCatalog _metaSchemaCatalog;

	public static IloSchemaCatalog getMetaSchemaCatalog() {
		if (_metaSchemaCatalog == null) {
			IloCatalog catalog= new IloCatalog(META_CATALOG_NAME);
			
			// The second argument of each make call is true only for concrete_name; the int array
			// is empty.
			IloSchemaImpl schema= new IloSchemaImpl(
					SCHEMA_TABLE_NAME,
					new IloColumn[] {
					IloColumnImpl.makeStringColumn(SCHEMA_CATALOG_ID,	   false),
					IloColumnImpl.makeStringColumn(SCHEMA_ID,			   false),
					IloColumnImpl.makeStringColumn(SCHEMA_CONCRETE_NAME,   true),
					IloColumnImpl.makeIntegerColumn(SCHEMA_NAMING,         false)
					},
					new int[] {
					}
					);
			// Each schema gets its system schema before addSchema links it to the catalog; neither
			// "Schema" nor "Column" has a dot, so the catalog's prefix patterns do not put them in
			// the global group.
			schema.setSystemSchema(new IloSystemSchema(schema));
			catalog.addSchema(schema);

			// Fourteen columns, of which COLUMN_SCHEMA_OBJECT_ID is the only long one; pk_index at
			// the end is the one column absent from IloMetaModelV1.
			schema=new IloSchemaImpl(
					COLUMN_TABLE_NAME,
					new IloColumn[] {
					IloColumnImpl.makeLongColumn(COLUMN_SCHEMA_OBJECT_ID, false),
					IloColumnImpl.makeStringColumn(COLUMN_ID,			   false),
					IloColumnImpl.makeIntegerColumn(COLUMN_INDEX,		   false),
					IloColumnImpl.makeIntegerColumn(COLUMN_TYPE,		   false),
					IloColumnImpl.makeBooleanColumn(COLUMN_KEY,		       false),
		            IloColumnImpl.makeIntegerColumn(COLUMN_KEY_INDEX,	   false),
					IloColumnImpl.makeBooleanColumn(COLUMN_NULLABLE,	   false),
					IloColumnImpl.makeStringColumn(COLUMN_CONCRETE_NAME,   true),
					IloColumnImpl.makeBooleanColumn(COLUMN_SYSTEM,		   false),
					IloColumnImpl.makeBooleanColumn(COLUMN_INDEXED,        false),
					IloColumnImpl.makeBooleanColumn(COLUMN_PARTITION,	   false),
					IloColumnImpl.makeIntegerColumn(COLUMN_MAX_LENGTH,	   false),
					IloColumnImpl.makeBooleanColumn(COLUMN_DERIVED,	   	   false),
					IloColumnImpl.makeIntegerColumn(COLUMN_PK_INDEX,	   false)
					},
					new int[] {
					});
			IloSystemSchema system_schema=new IloSystemSchema(schema);
			schema.setSystemSchema(system_schema);
			catalog.addSchema(schema);
			
			_metaSchemaCatalog = catalog ;
		}
			
		return _metaSchemaCatalog;
	}
}
