/*
 * Stand-in for the maintenance host's rows of a record read from a flat file.
 */
package psdi.iface.intertables;

import java.util.Iterator;
import java.util.Map;

public class FlatFileRowSet implements FlatRowSet
{
	private final Iterator<?> rows;

	public FlatFileRowSet(Iterator<?> rows)
	{
		this.rows = rows;
	}

	@SuppressWarnings("unchecked")
	public Map<String, String> nextRow()
	{
		return rows.hasNext() ? (Map<String, String>) rows.next() : null;
	}
}
