package ilog.odm.datasvc.internal;

import java.util.Collection;

/**
 * The internal representation of a IloSchemaCatalog for this implementation of the Data Service.
 *
 */
public interface IloSchemaCatalog extends ilog.odm.datasvc.IloSchemaCatalog {
	
	@SuppressWarnings("hiding")
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * These collections hold the public schema type; getTableSchema returns the internal IloSchema
	 * directly.
	 */
	public Collection<ilog.odm.datasvc.IloSchema> getScenarioTableSchemas();
	
	public Collection<ilog.odm.datasvc.IloSchema> getGlobalTableSchemas();

	public IloSchema getTableSchema(String tableName);

}
