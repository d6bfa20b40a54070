package ilog.odm.datasvc.impl.spi;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.persist.IloPersistentRow;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

/**
 * This class represent the modifications done in a Scenario used to : - acquire locks - check integrity - save
 * modifications
 * 
 * 
 */
public interface IloTableUpdate extends Serializable {

	/**
	 * Passed to IloScenarioManager.save. All tables in one update share a single catalog id.
	 * Created, updated and deleted rows can each be read as a flat collection, per schema, or as a
	 * schema-keyed map. Unlike IloRowUpdate, deletions here are full persistent rows.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * @return the catalog name associated with all tables
	 */
	public String getCatalogId();

	/**
	 * @return A list with all the object descriptor that describe the current table in the set.
	 */
	public Collection<IloPersistentRow> getMapping();

	/**
	 * @return A list with all the row object that represents the created objects in table set.
	 */
	public Collection<IloPersistentRow> getCreated();

	/**
	 * @return The list of all created schema
	 */
	public Collection<IloSchema> getCreatedSchemas();

	/**
	 * @param schema
	 *            the schema
	 * @return the created objects for a particular schema
	 */
	public Collection<IloPersistentRow> getCreated(IloSchema schema);

	/**
	 * @return the map of created objects
	 */
	public Map<IloSchema, Collection<IloPersistentRow>> getCreatedMap();

	/**
	 * @return All the objects describing the updated records
	 */
	public Collection<IloPersistentRow> getUpdated();

	/**
	 * @return The list of all updated schemas
	 */
	public Collection<IloSchema> getUpdatedSchemas();

	/**
	 * @param schema
	 *            the schema
	 * @return the updated objects for a particular schema
	 */
	public Collection<IloPersistentRow> getUpdated(IloSchema schema);

	/**
	 * @return the map of updated objects
	 */
	public Map<IloSchema, Collection<IloPersistentRow>> getUpdatedMap();

	/**
	 * @return All the objects describing the deleted records
	 */
	public Collection<IloPersistentRow> getDeleted();

	/**
	 * @param schema
	 *            the schema
	 * @return All the objects describing the deleted records for a specific schema
	 */
	public Collection<IloPersistentRow> getDeleted(IloSchema schema);

	/**
	 * @return A list of all the tables defined in the deleted objects.
	 */
	public Collection<IloSchema> getDeletedSchemas();

	/**
	 * @return the map of deleted objects
	 */
	public Map<IloSchema, Collection<IloPersistentRow>> getDeletedMap();

	/**
	 * @return All the table to which any data was deleted
	 */
	public Collection<IloSchema> getAllDeletedSchemas();
}
