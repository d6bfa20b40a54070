package psdi.iface.mic;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * <pre>
 * InvokeChannelCache is a singleton service registry for invoke channels. 
 * 
 * Access is provided though a unique singleton instance of the class. 
 * InvokeChannels are collections of properties and routing instructions that define where/how
 * invocation requests are processed. This data is stored in another object: InvokeInfo.
 * </pre>
 */
@SuppressWarnings("serial")
public class InvokeChannelCache extends AbstractMaximoMTEnabledCache
{
	// static instance of InvokeChannelCache
	private static InvokeChannelCache invkEngine = null;

	/**
	 * Created once at class load. A failure is only logged, and getInstance() then returns null.
	 */
	static
	{
		try
		{
			invkEngine = new InvokeChannelCache();
		}
		catch (final Exception e)
		{
			MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
		}
	}

	/**
	 * Creates a new InvokeChannelCache instance. This constructor is private to ensure only one instance of this helper is
	 * ever generated.
	 */
	private InvokeChannelCache() throws MXException, RemoteException
	{
		// Channels are loaded before registering under INVKENGINE, so the registered cache is
		// already filled.
		init();
		MXServer.getMXServer().addToMaximoCache(getName(), this);
	}

	/**
	 * Gets InvokeInfo object for a given invoke channel.
	 * 
	 * @return InvokeInfo instance for the channel
	 */
	public InvokeInfo getInvokeInfo(final String invkChannelName)
	{
		// The channel must exist. The unit dereferences the entry, whereas getInvokeChannel
		// returns null for an unknown name.
		return ((InvokeChannelCacheImpl) getCache()).getInvokeInfo(invkChannelName);
	}

	/**
	 * Gets the helper name
	 * 
	 * @return String containing the helper name
	 */
	@Override
	public String getName()
	{
		return "INVKENGINE";
	}

	/**
	 * getInstance
	 * 
	 * @return the static instance of this class.
	 */
	public static final InvokeChannelCache getInstance()
	{
		return invkEngine;
	}

	/**
	 * Gets the invoke channel map
	 * 
	 * @return invkChannelMap a Map containing InvokeChannel instances
	 */
	public Map<String, InvokeChannel> getInvokeChannelMap()
	{
		// Returns the current unit's live map, not a copy.
		return ((InvokeChannelCacheImpl) getCache()).getInvokeChannelMap();
	}

	public InvokeChannel getInvokeChannel(final String invkChannelName)
	{
		return ((InvokeChannelCacheImpl) getCache()).getInvokeChannel(invkChannelName);
	}

	@Override
	protected MaximoCache getCachedUnit()
	{
		// Returns a new unit on each call; nothing is loaded here.
		return new InvokeChannelCacheImpl();
	}
}
