/*
 * A role business object that adds no behaviour beyond Mbo.
 */
package psdi.security;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * Role.
 */
public class AuthRole extends Mbo
{
   /**
    * Instantiate an AuthRole object.
    */
   public AuthRole(MboSet ms) throws RemoteException
   {
      super(ms);
   }
}
