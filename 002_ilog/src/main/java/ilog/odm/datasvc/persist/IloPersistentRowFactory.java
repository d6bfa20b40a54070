package ilog.odm.datasvc.persist;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.persist.util.IloLongCollection;

import java.util.Properties;

/**
 * The IAPI interface for the persistent row factory.
 *
 */
public interface IloPersistentRowFactory {

    /**
     * The three createPersistentRow overloads differ in the identifier. The schema form draws the
     * next id, the row form clones an existing row, and the schema-and-id form uses the id given.
     * renewPersistentRow gives an existing row new identifiers. getRowIds returns a batch in one
     * call, for example 50 ids for count 50, instead of 50 getRowId calls. preFetchRowIds returns
     * nothing and only prepares ids for later requests.
     */
    public final static String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

    /**
     * Initialize the persistent row factory from the repository manager
     * reference.
     *
     * @param manager
     * @throws IloDataException
     */
    void initialize(IloRepositoryManager manager, Properties properties)
        throws IloDataException;

    /**
     * Get the next row from the factory.
     *
     * @param schema
     *            the row schema
     * @return the new row
     * @throws IloDataException
     */
    IloPersistentRow createPersistentRow(IloSchema schema)
        throws IloDataException;

    /**
     * Create a clone row from the factory.
     *
     * @param row
     *            the row to be cloned
     * @return the new row
     * @throws IloDataException
     */
    IloPersistentRow createPersistentRow(IloPersistentRow row)
        throws IloDataException;

    /**
     * Get the next row from the factory.
     *
     * @param schema
     *            the row schema
     * @param rowId
     *            the row identifier in the schema
     * @return the new row
     * @throws IloDataException
     */
    IloPersistentRow createPersistentRow(IloSchema schema, Long rowId)
        throws IloDataException;

    /**
     * Renew the row identifiers in the factory.
     *
     * @param row
     *            the row to renew
     * @throws IloDataException
     */
    void renewPersistentRow(IloPersistentRow row) throws IloDataException;

    /**
     * Get the next row identifier for a given schema from an optimized mode.
     */
    Long getRowId(IloSchema schema) throws IloDataException;

    /**
     * Get the next row identifiers for a given schema from an optimized mode.
     *
     * @param schema
     *            the schema for which row identifiers are requested.
     * @param count
     *            the number of identifiers requested.
     * @return the requested row identifiers contained in a collection.
     * @throws IloDataException
     */
    IloLongCollection getRowIds(IloSchema schema, int count)
        throws IloDataException;

    /**
     * Pre fetch the row identifier for a given schema from a lock free mode.
     */
    void preFetchRowIds(IloSchema schema, int count) throws IloDataException;

}
