/*
 * Creates PlusGAuditLine rows and issues the next line number on request, cached per set instance.
 */
package psdi.plusg.app.plusgaudit;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGMboUtil;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGAuditLineSet extends PlusGBasicMboSet implements PlusGAuditLineSetRemote {
    
    /**
     * The last line number issued, or null before the first request.
     */
    private Long maxLineNumValue = null;

    public PlusGAuditLineSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new PlusGAuditLine(ms);
    }

    public Long getLineNumberValue() throws RemoteException, MXException {

        if (maxLineNumValue == null) {
            maxLineNumValue = PlusGMboUtil.getMaximumValue(this, "linenum");
            if (maxLineNumValue == null)
                maxLineNumValue = (long) 0;
        }

        maxLineNumValue = maxLineNumValue + (long) 1;

        return maxLineNumValue;
    }
}
