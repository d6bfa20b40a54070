/*
 * Stand-in for the maintenance host's object metadata: one business object, its table, its
 * MboSet class, its attributes and its relationships, as the host stand-in's metadata names them.
 */
package psdi.mbo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MboSetInfo implements Serializable
{
	private String latitude;
	private String longitude;
	final String name;
	String entityName;
	String mboSetClass = "psdi.mbo.custapp.CustomMboSet";
	/** The set class of the object that this one is declared like= (its set makes a record class named here). */
	String likeSetClass;
	String serviceName;
	String uniqueIDName;
	boolean persistent = true;
	int siteOrgType = -1;
	final Map<String, MboValueInfo> attributes = new LinkedHashMap<String, MboValueInfo>();
	final Map<String, RelationInfo> relations = new LinkedHashMap<String, RelationInfo>();

	MboSetInfo(String name)
	{
		this.name = name;
		this.entityName = name;
		this.uniqueIDName = name + "ID";
	}

	public String getName()
	{
		return name;
	}

	/** The attribute (rel.attr through a relationship) holding the object's latitude, for the map. */
	public void setLatitude(String latitude)
	{
		this.latitude = latitude;
	}

	/** The attribute (rel.attr through a relationship) holding the object's longitude, for the map. */
	public void setLongtitude(String longitude)
	{
		this.longitude = longitude;
	}

	public String getObjectName()
	{
		return name;
	}

	/** The table that holds the records. */
	public String getEntityName()
	{
		return entityName;
	}

	public Class<?> getMboSetClass() throws ClassNotFoundException
	{
		return Class.forName(mboSetClass);
	}

	public String getServiceName()
	{
		return serviceName;
	}

	public String getUniqueIDName()
	{
		return uniqueIDName;
	}

	/** The stand-in's objects are tables, never views. */
	public boolean isView()
	{
		return false;
	}

	public boolean isPersistent()
	{
		return persistent;
	}

	/** No object of this stand-in is kept outside SQL. */
	public boolean isNOSql()
	{
		return false;
	}

	/** 1 site, 2 organisation, 9 system/organisation/site, 0 system level: as the metadata says, else from SITEID/ORGID. */
	public int getSiteOrgType()
	{
		if (siteOrgType >= 0)
			return siteOrgType;
		return attributes.containsKey("SITEID") ? 1 : attributes.containsKey("ORGID") ? 2 : 0;
	}

	public MboValueInfo getAttribute(String attributeName)
	{
		return getMboValueInfo(attributeName);
	}

	public MboValueInfo getMboValueInfo(String attributeName)
	{
		return attributes.get(attributeName.toUpperCase());
	}

	public java.util.Enumeration<MboValueInfo> getMboValuesInfo()
	{
		return java.util.Collections.enumeration(attributes.values());
	}

	public Iterator<MboValueInfo> getAttributes()
	{
		return attributes.values().iterator();
	}

	public RelationInfo getRelationInfo(String relationName)
	{
		return relations.get(relationName.toUpperCase());
	}

	public Iterator<RelationInfo> getRelationsInfo()
	{
		return relations.values().iterator();
	}

	/** The attributes the metadata marks as the object's key. */
	public String[] getKeyAttributes()
	{
		List<String> keys = new ArrayList<String>();
		for (MboValueInfo mvi : attributes.values())
			if (mvi.key)
				keys.add(mvi.getAttributeName());
		return keys.toArray(new String[0]);
	}

	/** The persistent attributes, in the order the metadata names them. */
	List<MboValueInfo> getPersistentAttributes()
	{
		List<MboValueInfo> list = new ArrayList<MboValueInfo>();
		for (MboValueInfo mvi : attributes.values())
			if (mvi.isPersistent())
				list.add(mvi);
		return list;
	}

	/** The object as a view of its table: every persistent attribute a column of that table. */
	public ViewInfo getEntity()
	{
		return new ViewInfo(this);
	}

	/** Sets read rows without a limit of the host's fetch stop (-1). */
	public int getFetchStopLimit()
	{
		return -1;
	}
}
