/*
 * Stand-in for the maintenance host's cache of signature option descriptions: those of the
 * signature cache (SIGOPTION), in the base language.
 */
package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.util.MXException;

public class SigOptionCache
{
	private static final SigOptionCache instance = new SigOptionCache();

	public static SigOptionCache getInstance()
	{
		return instance;
	}

	/** The option's description, or null. */
	public String getOptionDescription(String app, String optionName, UserInfo userInfo) throws MXException, RemoteException
	{
		java.util.Map<String, SigOptionInfo> options = SignatureCacheFactory.getInstance().getCache().getSigoCache(app);
		return options == null || !options.containsKey(optionName) ? null : options.get(optionName).getDescription();
	}
}
