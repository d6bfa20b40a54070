/*
 * Sequence-of-events record under an incident or problem ticket whose editability follows the
 * owner's internal status. getInternalStatus maps the owner's status through INCIDENTSTATUS for a
 * PlusGIncident and through PROBLEMSTATUS otherwise. add allows new rows only under NEW, INPROG,
 * PENDING or QUEUED and takes the next sequence number from the set. canDelete refuses when the
 * owner is CLOSED or RESOLVED, and toBeUpdated sets READONLY to match those two statuses.
 */
package psdi.plusg.app.ticket;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboCharacteristics;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGInvSequenceEvents extends PlusGInvestigationCommon 
		implements PlusGInvSequenceEventsRemote {


	/**
	 * Declared in this class and built in the constructor with sequencenumber as its number field.
	 */
	protected PlusGBasicMboCharacteristics characteristics = null;

	public PlusGInvSequenceEvents(MboSet ms) throws RemoteException {
		super(ms);
		characteristics=new PlusGBasicMboCharacteristics(this);
		characteristics.setNumberField("sequencenumber");
	}

	
	public void init() throws MXException {
		super.init();
	}

	public void add() throws MXException, RemoteException {
		super.add();

		MboRemote owner = getOwner();

		// With no owner, add sets nothing and raises no status error.
		if (owner != null) {
			this.setValue("ticketid", owner.getString("ticketid"));

			final String statusVal = this.getInternalStatus(owner);
			if(statusVal.equals("NEW") || statusVal.equals("INPROG")
					|| statusVal.equals("PENDING") || statusVal.equals("QUEUED")){
				final PlusGInvSequenceEventsSetRemote seset = (PlusGInvSequenceEventsSetRemote) this.getThisMboSet();
				// The set supplies the next number through getReadingNumberValue, and it is
				// written with flags 11L.
				Long newReadingNum = seset.getReadingNumberValue();
				this.setValue("sequencenumber",newReadingNum.longValue(),11L);
			}else{
				// Any other internal status, for example CLOSED, makes the add fail with
				// cannotAddNewRow.
				throw new MXApplicationException("plusgsystem", "cannotAddNewRow");
			}
		}
	}
	
	public void canDelete() throws MXException, RemoteException {
		MboRemote owner = this.getOwner();
		final String statusVal = this.getInternalStatus(owner);
		if(statusVal.equals("CLOSED") || statusVal.equals("RESOLVED")){
			// The internal status, not the displayed one, goes into the error message, rebuilt by
			// BidiUtils when bidirectional text is on.
			final Object params[]={statusVal};
			if(BidiUtils.isBidiEnabled()){
				params[0] = BidiUtils.buildAndPush(owner.getName(), "status", (String)params[0], owner.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("plusgsystem", "cannotDeleteStatus",params);
		}
		super.canDelete();
	}
	public void delete() throws MXException, RemoteException {
		super.delete();
	}
	
	public boolean toBeUpdated()
			throws RemoteException {
		MboRemote owner = getOwner();
		try{
			
			// Only ticket owners drive the flag. If the status lookup fails, the error is logged
			// and READONLY keeps its previous value.
			if (owner instanceof TicketRemote) {
				
				final String statusVal = this.getInternalStatus(owner);
		   		if(statusVal.equals("CLOSED") || statusVal.equals("RESOLVED")){
		   			this.setFlag(READONLY, true);
		   		}else{
		   			this.setFlag(READONLY, false);
		   		}
			}
		}catch(MXException e){
			if (this.getMboLogger().isErrorEnabled()) {
				this.getMboLogger().error(e.getMessage(), e);
			}
		}
		return super.toBeUpdated();
	}
	
    private String getInternalStatus(MboRemote owner)throws RemoteException, MXException{
   		// translate the owner's status to its internal value
    	   String domainName="PROBLEMSTATUS";
    	   // Any owner that is not a PlusGIncident, a problem included, is read against
    	   // PROBLEMSTATUS.
    	   if (owner instanceof PlusGIncident) {
    		   domainName="INCIDENTSTATUS";
    	   }
    	   String curStatus=owner.getString("status");
           return getTranslator().toInternalString(domainName,curStatus , owner);
    }

}
