/*
 * After the standard work-order status change, keeps an improvement's estimated-at-approval
 * figures in step with its status. Statuses are compared by their internal WOSTATUS values.
 * Entering WAPPR stores the sums of estben and estcost over the listed benefits; leaving WAPPR
 * resets both figures to zero.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.workorder.WOStatusHandler;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

/**
 * PlusGImprovementStatusHandler
 * 
 */
public class PlusGImprovementStatusHandler extends WOStatusHandler
{
    /**
     * The same monitored record that is handed to super, kept here to reach its translator,
     * relationships and fields.
     */
    StatefulMbo parent = null;

    public PlusGImprovementStatusHandler(StatefulMbo monitoredMbo)
    {
        super(monitoredMbo);
        parent = monitoredMbo;
    }

    /**
     * 
     * @see psdi.app.workorder.WOStatusHandler#changeStatus(java.lang.String,
     * java.lang.String, java.util.Date, java.lang.String)
     */
    public void changeStatus(String newValue, String oldValue, Date date,
            String memo) throws MXException, RemoteException
    {
        // The base change runs first, so if it throws, the approval figures are left untouched.
        super.changeStatus(newValue, oldValue, date, memo);
        String newIntStatus = parent.getTranslator().toInternalString(
                "WOSTATUS", newValue);
        String oldIntStatus = parent.getTranslator().toInternalString(
                "WOSTATUS", oldValue);

        // keep the estimated benefit and cost at approval in step with the status
        if (newIntStatus.equals("WAPPR"))
        {
            MboSetRemote impBenSet = parent
                    .getMboSet(PlusGImprovementSetRemote.PLUSGLISTIMPBEN);
            parent.setValue("plusgestatapprben", impBenSet.sum("estben"),
                    NOACCESSCHECK);
            parent.setValue("plusgestatapprcost", impBenSet.sum("estcost"),
                    NOACCESSCHECK);
        }
        else if (oldIntStatus.equals("WAPPR"))
        {
            parent.setValue("plusgestatapprben", 0.0, NOACCESSCHECK);
            parent.setValue("plusgestatapprcost", 0.0, NOACCESSCHECK);
        }
    }
}
