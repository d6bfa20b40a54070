package psdi.plusg.app.plusglog.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.plusg.app.asset.PlusGAsset;
import psdi.plusg.app.location.PlusGLocation;
import psdi.plusg.app.plusglog.PlusGShiftLog;
import psdi.plusg.app.plusglog.PlusGShiftLogEntry;
import psdi.plusg.app.workorder.PlusGWO;
import psdi.util.MXException;

/**
 * The PlusGFldQryAssetLocQryType class is a Query Screen field class for the query type, which switches the query
 * between asset and location.
 */
public class PlusGFldQryAssetLocQryType extends MboValueAdapter
{

    /**
     * Constructor for the PlusGFldQryAssetLocQryType field class.
     * 
     * @param mbv - The MboValue object we are constructing from.
     * @throws MXException, RemoteException
     */
    public PlusGFldQryAssetLocQryType(MboValue mbv) throws RemoteException, MXException
    {
        super(mbv);
    }

    /**
     * Used to set fields with the value of other fields in the context of an action being done on this domain's field.
     */
    public void action() throws MXException, RemoteException
    {
        super.action();
        enableOrDisableRelatedFields();
    }

    /**
     * Used to enable or disable the location or the asset field depending up on the current value of querytype .
     */
    protected final void enableOrDisableRelatedFields() throws MXException, RemoteException
    {
        Mbo mbo = getMboValue().getMbo();

        // Query type 1 enables assetnum and disables and clears location.
        if (!getMboValue().isNull() && getMboValue().getInt() == 1)
        {
            mbo.setFieldFlag("assetnum", READONLY, false);
            mbo.setFieldFlag("location", READONLY, true);
            mbo.setValueNull("location", 11L);
        }
        else if (mbo.getOwner() instanceof PlusGLocation || mbo.getOwner() instanceof PlusGAsset || mbo.getOwner() instanceof PlusGShiftLog || mbo.getOwner() instanceof PlusGShiftLogEntry || mbo.getOwner() instanceof PlusGWO)
        {
            if (mbo.getOwner() instanceof PlusGLocation)
            {
                mbo.setFieldFlag("location", READONLY, false);
            }
            else if (mbo.getOwner() instanceof PlusGAsset)
            {
                mbo.setFieldFlag("assetnum", READONLY, false);
            }
            else
            {
                mbo.setFieldFlag("assetnum", READONLY, true);
                mbo.setFieldFlag("location", READONLY, false);
            }
        }
        else
        {
            mbo.setFieldFlag("assetnum", READONLY, true);
            mbo.setFieldFlag("location", READONLY, false);
            mbo.setValueNull("assetnum", 11L);
        }

    }

}
