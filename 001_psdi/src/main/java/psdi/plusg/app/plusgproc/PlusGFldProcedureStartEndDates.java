/*
 * Cross-field check for a procedure's start and end dates. Whichever of the two fields it is
 * attached to, validate reads both and rejects an end date earlier than the start date, naming
 * both column titles in the error.
 */
package psdi.plusg.app.plusgproc;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldProcedureStartEndDates extends MboValueAdapter
{

    public PlusGFldProcedureStartEndDates(MboValue mboValue) throws MXException
    {
        super(mboValue);
    }

    public void validate() throws MXException, RemoteException
    {
        super.validate();
        
        MboValue startDate = getMboValue("startdate");
        MboValue endDate = getMboValue("enddate");
        
        // A null on either side skips the check, and equal dates pass because before is strict:
        // the same day for both is accepted, while an end one day earlier throws.
        if ((!startDate.isNull()) && (!endDate.isNull()) && (endDate.getDate().before(startDate.getDate())))
        {
            String[] parameters = { startDate.getColumnTitle(), endDate.getColumnTitle() };
            // With bidirectional text enabled, each title is wrapped for the user's language so it
            // reads correctly inside the message.
            if(psdi.util.BidiUtils.isBidiEnabled()) 
            {
            	parameters[0] = psdi.util.BidiUtils.buildAndPush("","",parameters[0],getMboValue().getMbo().getUserInfo().getLangCode());
            	parameters[1] = psdi.util.BidiUtils.buildAndPush("","",parameters[1],getMboValue().getMbo().getUserInfo().getLangCode());
        	}

            throw new MXApplicationException("plusgsystem", "startDateBeforeEndDate", parameters);
        }
    }
}
