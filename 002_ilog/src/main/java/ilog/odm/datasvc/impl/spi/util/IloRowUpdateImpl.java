/*
 * Collects created rows, updated rows and deleted row ids, each grouped per schema in a map of
 * hash sets. addAll merges another update into this one, and the getters expose each group across
 * all schemas as one aggregated collection. Serialization is custom and has three sections in a
 * fixed order: created, updated, then deleted. Each section has a schema count, then each schema
 * id followed by its rows, which go through the row serializer, or by its deleted row ids written
 * as plain longs. Reading resolves schema ids through the stream itself, so it needs an
 * IloRowObjectInputStream.
 */
package ilog.odm.datasvc.impl.spi.util;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.impl.spi.IloRowUpdate;
import ilog.odm.datasvc.impl.spi.remote.IloRowObjectInputStream;
import ilog.odm.datasvc.internal.IloGlobalRowId;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.persist.data.IloCollectionAggregator;
import ilog.odm.datasvc.persist.data.IloGlobalRowIdImpl;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.scenario.data.IloSchemaImpl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IloRowUpdateImpl implements IloRowUpdate {
    public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
    private static final long serialVersionUID = -3568394978837101256L;
    /**
     * Transient because writeObject and readObject encode these maps by hand. Rows equal by equals
     * collapse into one entry within a schema's set.
     */
    private transient Map<IloSchema, Set<IloRow>> created = new HashMap<IloSchema, Set<IloRow>>();
    private transient Map<IloSchema, Set<IloRow>> updated = new HashMap<IloSchema, Set<IloRow>>();
    private transient Map<IloSchema, Set<IloGlobalRowId>> deleted = new HashMap<IloSchema, Set<IloGlobalRowId>>();

    @Override
    public void addAll(IloRowUpdate data_update) {
        // Merging goes through the single-row adders, so each item is regrouped by its own schema
        // and duplicates already present are dropped.
        addCreated(data_update.getCreated());
        addUpdated(data_update.getUpdated());
        addDeletedIds(data_update.getDeleted());
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        // These two tables are created once per object and passed to every created and updated
        // section. readObject builds matching tables and must walk the sections in the same order.
        Map<Long, Integer> longs = new HashMap<Long, Integer>();
        Map<String, Integer> strings = new HashMap<String, Integer>();
        oos.writeInt(created.size());
        for (Map.Entry<IloSchema, Set<IloRow>> entry : created.entrySet()) {
            // Each key must be an IloSchemaImpl whose system schema is an IloSystemSchema, or the
            // casts below throw ClassCastException.
            oos.writeUTF(entry.getKey().getId());
            IloSchemaRowsSerializer s = new IloSchemaRowsSerializer(
                    (IloSystemSchema) ((IloSchemaImpl) (entry.getKey())).getSystemSchema(),
                    longs, strings);
            s.write(oos, entry.getValue());
        }
        oos.writeInt(updated.size());
        for (Map.Entry<IloSchema, Set<IloRow>> entry : updated.entrySet()) {
            oos.writeUTF(entry.getKey().getId());
            IloSchemaRowsSerializer s = new IloSchemaRowsSerializer(
                    (IloSystemSchema) ((IloSchemaImpl) (entry.getKey())).getSystemSchema(),
                    longs, strings);
            s.write(oos, entry.getValue());
        }
        // Deleted ids are written as row id longs only. On read, their schema comes from the
        // section's schema id.
        oos.writeInt(deleted.size());
        for (Map.Entry<IloSchema, Set<IloGlobalRowId>> entry : deleted
                .entrySet()) {
            oos.writeUTF(entry.getKey().getId());
            oos.writeInt(entry.getValue().size());
            for (IloGlobalRowId id : entry.getValue())
                oos.writeLong(id.getRowId());
        }
    }

    private void readObject(ObjectInputStream ois)
            throws IOException, ClassNotFoundException {
        // Field initializers do not run during deserialization, so the transient maps would be
        // null without these assignments.
        created = new HashMap<IloSchema, Set<IloRow>>();
        updated = new HashMap<IloSchema, Set<IloRow>>();
        deleted = new HashMap<IloSchema, Set<IloGlobalRowId>>();
        Map<Integer, Long> longs = new HashMap<Integer, Long>();
        Map<Integer, String> strings = new HashMap<Integer, String>();
        int schema_size = ois.readInt();
        for (int i = 0; i < schema_size; i++) {
            // The cast requires deserialization through IloRowObjectInputStream, which maps the
            // written schema id back to a schema object.
            IloSchema schema = ((IloRowObjectInputStream) ois)
                    .resolveSchema(ois.readUTF());
            IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema)
                    .getSystemSchema();
            IloSchemaRowsDeserializer s = new IloSchemaRowsDeserializer(
                    system_schema, longs, strings);
            // The private bulk overload files rows under the resolved schema instead of calling
            // getTableSchema on each row.
            addCreated(schema, s.read(ois));
        }
        schema_size = ois.readInt();
        for (int i = 0; i < schema_size; i++) {
            IloSchema schema = ((IloRowObjectInputStream) ois)
                    .resolveSchema(ois.readUTF());
            IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema)
                    .getSystemSchema();
            IloSchemaRowsDeserializer s = new IloSchemaRowsDeserializer(
                    system_schema, longs, strings);
            addUpdated(schema, s.read(ois));
        }
        schema_size = ois.readInt();
        for (int i = 0; i < schema_size; i++) {
            IloSchema schema = ((IloRowObjectInputStream) ois)
                    .resolveSchema(ois.readUTF());
            int row_size = ois.readInt();
            for (int j = 0; j < row_size; j++) {
                // Each id is rebuilt by pairing the section's schema with the stored row id long.
                addDeletedId(new IloGlobalRowIdImpl(schema, ois.readLong()));
            }
        }
    }

    @Override
    public Set<IloRow> getCreated() {
        // Wraps a fresh list of the per-schema sets in an aggregator instead of copying the rows
        // into one set.
        List<Collection<IloRow>> collections = new ArrayList<Collection<IloRow>>();
        collections.addAll(created.values());
        return new IloCollectionAggregator<IloRow>(collections);
    }

    @Override
    public void addCreated(IloRow row) {
        // Rows are grouped by their own table schema, and a set is created the first time that
        // schema appears.
        Set<IloRow> schema_created = created.get(row.getTableSchema());
        if (schema_created == null)
            created.put(row.getTableSchema(),
                    schema_created = new HashSet<IloRow>());
        schema_created.add(row);
    }

    @Override
    public void addCreated(Collection<? extends IloRow> rows) {
        for (IloRow row : rows)
            addCreated(row);
    }

    /**
     * Used only by readObject. All rows go under the given schema.
     */
    private void addCreated(IloSchema schema, Collection<? extends IloRow> rows) {
        Set<IloRow> schema_created = created.get(schema);
        if (schema_created == null)
            created.put(schema, schema_created = new HashSet<IloRow>());
        schema_created.addAll(rows);
    }

    @Override
    public Set<IloRow> getUpdated() {
        List<Collection<IloRow>> collections = new ArrayList<Collection<IloRow>>();
        collections.addAll(updated.values());
        return new IloCollectionAggregator<IloRow>(collections);
    }

    @Override
    public void addUpdated(IloRow row) {
        Set<IloRow> schema_updated = updated.get(row.getTableSchema());
        if (schema_updated == null)
            updated.put(row.getTableSchema(),
                    schema_updated = new HashSet<IloRow>());
        schema_updated.add(row);
    }

    @Override
    public void addUpdated(Collection<? extends IloRow> rows) {
        for (IloRow row : rows)
            addUpdated(row);
    }

    private void addUpdated(IloSchema schema, Collection<? extends IloRow> rows) {
        Set<IloRow> schema_updated = updated.get(schema);
        if (schema_updated == null)
            updated.put(schema, schema_updated = new HashSet<IloRow>());
        schema_updated.addAll(rows);
    }

    @Override
    public Set<IloGlobalRowId> getDeleted() {
        List<Collection<IloGlobalRowId>> collections = new ArrayList<Collection<IloGlobalRowId>>();
        collections.addAll(deleted.values());
        return new IloCollectionAggregator<IloGlobalRowId>(collections);
    }

    /**
     * Ids are grouped by the schema the id carries.
     */
    private void addDeletedId(IloGlobalRowId id) {
        Set<IloGlobalRowId> schema_deleted = deleted.get(id.getSchema());
        if (schema_deleted == null)
            deleted.put(id.getSchema(),
                    schema_deleted = new HashSet<IloGlobalRowId>());
        schema_deleted.add(id);
    }

    private void addDeletedIds(Collection<IloGlobalRowId> ids) {
        for (IloGlobalRowId id : ids)
            addDeletedId(id);
    }

    @Override
    public void addDeleted(IloRow row) {
        // Records only the row's global id. The row stays in created or updated if it was added
        // there.
        addDeletedId(row.getGlobalRowId());
    }

    @Override
    public void addDeleted(Collection<? extends IloRow> rows) {
        for (IloRow row : rows)
            addDeletedId(row.getGlobalRowId());
    }

    @Override
    public String toString() {
        // A section header is printed only for a non-empty group, so an empty update yields an
        // empty string.
        StringBuffer sb = new StringBuffer();
        if (!created.isEmpty()) {
            sb.append("\nCreated :\n");
            sb.append("---------\n");
            for (IloRow row : getCreated()) {
                sb.append(row + "\n");
            }
        }
        if (!updated.isEmpty()) {
            sb.append("\nUpdated :\n");
            sb.append("---------\n");
            for (IloRow row : getUpdated())
                sb.append(row + "\n");
        }
        if (!deleted.isEmpty()) {
            sb.append("\nDeleted :\n");
            sb.append("---------\n");
            for (IloGlobalRowId row_id : getDeleted())
                sb.append(row_id + "\n");
        }
        return sb.toString();
    }
}
