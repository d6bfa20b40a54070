package ilog.odm.datasvc.persist.oracle;

import ilog.odm.datasvc.persist.sql.IloNamePolicy;

/**
 * Name policy of Oracle: an unquoted identifier holds ASCII letters, digits and the characters
 * _ $ #; any other character becomes an underscore. An empty name is rejected.
 */
public class IloOracleNamePolicy extends IloNamePolicy {

	@Override
	protected String normalizeName(String name) {
		if (name.length() == 0) {
			throw new IllegalArgumentException("Invalid empty name");
		}
		return name.replaceAll("[^A-Za-z0-9_$#]", "_");
	}
}
