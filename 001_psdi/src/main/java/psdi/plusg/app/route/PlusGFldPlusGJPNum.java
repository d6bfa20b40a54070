/*
 * A route's job plan number field. A lookup copies the job plan number and revision, only plans
 * whose status maps to ACTIVE are accepted, and clearing the number clears the revision.
 */
package psdi.plusg.app.route;

import java.rmi.RemoteException;

import psdi.app.jobplan.FldJpnum;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGFldPlusGJPNum extends FldJpnum {
    public PlusGFldPlusGJPNum(final MboValue mbv) throws MXException {
        super(mbv);
        final String[] keyVal = { "pluscrevnum", "jpnum" };
        // The lookup columns pluscrevnum and jpnum go into pluscjprevnum and plusgjpnum, paired by
        // position.
        this.setLookupKeyMapInOrder(new String[] { "pluscjprevnum", "plusgjpnum" }, keyVal);
    }
    
    public void setValueFromLookup(final MboRemote mboRemote, final long value) throws MXException, RemoteException {
        // The status is converted to its internal value, so any synonym of ACTIVE is accepted and
        // every other status throws notvalidjp.
        final String internalString = this.getTranslator().toInternalString("JOBPLANSTATUS", mboRemote.getString("status"), mboRemote);
        if (!internalString.equals("ACTIVE")) {
            final Object[] args = { this.getMboValue().getColumnTitle(), mboRemote.getString("jpnum") };
            if (BidiUtils.isBidiEnabled()) {
                args[0] = BidiUtils.buildAndPush("", "", (String)args[0], this.getMboValue().getMbo().getUserInfo().getLangCode());
                args[1] = BidiUtils.buildAndPush(mboRemote.getName(), "jpnum", (String)args[1], this.getMboValue().getMbo().getUserInfo().getLangCode());
            }
            throw new MXSystemException("jobplan", "notvalidjp", args);
        }
        // Both fields are checkpointed first, so a failure while copying the pair restores both,
        // not just the one already set, before the error is rethrown.
        this.getMboValue("pluscjprevnum").takeCheckpoint();
        this.getMboValue().takeCheckpoint();
        try {
            super.setValueFromLookup(mboRemote, value);
        }
        catch (MXException ex) {
            this.getMboValue("pluscjprevnum").rollbackToCheckpoint();
            this.getMboValue().rollbackToCheckpoint();
            throw ex;
        }
    }
    
    public void action() throws MXException, RemoteException {
        super.action();
        if (this.getMboValue().isNull()) {
            this.getMboValue().getMbo().setValueNull("pluscjprevnum");
        }
    }
}
