/*
 * Stand-in for the maintenance host's field class of an attribute whose values come from a synonym
 * domain (SYNONYMDOMAIN rows of the domain set with setDomainId): validate refuses a value that no
 * row of the domain holds, once the domain has rows; getList gives the domain's rows.
 */
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SynonymDomain extends MboValueAdapter
{
	private String domainId;
	private String listCriteria;
	private String errorGroup = "system";
	private String errorKey = "notvalid";

	public SynonymDomain(MboValue mbv)
	{
		super(mbv);
	}

	public void setDomainId(String domainId)
	{
		this.domainId = domainId;
	}

	public String getDomainId()
	{
		return domainId;
	}

	public boolean hasList()
	{
		return true;
	}

	public MboSetRemote getList() throws MXException, RemoteException
	{
		MboSetRemote list = MaximoDD.server().getMboSet("SYNONYMDOMAIN", getMboValue().getMbo().userInfo());
		// the list's criteria are its set's relationship (a field class adds to getRelationship())
		if (listCriteria != null)
		{
			list.setRelationship(listCriteria);
			return list;
		}
		SqlFormat sf = new SqlFormat("domainid = :1");
		sf.setObject(1, "SYNONYMDOMAIN", "DOMAINID", domainId);
		list.setRelationship(sf.format());
		return list;
	}

	/** The where clause of the list (SYNONYMDOMAIN rows): the domain's rows unless set. */
	public String getListCriteria()
	{
		return listCriteria != null ? listCriteria : "domainid = '" + domainId + "'";
	}

	public void setListCriteria(String criteria)
	{
		listCriteria = criteria;
	}

	/** The message of a value that no row of the domain holds. */
	public void setErrorMessage(String group, String key)
	{
		errorGroup = group;
		errorKey = key;
	}

	public void validate() throws MXException, RemoteException
	{
		if (getMboValue().isNull() || domainId == null)
			return;
		MboSetRemote list = getList();
		if (list.isEmpty())
			return;
		for (int i = 0; list.getMbo(i) != null; i++)
			if (list.getMbo(i).getString("value").equals(getMboValue().getString()))
				return;
		throw new MXApplicationException(errorGroup, errorKey,
				new Object[] { getMboValue().getColumnTitle(), getMboValue().getString() });
	}
}
