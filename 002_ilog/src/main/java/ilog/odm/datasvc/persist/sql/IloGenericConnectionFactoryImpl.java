package ilog.odm.datasvc.persist.sql;

import ilog.odm.datasvc.IloDataException;

import java.sql.Connection;
import java.util.Properties;

public class IloGenericConnectionFactoryImpl extends
		IloSQLConnectionFactoryImpl {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Ltd 2005,2012";
	public static final String EXTERNAL_CONNECTION_AUTOCOMMIT = "EXTERNAL_CONNECTION_AUTOCOMMIT";
	
	/**	@see IloSQLConnectionFactory
	 * 
	 * @param props The properties defines the autocommit flag and others properties required by the connection factory.
     * See the implementation of the factory to know which properties have to be passed.
     * @return A new administration connection to the repository. 
     **/
	public Connection createAdminConnection(Properties props)
			throws IloDataException {
		// Read on every call. When the property is absent, setAutoCommit is not called and the
		// factory's current setting applies.
		final String auto_commit_value = props.getProperty(EXTERNAL_CONNECTION_AUTOCOMMIT);
		if (auto_commit_value != null) {
			setAutoCommit(Boolean.parseBoolean(auto_commit_value));
		}
		// Done before every creation, matching createConnection.
		setTransactionIsolation(null);
		return super.createAdminConnection(props);
	}
	
	/**	@see IloSQLConnectionFactory
	 * 
	 * @param props The properties defines the autocommit flag and others properties required by the connection factory.
     * See the implementation of the factory to know which properties have to be passed.
     * @return A new connection to the repository. 
     **/
	public Connection createConnection(Properties props)
			throws IloDataException {
		final String auto_commit_value = props.getProperty(EXTERNAL_CONNECTION_AUTOCOMMIT);
		if (auto_commit_value != null) {
			setAutoCommit(Boolean.parseBoolean(auto_commit_value));
		}
		setTransactionIsolation(null);
		return super.createConnection(props);
	}

	/**
	 * With this factory, the pool's borrow test never rejects a connection.
	 */
	public boolean isValid(Connection cxn) {
		// Connections are always considered valid.
		return true;
	}
}
