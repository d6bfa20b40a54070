/*
 * Value adapter that, on load, asks a PLUSGIMPROVE-based record to work out its defect density.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldDefectDensity extends MboValueAdapter
{
    public PlusGFldDefectDensity(MboValue mbv)
        throws RemoteException, MXException
    {
        super(mbv);
    }

    public void initValue()
        throws MXException, RemoteException
    {
        super.initValue();
        Mbo mbo = getMboValue().getMbo();
        // A record based on PLUSGIMPROVE is assumed to be a PlusGImprovement; the cast fails
        // otherwise.
        if(mbo.isBasedOn("PLUSGIMPROVE"))
            ((PlusGImprovement)mbo).defectDensity();
    }
}
