package ilog.odm.datasvc.persist;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchemaCatalog;

import java.util.Collection;
import java.util.Map;

/**
 * Interface to the catalogs management.
 * 
 */
public interface IloModelManager {

  /**
   * addCatalog returns false when a catalog with the same id exists and replace is false. In the
   * mapped migrateCatalog, a target may appear in at most two rules, and a third rule naming it
   * raises an exception. The automatic schema and view mappings may override explicit ones. Names
   * matched in more than one package must be qualified with the package, or the migration fails.
   * Mapping a whole schema to a tuple is written through joins, for example "stores" ->
   * "newstores.store.innerStore". In that case the source and target tuples keep the same private
   * ids. A mapped attribute missing from its source schema is treated as a constant and only
   * produces a warning.
   */
  public static final String COPYRIGHT_NOTICE =
    "Copyright Acme Software 2005,2012";
  /**
   * Add a catalog to the repository. If a catalog with the same id already
   * exists, the 'replace' parameter is used to determine if the new catalog
   * should replace an existing one
   * 
   * @param catalog
   *          the catalog to add
   * @param replace
   *          use case of an existing catalog, true to replace it
   * @return true if the catalog was added, false else
   * @throws IloDataException
   */
  boolean addCatalog(IloSchemaCatalog catalog, boolean replace)
      throws IloDataException;

  /**
   * Looks up a catalog in the repository
   * 
   * @param id
   *          a catalog ID
   * @param create
   *          true if you want to create a new catalog if it is not found
   * @return a schema catalog
   * @throws IloDataException
   */
  IloSchemaCatalog getCatalog(String id, boolean create) throws IloDataException;

  /**
   * Returns a collection of the IDs for all the catalogs in the repository.
   * 
   * @return a collection of catalog IDs.
   * @throws IloDataException
   */
  Collection<String> getCatalogIds() throws IloDataException;

  /**
   * Migrate data from source catalog to target catalog.
   * The source catalog may be the same as the (already registered) target
   * catalog using a different catalog version.
   * The source catalog may differ from the (already registered) target
   * catalog in one or several other ways (added or deleted schemas, modified
   * schemas, added/deleted packages etc.)
   * All the data for the (common) tables (and views) is copied from the data
   * store mapped to the source catalog to the data store mapped to the target catalog.
   * Schemas, Patterns, Tuples are mapped based on their names:
   *    Schemas are mapped to other schemas of the same name and with the same semantics.
   *    Views are mapped to views of the same name and with the same semantics.
   *    Patterns are mapped to patterns with same name and type.
   *    Tuples are mapped by matching their properties.
   * In case of schemas, views, patterns and other named entities included in subpackages,
   * given names can be qualified using the package name.
   * If the source catalog contains several schemas, views, patterns with the same name (in different packages, for example)
   *   the name must be qualified with the package name, otherwise an error is raised.
   * Overloading is not currently supported: if two or more schemas, views, patterns,
   * or other named entities can be matched to a given name, an error is raised.
   * If tuples from different schemas and/or tables have similar properties and
   *   they can be matched to a source tuple, an error is raised.
   * 
   * @param sourceCatalog
   * @param targetCatalog
   * @throws IloDataException
   */
  void migrateCatalog(IloSchemaCatalog sourceCatalog, IloSchemaCatalog targetCatalog) throws IloDataException;
  
  /**
   * Migrate data from source catalog to target catalog, using a mapping provided by the user.
   * Unless explictly specified in the mapping, the following mappings are created automatically:
   *    schemas to schemas (possibly overriding explicit user mapping)
   *    views to views (possibly overriding explicit user mapping)
   *    patterns to patterns with same name and type
   * The source catalog may be the same as the (already registered) target catalog,
   *    using a different catalog version.
   * The source catalog may differ from the (already registered) target catalog in
   *    one or several other ways (added or deleted schemas, modified schemas, added/deleted packages etc.)
   * 
   * The mapping must be a map from strings of the form "source entity" -> "target entity".
   * The format of source and target entities names is the same as in the case of the automatically generated mapping (see javadoc of 'migrateCatalog').
   * 
   * If one or more of the (source or target) entities specified in the mapping doesn't exist, an exception is returned.
   * 
   * The function throws an exception if the same target is specified in 3 or more rules.
   * 
   * If the mapping specifies an attribute for a source schema that doesn't exist in that schema,
   * the attribute is treated as a constant, and a warning is issued.
   *    This also applies to constants appearing in the right-hand side of a rule.
   * When a non-tuple entity is mapped to a tuple, the rows of the direct tuple of the specified schema are mapped to the specified tuple. The other rows are left unchanged.
   *    If the schema has several direct tuples, we need to specify them explicitly e.g., "stores.store" -> "newstores.store".
   *    If all the rows must be mapped to the same target tuple, it can be specified using joins for instance in case of the tuple "store.innerStore" in
   *    e.g., "stores" -> "newstores.store.innerStore".
   *    Notice that in this case the private ids of the source and target tuples will be the same.
   */
  void migrateCatalog(IloSchemaCatalog sourceCatalog, IloSchemaCatalog targetCatalog, Map<String,String> idMapping) throws IloDataException;
  
}
