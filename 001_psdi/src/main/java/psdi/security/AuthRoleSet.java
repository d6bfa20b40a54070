/*
 * Set of role objects that creates an AuthRole for each member and refreshes the role cache after
 * every commit.
 */
package psdi.security;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Set of AuthRole objects.
 */
public class AuthRoleSet extends MboSet
{
   /**
    * Instantiate an AuthRoleSet object.
    */
   public AuthRoleSet(MboServerInterface ms) throws RemoteException
   {
      super(ms);
   }
   
   protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
   {
      return new AuthRole(ms);
   }
   
   public void commit() throws MXException, RemoteException
   {
      super.commit();
        
        // The reload runs only after super.commit returns normally. A commit that throws leaves
        // the cached roles unchanged.
        MXServer.getMXServer().reloadMaximoCache (RoleCache.getInstance().getName(), true);
   }
}
