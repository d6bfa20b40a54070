/*
 * Creates PlusGAuditFinding rows and hands out their finding numbers. It registers a save
 * dependency on PLUSGAUDLINE.
 */
package psdi.plusg.app.plusgaudit;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGMboUtil;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGAuditFindingSet extends PlusGBasicMboSet implements PlusGAuditFindingSetRemote {
   
    /**
     * The last finding number issued. It stays null until the first request and is only changed by
     * getFindingNumberValue.
     */
    private Long maxFindNumValue = null;

    public PlusGAuditFindingSet(MboServerInterface ms) throws RemoteException {
        super(ms);
        addSaveDependency("PLUSGAUDLINE");
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new PlusGAuditFinding(ms);
    }

    /**
     * The first call seeds the counter from the largest findnum in the set, or 0 if there is none,
     * so an empty set yields 1, then 2. Later calls only increment the cached value.
     */
    public Long getFindingNumberValue() throws RemoteException, MXException {

        if (maxFindNumValue == null) {
            maxFindNumValue = PlusGMboUtil.getMaximumValue(this, "findnum");
            if (maxFindNumValue == null)
                maxFindNumValue = (long) 0;
        }

        maxFindNumValue = maxFindNumValue +  (long) 1;

        return maxFindNumValue;
    }
}
