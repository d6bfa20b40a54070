/*
 * Stores rows in a hash map from schema to a per-schema map keyed by row id. The ordered flag
 * fixed at construction decides whether each per-schema map is a LinkedHashMap, keeping row ids in
 * insertion order, or a HashMap. Per-schema maps are created on first add, and removing a schema's
 * last row singly drops that schema.
 */
package ilog.odm.datasvc.persist.data;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.persist.IloPersistentRow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collection of rows
 */
public class IloSessionSchemaRowMapImpl implements IloSessionSchemaRowMap {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Not final because removeAll replaces the whole map.
     */
    private Map<IloSchema, Map<Long, IloPersistentRow>> schemaRowMap = new HashMap<IloSchema, Map<Long, IloPersistentRow>>();
    private final boolean ordered;

    public IloSessionSchemaRowMapImpl() {
	this(false);
    }

    public IloSessionSchemaRowMapImpl(boolean ordered) {
	this.ordered = ordered;
    }

    public boolean isEmpty() {
	return schemaRowMap.isEmpty();
    }

    private Map<Long, IloPersistentRow> createRowMap() {
	return ordered ? new LinkedHashMap<Long, IloPersistentRow>()
		: new HashMap<Long, IloPersistentRow>();
    }

    public void add(IloPersistentRow po) {
	IloSchema schema = po.getTableSchema();
	Map<Long, IloPersistentRow> row_map = schemaRowMap.get(schema);
	if (row_map == null) {
	    schemaRowMap.put(schema, row_map = createRowMap());
	}
	// A row whose id is already present replaces the earlier row for that schema.
	row_map.put(po.getRowId(), po);
    }

    public void add(IloSchema schema, Map<Long, IloPersistentRow> rows) {
	// An empty input map adds no schema entry.
	if (!rows.isEmpty()) {
	    Map<Long, IloPersistentRow> row_map = schemaRowMap.get(schema);
	    if (row_map == null) {
		schemaRowMap.put(schema, row_map = createRowMap());
	    }
	    row_map.putAll(rows);
	}
    }

    public void add(IloSessionSchemaRowMap row_collection) {
	// The other store's getSchemas may be a live key set, as it is in this class, so the schemas
	// are copied before looping.
	Collection<IloSchema> schemas = new ArrayList<IloSchema>(
		row_collection.getSchemas());
	for (IloSchema schema : schemas) {
	    Map<Long, IloPersistentRow> row_map = schemaRowMap.get(schema);
	    if (row_map == null) {
		// For a new schema the map returned by the other store's get is stored directly, without
		// going through createRowMap.
		schemaRowMap.put(schema, row_collection.get(schema));
	    } else {
		// Rows with ids already present are replaced by the other store's rows.
		row_map.putAll(row_collection.get(schema));
	    }
	}
    }

    public IloPersistentRow get(IloSchema schema, Long row_id) {
	Map<Long, IloPersistentRow> row_map = schemaRowMap.get(schema);
	if (row_map != null) {
	    return row_map.get(row_id);
	}
	return null;
    }

    public Collection<IloSchema> getSchemas() {
	// Returns the live key set, so later adds and removes show through it.
	return schemaRowMap.keySet();
    }

    public IloPersistentRow remove(IloSchema schema, Long row_id) {
	Map<Long, IloPersistentRow> row_map = schemaRowMap.get(schema);
	if (row_map != null) {
	    IloPersistentRow row = row_map.remove(row_id);
	    if (row_map.isEmpty()) {
		// An emptied per-schema map is removed so isEmpty and getSchemas count only schemas that
		// still hold rows.
		schemaRowMap.remove(schema);
	    }
	    return row;
	}
	return null;
    }

    public Map<Long, IloPersistentRow> remove(IloSchema schema) {
	Map<Long, IloPersistentRow> row_map = schemaRowMap.remove(schema);
	// Never null: an unknown schema gives an immutable empty map.
	return row_map != null ? row_map
		: Collections.<Long, IloPersistentRow> emptyMap();
    }

    public Map<Long, IloPersistentRow> get(IloSchema schema) {
	Map<Long, IloPersistentRow> schema_row_map = schemaRowMap.get(schema);
	// Unlike remove(schema), an unknown schema yields null here; a known one is returned wrapped
	// in an IloCopyOnChangeMap.
	return schema_row_map == null ? null
		: (Map<Long, IloPersistentRow>) new IloCopyOnChangeMap<Long, IloPersistentRow>(
			schema_row_map);
    }

    public void removeAll() {
	// The map is replaced rather than cleared, so key sets and value views handed out earlier keep
	// referring to the old maps.
	this.schemaRowMap = new HashMap<IloSchema, Map<Long, IloPersistentRow>>();
    }

    public Collection<IloPersistentRow> values() {
	// The result aggregates each schema's live values view; schemas come in the outer hash map's
	// order.
	List<Collection> collections = new ArrayList<Collection>();
	for (Map<Long, IloPersistentRow> row_map : schemaRowMap.values()) {
	    collections.add(row_map.values());
	}
	return new IloCollectionAggregator<IloPersistentRow>(collections);
    }

    public Collection<IloPersistentRow> values(IloSchema schema) {
	Map<Long, IloPersistentRow> row_map = schemaRowMap.get(schema);
	if (row_map == null) {
	    // An unknown schema gives an immutable empty list; a known one gives the live values view.
	    return Collections.<IloPersistentRow> emptyList();
	}
	return row_map.values();
    }

    public Collection<Long> keySet(IloSchema schema) {
	Map<Long, IloPersistentRow> row_map = schemaRowMap.get(schema);
	if (row_map == null) {
	    return Collections.<Long> emptyList();
	}
	return row_map.keySet();
    }

    public String toString() {
	// One row per line, in the order values returns them.
	StringBuffer sb = new StringBuffer();
	for (IloPersistentRow row : values()) {
	    sb.append(row);
	    sb.append("\n");
	}
	return sb.toString();
    }
}
