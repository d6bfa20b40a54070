/*
 * Stand-in for the maintenance host's rows of one flat record: column name to value, then null.
 */
package psdi.iface.intertables;

import java.util.Map;

public interface FlatRowSet
{
	Map<String, String> nextRow();
}
