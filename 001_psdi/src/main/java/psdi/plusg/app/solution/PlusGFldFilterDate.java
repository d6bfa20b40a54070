/*
 * Gives a date field its starting value when the record is initialised. If the OWNERCHECKAVAIL
 * setting for the record's insert site is on, the field takes the first future date from
 * valid-from (solution records only) and then plusgrepdate, falling back to the current server
 * date. If the setting is off, the field is cleared.
 */
package psdi.plusg.app.solution;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusGFldFilterDate extends MboValueAdapter
{


	public PlusGFldFilterDate(MboValue mbo) throws RemoteException, MXException 
	{
		super(mbo); 
	}

	public void initValue() throws MXException, RemoteException
    {
		MboValue fldDate = getMboValue();
		Mbo app = getMboValue().getMbo();
		int objtype = 0;
		// The setting is read for the site the record was inserted in, so the result can differ
		// per site.
		boolean bCheckAvail = app.getMboServer().getMaxVar().getBoolean("OWNERCHECKAVAIL", app.getInsertSite());
		if(bCheckAvail == true)
		{
			Date tempDate = MXServer.getMXServer().getDate();
		    Date nextDate = app.getDate("plusgrepdate");
		    Date validDate=null;
		    // Only records based on SOLUTION read plusgvalidfrom; for any other record validDate
		    // stays null and the first branch is skipped.
		    if (app.isBasedOn("SOLUTION")) 
		    	validDate = app.getDate("plusgvalidfrom");
			// Valid-from wins when both dates lie ahead; a date not strictly after now falls
			// through to the next choice.
			if(validDate != null && validDate.after(tempDate))
			{
		    	 fldDate.setValue(validDate, 11L);
			}
			else if (nextDate != null && nextDate.after(tempDate)) 
			{
				 fldDate.setValue(nextDate, 11L);
		    }
		    else
			{
		    	fldDate.setValue(tempDate, 11L);
			}
		}
		else
		{
			  fldDate.setValueNull(11L);
		}
    }

}
