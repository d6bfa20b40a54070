/*
 * Stand-in for the maintenance host's attached-documents service (DOCLINK): a document type's
 * folder (DOCTYPES.DEFAULTFILEPATH), null for an unknown type.
 */
package psdi.app.doclink;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

public class DoclinkService extends AppService implements DoclinkServiceRemote
{
	public DoclinkService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	public String getDefaultFilePath(String docType, UserInfo userInfo) throws MXException, RemoteException
	{
		MboSetRemote types = getMXServer().getMboSet("DOCTYPES", userInfo);
		SqlFormat sqf = new SqlFormat(userInfo, "doctype = :1");
		sqf.setObject(1, "DOCTYPES", "DOCTYPE", docType);
		types.setWhere(sqf.format());
		MboRemote type = types.getMbo(0);
		return type == null ? null : type.getString("DEFAULTFILEPATH");
	}
}
