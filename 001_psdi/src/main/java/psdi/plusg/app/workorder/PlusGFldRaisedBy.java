/*
 * Raised-by person field. After the inherited reported-by action, it copies the primary phone of
 * the first person in the field's related set into phone. It uses an empty string when there is no
 * person or no primary phone.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOReportedBy;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldRaisedBy extends FldWOReportedBy
{

    public PlusGFldRaisedBy(MboValue mboValue)
        throws MXException, RemoteException
    {
        super(mboValue);
    }

    public void action()
        throws MXException, RemoteException
    {
        super.action();
        MboRemote mbo = getMboValue().getMbo();
        MboRemote person = getMboSet().getMbo(0);
        // With no matching person, the phone is blanked and the method returns before any contact
        // set is opened.
        if(person == null)
        {
            mbo.setValue("phone", "", NOACCESSCHECK);
            return;
        }
        MboSetRemote phoneSet = person.getMboSet("PHONE");
        // Only entries flagged primary count, so a person whose phones are all non-primary also
        // gets an empty string.
        phoneSet.setWhere("ISPRIMARY=:yes");
        String phone = null;
        if(phoneSet.isEmpty())
        	phone = "";
        else
        	phone = phoneSet.getMbo(0).getString("phonenum");
        
        mbo.setValue("phone", phone, NOACCESSCHECK);
    }
}
