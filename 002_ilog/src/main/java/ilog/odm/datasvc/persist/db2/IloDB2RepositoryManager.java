package ilog.odm.datasvc.persist.db2;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.persist.sql.IloRepositoryManagerImpl;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/** 
 * This class is an implementation of ilog.odm.datasvc.persist.IloRepositoryManager, specifically
 * for DB2 repositories.
 */
public class IloDB2RepositoryManager extends IloRepositoryManagerImpl {

	/**
	 * Carries no behaviour of its own; changing its text affects nothing in this class.
	 */
	static public final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Code returned by DB2 when a failover connection is successfully made
	 */
	static public final int FAILOVER_RECONNECTION_SUCCESS = -4498;
	
	/**
	 * Code returned by DB2 when a failover connection fails
	 */
	static public final int FAILOVER_RECONNECTION_FAILURE = -4499;
	
	/**
	 * Code returned by DB2 when an object is not defined
	 */
	static public final int UNDEFINED_OBJECT_NAME = -204;

	/**
	 * Default list of error codes considered as connection failures
	 */
	public final static String DEFAULT_CONNECTION_FAILURE_CODES_PROPERTY = "-4498,-4499,-204";

	/** {@inheritDoc} */
	@Override
	public void initialize(Properties props) throws IloDataException {
		// Use the default connection failure codes unless already configured
		if (!props.containsKey("CONNECTION_FAILURE_CODES")) {
			// Set only when the key is absent, so any explicit value, even an empty one, wins. It
			// is set before super.initialize runs.
			props.setProperty("CONNECTION_FAILURE_CODES", IloDB2RepositoryManager.DEFAULT_CONNECTION_FAILURE_CODES_PROPERTY);
		} 
		super.initialize(props);
	}

	/** {@inheritDoc} */
	@Override
	public IloDataException getDataException(Connection cxn, SQLException e) {
		// A batch failure is replaced by its chained exception, which carries the error code of
		// the statement that failed.
		return super.getDataException(cxn, e instanceof BatchUpdateException ? e.getNextException() : e);
	}
}
