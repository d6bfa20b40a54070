/*
 * Creates persistent rows and gives each one a row id taken from a buffer kept per schema. Buffers
 * are refilled in batches from the scenario manager. Each refill for a schema grows the batch: it
 * starts at the minimum, multiplies by the factor each time, and stops at the maximum. Sizes set
 * on a schema's system schema override the defaults read by initialize. The two maps are each
 * guarded by their own lock, and each id collection is guarded by itself, so callers for the same
 * schema take turns popping and refilling.
 */
package ilog.odm.datasvc.impl.spi.remote;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.impl.spi.IloDataManager;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.internal.IloRowFactory;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.data.IloPersistentRowImpl;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.datasvc.persist.util.IloLongCollection;
import ilog.odm.scenario.data.IloSchemaImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Factory to handle scenario rows
 * Specific because uses pre-fetch algorithm for id generation
 */
public class IloScenarioTableRowFactory implements IloRowFactory {

    /**
     * Copyright statement
     */
    public static final String                             COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

    // Constants for pre-fetch algorithm
    private Integer                                        defaultMinBufferSize            = 10;
    /**
     * With the defaults, successive batches are 10, 20, 40, and so on up to 5120. The next would
     * be 10240, so it is capped at 10000 and stays there.
     */
    private Integer                                        defaultMaxBufferSize            = 10000;
    /**
     * Multiplier applied to a schema's previous batch size on each refill.
     */
    private Integer                                        defaultFactor                   = 2;

    // Properties
    private final Map<IloSchema, Integer>                  schemaSizeMap                   = new HashMap<IloSchema, Integer>();
    /**
     * One id buffer per schema, created on first use and never removed.
     */
    private final Map<IloSchema, IloLongCollection> schemaIdMap                     = new HashMap<IloSchema, IloLongCollection>();
    private final IloDataManager                           dataManager;

    /**
     * Create a new factory
     *
     * @param data_manager Related data manager
     */
    public IloScenarioTableRowFactory(final IloDataManager data_manager) {
        dataManager = data_manager;
    }

    /**
     * Missing keys keep the field defaults. A non-numeric value throws NumberFormatException.
     */
    public void initialize(final Properties properties) throws IloDataException {
        String value;
        value = properties.getProperty("MIN_ROWID_BUFFER"); //$NON-NLS-1$
        if (value != null) {
            defaultMinBufferSize = Integer.valueOf(value);
        }
        value = properties.getProperty("MAX_ROWID_BUFFER"); //$NON-NLS-1$
        if (value != null) {
            defaultMaxBufferSize = Integer.valueOf(value);
        }
        value = properties.getProperty("ROWID_BUFFER_FACTOR"); //$NON-NLS-1$
        if (value != null) {
            defaultFactor = Integer.valueOf(value);
        }
    }

    // Methods
    @Override
    public IloRow createRow(final IloSchema schema) {
        try {
            // The checked IloDataException from fetching ids is rethrown unchecked, because this
            // interface method does not declare it.
            return new IloPersistentRowImpl((IloSchemaImpl) schema, getRowId(schema));
        } catch (final IloDataException e) {
            throw new IloRuntimeDataException(e);
        }
    }

    @Override
    public IloRow createRow(final IloRow row) {
        // Clones the row and draws no id from the buffer.
        return (IloPersistentRow) ((IloPersistentRowImpl) row).clone();
    }

    @Override
    public void renewRow(final IloRow row) {
        try {
            final IloPersistentRowImpl row_impl = (IloPersistentRowImpl) row;
            // The change marks are cleared before a fresh id is assigned, so the renewed row
            // starts unmodified.
            row_impl.unmarkChanged();
            row_impl.setRowId(getRowId(row.getTableSchema()));
        } catch (final IloDataException e) {
            throw new IloRuntimeDataException(e);
        }       
    }

