package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.FldWorkViewRecKey;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;
import psdi.plusg.util.PlusGUtil;

/**
 * This class is a upgraded version of the the FldWorkViewRecKey class.
 * The field is used to store a wo/sr that thie incident originates from. Additonal functionality
 * links to PLUSGIMPROVE, PLUSGMOCREQUEST, PLUSGMOC and PLUSGDRL
 * with additional OBJECT LINKS.
 */
public class PlusGFldWorkViewRecKey extends FldWorkViewRecKey
{
   public PlusGFldWorkViewRecKey(MboValue mbv)
      throws MXException
   {
      super(mbv);
      // Links to the same four objects as the original-record field, keyed here on recordkey,
      // class and siteid.
      String keysFrom[] = new String[] {"recordkey", "class", "siteid"};
      String keysTo[] = new String[] {"wonum", "woclass","siteid"};
      setKeyMap("PLUSGIMPROVE", keysFrom, keysTo);
      setKeyMap("PLUSGMOCREQUEST", keysFrom, keysTo);
      setKeyMap("PLUSGMOC", keysFrom, keysTo);
      setKeyMap("PLUSGDRL", keysFrom, keysTo);
   }

   /**
    * Without a class all candidate apps are returned; otherwise the links are resolved from the class.
    *  
    * @see psdi.app.ticket.FldWorkViewRecKey#getAppLink()
    */
   public String[] getAppLink() throws MXException, RemoteException
   {
      String applinks[] = super.getAppLink();
      MboValue mbv = getMboValue();
      Mbo mbo = mbv.getMbo();
      
      // Without a class the target app cannot be chosen, so every candidate app is offered. The
      // superclass links are used only when a class is set.
      if(mbo.isNull("CLASS"))
         return new String[] {"problem",  "sr", "incident", "plusgdef", "plusginv", "wotrack", "release", "change", "plusgimp", "plusgmcr", "plusgmoc", "plusgdrl"};
      else
         return PlusGCommon.getClonedWOandTicketAppLinks("class", applinks, PlusGUtil.BOTH, mbv, mbo);
   }

}
