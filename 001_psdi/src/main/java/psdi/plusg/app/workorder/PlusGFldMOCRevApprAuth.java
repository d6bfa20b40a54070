/*
 * Boolean sign-off flag. Turning it on stamps the record's signoffdate with the current time, and
 * turning it off clears signoffdate.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldMOCRevApprAuth extends MboValueAdapter
{

    
    public PlusGFldMOCRevApprAuth(MboValue mbo)
    {
        super(mbo);
    }
    
    public void action()
        throws MXException, RemoteException
    {
        super.action();
        MboValue mv = getMboValue();
        if(mv!=null){
	        Mbo mbo = mv.getMbo();
	        // Each branch also requires a non-null record, so a value with no owning record
	        // changes nothing.
	        if (mv.getBoolean() && mbo!=null)
	        {
	            Date cd = new Date();
	            mbo.setValue("signoffdate", cd, 11L);
	        } else
	        if (!mv.getBoolean() && mbo!=null)
	            mbo.setValueNull("signoffdate", 11L);
        }
    }
}
