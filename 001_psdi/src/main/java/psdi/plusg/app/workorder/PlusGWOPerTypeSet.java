/*
 * Set of work order permit types that builds each record as a PlusGWOPerType and blocks adding
 * while the owner's internal status is INPRG, COMP or CLOSE.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGWOPerTypeSet extends MboSet implements
        PlusGWOPerTypeSetRemote {

    /**
     * Constructor from the base class.
     */
    public PlusGWOPerTypeSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet mboset) throws MXException, RemoteException {
        return new PlusGWOPerType(mboset);
    }

    public void canAdd() throws MXException {
        MboRemote gwo = getOwner();
        try {
        String wostatus = gwo.getString("status");
        if(getTranslator().toInternalString("WOSTATUS", wostatus, gwo).equalsIgnoreCase("INPRG") || getTranslator().toInternalString("WOSTATUS", wostatus, gwo).equalsIgnoreCase("COMP") || getTranslator().toInternalString("WOSTATUS", wostatus, gwo).equalsIgnoreCase("CLOSE") ) {
            
            // The message gets the title of the wonum field and the status as the user sees it,
            // not the internal value.
            String statusvalue = wostatus;
            String title = gwo.getMboValueInfoStatic("wonum").getTitle();
            Object[] params = {title,statusvalue};
            if (BidiUtils.isBidiEnabled()) {
                params[0] = BidiUtils.buildAndPush("", "", (String) params[0], gwo.getUserInfo().getLangCode());
                params[1] = BidiUtils.buildAndPush(statusvalue, gwo.getUserInfo().getLangCode());
            }

           
            throw new MXApplicationException("plusgpertype","cannotAddRecordStatus",params);
        }
        } catch (RemoteException rex) {
            // canAdd only declares MXException, so a remote failure becomes an application error.
            throw new MXApplicationException("system", "remoteexception");
        } 
        // The parent's add checks run only after the status check passes.
        super.canAdd();
    }
}
