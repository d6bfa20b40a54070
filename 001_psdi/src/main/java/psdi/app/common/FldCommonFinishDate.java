/*
 * Checks a start/finish date pair on a record, where the field this adapter is bound to is either
 * the finish or the start of one of three fixed pairs held in two static maps, one per direction.
 * When bound to a finish field, it can rewrite the finish to the full start value, and its boolean
 * result says whether that happened. When bound to a start field, it only reports whether start is
 * not after finish. Either date being null makes the pair pass, and the logger is shared by all
 * instances and fetched on first need.
 */
package psdi.app.common;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class FldCommonFinishDate extends MboValueAdapter
{
    /**
     * Maps each finish attribute to its start attribute; the keys are upper case, so a lookup only
     * hits when getName returns exactly these names.
     */
    private static Hashtable<String, String> attrsFinishStartCommonPairs;
    /**
     * Reverse of the map above, used when the bound field is a start date.
     */
    private static Hashtable<String, String> attrsStartFinishCommonPairs;
    /**
     * Set on first use inside resolveServerStartVSZeroSecondsFinish and then reused by every
     * instance.
     */
    private static MXLogger woLogger;

    static
    {
        FldCommonFinishDate.attrsFinishStartCommonPairs = new Hashtable<String, String>();
        FldCommonFinishDate.attrsStartFinishCommonPairs = new Hashtable<String, String>();
        FldCommonFinishDate.woLogger = null;
        FldCommonFinishDate.attrsFinishStartCommonPairs.put("ACTFINISH", "ACTSTART");
        FldCommonFinishDate.attrsFinishStartCommonPairs.put("SCHEDFINISH", "SCHEDSTART");
        FldCommonFinishDate.attrsFinishStartCommonPairs.put("TARGCOMPDATE", "TARGSTARTDATE");
        FldCommonFinishDate.attrsStartFinishCommonPairs.put("ACTSTART", "ACTFINISH");
        FldCommonFinishDate.attrsStartFinishCommonPairs.put("SCHEDSTART", "SCHEDFINISH");
        FldCommonFinishDate.attrsStartFinishCommonPairs.put("TARGSTARTDATE", "TARGCOMPDATE");
    }

    public FldCommonFinishDate(final MboValue mbv) {
        super(mbv);
    }

    /**
     * Result by case: a field that is in neither map gives false, either date null gives true, a
     * finish field gives true only when the exact-match rewrite below fires, and a start field
     * gives true unless start is after finish.
     */
    public boolean resolveServerStartVSZeroSecondsFinish() throws MXException, RemoteException {
        boolean startFinishYYYYMMDDHHMM_Equal = false;
        final MboValue finishOrStartDateValue = this.getMboValue();
        final String finishOrStartDateAttr = finishOrStartDateValue.getName();
        // A non-null result means the bound field is a finish date.
        final String shouldBeStartDateAttr = FldCommonFinishDate.attrsFinishStartCommonPairs.get(finishOrStartDateAttr);
        MboValue finishDateValue = null;
        String finishDateAttr = "";
        MboValue startDateValue = null;
        String startDateAttr = "";
        if (shouldBeStartDateAttr != null && !shouldBeStartDateAttr.equals("")) {
            startDateAttr = shouldBeStartDateAttr;
            startDateValue = this.getMboValue(startDateAttr);
            finishDateValue = this.getMboValue();
            finishDateAttr = finishDateValue.getName();
            if (!startDateValue.isNull() && !finishDateValue.isNull()) {
                final long startMillis = startDateValue.getDate().getTime();
                final long endMillis = finishDateValue.getDate().getTime();
                // Goes on when start is less than one minute after finish, or is before or equal
                // to it. For example, start 10:15:40 and finish 10:15:00 differ by 40000 ms and go
                // on, while a start two minutes after finish returns false at once.
                if (startMillis - endMillis < 60000L) {
                    // Only the start goes through MXFormat.getDateTimeHHMMOnly and the finish is
                    // used as stored, so compareTo must find the two exactly equal.
                    final Date actStartYYYYMMDDHHMM = MXFormat.getDateTimeHHMMOnly(startDateValue.getDate());
                    final Date actFinishYYYYMMDDHHMM = finishDateValue.getDate();
                    if (FldCommonFinishDate.woLogger == null) {
                        FldCommonFinishDate.woLogger = MXLoggerFactory.getLogger("maximo.application.WOTRACK");
                    }
                    if (actStartYYYYMMDDHHMM.compareTo(actFinishYYYYMMDDHHMM) == 0) {
                        if (FldCommonFinishDate.woLogger.isDebugEnabled()) {
                            FldCommonFinishDate.woLogger.debug(startDateAttr + " and " + finishDateAttr + " YYYY-MM-DD HH:MM EQUAL");
                            FldCommonFinishDate.woLogger.debug(startDateAttr + "> :" + startDateValue.getDate());
                            FldCommonFinishDate.woLogger.debug(startDateAttr + " millis> :" + startMillis);
                            FldCommonFinishDate.woLogger.debug(finishDateAttr + "> :" + finishDateValue.getDate());
                            FldCommonFinishDate.woLogger.debug(finishDateAttr + " millis> :" + endMillis);
                        }
                        // The finish takes the untrimmed start value, seconds included, with no
                        // access check, so afterwards the stored pair is exactly equal.
                        finishDateValue.setValue(startDateValue.getDate(), NOACCESSCHECK);
                        startFinishYYYYMMDDHHMM_Equal = true;
                    }
                    else if (FldCommonFinishDate.woLogger.isDebugEnabled()) {
                        FldCommonFinishDate.woLogger.debug(startDateAttr + " > " + finishDateAttr + " : MXApplicationException will be raised indicating start must precede finish. Start can also equal finish.");
                        FldCommonFinishDate.woLogger.debug(startDateAttr + " :: " + startDateValue.getDate());
                        FldCommonFinishDate.woLogger.debug(finishDateAttr + " :: " + finishDateValue.getDate());
                    }
                }
                return startFinishYYYYMMDDHHMM_Equal;
            }
            // With either date empty there is nothing to compare, so the pair passes.
            return true;
        }
        else {
            // The bound field is a start date or an unknown name; an unknown name gives null here
            // and ends in false.
            finishDateAttr = FldCommonFinishDate.attrsStartFinishCommonPairs.get(finishOrStartDateAttr);
            if (finishDateAttr != null && !finishDateAttr.equals("")) {
                finishDateValue = this.getMboValue(finishDateAttr);
                startDateValue = finishOrStartDateValue;
                if (finishDateValue != null) {
                    if (!startDateValue.isNull() && !finishDateValue.isNull()) {
                        // Equal start and finish pass; only a start strictly after finish fails.
                        return !startDateValue.getDate().after(finishDateValue.getDate());
                    }
                    return true;
                }
            }
            // Reached when the name is in neither map or the finish value lookup returned null;
            // the flag is still false here.
            return startFinishYYYYMMDDHHMM_Equal;
        }
    }
}
