package psdi.security;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * Assignments between Role and User.
 */
public class AuthRoleUser extends Mbo
{
   /**
    * Instantiate an AuthRoleUser object.
    */
   public AuthRoleUser(MboSet ms) throws RemoteException
   {
      // Adds no behavior of its own; everything comes from Mbo.
      super(ms);
   }
}
