/*
 * Stand-in for the maintenance host's table-domain field class: the attribute's value must name a
 * record of another object. setRelationship(object, where) says which: the where clause is bound
 * from this record (its :attr variables), and validate refuses a value for which it selects
 * nothing, with the error of setErrorMessage or system/notvalid. getList gives the object's records
 * that the list criteria select; setValueFromLookup copies the chosen record's attributes as
 * setLookupKeyMapInOrder maps them.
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
		MboSetRemote set = MaximoDD.server().getMboSet(domainObject, getMboValue().getMbo().getUserInfo());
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
		MboSetRemote list = getMboSet(listCriteria);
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
		if (targetAttributes == null)
		{
			super.setValueFromLookup(sourceMbo, accessModifier);
			return;
		}
		Mbo mbo = getMboValue().getMbo();
		for (int i = 0; i < targetAttributes.length; i++)
			mbo.setValue(targetAttributes[i], sourceMbo.getString(sourceAttributes[i]), accessModifier);
	}
}
