/*
 * Stand-in for the maintenance host's description of one object of an object structure: its name
 * and the columns that find an existing record.
 */
package psdi.iface.mos;

public class MosDetailInfo
{
	private final String objectName;
	private final String[] keyColumns;

	public MosDetailInfo(String objectName, String[] keyColumns)
	{
		this.objectName = objectName;
		this.keyColumns = keyColumns;
	}

	public String getObjectName()
	{
		return objectName;
	}

	public String[] getKeyColumns()
	{
		return keyColumns;
	}
}
