package ilog.odm.datasvc.persist.model;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.persist.IloModelManager;
import ilog.odm.datasvc.persist.util.IloSchemaComparator;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.utils.IloLogger;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Abstract implementation of a model manager with caching.
 *
 */
public abstract class IloModelManagerImpl implements IloModelManager
{
  public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  private static Logger LOG = IloLogger.getDataServiceLogger();

  public static final String META_MODEL_NAME = "META_MODEL";

  // Cache holding previously restored or registered catalogs.
  private Map<String, IloSchemaCatalog> catalogs = new HashMap<String, IloSchemaCatalog>();
    
  /**
   * Gets a catalog, identified by its unique id.
   * @param id a catalog id
   * @param cache true if the catalog must be locally cached
   * @return the catalog
   * @exception IloDataException if the catalog cannot be retrieved with the given id
   */
  @Override
  public IloSchemaCatalog getCatalog(String id, boolean cache)
    throws IloDataException
  {
    if (id == null)
      throw new IllegalArgumentException("Invalid null catalog id");
      
    // Get the catalog from the cache (if any)
    IloSchemaCatalog registered_catalog = catalogs.get(id);
    if (registered_catalog == null)
    {
      // No catalog was found in the cache: try to restore it.
      // If the catalog is still unknown, then restore() returns null.
      // If the catalog is known then restore() returns it.
      registered_catalog = restore(id);
      
      // Updates the cache.
      if (registered_catalog != null && cache)
        catalogs.put(registered_catalog.getId(), registered_catalog);
    }
    // This is null when neither the cache nor restore() knows the id.
    return registered_catalog;
  }
  
  /**
   * Adds a catalog.
   * @param catalog the catalog
   * @param cache true if the catalog must be locally cached
   * @return true if the catalog was not already registered
   * @exception IloDataException if the catalog is invalid
   */
  @Override
  public boolean addCatalog(IloSchemaCatalog catalog, boolean cache)
    throws IloDataException
  {
    if (catalog == null)
      throw new IllegalArgumentException("Invalid null catalog");
    boolean registered = false;
    // Runs before the lookup so that both the comparison and register() see catalogs with system
    // schemas filled in.
    setDefaultSchemaInfo(catalog);
    // Get already registered model
    IloSchemaCatalog registered_catalog = getCatalog(catalog.getId(), false);
    if (registered_catalog == null)
    {
      // If model not already registered, register it
      if (LOG.isLoggable(Level.FINE))
        LOG.fine("Registering model " + catalog.getId());
      registered = register(catalog);
    }
    else
    {
      // Check compatibility with the existing model.
      IloSchemaComparator comparator = new IloSchemaComparator();
      // Catalogs that differ only in default values are not treated as incompatible.
      comparator.setIgnoreDefaultValue(true);
      comparator.compareCatalog(registered_catalog, catalog);
    }
    // Updates the cache of catalogs.
    if (cache)
      catalogs.put(catalog.getId(), catalog);
    // This is false when the id already existed, even though the incoming catalog may still have
    // been cached.
    return registered;
  }
  
  protected void setDefaultSchemaInfo(IloSchemaCatalog catalog)
  {
    Iterator<IloSchema> it = catalog.getTableSchemas().iterator();
    while (it.hasNext())
    {
      // Every table schema must be an IloSchemaImpl, or this cast throws ClassCastException.
      IloSchemaImpl schema_impl = (IloSchemaImpl) it.next();
      // An existing system schema is kept, so calling this again on the same catalog changes
      // nothing.
      if (schema_impl.getSystemSchema() == null)
        schema_impl.setSystemSchema(new IloSystemSchema(schema_impl));
    }
  }

  protected abstract IloSchemaCatalog restore(String id)
    throws IloDataException;

  protected abstract boolean register(IloSchemaCatalog catalog)
    throws IloDataException;

  /**
   * Removes everything from the cache.
   */
  public void reset()
  {
    catalogs = new HashMap<String, IloSchemaCatalog>();
  }

  @Override
  public Collection<String> getCatalogIds() throws IloDataException
  {
    // Only cached catalogs are listed. reset() swaps in a new map, so a view returned earlier
    // keeps showing the old keys.
    return Collections.unmodifiableCollection(catalogs.keySet());
  }

}
