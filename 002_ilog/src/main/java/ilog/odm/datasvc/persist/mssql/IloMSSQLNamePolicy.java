package ilog.odm.datasvc.persist.mssql;

import ilog.odm.datasvc.persist.sql.IloNamePolicy;

/**
 * Name policy of SQL Server: an unquoted identifier holds letters, digits and the characters
 * _ @ # $; any other character becomes an underscore. An empty name is rejected.
 */
public class IloMSSQLNamePolicy extends IloNamePolicy {

	@Override
	protected String normalizeName(String name) {
		if (name.length() == 0) {
			throw new IllegalArgumentException("Invalid empty name");
		}
		return name.replaceAll("[^\\p{L}\\p{Nd}_@#$]", "_");
	}
}
