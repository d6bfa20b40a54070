package ilog.odm.datasvc.persist.db2;

import ilog.odm.datasvc.persist.sql.IloNamePolicy;

/**
 * Name policy of DB2: an unquoted identifier holds ASCII letters, digits and underscores; any
 * other character becomes an underscore. An empty name is rejected.
 */
public class IloDB2NamePolicy extends IloNamePolicy {

	@Override
	protected String normalizeName(String name) {
		if (name.length() == 0) {
			throw new IllegalArgumentException("Invalid empty name");
		}
		return name.replaceAll("[^A-Za-z0-9_]", "_");
	}
}
