package ilog.odm.datasvc.persist;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

/**
 * The IAPI interface for the object manager.
 * 
 */
public interface IloObjectManager {

    /**
     * The bulk methods take the schema separately and expect every row to belong to that one
     * table. Rows from several tables need one bulk call per table, or the single-row methods.
     * Every write goes through an IloTransactionalSession and passes the referer along.
     * countObjects can report failure as -1 as well as by throwing. Callers must check for a
     * negative count before using it as a size. With forUpdate true, selectObjects works on
     * updated values.
     */
    public final static String COPYRIGHT_NOTICE =
            "Copyright Acme Software 2005,2012";

    /**
     * Initialize the object manager from the repository manager reference.
     * 
     * @param manager
     * @throws IloDataException
     */
    void initialize(IloRepositoryManager manager, Properties properties)
            throws IloDataException;

    /**
     * Insert the row into the repository.
     * 
     * @param session
     *            the repository manager session
     * @param row
     *            the row to insert
     * @param referer
     *            the inserting referer
     * @throws IloDataException
     */
    void insert(IloTransactionalSession session, IloPersistentRow row, Object referer)
            throws IloDataException;

    /**
     * Insert rows into the repository when they are all related to the same
     * table.
     * 
     * @param session
     *            the repository manager session
     * @param rows
     *            the rows to insert
     * @param referer
     *            the inserting referer
     * @throws IloDataException
     */
    void bulkInsert(IloTransactionalSession session, IloSchema schema,
            Collection<IloPersistentRow> rows, Object referer)
            throws IloDataException;

    /**
     * Update the row in the repository.
     * 
     * @param session
     *            the repository manager session
     * @param row
     *            the row to update
     * @param referer
     *            the updating referer
     * @throws IloDataException
     */
    void update(IloTransactionalSession session, IloPersistentRow row, Object referer)
            throws IloDataException;

    /**
     * Update rows in the repository when they are all related to the same
     * table.
     * 
     * @param session
     *            the repository manager session
     * @param rows
     *            the rows to update
     * @param referer
     *            the updating referer
     * @throws IloDataException
     */
    void bulkUpdate(IloTransactionalSession session, IloSchema schema,
            Collection<IloPersistentRow> rows, Object referer)
            throws IloDataException;

    /**
     * Delete the row from the repository.
     * 
     * @param session
     *            the repository manager session
     * @param row
     *            the row to delete
     * @param referer
     *            the deleting referer
     * @throws IloDataException
     */
    void delete(IloTransactionalSession session, IloPersistentRow row, Object referer)
            throws IloDataException;

    /**
     * Delete rows from the repository when they are all related to the same
     * table.
     * 
     * @param session
     *            the repository manager session
     * @param rows
     *            the rows to delete
     * @param referer
     *            the deleting referer
     * @throws IloDataException
     */
    void bulkDelete(IloTransactionalSession session, IloSchema schema,
            Collection<IloPersistentRow> rows, Object referer)
            throws IloDataException;

    /**
     * Select objects using a query filter.
     * 
     * @param session
     *            the repository manager session
     * @param tableSchema
     *            the table to select from
     * @param filter
     *            the query filter
     * @param forUpdate
     *            work on updated values if true
     * @return the selected objects in a list
     * @throws IloDataException
     */
    List<IloPersistentRow> selectObjects(
            IloTransactionalSession session, IloSchema tableSchema,
            IloSessionQueryFilter filter, boolean forUpdate)
            throws IloDataException;

    /**
     * Select distinct values using a query filter.
     * 
     * @param session
     *            the repository manager session
     * @param tableSchema
     *            the table to select from
     * @param filter
     *            the query filter
     * @return the selected objects in a list
     * @throws IloDataException
     */
    List<Serializable> selectValues(IloTransactionalSession session,
            IloSchema tableSchema, IloColumn column, IloSessionQueryFilter filter)
            throws IloDataException;

    /**
     * Count objects using a query filter.
     * 
     * @param session
     *            the repository manager session
     * @param tableSchema
     *            the table to select from
     * @param filter
     *            the query filter
     * @return the selected objects count or -1 if error
     * @throws IloDataException
     */
    int countObjects(IloTransactionalSession session, IloSchema tableSchema,
            IloSessionQueryFilter filter) throws IloDataException;

}
