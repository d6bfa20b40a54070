/*
 * Stand-in for the maintenance host's description of one object of an object structure: its name
 * and the columns that find an existing record, its parent object and the relationship from the
 * parent, its path from the primary object (names joined by "/") and its number in the structure
 * (from 1; its parent's, 0 for the primary object), its child objects and its columns (each
 * attribute of the object).
 */
package psdi.iface.mos;

public class MosDetailInfo
{
	private final String objectName;
	private final String[] keyColumns;
	private String parentObjName;
	private String relation;
	private String objectPath;
	private int objectId;
	private int parentObjId;
	private final java.util.List<MosDetailInfo> children = new java.util.ArrayList<MosDetailInfo>();

	public MosDetailInfo(String objectName, String[] keyColumns)
	{
		this.objectName = objectName;
		this.keyColumns = keyColumns;
		this.objectPath = objectName;
	}

	/** Places the object in its structure: under the parent (null for the primary object). */
	void place(MosDetailInfo parent, String relation, int objectId)
	{
		this.parentObjName = parent == null ? null : parent.objectName;
		this.relation = relation;
		this.objectPath = parent == null ? objectName : parent.objectPath + "/" + objectName;
		this.objectId = objectId;
		this.parentObjId = parent == null ? 0 : parent.objectId;
		if (parent != null)
			parent.children.add(this);
	}

	public String getParentObjName()
	{
		return parentObjName;
	}

	public String getRelation()
	{
		return relation;
	}

	public String getObjectPath()
	{
		return objectPath;
	}

	public int getObjectId()
	{
		return objectId;
	}

	public int getParentObjId()
	{
		return parentObjId;
	}

	public String getObjectName()
	{
		return objectName;
	}

	public String[] getKeyColumns()
	{
		return keyColumns;
	}

	/** Whether this is the structure's primary object (it has no parent). */
	public boolean isPrimaryTable()
	{
		return parentObjName == null;
	}

	public java.util.List<MosDetailInfo> getChildren()
	{
		return children;
	}

	/** The object's attributes by name. */
	public java.util.Map<String, IfaceColumnInfo> getColumns()
	{
		java.util.Map<String, IfaceColumnInfo> columns = new java.util.LinkedHashMap<String, IfaceColumnInfo>();
		java.util.Iterator<psdi.mbo.MboValueInfo> i;
		try
		{
			i = psdi.server.MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName).getAttributes();
		}
		catch (java.rmi.RemoteException e)
		{
			throw new IllegalStateException(e);
		}
		while (i.hasNext())
		{
			psdi.mbo.MboValueInfo info = i.next();
			columns.put(info.getAttributeName(), new IfaceColumnInfo(info));
		}
		return columns;
	}
}
