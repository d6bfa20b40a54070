/*
 * A qualification record that fills its displayed permit type number from the stored id on load.
 * It refuses deletion while work-order labor, labor transactions or job plan labor still reference
 * it.
 */
package psdi.plusg.app.qual;

import java.rmi.RemoteException;

import psdi.app.qual.Qual;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGQual extends Qual implements PlusGQualRemote
{
    public PlusGQual(final MboSet set) throws MXException, RemoteException {
        super(set);
    }
    
    public void init() throws MXException {
        super.init();
        try {
            if (!this.isNull("plusgpertypeid")) {
                final MboSetRemote mboSet = this.getMboSet("PLUSGPERTYPE");
                // The number is copied only when exactly one related row exists; zero or several
                // rows leave plusgpertypenum as it was. The flag skips validation and access
                // checks.
                if (mboSet.count() == 1) {
                    this.setValue("plusgpertypenum", mboSet.getMbo(0).getString("pertypenum"), NOVALIDATION_AND_NOACCESSCHECK);
                }
            }
        }
        catch (RemoteException e) {
            // init may only throw MXException, so the remote failure is rewrapped.
            throw new MXApplicationException("system", "remoteexception");
        }
    }
    
    public void canDelete() throws MXException, RemoteException {
        final MboSetRemote mboSet = this.getMboSet("PLUSGWPLABOR");
        final MboSetRemote mboSet2 = this.getMboSet("PLUSGLABTRANS");
        if (!mboSet.isEmpty() || !mboSet2.isEmpty()) {
            // Work-order use is checked first, so its message wins when both kinds of use exist.
            throw new MXApplicationException("plusgsystem", "inUseByWorkOrder");
        }
        if (!this.getMboSet("PLUSGJOBLABOR").isEmpty()) {
            throw new MXApplicationException("plusgsystem", "inUseByJobPlan");
        }
        super.canDelete();
    }
}
