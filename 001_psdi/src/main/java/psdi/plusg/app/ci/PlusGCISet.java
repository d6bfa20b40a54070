/*
 * Set whose factory method hands back PlusGCI records, so records it creates refuse deletion while
 * linked act or risk assessment records exist.
 */
package psdi.plusg.app.ci;

import java.rmi.RemoteException;

import psdi.app.ci.CISet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 *  The class defines a set for class PlusGCIRemote
 */
public class PlusGCISet extends CISet
{
   	public PlusGCISet(MboServerInterface ms) throws MXException, RemoteException {
   		super(ms);
   	}
   	
   public Mbo getMboInstance(MboSet ms) throws RemoteException, MXException
   { 
      return new PlusGCI(ms);
  
   }

}
