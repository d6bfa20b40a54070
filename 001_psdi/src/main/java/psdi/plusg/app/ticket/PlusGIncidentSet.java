/*
 * Creates each record of this incident set as a PlusGIncident and supplies the user-preference
 * filter. getUserPrefWhere adds only the plusgisdefect condition, and only when the set's app
 * equals PLUSGDEFECT. For any other app, no app, or a remote failure, it returns the combiner's
 * result with no clause added.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.IncidentSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.CombineWhereClauses;
import psdi.util.MXException;

public class PlusGIncidentSet extends IncidentSet implements PlusGIncidentSetRemote {
	
	public PlusGIncidentSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGIncident(ms);
	}
	
	@Override
	public String getUserPrefWhere() {
		
		CombineWhereClauses whereClause=new CombineWhereClauses();
		try{
			String app = this.getApp();
			if (app != null) {
					if(app.equals(PLUSGDEFECT)){
						whereClause.addWhere("plusgisdefect = :yes");
					}
			}
		}catch(RemoteException e){
			if (this.getMboLogger().isErrorEnabled()) {
				this.getMboLogger().error(e.getMessage(), e);
			}
		}
		return whereClause.getWhereClause();
		
	}

}
