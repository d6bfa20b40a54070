package ilog.odm.datasvc.persist.sql;

import ilog.odm.datasvc.IloRuntimeDataException;

/**
 * Exception thrown when a database is still in use and therefore
 * cannot be create / drop
 */
public class IloDBAlreadyInUseException extends IloRuntimeDataException
{
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private static final long serialVersionUID = 3730732168922540888L;

	public IloDBAlreadyInUseException(String key, Object[] parameters) {
		super(key, parameters);		
	}

	/**
	 * Reuses the connection-with-URL message key, the same key IloDBConnectionException uses for a
	 * URL and a cause.
	 */
	public IloDBAlreadyInUseException(String dbURL, Throwable cause) {
		super("ilog.odm.dataproc.IloDBConnectionWithURLException",
			  new Object[]{dbURL},
			  cause);
	}
}
