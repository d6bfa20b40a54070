/*
 * Field validator that rejects a negative replacement cost on a location record, and names the
 * field by its column title in the error.
 */
package psdi.plusg.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldLocationReplacementCost extends MboValueAdapter
{

    public PlusGFldLocationReplacementCost(MboValue mbovalue)
    {
        super(mbovalue);
    }


    public void validate() throws MXException, RemoteException
    {
        super.validate();
        MboValue mboValue = getMboValue();
        
        // Zero passes, but any value below it, such as -0.01, raises plusgsystem/notNegative once
        // the inherited checks have run.
        if (mboValue.getDouble() < 0) {
            Object[] params = {
            		mboValue.getColumnTitle()
            };
            
            // When bidirectional text is enabled, the title is wrapped for the user's language
            // before it goes into the message.
            if (BidiUtils.isBidiEnabled()) {
                params[0] = BidiUtils.buildAndPush("", "", (String)params[0], mboValue.getMbo().getUserInfo().getLangCode());
            }
            
            throw new MXApplicationException("plusgsystem", "notNegative", params);
        }
    }
}
