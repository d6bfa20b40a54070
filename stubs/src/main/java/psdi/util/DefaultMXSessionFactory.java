/*
 * Stand-in for the maintenance host's client-session maker: sessions that talk to the host
 * stand-in in this JVM. connect() signs the session's user in without a password check (the
 * stand-in has no sign-in service); getSession() gives one shared session, getNewSession() a new one.
 */
package psdi.util;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.security.ProfileRemote;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.server.ServiceRemote;

public class DefaultMXSessionFactory implements MXSessionImplFactory
{
	private final MXSession shared = new LocalSession();

	public MXSession getSession()
	{
		return shared;
	}

	public MXSession getNewSession()
	{
		return new LocalSession();
	}

	static class LocalSession extends MXSession
	{
		public void connect() throws MXException, RemoteException
		{
			remoteServer = MXServer.getMXServer();
			userInfo = MXServer.getMXServer().getUserInfo(username);
			userInfo.setLocale(locale);
			userInfo.setTimeZone(timeZone);
			connected = true;
			processServerConnected();
		}

		public void disconnect() throws MXException, RemoteException
		{
			connected = false;
			processServerDisconnected();
		}

		public MboSetRemote getMboSet(String name) throws MXException
		{
			try
			{
				return MXServer.getMXServer().getMboSet(name, getUserInfo());
			}
			catch (RemoteException e)
			{
				throw new MXSystemException("system", "remoteexception", e);
			}
		}

		public MXServerRemote getMXServerRemote() throws MXException
		{
			try
			{
				return MXServer.getMXServer();
			}
			catch (RemoteException e)
			{
				throw new MXSystemException("system", "remoteexception", e);
			}
		}

		public ProfileRemote getProfile() throws MXException, RemoteException
		{
			return MXServer.getMXServer().getProfile(getUserInfo());
		}

		public ServiceRemote lookup(String serviceName) throws RemoteException, MXException
		{
			return (ServiceRemote) MXServer.getMXServer().lookup(serviceName);
		}

		/** The stand-in's one language, its base language. */
		public String[][] getLanguageList() throws MXException, RemoteException
		{
			return new String[][] { { MXServer.getMXServer().getBaseLang(), "English" } };
		}

		public String getMessage(String msgGrp, String msgKey) throws MXException, RemoteException
		{
			return MXServer.getMXServer().getMaxMessageCache().getMessage(msgGrp, msgKey);
		}

		public String[] getMessages(String msgGroup, String[] msgKeys) throws MXException, RemoteException
		{
			String[] messages = new String[msgKeys.length];
			for (int i = 0; i < msgKeys.length; i++)
				messages[i] = getMessage(msgGroup, msgKeys[i]);
			return messages;
		}

		public String getMessage(MXException ex) throws MXException, RemoteException
		{
			return ex.getMessage();
		}

		public String getTaggedMessage(MXException ex) throws MXException, RemoteException
		{
			return ex.getMessage();
		}

		public String getProperty(String key) throws MXException, RemoteException
		{
			return MXServer.getMXServer().getProperty(key);
		}

		public int getBranding() throws MXException, RemoteException
		{
			return 0;
		}
	}
}
