/*
 * Declares a two-level store of persistent rows, grouped first by table schema and then by row id,
 * with operations to add a single row, a whole per-schema map or another store, and to look up,
 * remove and list rows for one schema or across all schemas.
 */
package ilog.odm.datasvc.persist.data;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.persist.IloPersistentRow;

import java.util.Collection;
import java.util.Map;

/**
 * Collection of rows
 */
public interface IloSessionSchemaRowMap {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    public boolean isEmpty();

    public Collection<IloSchema> getSchemas();

    public void add(IloPersistentRow po);

    public void add(IloSchema schema, Map<Long, IloPersistentRow> rows);

    public void add(IloSessionSchemaRowMap row_collection);

    public IloPersistentRow get(IloSchema schema, Long row_id);

    public IloPersistentRow remove(IloSchema schema, Long row_id);

    public Map<Long, IloPersistentRow> remove(IloSchema schema);

    public Map<Long, IloPersistentRow> get(IloSchema schema);

    public void removeAll();

    public Collection<IloPersistentRow> values();

    public Collection<IloPersistentRow> values(IloSchema schema);

    public Collection<Long> keySet(IloSchema schema);

}
