package ilog.odm.datasvc.persist;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataType;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;

import java.io.Serializable;
import java.util.Collection;
import java.util.Properties;

/**
 * The IAPI interface for the cache manager.
 * 
 */
public interface IloCacheManager {

    /**
     * The row and table caches are returned as raw IloCache, so callers pick the key and value
     * types themselves. A null from either getter means no cache is defined for that schema.
     * Cleanup and clear are defined as cleanup and clear on every cached component.
     */
    public final static String COPYRIGHT_NOTICE =
            "Copyright Acme Software 2005,2012";

    /**
     * Initialize the cache manager from the repository manager properties.
     * 
     * @param properties
     * @throws IloDataException
     */
    void initialize(Properties properties) throws IloDataException;

    /**
     * Dispose the cache manager.
     */
    void dispose();

    /**
     * Initialize a schema catalog.
     * 
     * @param catalog
     *            the catalog initialized
     * @throws IloDataException
     */
    void initializeSchemaCatalog(IloSchemaCatalog catalog)
            throws IloDataException;

    /**
     * Get the unique version of a serializable object. If no value is interned,
     * the given one will be returned.
     * 
     * @param type
     * @param value
     * @return the unique value
     */
    Serializable intern(IloDataType type, Serializable value);

    /**
     * Get the rows cache associated with a given schema.
     * 
     * @param schema
     * @return the rows cache if defined or null
     */
    IloCache getRowCache(IloSchema schema);

    /**
     * 
     * @return the cached schemas for rows
     */
    Collection<IloSchema> getRowCachedSchemas();

    /**
     * Get the tables cache associated with a given schema.
     * 
     * @param schema
     * @return the tables cache if defined or null
     */
    IloCache getTableCache(IloSchema schema);

    /**
     * 
     * @return the cached schemas for tables
     */
    Collection<IloSchema> getTableCachedSchemas();

    /**
     * Cleanup only the cached values (equivalent to call cleanup on all cached
     * components)
     */
    void cleanup();

    /**
     * Clear all the cached values (equivalent to call clear on all cached
     * components)
     */
    void clear();
}
