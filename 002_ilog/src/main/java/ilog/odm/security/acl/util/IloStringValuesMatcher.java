package ilog.odm.security.acl.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An {@link IloValueMatcher} implementation which matches string with a defined set of strings.
 */
public class IloStringValuesMatcher implements IloValueMatcher<String> {
	public static final String COPYRIGHT_NOTICE = 
		"Copyright Example Software Ltd 2005,2012";
    
	/**
	 * Only the keys matter, so the map acts as a set and duplicate names collapse.
	 */
	private final Map<String, Boolean> _values = new HashMap<String, Boolean>();

	public IloStringValuesMatcher(List<String> operations) {
		for (String op : operations)
			_values.put(op, Boolean.TRUE);
	}

	public boolean match(String operation) {
		// Matching is exact and case-sensitive.
		return _values.containsKey(operation);
	}
}
