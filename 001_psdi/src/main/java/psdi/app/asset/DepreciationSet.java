/*
 * Set class for depreciation records. The framework calls getMboInstance for each row it builds,
 * and this returns a Depreciation bound to the set.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

//***********************************************************************************
// DEPRECIATION Set
//***********************************************************************************

public class DepreciationSet extends MboSet implements DepreciationSetRemote
{
    public DepreciationSet(MboServerInterface ms)
            throws RemoteException
    {
        super(ms);
    }

    /**
     * Factory hook, so every row in this set is a Depreciation.
     */
    protected Mbo getMboInstance(MboSet ms)
            throws MXException, RemoteException
    {
        return new Depreciation(ms);
    }
}
