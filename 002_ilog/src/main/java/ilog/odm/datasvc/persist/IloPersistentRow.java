package ilog.odm.datasvc.persist;

import ilog.odm.datasvc.internal.IloGlobalRowId;
import ilog.odm.datasvc.internal.IloRow;

import java.io.Serializable;
import java.util.Date;

/**
 * Row internal API.
 *
 */
public interface IloPersistentRow extends IloRow {

    /**
     * RDBMS_TIMESTAMP is new Date(0), the epoch, standing for an absent timestamp. Code reading
     * timestamps must treat that value as null. The Internal accessors skip the tests the public
     * ones make, so the index must already be valid. getValuesInternal hands out the row's own
     * array, so writes through it change the row directly. Rows with a null identifier are never
     * equal under equals.
     */
    public final static String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

    /**
     * The null timestamp.
     */
    public final static Date RDBMS_TIMESTAMP = new Date(0);

    /**
     * The object identifier column for database persistence.
     */
    public final static String OBJECT_ID = "OBJECT_ID";

    /**
     * @return the global row id
     */
    @Override
    IloGlobalRowId getGlobalRowId();

    /**
     * Test if the row can be attached to the update session.
     * 
     * @param session
     *            the update session
     * @return true if can be attached
     */
    boolean canAttachTo(IloUpdateSession session);

    /**
     * Test if the row is already attached to an update session.
     * 
     * @return true if the row is attached
     */
    boolean isAttached();

    /**
     * Set the row attached to the update session.
     * 
     * @param session
     *            the update session
     */
    void attached(IloUpdateSession session);

    /**
     * Set the row detached to the update session.
     * 
     */
    void detached();

    void unmarkChanged();

    /**
     * Test row equality.
     * <p>
     * <i>It's the same row if both rows have the same identifier in the same
     * data space.<br>
     * Two rows with a null identifier are never equal.</i>
     * 
     * @param obj
     *            the row to compare to
     * @return true if it's the same row
     */
    @Override
    boolean equals(Object obj);

    /**
     * Get the value of attribute at a given position without any test.
     * 
     * @param index
     *            the position of the attribute in the row.
     * @return the current value
     */
    Serializable getValueInternal(int index);

    /**
     * Set the value of attribute at a given position without any test.
     * 
     * @param index
     *            the position of the attribute in the row.
     * @param newValue
     *            the new value
     */
    void setValueInternal(int index, Serializable newValue);

    /**
     * Get the values array.
     * 
     * @return the internal row values array
     */
    Serializable[] getValuesInternal();

    /**
     * Set the initial values of the row.
     * 
     * @param row
     * @param setCurrent
     */
    void setInitialValuesInternal(IloPersistentRow row, boolean setCurrent);

    /**
     * @param includeRowKeyChanged
     * 
     * @return true if the row is changed
     */
    boolean getChangedFromInitialInternal(boolean includeRowKeyChanged);

    /**
     * @return true if the row is invalidated
     */
    boolean invalidated();

}
