/*
 * Fills stock details onto a work-plan material line once its location is set. After the standard
 * location action runs, it looks up inventory balance rows for the line's item at the new
 * location. If exactly one row matches, its bin, F_UN, F_EGNO and condition code are copied onto
 * the line. If several match, the bin field is unlocked so the user can choose. If none match, the
 * line is left as the parent action set it.
 */
package cpc.app.wpmaterial;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWpMatLocation;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldLocation
    extends FldWpMatLocation
{
    public FldLocation(MboValue mbv)
        throws MXException
    {
        super(mbv);
    }
    public void action()
        throws MXException, RemoteException
    {
        // The parent action runs first, so the bin lookup below reads the location it has just
        // accepted.
        super.action();
        String itemnum = getMboValue("ITEMNUM").getString();
        String location = getMboValue().getString();
        // Single quotes are doubled in both values so that an apostrophe in an item or location
        // code stays inside its SQL string literal.
        MboSetRemote invBalancesSet = getMboValue().getMbo().getMboSet("$INVBALANCES", "INVBALANCES", "itemnum='" + itemnum.replace("'", "''") + "' and location='" + location.replace("'", "''") + "'");
        // Setting the relationship and resetting the named set makes it query again with the
        // current item and location, rather than returning rows from an earlier call on the same
        // record.
        invBalancesSet.setRelationship("itemnum='" + itemnum.replace("'", "''") + "' and location='" + location.replace("'", "''") + "'");
        invBalancesSet.reset();
        if (!invBalancesSet.isEmpty()) {
            if (invBalancesSet.count() == 1) {
            	MboRemote invBalances = invBalancesSet.getMbo(0);
            	String f_binnum = invBalances.getString("BINNUM");
            	String f_un = invBalances.getString("F_UN");
            	String f_egno = invBalances.getString("F_EGNO");
            	String f_conditioncode = invBalances.getString("F_CONDITIONCODE");
            	// All four copies use the same flag value, so a single balance row fully decides
            	// the bin, unit, equipment number and condition code.
            	getMboValue("F_BINNUM").setValue(f_binnum, 11L);
            	getMboValue("F_UN").setValue(f_un, 11L);
            	getMboValue("F_CONDITIONCODE").setValue(f_conditioncode, 11L);
            	getMboValue("F_EGNO").setValue(f_egno, 11L);
            }else{
            	// several bins: let the user pick the bin
            	getMboValue("F_BINNUM").setFlag(READONLY, false);	
            }            
        }
    }

}
