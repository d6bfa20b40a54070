/*
 * Set of role-to-user assignment objects.
 */
package psdi.security;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of AuthRoleUser objects.
 */
public class AuthRoleUserSet extends MboSet
{
   /**
    * Instantiate an AuthRoleUserSet object.
    */
   public AuthRoleUserSet(MboServerInterface ms) throws RemoteException
   {
      super(ms);
   }
   
   /**
    * The MboSet framework calls this factory method, which makes each member an AuthRoleUser.
    */
   protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
   {
      return new AuthRoleUser(ms);
   }
}
