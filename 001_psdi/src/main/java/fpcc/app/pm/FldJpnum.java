/*
 * After the parent job plan handling, a null job plan number sends the owning PM to resetWo, whose
 * body here is empty, so clearing the job plan resets nothing further.
 */
package fpcc.app.pm;

import java.rmi.RemoteException;

import psdi.app.pm.FldPMJpnum;
import psdi.app.pm.PM;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldJpnum extends FldPMJpnum {

    private static final String RELATION_JOBPLAN = "JOBPLAN";


    public FldJpnum(MboValue mboValue) throws MXException, RemoteException {
        super(mboValue);
    }

    public void action() throws MXException, RemoteException {
        super.action();
        
        MboValue mbovalue = this.getMboValue();
        // The owning record is cast to PM before the null test, so any non-PM owner fails with
        // ClassCastException, even when a value is set.
        PM pmRemote = (PM)mbovalue.getMbo();
        if(mbovalue.isNull()) {
            resetWo(pmRemote);
            return;
        }

    }


    public void resetWo(MboRemote pmRemote) throws MXException, RemoteException {
    }

}
