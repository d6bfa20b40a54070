/*
 * Fills F_COSTCENTER from the LOCATIONS row whose location equals the new value. F_COSTCENTER is
 * cleared when the value is null, when no row matches, or when that row's cost center is null.
 * Every write passes the same flag 11L. resetWo clears F_COSTCENTER on a given record with that
 * flag.
 */
package fpcc.app.pm;

import java.rmi.RemoteException;

import psdi.app.pm.FldPMLocation;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldLocation extends FldPMLocation {


    public FldLocation(MboValue mboValue) throws MXException {
        super(mboValue);
    }

    public void action() throws MXException, RemoteException
    {
        super.action();
        if(this.getMboValue().isNull()){
            this.getMboValue("F_COSTCENTER").setValueNull(11L);
        }else{
            // Quotes are doubled for the SQL literal, and only the first matching row is
            // consulted.
            MboSetRemote loSet = this.getMboValue().getMbo().getMboSet("$LOCATIONS","LOCATIONS","location='" + this.getMboValue().getString().replace("'", "''") + "'");
            if(!loSet.isEmpty()){
                if(null!=loSet.getMbo(0).getString("F_COSTCENTER")){
                    this.getMboValue("F_COSTCENTER").setValue(loSet.getMbo(0).getString("F_COSTCENTER"),11L);
                }else{
                    this.getMboValue("F_COSTCENTER").setValueNull(11L);
                }
            }else{
                this.getMboValue("F_COSTCENTER").setValueNull(11L);
            }
        }
    }
    
    public void resetWo(MboRemote mborem) throws MXException, RemoteException
    {
        mborem.setValueNull("F_COSTCENTER", 11L);
    }

}
