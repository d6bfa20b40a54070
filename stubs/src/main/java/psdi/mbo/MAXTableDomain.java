/*
 * Stand-in for the maintenance host's table-domain field class: the attribute's value must name a
 * record of another object. setRelationship(object, where) says which: the where clause is bound
 * from this record (its :attr variables), and validate refuses a value for which it selects
 * nothing, with the error of setErrorMessage or system/notvalid. getList gives the object's records
 * that the list criteria select; setValueFromLookup copies the chosen record's attributes as
 * setLookupKeyMapInOrder maps them (those besides the field's own even where they are read-only).
 */
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MAXTableDomain extends MboValueAdapter
{
	private String domainObject;
	private String relationship;
	private String listCriteria = "";
	private String listOrderBy;
	private String errorGroup;
	private String errorKey;
	private String[] targetAttributes;
	private String[] sourceAttributes;

	public MAXTableDomain(MboValue mbv)
	{
		super(mbv);
	}

	public void setRelationship(String objectName, String where)
	{
		domainObject = objectName;
		relationship = where;
	}

	public String getRelationship()
	{
		return relationship;
	}

	public void setListCriteria(String criteria)
	{
		listCriteria = criteria == null ? "" : criteria;
	}

	public String getListCriteria()
	{
		return listCriteria;
	}

	public void setListOrderBy(String orderBy)
	{
		listOrderBy = orderBy;
	}

	public void setErrorMessage(String group, String key)
	{
		errorGroup = group;
		errorKey = key;
	}

	public void setLookupKeyMapInOrder(String[] target, String[] source)
	{
		targetAttributes = target;
		sourceAttributes = source;
	}

	public boolean hasList()
	{
		return true;
	}

	/** The records of the relationship, for the current values of this record. */
	public MboSetRemote getMboSet() throws MXException, RemoteException
	{
		MboSetRemote set = getMboValue().getMbo().getMboSet("$" + getMboValue().getAttributeName() + "$" + domainObject,
				domainObject, relationship);
		set.reset();
		return set;
	}

	/** The domain object's records that the where clause selects. */
	public MboSetRemote getMboSet(String where) throws MXException, RemoteException
	{
		MboSetRemote set = MaximoDD.server().getMboSet(domainObject, getMboValue().getMbo().userInfo());
		set.setWhere(where);
		return set;
	}

	public void validate() throws MXException, RemoteException
	{
		if (getMboValue().isNull() || domainObject == null)
			return;
		if (getMboSet().isEmpty())
		{
			if (errorGroup != null)
				throw new MXApplicationException(errorGroup, errorKey);
			throw new MXApplicationException("system", "notvalid",
					new Object[] { getMboValue().getColumnTitle(), getMboValue().getString() });
		}
	}

	public MboSetRemote getList() throws MXException, RemoteException
	{
		// the criteria's variables (:no, :assetnum) are bound from the record
		String criteria = new SqlFormat(getMboValue().getMbo(), listCriteria).format();
		for (java.util.Map.Entry<String, String> e : conditionalWheres.entrySet())
			if (!getMboValue().getMbo().isNull(e.getKey()))
				criteria = (criteria.trim().isEmpty() ? "" : "(" + criteria + ") and ")
						+ new SqlFormat(getMboValue().getMbo(), e.getValue()).format();
		// the list's criteria are its set's relationship (a field class adds to getRelationship())
		MboSetRemote list = MaximoDD.server().getMboSet(domainObject, getMboValue().getMbo().userInfo());
		list.setRelationship(criteria);
		if (listOrderBy != null)
			list.setOrderBy(listOrderBy);
		return list;
	}

	public void setValueFromLookup(MboRemote sourceMbo) throws MXException, RemoteException
	{
		setValueFromLookup(sourceMbo, NOFLAGS);
	}

	public void setValueFromLookup(MboRemote sourceMbo, long accessModifier) throws MXException, RemoteException
	{
		String[][] keyMap = keyMaps.get(sourceMbo.getName().toUpperCase());
		if (keyMap != null)
		{
			for (int i = 0; i < keyMap[0].length; i++)
				getMboValue().getMbo().setValue(keyMap[0][i], sourceMbo.getString(keyMap[1][i]), accessModifier);
			return;
		}
		if (targetAttributes == null)
		{
			super.setValueFromLookup(sourceMbo, accessModifier);
			return;
		}
		// the attributes the value brings with it are the lookup's to set, read-only or not
		Mbo mbo = getMboValue().getMbo();
		for (int i = 0; i < targetAttributes.length; i++)
			mbo.setValue(targetAttributes[i], sourceMbo.getString(sourceAttributes[i]),
					targetAttributes[i].equalsIgnoreCase(getMboValue().getAttributeName()) ? accessModifier : accessModifier | NOACCESSCHECK);
	}

	private final java.util.Map<String, String[][]> keyMaps = new java.util.HashMap<String, String[][]>();
	private final java.util.Map<String, String> conditionalWheres = new java.util.LinkedHashMap<String, String>();

	/** The attributes a record of the object hands over when chosen from a lookup (target[i] takes source[i]). */
	public void setKeyMap(String objectName, String[] target, String[] source)
	{
		keyMaps.put(objectName.toUpperCase(), new String[][] { target, source });
	}

	/**
	 * A where clause that the list adds while the record's attribute has a value (condition "1",
	 * the only one the project names).
	 */
	public void addConditionalListWhere(String attributeName, String condition, String where)
	{
		conditionalWheres.put(attributeName, where);
	}

	public void clearConditionalListWhere()
	{
		conditionalWheres.clear();
	}

	/** The applications a link on the value opens: none known to the stand-in. */
	public String[] getAppLink() throws MXException, RemoteException
	{
		return null;
	}

	/** The domain's records whose key (the relationship's "column = :attribute") matches the value. */
	public MboSetRemote smartFind(String value, boolean exact) throws MXException, RemoteException
	{
		return smartFind(domainObject, value, exact);
	}

	public MboSetRemote smartFind(String objectName, String value, boolean exact) throws MXException, RemoteException
	{
		java.util.regex.Matcher m = java.util.regex.Pattern
				.compile("(?i)(\\w+)\\s*=\\s*:" + getMboValue().getAttributeName() + "\\b").matcher(relationship == null ? "" : relationship);
		MboSetRemote set = getList();
		if (m.find())
			set.setQbe(m.group(1), exact ? "=" + value : value + "%");
		return set;
	}

	/** smartFind, and the value taken from the record found when there is exactly one. */
	public MboSetRemote smartFill(String value, boolean exact) throws MXException, RemoteException
	{
		MboSetRemote set = smartFind(value, exact);
		if (set != null && set.getMbo(0) != null && set.getMbo(1) == null)
			setValueFromLookup(set.getMbo(0));
		return set;
	}
}
