package psdi.plusg.app.pr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * @category MBO
 * @business This class represents a certificate of a PR line. Saved certificates get read-only fields, and new ones
 *           take their PR line and item references from the owning PR line.
 */
public class PlusGPRItemCert extends Mbo implements PlusGPRItemCertRemote {

    private static final long serialVersionUID = 4499193776611125217L;

    /**
     * Fields locked once the certificate has been saved.
     */
    protected final String[] READONLY_AFTER_SAVE_FIELDS = new String[] { "pertypenum" };

    public PlusGPRItemCert(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    public void init() throws MXException {
        super.init();
        // Only saved records get these flags, and new certificates stay editable.
        if (!this.toBeAdded()) {
            setFieldFlag(READONLY_AFTER_SAVE_FIELDS, READONLY, true);
            // when the PR is not WAPPR, we don't allow changing the certificate provider
            try {
                // The chain runs from certificate to PR line to PR.
                MboRemote prmbo = this.getOwner().getOwner();
                // Status is compared by its internal value, so every synonym of WAPPR keeps
                // certprovider editable.
                if (!getTranslator().toInternalString("PRSTATUS", prmbo.getString("status"))
                        .equalsIgnoreCase("WAPPR")) {
                    setFieldFlag("certprovider", READONLY, true);
                }
            } catch (RemoteException re) {
                // init() only declares MXException, so the remote failure is wrapped.
                throw new MXApplicationException("system", "remoteexception");
            }
        }

    }

    public void add() throws MXException, RemoteException {
        super.add();
        MboRemote parent = this.getOwner();
        this.setValue("prlineid", parent.getInt("prlineid"));
        // Item references are filled only when the line has an item number. Otherwise itemid and
        // itemsetid stay unset.
        if (!parent.getMboValueData("itemnum").isNull()) {
            MboRemote itemmbo = parent.getMboSet("ITEM").getMbo(0);
            this.setValue("itemid", itemmbo.getInt("itemid"));
            this.setValue("itemsetid", itemmbo.getString("itemsetid"));
        }
    }

}
