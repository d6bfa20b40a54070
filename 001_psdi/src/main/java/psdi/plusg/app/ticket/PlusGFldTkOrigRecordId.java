package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.FldTkOrigRecordId;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;
import psdi.plusg.util.PlusGUtil;

/**
 * This class is a upgraded version of the the FldTkOrigRecordId class.
 * The field is used to store a wo/sr that thie incident originates from. Additonal functionality
 * links to PLUSGIMPROVE, PLUSGMOCREQUEST, PLUSGMOC, and PLUSGDRL with additional OBJECT LINKS.
 */
public class PlusGFldTkOrigRecordId extends FldTkOrigRecordId
{
   public PlusGFldTkOrigRecordId(MboValue mbv)
      throws MXException
   {
      super(mbv);
      // set keymap for PLUSGIMPROVE, PLUSGMOCREQUEST, PLUSGMOC and PLUSGDRL
      String keysFrom[] = new String[] {"ORIGRECORGID", "ORIGRECSITEID", "ORIGRECORDID", "ORIGRECORDCLASS"};
      String keysTo[] = new String[] {"orgid", "siteid", "wonum","woclass"};
      setKeyMap("PLUSGIMPROVE", keysFrom, keysTo);
      setKeyMap("PLUSGMOCREQUEST", keysFrom, keysTo);
      setKeyMap("PLUSGMOC", keysFrom, keysTo);
      setKeyMap("PLUSGDRL", keysFrom, keysTo);
   }

   /**
    * Resolves the app links based on the class of the original record.
    *  
    * @see psdi.app.ticket.FldTkOrigRecordId#getAppLink()
    */
   public String[] getAppLink() throws MXException, RemoteException
   {
      String applinks[] = super.getAppLink();
      
      MboValue mbv = getMboValue();
      
      // Link resolution goes through the shared helper, keyed on ORIGRECORDCLASS and starting from
      // the superclass links.
      return PlusGCommon.getClonedWOandTicketAppLinks("ORIGRECORDCLASS",  applinks, PlusGUtil.BOTH, mbv, mbv.getMbo());
   }

}
