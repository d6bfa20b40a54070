/*
 * Shared work order helpers; PlusGWOActivity passes itself as owner. copyFieldRegulations replaces
 * the owner's regulation rows from one source (ASSET, LOCATION or JOBPLAN) with fresh copies of
 * that source's regulations and leaves rows from other sources alone. getStartDate and
 * getFinishDate add the minimum or maximum hours of the owner's priority-matrix range to the
 * current time.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboConstants;
import psdi.util.MXException;

public class PlusGWOCommon {

    /**
     * Rows already marked for deletion are skipped. Matching new rows are removed from the set
     * outright, while stored ones are only marked deleted.
     */
    public void copyFieldRegulations(String refapp, MboRemote owner) throws MXException, RemoteException {
        MboSetRemote regulSetForRemove = owner.getMboSet("PLUSGWOREG");
        if (!regulSetForRemove.isEmpty()) {
            // walk backwards so removals do not shift the remaining indexes
            int i = regulSetForRemove.count() - 1;
            MboRemote regulMbo = regulSetForRemove.moveTo(i);
            while (regulMbo != null) {
                if (!regulMbo.toBeDeleted()) {
                    // The comparison is case-sensitive, so a row matches only when it holds
                    // exactly the refapp string that is written into new rows below.
                    if (regulMbo.getString("refapp").equals(refapp)) {
                        if (regulMbo.isNew()) {
                            regulSetForRemove.deleteAndRemove();
                        } else {
                            regulMbo.delete();
                        }
                    }
                }
                i = i - 1;
                regulMbo = regulSetForRemove.moveTo(i);
            }
        }
        // The source is the first row of the relationship named by refapp. With no source, the old
        // rows are still removed and nothing is added.
        MboRemote refMbo = owner.getMboSet(refapp).getMbo(0);
        if (refMbo != null) {
            MboSetRemote regulationMboSet = null;
            // Any other refapp leaves regulationMboSet null, so only the removal happens.
            if (refapp.equals("ASSET")) {
                regulationMboSet = refMbo.getMboSet("PLUSGASSETREG");
            } else if (refapp.equals("LOCATION")) {
                regulationMboSet = refMbo.getMboSet("PLUSGLOCREG");
            } else if (refapp.equals("JOBPLAN")) {
                regulationMboSet = refMbo.getMboSet("PLUSGJOBPLANREG");
            }
            if (regulationMboSet != null && !regulationMboSet.isEmpty()) {
                for (int i = 0; i < regulationMboSet.count(); i++) {
                    // One new row per source regulation is appended to the set that was just
                    // cleared. Its refapp marks the source for the next replacement.
                    MboRemote wo_reg = regulSetForRemove.addAtEnd();
                    wo_reg.setValue("regulationid", regulationMboSet.getMbo(i).getString("regulationid"), 11L);
                    wo_reg.setValue("plusgregulationid", regulationMboSet.getMbo(i).getInt("plusgregulationid"), 11L);
                    wo_reg.setValue("refapp", refapp, MboConstants.NOACCESSCHECK);
                    wo_reg.setValue("regappliestowo", regulationMboSet.getMbo(i).getString("wodefault"), MboConstants.NOACCESSCHECK);
                }

            }
            return;
        }
        return;
    }

    public Date getStartDate(MboRemote owner) throws RemoteException, MXException {
        Date lowDate = null;
        // Binds the owner's plusgmatrixprior to rangesegment in the PLUSGMATRIXPRIOR domain and
        // uses the first match. With no match, null is returned.
        MboSetRemote plusgwotsd1ms = owner.getMboSet("$PLUSGWOTARGETDATES", "NUMRANGEDOMAIN", "rangesegment =:plusgmatrixprior and domainid = 'PLUSGMATRIXPRIOR'");
        if (!plusgwotsd1ms.isEmpty()) {
            MboRemote range1 = plusgwotsd1ms.getMbo(0);
            Calendar cd_time_ts = new GregorianCalendar();
            cd_time_ts.setTime(new Date());
            float addTime = range1.getFloat("rangeminimum");
            // The hours are converted to whole seconds, e.g. 1.5 h
            // gives 5400 s, and fractions of a second are dropped.
            cd_time_ts.add(Calendar.SECOND, (int)(addTime * 60F * 60F));
            // Clearing seconds and milliseconds truncates to the minute. At 10:15:42 with
            // rangeminimum 2, 7200 s are added to give 12:15:42, which is returned as 12:15:00.
            cd_time_ts.clear(Calendar.SECOND);
            cd_time_ts.clear(Calendar.MILLISECOND);
            lowDate = cd_time_ts.getTime();
        }
        return lowDate;
    }

    /**
     * Same as getStartDate but adds rangemaximum: for example, 8 h from 10:15:42 gives 18:15:00.
     */
    public Date getFinishDate(MboRemote owner) throws RemoteException, MXException {
        Date maxDate = null;
        MboSetRemote plusgwotsd1ms = owner.getMboSet("$PLUSGWOTARGETDATES", "NUMRANGEDOMAIN", "rangesegment =:plusgmatrixprior and domainid = 'PLUSGMATRIXPRIOR'");
        if (!plusgwotsd1ms.isEmpty()) {
            MboRemote range1 = plusgwotsd1ms.getMbo(0);
            Calendar cd_time_ts = new GregorianCalendar();
            cd_time_ts.setTime(new Date());
            float addTime = range1.getFloat("rangemaximum");
            cd_time_ts.add(Calendar.SECOND, (int)(addTime * 60F * 60F));
            cd_time_ts.clear(Calendar.SECOND);
            cd_time_ts.clear(Calendar.MILLISECOND);
            maxDate = cd_time_ts.getTime();
        }
        return maxDate;
    }
}
