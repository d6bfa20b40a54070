package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldWOAssetDescription extends MboValueAdapter
{
    /**
     * Constructor
     * @param mbovalue
     */
    public PlusGFldWOAssetDescription(MboValue mbovalue)
    {
        super(mbovalue);
    }
    
    /**
     * Overriding init(): the description is read only when an asset or location is set
     */
    public void init() throws MXException, RemoteException
    {
        // get the current object
        PlusGWOAsset wo = (PlusGWOAsset) getMboValue().getMbo();
        
        // Locks the description when an asset or a location is set. The flag is never released
        // here, so clearing both later does not unlock it.
        if(!wo.isNull("assetnum") || !wo.isNull("location")){
            wo.setFieldFlag("description", MboConstants.READONLY, true);    
        }
    }
}