    /**
     * returns the next buffer size computed from the schema specific
     * parameters or the default values
     * 
     * @param schema IloSchema
     * @return Buffer size
     */
    private int getNextBufferSize(final IloSchema schema) {
        final IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();
        // Each of the three values is taken from the system schema if set there, and otherwise
        // from the factory default.
        final Integer min_buffer_size = system_schema.getRowIdMinBufferSize() == null ? defaultMinBufferSize : system_schema.getRowIdMinBufferSize();
        final Integer max_buffer_size = system_schema.getRowIdMaxBufferSize() == null ? defaultMaxBufferSize : system_schema.getRowIdMaxBufferSize();
        final Integer factor = system_schema.getRowIdFactor() == null ? defaultFactor : system_schema.getRowIdFactor();
        Integer buffer_size;
        synchronized (this.schemaSizeMap) {
            buffer_size = this.schemaSizeMap.get(schema);
            if (buffer_size == null) {
                // The first batch is the minimum, clamped so it never exceeds the maximum.
                buffer_size = Integer.valueOf(Math.min(min_buffer_size.intValue(), max_buffer_size.intValue()));
            }
            else {
                // Example: a previous size of 40 with factor 2 and max 10000 gives 80.
                buffer_size = Integer.valueOf(Math.min(max_buffer_size.intValue(), buffer_size.intValue() * factor.intValue()));
            }
            // The new size is saved so the next refill grows from it.
            this.schemaSizeMap.put(schema, buffer_size);
        }

        return buffer_size;
    }

    /**
     * Returns the buffered row ids for a schema
     * 
     * @param schema IloSchema
     * @return Row identifiers
     */
    private IloLongCollection getSchemaIds(final IloSchema schema) {
        IloLongCollection ids;
        synchronized (this.schemaIdMap) {
            ids = this.schemaIdMap.get(schema);
            // Creating the buffer under the map lock means concurrent first calls share one
            // collection for the schema.
            if (ids == null) {
                this.schemaIdMap.put(schema, ids = new IloLongCollection());
            }
        }

        return ids;
    }

    /**
     * Returns a new row identifier for a given schema
     * 
     * @param schema IloSchema
     * @return Row identifier
     * @throws IloDataException
     */
    private Long getRowId(final IloSchema schema) throws IloDataException {
        long result = -1;
        final IloLongCollection ids = getSchemaIds(schema);
        synchronized (ids) {
            // -1 means the buffer is empty.
            result = ids.pop();
            if (result == -1) {
                // Asks for at least one id while still holding the buffer lock. preFetchRowIds
                // takes the same lock again, which Java allows because monitors are reentrant.
                preFetchRowIds(schema, 1);
                result = ids.pop();
            }
        }

        return result;
    }

    @Override
    public void preFetchRowIds(final IloSchema schema, final int size) {

        // Check if enough is there
        try {
            final IloLongCollection ids = getSchemaIds(schema);
            // Unlocked fast check, repeated under the lock below because another thread may have
            // refilled the buffer in between.
            if (ids.size() < size) {

                // Synchronize
                synchronized (ids) {

                    // Compute if some new is needed
                    final int ids_size = ids.size();
                    if (ids_size < size) {

                        // Get pre-fetch size
                        int buffer_size = getNextBufferSize(schema);
                        // Example: a request for 500 ids with 20 buffered needs 480. If the next
                        // batch size is 40, the batch becomes 480 instead, though the growth
                        // sequence still moves to 40.
                        if (buffer_size < size - ids_size) {
                            buffer_size = size - ids_size;
                        }

                        // Get more row ids
                        ids.set(dataManager.getScenarioManager().getSchemaRowIds(schema.getSchemaCatalog().getId(), schema.getId(), buffer_size));
                    }
                }
            }
        } catch (final IloDataException e) {
            // Data errors are rethrown unchecked, since this interface method declares no checked
            // exception.
            throw new IloRuntimeDataException(e);
        }
    }
}
