/*
 * Clears F_LOCABPMFREQ and F_LOCABUNIT whenever the bound location PM number is emptied.
 */
package fpcc.app.plusgmoc;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldF_LocabPmNum
    extends MboValueAdapter
{

    public FldF_LocabPmNum(MboValue mbv)
    {
        super(mbv);
    }

    public void action() throws MXException, RemoteException
    {
        super.action();
        // Both null and the empty string count as emptied; any other value keeps the frequency and
        // unit.
        if (this.getMboValue().isNull() || this.getMboValue().getString().equals(""))
        {
            this.getMboValue("F_LOCABPMFREQ").setValueNull(NOACCESSCHECK);
            this.getMboValue("F_LOCABUNIT").setValueNull(NOACCESSCHECK);
        }
        
    }
}
