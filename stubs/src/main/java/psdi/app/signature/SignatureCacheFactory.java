/*
 * Stand-in for the maintenance host's signature cache factory: the one SignatureCache, loaded and
 * registered with the server as SIGNATURE on first use.
 */
package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;

public class SignatureCacheFactory
{
	private static final SignatureCacheFactory instance = new SignatureCacheFactory();

	public static SignatureCacheFactory getInstance()
	{
		return instance;
	}

	public synchronized SignatureCache getCache() throws MXException, RemoteException
	{
		SignatureCache cache = (SignatureCache) MXServer.getMXServer().getFromMaximoCache("SIGNATURE");
		if (cache == null)
		{
			cache = new SignatureCache();
			MXServer.getMXServer().addToMaximoCache(cache.getName(), cache);
		}
		return cache;
	}
}
