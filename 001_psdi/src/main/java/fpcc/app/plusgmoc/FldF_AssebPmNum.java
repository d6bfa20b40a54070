/*
 * Clears F_ASSEBPMFREQ and F_ASSEBUNIT whenever the bound PM number is emptied.
 */
package fpcc.app.plusgmoc;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldF_AssebPmNum
    extends MboValueAdapter
{

    public FldF_AssebPmNum(MboValue mbv)
    {
        super(mbv);
    }

    public void action() throws MXException, RemoteException
    {
        super.action();
        // Both null and the empty string count as emptied; any other value leaves the frequency
        // and unit as they were.
        if (this.getMboValue().isNull() || this.getMboValue().getString().equals(""))
        {
            this.getMboValue("F_ASSEBPMFREQ").setValueNull(NOACCESSCHECK);
            this.getMboValue("F_ASSEBUNIT").setValueNull(NOACCESSCHECK);
        }
        
    }
}
