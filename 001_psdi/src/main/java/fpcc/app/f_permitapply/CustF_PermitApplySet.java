/*
 * Set of permit applications. It creates a CustF_PermitApply for each row, and when a record is
 * deleted it first deletes that record's detail rows.
 */
package fpcc.app.f_permitapply;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_PermitApplySet extends CustomMboSet implements CustF_PermitApplySetRemote {
    private static final long serialVersionUID = 1L;
    
    
	protected void deleteMbo(Connection paramConnection, Mbo paramMbo)
			throws MXException, RemoteException, SQLException {
		
		// The detail rows are marked for deletion before the header row is deleted by
		// super.deleteMbo.
		MboSetRemote detailSet = paramMbo.getMboSet("F_PERMITAPPLY_DETAIL");
		if(!detailSet.isEmpty()){
			detailSet.deleteAll();
		}
		
		super.deleteMbo(paramConnection, paramMbo);
	}
    
    
    
    public CustF_PermitApplySet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }
    
    
    /**
     * Makes every row of this set a CustF_PermitApply.
     */
    protected Mbo getMboInstance(MboSet ms)
    throws MXException, RemoteException
  {
      return new CustF_PermitApply(ms);
  }
}
