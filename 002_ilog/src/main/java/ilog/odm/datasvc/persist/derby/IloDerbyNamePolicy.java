package ilog.odm.datasvc.persist.derby;

import ilog.odm.datasvc.persist.sql.IloNamePolicy;

/**
 * Name policy of Derby: an unquoted identifier holds letters, digits and underscores; any
 * other character becomes an underscore. An empty name is rejected.
 */
public class IloDerbyNamePolicy extends IloNamePolicy {

	@Override
	protected String normalizeName(String name) {
		if (name.length() == 0) {
			throw new IllegalArgumentException("Invalid empty name");
		}
		return name.replaceAll("[^\\p{L}\\p{Nd}_]", "_");
	}
}
