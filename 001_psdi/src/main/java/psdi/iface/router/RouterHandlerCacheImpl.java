/*
 * Holds the handler-name to class-name map read from the maxhandler table. init, reload and
 * refresh all run the same full load, which builds a new map and then swaps it into the volatile
 * field.
 */
package psdi.iface.router;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class RouterHandlerCacheImpl
  implements MaximoCache
{
  private volatile Map<String, String> configurationData = new HashMap();
  public static final String NAME = "ROUTER";
  
  public void init()
    throws MXException
  {
    loadData();
  }
  
  public void reload()
    throws MXException
  {
    refresh();
  }
  
  /**
   * The key is ignored, so the whole table is read again.
   */
  public void reload(String key)
    throws MXException
  {
    reload();
  }
  
  public String getName()
  {
    return "ROUTER";
  }
  
  /**
   * Returns null for a name not in the table, or for every name if no load has succeeded.
   */
  public String getHandlerClass(String handlerName)
  {
    return this.configurationData.get(handlerName);
  }
  
  public void refresh()
  {
    // The map is replaced only after a complete load, so lookups never see partial data. Load
    // errors are logged, not thrown, which keeps the previous data.
    loadData();
  }
  
  private void loadData()
  {
    PreparedStatement psGetClass = null;
    UserInfo systemUserInfo = null;
    try
    {
      SecurityService secServ = (SecurityService)MXServer.getMXServer().lookup("SECURITY");
      systemUserInfo = secServ.getSystemUserInfo();
      // The query runs on a connection taken under the system user's connection key, which the
      // finally block frees.
      Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
      psGetClass = connection.prepareStatement("select handlername,handlerclassname from maxhandler");
      ResultSet rs = psGetClass.executeQuery();
      Map<String, String> loaded = new HashMap();
      // If the table holds the same handlername twice, the later row read wins.
      while (rs.next()) {
        loaded.put(rs.getString(1), rs.getString(2));
      }
      this.configurationData = loaded;
    }
    catch (Exception e)
    {
      MicUtil.INTEGRATIONLOGGER.error(e);
    }
    finally
    {
      // Cleanup runs only if the system user was obtained. Each step logs its own error, so one
      // failure does not skip the other.
      if (systemUserInfo != null)
      {
        try
        {
          MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
        }
        catch (RemoteException re)
        {
          MicUtil.INTEGRATIONLOGGER.error(re.getMessage(), re);
        }
        try
        {
          if (psGetClass != null) {
            psGetClass.close();
          }
        }
        catch (Exception e)
        {
          MicUtil.INTEGRATIONLOGGER.error(e);
        }
      }
    }
  }
}
