/*
 * Reviewer ID field that only clears plusgreviewerphone and plusgrevieweremail when the ID is
 * emptied or matches no person; it never fills them.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOOnBehalfOfID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldMOCReviewedByID extends FldWOOnBehalfOfID
{

    public PlusGFldMOCReviewedByID(MboValue mbo)
        throws RemoteException, MXException
    {
        super(mbo);
    }
    
    public void action()
        throws MXException, RemoteException
    {
        super.action();
        MboRemote mbo = getMboValue().getMbo();
        MboSetRemote peopleSet = getMboSet();
        // Either condition is enough: a blank value, or an entered ID whose related set has no
        // rows.
        if (getMboValue().isNull() || peopleSet.isEmpty())
        {
        	mbo.setValueNull("plusgreviewerphone", 11L);
        	mbo.setValueNull("plusgrevieweremail", 11L);
        }
    }    
}
