/*
 * Stand-in for the maintenance host's value-list field class: the attribute's value must be one of
 * the values of the domain (ALNDOMAIN rows of the DOMAINID), else system/notvalid.
 */
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ALNDomain extends MboValueAdapter
{
	private String domainId;

	public ALNDomain(MboValue mbv)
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

	public void validate() throws MXException, RemoteException
	{
		if (getMboValue().isNull() || domainId == null)
			return;
		SqlFormat sql = new SqlFormat(getMboValue().getMbo(), "domainid = :1 and value = :2");
		sql.setObject(1, "ALNDOMAIN", "DOMAINID", domainId);
		sql.setObject(2, "ALNDOMAIN", "VALUE", getMboValue().getString());
		MboSetRemote values = getMboValue().getMbo().getMboServer().getMboSet("ALNDOMAIN",
				getMboValue().getMbo().userInfo());
		values.setWhere(sql.format());
		if (values.isEmpty())
			throw new MXApplicationException("system", "notvalid",
					new Object[] { getMboValue().getColumnTitle(), getMboValue().getString() });
	}

	public MboSetRemote getList() throws MXException, RemoteException
	{
		SqlFormat sql = new SqlFormat(getMboValue().getMbo(), "domainid = :1");
		sql.setObject(1, "ALNDOMAIN", "DOMAINID", domainId);
		MboSetRemote values = getMboValue().getMbo().getMboServer().getMboSet("ALNDOMAIN",
				getMboValue().getMbo().userInfo());
		values.setWhere(sql.format());
		return values;
	}
}
