package psdi.plusg.app.plusglog.virtual;

import java.rmi.RemoteException;

import psdi.app.site.FldSiteID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.asset.PlusGAssetRemote;
import psdi.plusg.app.location.PlusGLocationRemote;
import psdi.plusg.app.plusglog.PlusGShiftLogEntry;
import psdi.plusg.app.plusglog.PlusGShiftLogRemote;
import psdi.plusg.app.ticket.PlusGSR;
import psdi.plusg.app.workorder.PlusGWO;
import psdi.util.MXException;

/**
 * The PlusGFldQryAssetLocSiteID class is a Query Screen field class for the site field.
 */
public class PlusGFldQryAssetLocSiteID extends FldSiteID
{

    /**
     * Constructor for the PlusGFldQryAssetLocSiteID field class.
     * 
     * @param mbv - The MboValue object we are constructing from.
     * @throws MXException
     */
    public PlusGFldQryAssetLocSiteID(MboValue mbv) throws MXException
    {
        super(mbv);
    }

    /**
     * Used to initialize the key fields for this domain.
     */
    public void initValue() throws MXException, RemoteException
    {
        super.initValue();
        MboValue siteIdAttribute = getMboValue();
        MboRemote ownerMbo = getMboValue().getMbo().getOwner();
        // With no owner, the value set by super stays.
        if (ownerMbo != null)
        {
            // siteid is copied only for these owner types. PlusGShiftLogEntry, PlusGSR and PlusGWO
            // are matched by class, the others by remote interface.
            if ((ownerMbo instanceof PlusGShiftLogRemote || ownerMbo instanceof PlusGLocationRemote || ownerMbo instanceof PlusGAssetRemote || ownerMbo instanceof PlusGShiftLogEntry || ownerMbo instanceof PlusGSR || ownerMbo instanceof PlusGWO))
            {
                siteIdAttribute.setValue(ownerMbo.getString("siteid"), 11L);
            }
        }
    }
}
