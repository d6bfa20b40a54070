/*
 * Reviewer name field that only clears plusgreviewerphone and plusgrevieweremail when the name is
 * emptied or matches no person; it never fills them.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOOnBehalfOfName;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldMOCReviewedByName extends FldWOOnBehalfOfName
{

    public PlusGFldMOCReviewedByName(MboValue mbo)
        throws MXException, RemoteException
    {
        super(mbo);
    }

    public void action()
        throws MXException, RemoteException
    {
        super.action();
        MboRemote mbo = getMboValue().getMbo();
        MboSetRemote peopleSet = getMboSet();
        // Either condition is enough: a blank value, or an entered name whose related set has no
        // rows.
        if (getMboValue().isNull() || peopleSet.isEmpty())
        {
        	mbo.setValueNull("plusgreviewerphone", 11L);
        	mbo.setValueNull("plusgrevieweremail", 11L);
        }
    }
}
