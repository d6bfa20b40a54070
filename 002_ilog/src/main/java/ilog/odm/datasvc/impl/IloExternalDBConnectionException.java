package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.persist.sql.IloDBConnectionException;

/**
 * Signals that a connection to an external database cannot be made.
 */
public class IloExternalDBConnectionException extends IloDBConnectionException {
    public static final String COPYRIGHT_NOTICE = "Copyright Northwind Systems 2005,2012";
    private static final long serialVersionUID = 3730732168922540666L;

    /**
     * Only a cause is accepted; no message key is passed to the superclass.
     */
    public IloExternalDBConnectionException(Throwable cause) {
        super(cause);
    }
}
