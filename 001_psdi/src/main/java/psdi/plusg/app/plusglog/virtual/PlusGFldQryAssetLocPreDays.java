package psdi.plusg.app.plusglog.virtual;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.plusg.app.asset.PlusGAsset;
import psdi.plusg.app.location.PlusGLocation;
import psdi.plusg.app.plusglog.PlusGShiftLogEntry;
import psdi.plusg.app.workorder.PlusGWO;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The PlusGFldQryAssetLocPreDays class is a Query Screen field class for the predays field, which subtracts the number
 * of days from the current date.
 */
public class PlusGFldQryAssetLocPreDays extends MboValueAdapter
{

    /**
     * Constructor for the PlusGFldQryAssetLocPreDays field class.
     * 
     * @param mbv - The MboValue object we are constructing from.
     * @throws MXException, RemoteException
     */
    public PlusGFldQryAssetLocPreDays(MboValue mbv) throws RemoteException, MXException
    {
        super(mbv);
    }

    /**
     * Initializes the current date from the predays field.
     */
    public void init() throws RemoteException, MXException
    {
        super.init();
        // currentdate is computed on init as well as on change, so it is filled before the user
        // edits predays.
        setCurrentDate();
    }

    /**
     * Used to set fields with the value of other fields in the context of an action being done on this domain's field.
     */
    public void action() throws MXException, RemoteException
    {
        super.action();
        setCurrentDate();
    }

    /**
     * Subtracts the number of days in the predays field from the current date and stores the result in currentdate.
     */
    public void setCurrentDate() throws MXException, RemoteException
    {
        Mbo mbo = getMboValue().getMbo();
        // Only these owner types get currentdate. Any other owner, including a null one, leaves it
        // unchanged.
        if (mbo.getOwner() instanceof PlusGLocation || mbo.getOwner() instanceof PlusGAsset || mbo.getOwner() instanceof PlusGShiftLogEntry || mbo.getOwner() instanceof PlusGWO)
        {
            int numOfDays = mbo.getInt("predays");
            // The date comes from the server, not the client. Calendar.getInstance applies the JVM
            // default time zone.
            Date currentDate = MXServer.getMXServer().getDate();
            Calendar calender = Calendar.getInstance();
            calender.setTime(currentDate);
            // Calendar.add rolls across month boundaries. For example, predays 7 on March 3 of a
            // non-leap year gives February 24. A negative predays moves the date forward.
            calender.add(Calendar.DAY_OF_MONTH, -numOfDays);
            mbo.setValue("currentdate", calender.getTime(), NOVALIDATION_AND_NOACCESSCHECK);
        }
    }

}
