package psdi.plusg.app.pr;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import psdi.app.pr.PRLine;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * @category MBO
 * @business This extension class precludes users from changing the ITEM on a saved PRLINE that has one set.
 * 
 *           It makes the attribute read-only in the init() method, copies the item certificates to the PR line and
 *           deletes the PR line certificates together with the line.
 */
public class PlusGPRLine extends PRLine implements PlusGPRLineRemote {

    private static final long serialVersionUID = 3933067481273035605L;

    public PlusGPRLine(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    public void delete(long accessModifier) throws MXException, RemoteException {
        // The line's own delete runs first. Its certificates are then marked deleted so they go
        // away with the line.
        super.delete(accessModifier);
        getMboSet("PLUSGPRITEMCERT").deleteAll();
    }

    public void init() throws MXException {
        super.init();
        try {
            // when initializing the PR line with an ITEM associated, we should not allow changing it
            if (!this.isNew() && !this.getMboValue("itemnum").isNull()) {
                setFieldFlag("itemnum", READONLY, true);
            }
        } catch (RemoteException re) {
            // init() only declares MXException, so the remote failure is wrapped.
            throw new MXApplicationException("system", "remoteexception");
        }
    }

    // this method will copy the certificates from the main item
    // to the PR Line
    public void copyItemCertificates() throws RemoteException, MXException {

        // first, remove existing (if any)
        this.deleteItemCertificates();

        // Existing certificates were removed first, so repeated calls replace the line's
        // certificates instead of piling them up.
        MboSetRemote itemcertSet = getMboSet("ITEM").getMbo(0).getMboSet("PLUSGITEMCERT");
        MboSetRemote prlineitemcertset = getMboSet("PLUSGPRITEMCERT");
        // copy enumeration, so, update sets when iterating
        MboSetEnumeration itemcertenum = new MboSetEnumeration(itemcertSet);
        // control will contain objects INSERTED
        Vector control = new Vector();

        try {
            while (itemcertenum.hasMoreElements()) {
                MboRemote its = itemcertenum.nextMbo();
                MboRemote pertype = its.getMboSet("PLUSGPERTYPE").getMbo(0);

                // Sites/Orgs must be compliant with the owning PR
                if (PlusGCommon.isSystemOrgSiteCompliant(this.getOwner(), pertype)) {

                    // Types whose org or site do not fit the owning PR are skipped without notice.
                    MboRemote clon_its = prlineitemcertset.add();
                    // Tracked so a failure undoes only the rows added in this call.
                    control.addElement(clon_its);
                    // first field : itemid
                    clon_its.setValue("itemid", its.getInt("itemid"));
                    // second field : itemsetid
                    clon_its.setValue("itemsetid", its.getString("itemsetid"));
                    // third field : pertypeid
                    clon_its.setValue("pertypeid", its.getInt("pertypeid"));
                    // fourth field : pertypenum
                    clon_its.setValue("pertypenum", its.getString("pertypenum"));

                }
            }
        } catch (MXException me) {
            // in case a exception is thrown, we delete the inserted MBOS into set
            for (Iterator i = control.iterator(); i.hasNext();) {
                MboRemote mbo = (MboRemote) i.next();
                // This only takes the new rows out of the set. Certificates removed by
                // deleteItemCertificates() stay deleted.
                prlineitemcertset.remove(mbo);
            }

            // now, we re-throw the exception
            throw me;
        }

    }

    // this method deletes and removes all PLUSGPRITEMCERT records of the PR LINE
    public void deleteItemCertificates() throws RemoteException, MXException {

        MboSetRemote prlineitemcertset = getMboSet("PLUSGPRITEMCERT");
        // Rows are marked for deletion and also dropped from the set, so the set then shows only
        // later additions.
        prlineitemcertset.deleteAndRemoveAll();
    }

}
