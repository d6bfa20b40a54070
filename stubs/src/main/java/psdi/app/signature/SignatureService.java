/*
 * Stand-in for the maintenance host's signature service (SIGNATURE): the labor record (LABOR) of
 * the user's person (MAXUSER) in an organisation.
 */
package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

public class SignatureService extends AppService implements SignatureServiceRemote
{
	public SignatureService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	public MboRemote getLaborForUserAndOrg(String userName, String orgId, UserInfo userInfo) throws MXException, RemoteException
	{
		SqlFormat sqf = new SqlFormat(userInfo, "orgid = :1 and personid in (select personid from maxuser where userid = :2)");
		sqf.setObject(1, "LABOR", "ORGID", orgId);
		sqf.setObject(2, "MAXUSER", "USERID", userName);
		MboSetRemote labor = getMXServer().getMboSet("LABOR", userInfo);
		labor.setWhere(sqf.format());
		return labor.getMbo(0);
	}
}
