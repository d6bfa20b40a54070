/*
 * Field logic for the requested-by person on a change record. After the inherited reported-by
 * action runs, it reads the first person in the field's related set and copies that person's
 * primary email into plusgrequestemail and primary phone into phone. When the field is empty or
 * matches nobody, only the email is cleared.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOReportedBy;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldMOCRequestedBy extends FldWOReportedBy
{

    public PlusGFldMOCRequestedBy(MboValue mbo)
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
        String userId;
        userId = null;
        
        String mail;
        String phone;
        if (!getMboValue().isNull() && !peopleSet.isEmpty())
        {
        	// Only the first person's contacts are read. The ISPRIMARY filter is set before
        	// isEmpty is checked, so a person without a primary email gets an empty string rather
        	// than null.
        	MboSetRemote emailSet = peopleSet.getMbo(0).getMboSet("EMAIL");
        	emailSet.setWhere("ISPRIMARY=:yes");
            userId = null;
            if(emailSet.isEmpty())
            	mail = "";
            else
            	mail = emailSet.getMbo(0).getString("emailaddress");
            
         	mbo.setValue("plusgrequestemail", mail, 11L);
            MboSetRemote phoneSet = peopleSet.getMbo(0).getMboSet("PHONE");
            phoneSet.setWhere("ISPRIMARY=:yes");
            userId = null;
            if(phoneSet.isEmpty())
            	phone = "";
            else
            	phone = phoneSet.getMbo(0).getString("phonenum");
            
          	mbo.setValue("phone", phone, NOACCESSCHECK);
        }
        else
        {
        	// The phone field is not touched in this branch and keeps whatever value it already
        	// had.
        	mbo.setValueNull("plusgrequestemail", 11L);
        }
    }
}
