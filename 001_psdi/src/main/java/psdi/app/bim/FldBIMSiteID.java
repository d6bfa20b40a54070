/*
 * Site field whose action copies the organization of the selected site onto the record after the
 * site is set.
 */
package psdi.app.bim;

import java.rmi.RemoteException;

import psdi.app.site.FldSiteID;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Site field that sets the organization of the record from the selected site.
 */
public class FldBIMSiteID extends FldSiteID
{

    public FldBIMSiteID(MboValue mbv) throws MXException {
        super(mbv);
        this.setErrorMessage("location", "SiteDoesNotExist");
    }

    public void action() throws MXException, RemoteException
    {
        // A null site leaves orgid as it is.
        if(getMboValue().isNull())
            return;
        String siteId = getMboValue().getString();
        Mbo mbo = getMboValue().getMbo();
        // An empty site set, or no first row, returns before orgid is touched.
        MboSetRemote siteMboSet = getMboSet();
        MboRemote siteMbo = null;
        if(!siteMboSet.isEmpty())
            siteMbo  = siteMboSet.getMbo(0);
        if(siteMbo == null)
            return;
        // NOACCESSCHECK lets orgid be written even where access rules would otherwise block it.
        mbo.setValue(Constants.FIELD_ORGID, siteMbo.getString(Constants.FIELD_ORGID) , NOACCESSCHECK);
        getMboValue().setValue(siteId, 10L);
    }
}
