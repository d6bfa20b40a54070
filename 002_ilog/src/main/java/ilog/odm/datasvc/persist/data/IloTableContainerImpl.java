package ilog.odm.datasvc.persist.data;

import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.datasvc.internal.IloSchema;
import ilog.odm.scenario.data.IloOrderedTableImpl;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.data.IloTableImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Container of tables
 */
public class IloTableContainerImpl implements IloTableContainer {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private final IloSchemaCatalog catalog;
    /**
     * Cache keyed by schema id. getTable fills it on first request.
     */
    private final Map<String, IloTableImpl> tables = new HashMap<String, IloTableImpl>();

    /**
     * Constructor.
     * 
     * @param catalog
     *            containing the table definitions
     */
    public IloTableContainerImpl(IloSchemaCatalog catalog) {
	this.catalog = catalog;
    }

    /**
     * Retrieves the table with the given identifier. If the table is not found
     * in the cache, this method will create a new table using the schema if it
     * is found in the catalog.
     * 
     * @param table_id
     *            the identifier of the table
     * @return the table with the given identifier
     * @throws IllegalArgumentException if there is no table with the given identifier
     */
    public IloTableImpl getTable(String table_id) {
	IloTableImpl cached_table = tables.get(table_id);
	if (cached_table == null) {
	    IloSchema schema = IloSchemaImpl.asInternal(catalog
		    .getTableSchema(table_id));
	    // An id unknown to the catalog is rejected, and nothing is cached.
	    if (schema == null) {
		throw new IllegalArgumentException("Undefined table "
			+ table_id);
	    }
	    cached_table = createTable(schema);
	    setTable(cached_table);
	}
	return cached_table;
    }

    /**
     * Retrieves the list of all registered tables.
     * 
     * @return all registered tables
     */
    public Collection<IloTable> getTables() {
	// Creates a table for every schema in the catalog, then returns a snapshot list.
	for (ilog.odm.datasvc.IloSchema schema : catalog.getTableSchemas()) {
	    getTable(schema.getId());
	}
        return new ArrayList<IloTable>(tables.values());
    }

    /**
     * Returns the schema catalog for this container.
     * 
     * @return the schema catalog for this container.
     */
    public IloSchemaCatalog getSchemaCatalog() {
	return catalog;
    }

    /**
     * Get all loaded tables.
     * 
     * @return Collection of all loaded tables
     */
    public Collection<IloTable> getLoadedTables() {
	ArrayList<IloTable> result = new ArrayList<IloTable>();
	// Only tables already in the cache are checked. Unlike getTables, no table is created here.
	for (IloTableImpl table : tables.values()) {
	    if (table.isContentLoaded()) {
		result.add(table);
	    }
	}
	return result;
    }

    /**
     * Get all modified tables.
     * 
     * @return Collection of all tables modified
     */
    public Collection<IloTable> getModifiedTables() {
	ArrayList<IloTable> result = new ArrayList<IloTable>();
	// Only tables already in the cache are checked.
	for (IloTableImpl table : tables.values()) {
	    if (table.isModified()) {
		result.add(table);
	    }
	}
	return result;
    }

    /**
     * Creates a table with the given schema. This default implementation returns an
     * {@link IloOrderedTableImpl}.
     * @param schema the schema
     * @return a table using the given schema
     */
    protected IloTableImpl createTable(ilog.odm.datasvc.IloSchema schema) {
	// Subclasses override this to return another table type, for example a persistent table.
	return new IloOrderedTableImpl(IloSchemaImpl.asImpl(schema));
    }

    /**
     * Adds a table to the cache.
     * @param table the table to be cached
     */
    protected void setTable(IloTableImpl table) {
        String table_id = table.getTableSchema().getId();
        ilog.odm.datasvc.IloSchema schema = catalog.getTableSchema(table_id);
        // Tables whose schema id is not in the catalog are refused. A cached table with the same
        // id is replaced.
        if (schema == null) {
            throw new IllegalArgumentException("Undefined table " + table_id);
        }
        tables.put(table_id, table);
    }

}
