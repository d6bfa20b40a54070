/*
 * Stand-in for the maintenance host's field class of the line type of a purchasing or service line:
 * its list is the LINETYPE synonym domain (the value is not validated: the stand-in validates no domain).
 */
package psdi.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldCommonLineType extends MAXTableDomain
{
	public FldCommonLineType(MboValue mbv)
	{
		super(mbv);
		setListCriteria("domainid = 'LINETYPE'");
	}

	/** The LINETYPE synonyms that the list criteria select: the set's relationship. */
	public MboSetRemote getList() throws MXException, RemoteException
	{
		MboSetRemote list = MXServer.getMXServer().getMboSet("SYNONYMDOMAIN", getMboValue().getMbo().getUserInfo());
		list.setRelationship(new SqlFormat(getMboValue().getMbo(), getListCriteria()).format());
		return list;
	}
}
