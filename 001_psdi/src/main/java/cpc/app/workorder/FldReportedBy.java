/*
 * Keeps a work order's F_AUTHDEPT in step with its reported-by person by copying that person's
 * F_PLANT.
 */
package cpc.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOReportedBy;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldReportedBy extends FldWOReportedBy
{

  public FldReportedBy(MboValue mbv)
  {
    super(mbv);
  }
  
  public void action() throws MXException, RemoteException
  {
	super.action();
    // Clearing the reporter also clears F_AUTHDEPT.
    if(getMboValue().isNull() || getMboValue().getString().equals("")){
    	getMboValue("F_AUTHDEPT").setValueNull();
    	return;
    }
    
    // The cached $PERSON set is pointed at the new person id and queried again. If no person
    // matches, F_AUTHDEPT keeps its earlier value.
    MboSetRemote sets=getMboValue().getMbo().getMboSet("$PERSON", "PERSON", "PERSONID='" + getMboValue().getString().replace("'", "''") + "'");
    sets.setRelationship("PERSONID='" + getMboValue().getString().replace("'", "''") + "'");
    sets.reset();
    if (!sets.isEmpty()) {
        MboRemote mbo = sets.getMbo(0);
        getMboValue("F_AUTHDEPT").setValue(mbo.getString("F_PLANT"));
    }
	
  }

  
}
