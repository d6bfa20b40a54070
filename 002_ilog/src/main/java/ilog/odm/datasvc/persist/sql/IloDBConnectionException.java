package ilog.odm.datasvc.persist.sql;

import ilog.odm.datasvc.impl.IloConnectionException;

/**
 * Exception thrown when creating/upgrading a DB fails because a SQL connection is needed
 * and cannot be obtained.
 *
 */
public class IloDBConnectionException extends IloConnectionException
{
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Changing this value breaks deserialization of instances serialized before the change.
	 */
	private static final long serialVersionUID = 3730732168922540666L;

	public IloDBConnectionException(String key, Object[] parameters) {
		super(key, parameters);		
	}

	public IloDBConnectionException(Throwable cause) {
		// The cause must not be null, since its localized message is read to fill the message
		// parameter.
		super("ilog.odm.dataproc.IloDBConnectionException",
			  new Object[]{cause.getLocalizedMessage()},
			  cause);		
	}
	
	public IloDBConnectionException(String dbURL, Throwable cause) {
		super("ilog.odm.dataproc.IloDBConnectionWithURLException",
			  new Object[]{dbURL},
			  cause);
	}
}
