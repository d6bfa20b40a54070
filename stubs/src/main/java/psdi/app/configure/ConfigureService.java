/*
 * Stand-in for the maintenance host's database configuration service (CONFIGURE): the length of a
 * GL account attribute is the sum of the account format's segments (GLCONFIGURE.DISPLAYLENGTH) and
 * their delimiters, for the user's organisation.
 */
package psdi.app.configure;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

public class ConfigureService extends AppService implements ConfigureServiceRemote
{
	public ConfigureService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	public int getGLMaxtypeLengthFromGLConfigure(UserInfo userInfo) throws MXException, RemoteException
	{
		MboSetRemote segments = getMXServer().getMboSet("GLCONFIGURE", userInfo);
		SqlFormat sqf = new SqlFormat(userInfo, "orgid = :1");
		sqf.setObject(1, "GLCONFIGURE", "ORGID", userInfo.getInsertOrg());
		segments.setWhere(sqf.format());
		int length = 0;
		MboRemote segment;
		for (int i = 0; (segment = segments.getMbo(i)) != null; i++)
			length += segment.getInt("DISPLAYLENGTH") + (segment.isNull("DELIMITER") ? 0 : segment.getString("DELIMITER").length());
		return length;
	}
}
