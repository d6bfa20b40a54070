/*
 * Checks a changed crew start date against the crew end date. When both are set, an end date
 * earlier than the start throws EffGreaterEnd. Otherwise, if the end date is empty, it is set to
 * the start date's value.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldAMCrewCrewStartDate extends MboValueAdapter
{
    public FldAMCrewCrewStartDate(MboValue mbv)
    {
        super(mbv);
    }

    public void action() throws MXException, RemoteException {
        MboValue dateVal = this.getMboValue();
        if(!dateVal.isNull() && !dateVal.getMbo().isNull("crewenddate"))
        {
            if(!dateVal.getMbo().isNull("crewenddate"))
            {
                MboValue dateValend = dateVal.getMbo().getMboValue("crewenddate");
                MboValue dateValeff = this.getMboValue("crewstartdate");
                // effDate is read from the value being changed; dateValeff reads the same
                // crewstartdate attribute and is used only for its column title.
                Date effDate = dateVal.getDate();
                Date endDate = dateValend.getDate();

                if(endDate.before(effDate)) {
                	Object[] params = new Object[2];
                	params[0] = dateValeff.getColumnTitle();
                	params[1] = dateValend.getColumnTitle();
                    if (BidiUtils.isBidiEnabled())
                    {
                        params[0] = BidiUtils.buildAndPush("", "", (String)params[0], this.getMboValue().getMbo().getUserInfo().getLangCode());
                        params[1] = BidiUtils.buildAndPush("", "", (String)params[1], this.getMboValue().getMbo().getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("amcrew", "EffGreaterEnd",params);
                }
            }
            // Returning here leaves an existing end date untouched, so the default below applies
            // only when crewenddate is empty.
            return;
        }
        MboValue endDateMV = this.getMboValue("crewenddate");
        if(endDateMV.isNull())
        {
            // For example, setting the start to a date while the end is empty copies that date
            // into the end, so the pair begins equal and passes the end-date check.
            endDateMV.setValue(dateVal.getDate(), 11L);
        }
    }
}
