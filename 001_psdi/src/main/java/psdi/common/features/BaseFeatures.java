/*
 * Exposes one static check per feature-name constant, each delegating to isEnabled, which ignores
 * the name and answers from the server's toggle setting alone.
 */
package psdi.common.features;

import java.rmi.RemoteException;

import psdi.server.MXServer;

public class BaseFeatures {
  
  /**
   * Each constant's value equals its field name.
   */
  public static final String osauthbase_212348 = "osauthbase_212348";
  public static final String batch_processing = "batch_processing";
  public static final String feature_default = "feature_default";
  public static final String weather_220343 = "weather_220343";

  public static boolean is_osauthbase_212348_enabled() throws RemoteException {
    return isEnabled(osauthbase_212348);
  }
  
  public static boolean is_batch_processing_enabled() throws RemoteException {
    return isEnabled(batch_processing);
  }
  
  public static boolean is_feature_default_enabled() throws RemoteException {
    return isEnabled(feature_default);
  }
  
  public static boolean is_weather_220343_enabled() throws RemoteException {
	return isEnabled(weather_220343);
  }
  
  private static boolean isEnabled(String featureName) throws RemoteException {
    
    // With no feature toggle every feature reports true; with one, every feature reports false.
    if (!MXServer.hasFeatureToggle()) {
      return true;
    }
    
    return false;
  
  }

}
