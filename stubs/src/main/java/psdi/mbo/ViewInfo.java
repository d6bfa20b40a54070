/*
 * Stand-in for the maintenance host's metadata of an object's database view: its columns and, for
 * each, the table and column it comes from. The stand-in's objects each read one table: every
 * persistent attribute is a column of that table of the same name.
 */
package psdi.mbo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewInfo
{
	private final MboSetInfo info;

	ViewInfo(MboSetInfo info)
	{
		this.info = info;
	}

	public Iterator<String> getEntityColumns()
	{
		List<String> columns = new ArrayList<String>();
		for (MboValueInfo mvi : info.getPersistentAttributes())
			columns.add(mvi.getAttributeName());
		return columns.iterator();
	}

	public String getTableName(String columnName)
	{
		return info.getEntityName();
	}

	public String getColumnName(String columnName)
	{
		return columnName;
	}
}
