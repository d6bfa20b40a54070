/*
 * Holds consent rows, creating each one as a PlusGCertConsent. It extends the plain MboSet rather
 * than the PlusG base set, and its save only delegates.
 */
package psdi.plusg.app.plusgcert;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGCertConsentSet extends MboSet implements PlusGCertConsentSetRemote {

    public PlusGCertConsentSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    /* (non-Javadoc)
     * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
     */
    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        // Every row added through this set is a PlusGCertConsent, so its add assigns org, site and
        // consentnum.
        return new PlusGCertConsent(ms);
    }

    /* (non-Javadoc)
     * @see psdi.mbo.MboSet#save()
     */
    @Override
    public void save() throws MXException, RemoteException {
        super.save();
    }
    

}
