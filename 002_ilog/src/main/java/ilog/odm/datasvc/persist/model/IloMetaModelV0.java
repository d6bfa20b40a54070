/*
 * Builds, once, the catalog named META_1.0.0 holding the earliest column layout of the Schema and
 * Column tables. The steps match IloMetaModel: two IloSchemaImpl instances, each given a system
 * schema and added to an IloCatalog cached in a static field. The Schema table has no naming
 * column, and the Column table has none of key_index, derived or pk_index.
 */
package ilog.odm.datasvc.persist.model;

import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.scenario.data.IloColumn;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloSchemaImpl;

public class IloMetaModelV0 {
    public static final String COPYRIGHT_NOTICE =
        "Copyright Example Vendor 2005,2012";

    /**
     * Unlike the META id of IloMetaModel and IloMetaModelV1, so this catalog's id is distinct from
     * theirs.
     */
    public final static String META_CATALOG_NAME = "META_1.0.0";

    public final static String SCHEMA_TABLE_NAME = "Schema";

    public final static String SCHEMA_CATALOG_ID = "catalog_id";
	public final static String SCHEMA_ID = "id";	
 	public final static String SCHEMA_CONCRETE_NAME = "concrete_name";

 	public final static String COLUMN_TABLE_NAME = "Column";

 	public final static String COLUMN_SCHEMA_OBJECT_ID = "SCHEMA_ID";
	public final static String COLUMN_ID = "id";
	public final static String COLUMN_INDEX = "index";
	public final static String COLUMN_TYPE = "type";
	public final static String COLUMN_KEY = "key";
	public final static String COLUMN_NULLABLE = "nullable";
	public final static String COLUMN_CONCRETE_NAME = "concrete_name";
	public final static String COLUMN_SYSTEM = "system";
	public final static String COLUMN_INDEXED = "indexed";
	public final static String COLUMN_PARTITION = "partition";
	public final static String COLUMN_MAX_LENGTH = "max_length";

	/**
	 * Null until the first call builds the catalog; later calls return that same instance.
	 */
	private static IloSchemaCatalog _metaSchemaCatalog;

	public static IloSchemaCatalog getMetaSchemaCatalog() {
		if (_metaSchemaCatalog == null) {
			IloCatalog catalog= new IloCatalog(META_CATALOG_NAME);
			
			// Only concrete_name is created with true as second argument; no ints are passed in
			// the array.
			IloSchemaImpl schema= new IloSchemaImpl(
					SCHEMA_TABLE_NAME,
					new IloColumn[] {
					IloColumnImpl.makeStringColumn(SCHEMA_CATALOG_ID,	   false),
					IloColumnImpl.makeStringColumn(SCHEMA_ID,			   false),
					IloColumnImpl.makeStringColumn(SCHEMA_CONCRETE_NAME,   true)
					},
					new int[] {
					}
					);
			// Each schema gets its system schema before addSchema registers it, as in the other
			// meta models.
			schema.setSystemSchema(new IloSystemSchema(schema));
			catalog.addSchema(schema);

			// Eleven columns, ending at max_length where the later models continue with further
			// columns.
			schema=new IloSchemaImpl(
					COLUMN_TABLE_NAME,
					new IloColumn[] {
					IloColumnImpl.makeLongColumn(COLUMN_SCHEMA_OBJECT_ID, false),
					IloColumnImpl.makeStringColumn(COLUMN_ID,			   false),
					IloColumnImpl.makeIntegerColumn(COLUMN_INDEX,		   false),
					IloColumnImpl.makeIntegerColumn(COLUMN_TYPE,		   false),
					IloColumnImpl.makeBooleanColumn(COLUMN_KEY,		       false),
					IloColumnImpl.makeBooleanColumn(COLUMN_NULLABLE,	   false),
					IloColumnImpl.makeStringColumn(COLUMN_CONCRETE_NAME,   true),
					IloColumnImpl.makeBooleanColumn(COLUMN_SYSTEM,		   false),
					IloColumnImpl.makeBooleanColumn(COLUMN_INDEXED,        false),
					IloColumnImpl.makeBooleanColumn(COLUMN_PARTITION,	   false),
					IloColumnImpl.makeIntegerColumn(COLUMN_MAX_LENGTH,	   false)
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
