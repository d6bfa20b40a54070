package psdi.plusg.app.pr;

import java.rmi.RemoteException;

import psdi.app.pr.PR;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * @category MBO
 * @business This is the extension class for the PR application.
 * 
 *           When duplicating a PR, it also copies the PLUSGPRITEMCERT records of its PR lines.
 *
 */
public class PlusGPR extends PR implements PlusGPRRemote {

    private static final long serialVersionUID = -7541920129284899618L;

    public PlusGPR(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    /**
     * In addition to calling the super() duplicate() method, this method:
     *
     * 1) Copies item certificates on PR LINES
     * 
     */
    public MboRemote duplicate() throws MXException, RemoteException {

        // call duplicate from MBO to duplicate the PR
        MboRemote prclone = super.duplicate();
        // now, we need to copy the item certificates
        // The copying will go PR LINE(original) -> PR LINE(cloned), matched by position
        MboSetRemote prlineset = prclone.getMboSet("PRLINE");

        // Clone line i is paired with original line i, so both PRLINE sets must list lines in the
        // same order.
        for (int i = 0; i < prlineset.count(); i++) {
            MboRemote prline = prlineset.getMbo(i);
            // we need to copy the properties for the PLUSGPRITEMCERT
            MboSetRemote addprlineset = prline.getMboSet("PLUSGPRITEMCERT");
            // This reads from the original PR, not the clone.
            MboSetRemote actualprlineSet = this.getMboSet("PRLINE").getMbo(i).getMboSet("PLUSGPRITEMCERT");

            // if there's no certificate associated to the corresponding PR line, just do not go further
            if (!actualprlineSet.isEmpty()) {
                // transference
                actualprlineSet.copy(addprlineset);

                // fulfill prlineknown fields
                for (int j = 0; j < addprlineset.count(); j++) {
                    // The copies are pointed at the cloned line's prlineid, so they belong to the
                    // new line rather than the original one.
                    addprlineset.getMbo(j).setValue("prlineid", prline.getInt("prlineid"));
                }
            }

        }
        // return the clone (now, with the item certificates replicated)
        return prclone;
    }

}
