/*
 * Set class for asset status records that creates CustF_AssetStatus objects. Its save() only
 * delegates to the parent, so the checks run in each record's own save().
 */
package cpc.app.f_assetstatus;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_AssetStatusSet extends CustomMboSet implements CustF_AssetStatusSetRemote {
    
    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        
        return new CustF_AssetStatus(ms);
    }
    
    private static final long serialVersionUID = 1L;
    
    public void save() throws MXException, RemoteException {
        super.save();
    }
    
    public CustF_AssetStatusSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }
    
}
