package psdi.iface.util;

import java.rmi.RemoteException;

import psdi.server.MXServer;

/**
 * This class provides static methods to query whether a specific feature
 * has been enabled.
 * If a new feature is added, then:
 * <ul>
 * <li>add a constant field for any static String keys/things
 * <li>add a method to detect the enabled status of this feature
 * </ul>
 */
public class MIFFeatures 
{

	//Advanced object structure handling in the integration server
	public static final String advanceos_169233 = "advanceos_169233";
	
	//Weather data retrieval
	public static final String weather_220343 = "weather_220343";
	
	//Activate and deactivate for field MBOs
	public static final String fldmbo_161853 = "fldmbo_161853";

	
	
	/**
	 * Whether feature advanceos_169233 is enabled
	 * @throws RemoteException
	 */
	public static boolean is_advanceos_169233_enabled() throws RemoteException
	{
		return isEnabled(advanceos_169233);
	}
	
	/**
	 * Whether feature weather_220343 is enabled
	 * @throws RemoteException
	 */
	public static boolean is_weather_220343_enabled() throws RemoteException
	{
		return isEnabled(weather_220343);
	}
	
	/**
	 * Whether feature fldmbo_161853 is enabled
	 * @throws RemoteException
	 */
	public static boolean is_fldmbo_161853_enabled() throws RemoteException
	{
		return isEnabled(fldmbo_161853);
	}
	
	private static boolean isEnabled(String featureName) throws RemoteException
	{
		/*
		 * Features are treated as enabled unless the server has a feature toggle.
		 */
		return !MXServer.hasFeatureToggle();
	}
}
