/*
 * Process-wide cache that maps handler names to handler class names and is registered with the
 * server under the name ROUTER. The single instance is built at class load. Its constructor sets
 * up the tenant-level holder, runs init and registers itself, and it logs any failure instead of
 * throwing, so getInstance still returns it. Lookups and refresh are passed on to the
 * RouterHandlerCacheImpl that getCachedUnit creates.
 */
package psdi.iface.router;

import psdi.iface.mic.MicUtil;
import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MasterTenantLevelObj;

public class RouterHandlerCache
  extends AbstractMaximoMTEnabledCache
{
  private static RouterHandlerCache loadRtrConfig = new RouterHandlerCache();
  public static final String NAME = "ROUTER";
  
  private RouterHandlerCache()
  {
    try
    {
      this.tloMaxCache = new MasterTenantLevelObj();
      init();
      MXServer.getMXServer().addToMaximoCache(getName(), this);
    }
    catch (Exception e)
    {
      if (MicUtil.INTEGRATIONLOGGER.isErrorEnabled()) {
        MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
      }
    }
  }
  
  public String getName()
  {
    return "ROUTER";
  }
  
  public static RouterHandlerCache getInstance()
  {
    return loadRtrConfig;
  }
  
  public String getHandlerClass(String handlerName)
  {
    RouterHandlerCacheImpl configImpl = (RouterHandlerCacheImpl)getCache();
    return configImpl.getHandlerClass(handlerName);
  }
  
  public void refresh()
  {
    RouterHandlerCacheImpl configImpl = (RouterHandlerCacheImpl)getCache();
    configImpl.refresh();
  }
  
  protected MaximoCache getCachedUnit()
  {
    return new RouterHandlerCacheImpl();
  }
}
