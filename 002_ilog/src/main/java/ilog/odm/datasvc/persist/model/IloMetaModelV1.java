/*
 * Builds, once, a META catalog with the middle column layout: it adds naming, key_index and
 * derived to IloMetaModelV0's tables but lacks IloMetaModel's pk_index. getMetaSchemaCatalog
 * creates the Schema and Column IloSchemaImpl instances, attaches a system schema to each, adds
 * them to an IloCatalog and caches it in a static field.
 */
package ilog.odm.datasvc.persist.model;

import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloSchemaImpl;

public class IloMetaModelV1 {
    public static final String COPYRIGHT_NOTICE =
        "Copyright Example Vendor 2005,2012";

    /**
     * Same id as IloMetaModel's catalog; the two column sets differ only by pk_index.
     */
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

	/**
	 * Null until the first call; afterwards that catalog is returned unchanged.
	 */
	private static IloSchemaCatalog _metaSchemaCatalog;

	public static IloSchemaCatalog getMetaSchemaCatalog() {
		if (_metaSchemaCatalog == null) {
			IloCatalog catalog= new IloCatalog(META_CATALOG_NAME);
			
			// Columns are passed as an IloColumnImpl array here, where the other two models pass
			// IloColumn arrays; the elements are created the same way.
			IloSchemaImpl schema= new IloSchemaImpl(
					SCHEMA_TABLE_NAME,
					new IloColumnImpl[] {
					IloColumnImpl.makeStringColumn(SCHEMA_CATALOG_ID,	   false),
					IloColumnImpl.makeStringColumn(SCHEMA_ID,			   false),
					IloColumnImpl.makeStringColumn(SCHEMA_CONCRETE_NAME,   true),
					IloColumnImpl.makeIntegerColumn(SCHEMA_NAMING,         false)
					},
					new int[] {
					}
					);
			schema.setSystemSchema(new IloSystemSchema(schema));
			catalog.addSchema(schema);

			// Thirteen columns in the order of the constants above; key_index sits right after key
			// and derived comes last.
			schema=new IloSchemaImpl(
					COLUMN_TABLE_NAME,
					new IloColumnImpl[] {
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
					IloColumnImpl.makeBooleanColumn(COLUMN_DERIVED,	   	   false)
					},
					new int[] {
					});
			// The system schema is attached before addSchema links the schema to the catalog.
			IloSystemSchema system_schema=new IloSystemSchema(schema);
			schema.setSystemSchema(system_schema);
			catalog.addSchema(schema);
			
			_metaSchemaCatalog = catalog ;
		}
			
		return _metaSchemaCatalog;
	}
}
