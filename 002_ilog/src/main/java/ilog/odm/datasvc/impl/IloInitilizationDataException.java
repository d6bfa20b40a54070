/*
 * Data-service exception for initialization failures. Each constructor forwards to the
 * three-argument one, passing null for any missing message key, arguments or cause.
 */
package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloDataException;

/**
 * Exception thrown by the data service when an initialization error is encountered.
 */
public class IloInitilizationDataException extends IloDataException {
    public static final String COPYRIGHT_NOTICE = "Copyright Northwind Systems 2005,2012";
    private static final long serialVersionUID = -3121896157571927693L;

    public IloInitilizationDataException(final Throwable cause) {
        this(null, null, cause);
    }

    public IloInitilizationDataException(final String msgFmtKey) {
        this(msgFmtKey, null, null);
    }

    public IloInitilizationDataException(final String msgFmtKey, final Object[] arguments) {
        this(msgFmtKey, arguments, null);
    }

    public IloInitilizationDataException(final String msgFmtKey, final Throwable cause) {
        this(msgFmtKey, null, cause);
    }

    /**
     * Every other constructor ends here. It hands the key, arguments and cause unchanged to
     * IloDataException.
     */
    public IloInitilizationDataException(final String msgFmtKey, final Object[] arguments, final Throwable cause) {
        super(msgFmtKey, arguments, cause);
    }
}
