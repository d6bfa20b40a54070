/*
 * Stand-in for the maintenance host's outbound processing of an object structure: for each record
 * that goes out, checkBusinessRules (1 sends it, 2 skips it) may put values to send in place of the
 * record's own into the override map.
 */
package psdi.iface.mic;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class MicSetOut
{
	public static final MXLogger INTEGRATIONLOGGER = MicUtil.INTEGRATIONLOGGER;

	protected UserInfo userInfo;
	private String mosName;

	public MicSetOut() throws MXException, RemoteException
	{
	}

	/** The host's part: the object structure being sent and the user it is sent for. */
	public void setUp(String mosName, UserInfo userInfo)
	{
		this.mosName = mosName;
		this.userInfo = userInfo;
	}

	public UserInfo getUserInfo()
	{
		return userInfo;
	}

	public String getMosName()
	{
		return mosName;
	}

	public int checkBusinessRules(MboRemote mbo, MosDetailInfo mosDetInfo, Map<String, Object> ovrdColValueMap)
			throws MXException, RemoteException
	{
		return 1;
	}
}
