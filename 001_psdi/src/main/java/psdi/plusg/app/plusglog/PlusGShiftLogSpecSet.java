/*
 * Set of shift-log spec records. It builds PlusGShiftLogSpec instances and turns read-only at init
 * when its owning shift log reports a read-only status. In that state it refuses new rows with an
 * error naming the status.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMboSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGShiftLogSpecSet extends SpecificationMboSet implements PlusGShiftLogSpecSetRemote {
    public PlusGShiftLogSpecSet(MboServerInterface ms) throws RemoteException {
          super(ms);
    }
    
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
          Mbo mbo = new PlusGShiftLogSpec(ms);
        return mbo;
    }
    
	public void init() throws MXException, RemoteException {
    	super.init();
        MboRemote owner = this.getOwner();
        
        if (owner !=null && owner instanceof PlusGShiftLogRemote){
        	PlusGShiftLogRemote shiftLog = (PlusGShiftLogRemote)owner;
        	if (shiftLog.isMboInReadOnlyStatus())
        	  setFlag(READONLY, true);
        }
    }
	/**
	 * The simple where clause argument is ignored; the clause is built only from the
	 * attribute/value pairs by the one-argument overload.
	 */
	public String whereClauseOnAttrAndValues(String[][] strings, String simpleWhereClause) throws MXException, RemoteException {
		return whereClauseOnAttrAndValues(strings);
	}

    public void canAdd() throws MXException {
        MboRemote owner = this.getOwner();
        if (owner != null && owner instanceof PlusGShiftLogRemote) {
            try {
            	PlusGShiftLogRemote shiftLog = (PlusGShiftLogRemote)owner;
            	// The refusal carries the owner's status, reformatted for bidirectional text when
            	// that is enabled; a RemoteException becomes a generic system error.
            	if (shiftLog.isMboInReadOnlyStatus())
            	{
            		String args[] = { owner.getString("status") }; 
					if (BidiUtils.isBidiEnabled()) {
						args[0] = BidiUtils.buildAndPush(owner.getName(), "status", args[0], owner.getUserInfo().getLangCode());
					}
            		throw new MXApplicationException("plusgsystem", "cannotAddStatus",
					args);
            	}
            }
            catch (RemoteException ex) {
            	throw new MXApplicationException("system", "remoteexception");
            }
        }
        // Reached only when the owner is not a shift log in read-only status.
        super.canAdd();
    }	

}
