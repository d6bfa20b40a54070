package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.FldRelatedRecWonum;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;
import psdi.plusg.util.PlusGUtil;

/**
 * Related work order number field whose drill-back link can go to the activity application or to a
 * cloned class.
 */
public class PlusGFldRelatedRecWonum extends FldRelatedRecWonum
{
    
    public PlusGFldRelatedRecWonum(MboValue mv) throws MXException
    {
        super(mv);
    }
    
    //override to allow for WO related ticket or opposite
  public String[] getAppLink() throws MXException, RemoteException {

    //get base app link
    String[] appLink = super.getAppLink();
 
    MboValue relRec = this.getMboValue();
    Mbo relRecMbo = relRec.getMbo();
    
    //if we have a wo we need to determine if it is an activity
    //and if so, redirect to the activity application
    if (appLink[0].equalsIgnoreCase("wotrack") ){

      // Only the first record of the RELATEDRECWO relationship is checked.
      MboRemote woMbo = relRecMbo.getMboSet("RELATEDRECWO").getMbo(0);
      
      //if wo is type activity redirect to activity application
      if (woMbo != null && woMbo.getString("WORKTYPE").equalsIgnoreCase("TRA")) {
        String[] newAppLink = new String[2];
        newAppLink[0] = "plusgact";
        newAppLink[1] = "wotrack";
        return newAppLink;
      }
        
    }
  
    //allow for cloning
    return (PlusGCommon.getClonedWOandTicketAppLinks("relatedrecclass", appLink,
        PlusGUtil.WO_ONLY, relRec, relRecMbo));
  }

}
