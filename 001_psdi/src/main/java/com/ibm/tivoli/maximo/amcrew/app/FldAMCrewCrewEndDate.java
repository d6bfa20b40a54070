/*
 * Validates a crew end date against the crew start date on the same record and rejects an end date
 * earlier than the start, naming both column titles in the message. The check is skipped when
 * either date is null.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldAMCrewCrewEndDate extends MboValueAdapter
{
    public FldAMCrewCrewEndDate(MboValue mbv)
    {
        super(mbv);
    }

    public void validate() throws MXException, RemoteException {
    	MboValue dateValend = this.getMboValue();
        if(!dateValend.isNull() && !dateValend.getMbo().isNull("crewstartdate"))
        {    		
            MboValue dateValeff = this.getMboValue("crewstartdate");
            Date effDate = dateValeff.getDate();
            Date endDate = dateValend.getDate();
            // Only a strictly earlier end date fails, so equal dates pass. With bidi enabled, both
            // titles are run through BidiUtils with the user's language code before they go into
            // the EffGreaterEnd message.
            if(endDate.before(effDate))
                {
            	    Object[] params = new Object[2];
            	    params[0] = dateValeff.getColumnTitle();
            	    params[1] = dateValend.getColumnTitle();
                    if (BidiUtils.isBidiEnabled())
                    {
                        params[0] = BidiUtils.buildAndPush((String)params[0], this.getMboValue().getMbo().getUserInfo().getLangCode());
                        params[1] = BidiUtils.buildAndPush((String)params[1], this.getMboValue().getMbo().getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("amcrew","EffGreaterEnd",params);
                }
    	}
    }
}
