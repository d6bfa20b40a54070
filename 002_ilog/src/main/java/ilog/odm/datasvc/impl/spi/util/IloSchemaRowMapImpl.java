/*
 * Groups rows per schema in array lists, which keep insertion order and allow duplicates. Rows
 * come in through the constructors, add or addAll. values(schema) returns one schema's list, and
 * values() returns all rows as one aggregated collection. Serialization writes a schema count,
 * then each schema id followed by its rows through the row serializer. Reading resolves ids
 * through IloRowObjectInputStream.
 */
package ilog.odm.datasvc.impl.spi.util;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.impl.spi.IloSchemaRowMap;
import ilog.odm.datasvc.impl.spi.remote.IloRowObjectInputStream;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.persist.data.IloCollectionAggregator;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.scenario.data.IloSchemaImpl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IloSchemaRowMapImpl implements IloSchemaRowMap {
    public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
    private static final long serialVersionUID = -3847638668496237471L;
    /**
     * Transient because writeObject and readObject encode it by hand.
     */
    private transient Map<IloSchema, List<IloRow>> schemaRowMap = new HashMap<IloSchema, List<IloRow>>();

    public IloSchemaRowMapImpl() {
    }

    public IloSchemaRowMapImpl(Collection<? extends IloRow> rows) {
        for (IloRow row : rows)
            add(row);
    }

    /**
     * Stores the caller's list itself, so later add or addAll calls for this schema append to that
     * same list.
     */
    public IloSchemaRowMapImpl(IloSchema schema, List<IloRow> rows) {
        schemaRowMap.put(schema, rows);
    }

    public void clear() {
        schemaRowMap.clear();
    }

    private void writeObject(ObjectOutputStream os) throws IOException {
        Map<Long, Integer> longs = new HashMap<Long, Integer>();
        Map<String, Integer> strings = new HashMap<String, Integer>();
        // Schema order comes from the key set, and the same set is iterated for the count and for
        // the loop, so the two agree.
        os.writeInt(getSchemas().size());
        for (IloSchema schema : getSchemas()) {
            os.writeUTF(schema.getId());
            IloSchemaRowsSerializer s = new IloSchemaRowsSerializer(
                    (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema(), longs, strings);
            s.write(os, values(schema));
        }
    }

    private void readObject(ObjectInputStream ois)
            throws IOException, ClassNotFoundException {
        Map<Integer, Long> longs = new HashMap<Integer, Long>();
        Map<Integer, String> strings = new HashMap<Integer, String>();
        // Rebuilt here because the field initializer does not run during deserialization.
        schemaRowMap = new HashMap<IloSchema, List<IloRow>>();
        int schema_size = ois.readInt();
        for (int i = 0; i < schema_size; i++) {
            // The cast requires an IloRowObjectInputStream, or a ClassCastException is thrown.
            IloSchema schema = ((IloRowObjectInputStream) ois)
                    .resolveSchema(ois.readUTF());
            IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema)
                    .getSystemSchema();
            IloSchemaRowsDeserializer s = new IloSchemaRowsDeserializer(
                    system_schema, longs, strings);
            addAll(schema, s.read(ois));
        }
    }

    @Override
    public Collection<IloSchema> getSchemas() {
        // Returns the map's live key set, not a copy.
        return schemaRowMap.keySet();
    }

    @Override
    public List<IloRow> values(IloSchema schema) {
        // Returns the internal list, or null for a schema that has no rows.
        return schemaRowMap.get(schema);
    }

    public void add(IloRow row) {
        List<IloRow> values = schemaRowMap.get(row.getTableSchema());
        if (values == null)
            schemaRowMap.put(row.getTableSchema(),
                    values = new ArrayList<IloRow>());
        // Appends even if an equal row is already listed.
        values.add(row);
    }

    public void addAll(IloSchema schema, List<IloRow> rows) {
        List<IloRow> values = schemaRowMap.get(schema);
        if (values == null)
            schemaRowMap.put(schema, values = new ArrayList<IloRow>());
        values.addAll(rows);
    }

    @Override
    public Collection<IloRow> values() {
        // Wraps a list of the per-schema lists in an aggregator rather than copying their rows.
        List<Collection> collections = new ArrayList<Collection>();
        collections.addAll(schemaRowMap.values());
        return new IloCollectionAggregator<IloRow>(collections);
    }
}
