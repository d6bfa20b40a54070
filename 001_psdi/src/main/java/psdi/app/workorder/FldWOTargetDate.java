package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.app.common.FldCommonFinishDate;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * field class for the target start and target completion dates in the workorder
 */
public class FldWOTargetDate extends FldCommonFinishDate
{
    
    public FldWOTargetDate(MboValue mbv)
    {
        super(mbv);
    }

    public void validate() throws MXException, RemoteException
    {
        // A cleared target date needs no check.
        if (getMboValue().isNull())
        {
            return;
        }

        // if both the start and finish dates are filled in, make sure they
        // are correct
        MboValue targStart = getMboValue("TargStartDate");
        MboValue targComplete = getMboValue("TargCompDate");
        if (!targStart.isNull() && !targComplete.isNull())
        {
            // Rejected only when both dates are set and the start is later, unless
            // resolveServerStartVSZeroSecondsFinish() accepts it.
            if (targStart.getDate().after(targComplete.getDate()) && !resolveServerStartVSZeroSecondsFinish())
            {
                throw new MXApplicationException("workorder", "StartAfterFinish");
            }
        }
    }
}
