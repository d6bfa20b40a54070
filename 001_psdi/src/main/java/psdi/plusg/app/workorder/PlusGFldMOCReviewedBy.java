/*
 * Reviewed-by person field. After the inherited on-behalf-of action, it fills plusgreviewerphone
 * and plusgrevieweremail from the first person in the field's related set, using only contact
 * entries flagged primary. Both fields are cleared when the value is null or matches nobody.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOOnBehalfOf;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldMOCReviewedBy extends FldWOOnBehalfOf
{

    public PlusGFldMOCReviewedBy(MboValue mbv)
    {
        super(mbv);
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
        	// Phone is filled before email here. A person who lacks a primary phone or email gets
        	// an empty string for it, not null.
        	MboSetRemote phoneSet = peopleSet.getMbo(0).getMboSet("PHONE");
            phoneSet.setWhere("ISPRIMARY=:yes");
            userId = null;
            if(phoneSet.isEmpty())
            	phone = "";
            else
            	phone = phoneSet.getMbo(0).getString("phonenum");
            
          	mbo.setValue("plusgreviewerphone", phone, NOACCESSCHECK);
            
            
        	MboSetRemote emailSet = peopleSet.getMbo(0).getMboSet("EMAIL");
        	emailSet.setWhere("ISPRIMARY=:yes");
            userId = null;
            if(emailSet.isEmpty())
            	mail = "";
            else
            	mail = emailSet.getMbo(0).getString("emailaddress");
            
         	mbo.setValue("plusgrevieweremail", mail, 11L);
        }
        else
        {
        	// Both contact fields are cleared together, so a stale reviewer's phone and email
        	// never outlive the reviewer.
        	mbo.setValueNull("plusgreviewerphone", 11L);
        	mbo.setValueNull("plusgrevieweremail", 11L);
        }
    }
}
