/*
 * Extends the incident ticket. Add, save, delete checks and validation also run the shared
 * PlusGTicketCommon logic. The incident can spawn linked records: defects, investigations (with a
 * copy of the sequence of events), improvement, action and change work orders, risk assessments
 * and solutions. Field state depends on status and incident group: closed or resolved incidents
 * lock the sequence of events, and only the OBSERVATION group enables the safety observation type.
 * The impacted persons under the PLUSGINCPERSON relation are deleted along with the incident.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import psdi.app.ticket.Incident;
import psdi.app.ticket.TicketSet;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.plusg.util.PlusGUtil;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * <P>Custom class for Incident.</p>
 * 
 */

public class PlusGIncident extends Incident implements PlusGIncidentRemote {
    
    /**
     * These two-element arrays are the targets passed to PlusGTicketCommon.createTicket by
     * createInvestigation and createDefect.
     */
    final static String[] INVESTIGATION = {"PROBLEM", "INVESTIGATION"};
    final static String[] DEFECT = {"INCIDENT", "DEFECT"};
    /**
     * Matched against origrecordclass in save to find incidents created from a work order or
     * activity.
     */
    public final static String WORKORDER = "WORKORDER";
    public final static String ACTIVITY = "ACTIVITY";
    
	public PlusGIncident(MboSet mboset) throws MXException, RemoteException
	{
		super(mboset);
	}	

	public void add() throws MXException, RemoteException {
		super.add();
		(new PlusGTicketCommon()).add(this);
		// New incidents start without review required. save may set the flag from an originating
		// work order.
		this.setValue("plusgisreviewreqd", false, MboConstants.NOVALIDATION_AND_NOACTION | MboConstants.NOACCESSCHECK);
		String parentApp = this.getThisMboSet().getApp();
		// Records created in the PLUSGDEF application become defects, and their class is set to
		// the TKCLASS domain's external value for DEFECT.
		if (parentApp != null && parentApp.equals("PLUSGDEF")){
			this.setValue("plusgisdefect",true, MboConstants.NOVALIDATION_AND_NOACTION);
			PlusGUtil tools = new PlusGUtil();
			this.setValue("class", PlusGUtil.getExternalValue("TKCLASS", "DEFECT", this), MboConstants.NOVALIDATION_AND_NOACTION);
		}
		// In PLUSGINC the safety observation type begins locked and optional. For saved records,
		// init reapplies it through initSafetyObsType based on the incident group.
		if (parentApp != null && parentApp.equals("PLUSGINC")) { 
			this.setFieldFlag("plusgsftyobstype", MboConstants.READONLY, true);
			this.setFieldFlag("plusgsftyobstype", MboConstants.REQUIRED, false);
		}
	}
	
    /**
     * Saving the review required fields depending on the orig record class.
     */
   protected void save() throws MXException, RemoteException
    {
        // Only on the first save: if the incident came from a WORKORDER or ACTIVITY, the work
        // order with wonum = origrecordid at the same site is fetched. Its plusgreviewreq is
        // copied when true. For example, origrecordclass ACTIVITY with a flagged work order sets
        // plusgisreviewreqd to true.
        if ( this.toBeAdded() )
        {
            String origRecordClass = this.getMboValue("origrecordclass")
                                                                     .getString();
            if ( origRecordClass.equals(WORKORDER) || origRecordClass.equals(ACTIVITY) )
            {
                MboSetRemote workOrderSet = getMboSet("$WORKORDER",
                        "WORKORDER", "wonum = :origrecordid and siteid = :siteid");
                if ( workOrderSet != null )
                {
                    // getMbo(0) is null when no work order matched, and that case is skipped.
                    MboRemote workOrder = workOrderSet.getMbo(0);
                    if(workOrder != null && workOrder.getBoolean("plusgreviewreq"))
                    {
                        this.setValue(
                        "plusgisreviewreqd", true,
                        MboConstants.NOVALIDATION_AND_NOACTION | MboConstants.NOACCESSCHECK);
                    }
                }
            }
        }
        super.save();
		(new PlusGTicketCommon()).save(this);

    }
		
	/** Initialization of various fields*/
	public void init() throws MXException
	{
		super.init();
		// Both fields are always read-only in the UI. They are only set in code, such as in save.
		this.setFieldFlag(new String[] {"plusgisreviewreqd", "plusgsolnident"}, MboConstants.READONLY, true);
		if ( ! this.toBeAdded() ) {
			try{
			// The status is translated to its internal value, so synonyms of CLOSED or RESOLVED
			// also lock the sequence of events. Every other status unlocks it.
			if(!(getTranslator().toInternalString("INCIDENTSTATUS",this.getString("status"),this).equals("CLOSED")) && !(getTranslator().toInternalString("INCIDENTSTATUS",this.getString("status"),this).equals("RESOLVED")))
            {
	       		getMboSet("PLUSGSEQOFEVENTS").setFlag(MboConstants.READONLY, false); 
            }
			else //Closed or resolved
			{
			   getMboSet("PLUSGSEQOFEVENTS").setFlag(MboConstants.READONLY, true);
			}
           // Only saved records get this refresh, because init skips records that are still being
           // added.
           initSafetyObsType();
			}catch(RemoteException re)
			{
				throw new MXApplicationException("system", "remoteexception");
			}
		}
	}

	public void initFieldFlagsOnMbo(String fieldName) throws MXException 
	{
        super.initFieldFlagsOnMbo(fieldName);

	}
	
	public void canDelete() throws MXException, RemoteException {
        // A record that was never saved can be dropped without the shared checks or the
        // audit-finding check.
        if ( this.toBeAdded() )
        {
            return;
        }
        (new PlusGTicketCommon()).canDelete(this);
		// Any linked audit finding blocks the delete.
		if (this.getMboSet("PLUSGAUDFIND").count() > 0) {
			// delete not allowed
			throw new MXApplicationException("plusgsystem", "inUseByAuditSurvey");
		}
        super.canDelete();
    }

	public void appValidate() throws MXException, RemoteException {
		(new PlusGTicketCommon()).appValidate(this);
		super.appValidate();
	}
	
	protected boolean skipCopyField(MboValueInfo info) throws RemoteException, MXException {
		String fieldName = info.getAttributeName();
		// The review, regional/local, solution, nonconformance and audit fields listed here are
		// excluded from copying (true). All other fields are left to the base rule.
		if((! "PLUSGISREVIEWREQD".equals( fieldName)) 
				&& (! "PLUSGISREGIONAL".equals( fieldName))
				&& (! "PLUSGRELTOREGIONAL".equals( fieldName))
				&& (! "PLUSGISLOCAL".equals( fieldName))
				&& (! "PLUSGRELATETOLOCAL".equals( fieldName))
				&& (! "PLUSGSOLNIDENT".equals( fieldName))
				&& (! "PLUSGNONCONCAT".equals( fieldName))
				&& (! "PLUSGNONCONACCEPT".equals( fieldName))
				&& (! "PLUSGNONCONACCBY".equals( fieldName))
				&& (! "PLUSGTECHAUTH".equals( fieldName))
				&& (! "PLUSGNONCONDETAIL".equals( fieldName))
				&& (! "PLUSGAUDITID".equals( fieldName))
				&& (! "PLUSGAUDITNUM".equals( fieldName))
			)
		{
			return super.skipCopyField(info);
		}
		return true;
	}

	public MboSetRemote similarTickets() throws RemoteException, MXException {
		// The base method's result is cast to TicketSet, then handed to PlusGTicketCommon to
		// produce the returned set.
		TicketSet similarSet = (TicketSet) super.similarTickets();
		return (new PlusGTicketCommon()).similarTickets(this, similarSet);
	}

	public MboRemote createDefect() throws MXException, RemoteException {
		return (new PlusGTicketCommon()).createTicket(this, DEFECT, null);
	}

	public MboRemote createInvestigation() throws MXException, RemoteException {
		// After the investigation is created, each sequence-of-events row is copied and its
		// ticketid repointed to the new ticket, then saved. For example, three events give three
		// new rows that carry the investigation's id.
		MboRemote rEmote = (new PlusGTicketCommon()).createTicket(this, INVESTIGATION, null);
		// copy the sequence of events
		MboSetRemote seqFrom = this.getMboSet("PLUSGSEQOFEVENTS");
		if (seqFrom.count() > 0) {
			MboSetRemote seqTo = rEmote.getMboSet("PLUSGSEQOFEVENTS");
			seqFrom.copy(seqTo);
			for (int i = 0; i < seqTo.count(); i++) {
				seqTo.getMbo(i).setValue("ticketid", rEmote.getString("ticketid"));
			}
			seqTo.save();
		}

		return rEmote;
	}
	
	public Vector createImprovement() throws MXException, RemoteException {
		// Type comes first and class second; createMOC passes its caller's arguments in that same
		// order.
		return (new PlusGTicketCommon()).createWO("PLUSGIMPROVE", "PLUSGIMP", this, null);
	}
	
	public Vector createMOC(String woClass, String pwoType) throws MXException, RemoteException {
		return (new PlusGTicketCommon()).createWO(pwoType, woClass, this, null);
	}
	
	public Vector createAction() throws MXException, RemoteException {
		return (new PlusGTicketCommon()).createWO("PLUSGACT", "PLUSGACT", this, null);
	}
	
	public MboRemote createRiskAssessment() throws RemoteException, MXException {
		return (new PlusGTicketCommon()).createRiskAssessment(this);
	}
	
	public MboRemote createSolution() throws MXException, RemoteException {
		// The base solution is created first, then linked back to this incident by the shared
		// helper.
		MboRemote solutionM = super.createSolution();
		(new PlusGTicketCommon()).createRelatedRecord(this, solutionM);
		return solutionM;
	}	
	
	/**
	 * Adds one impacted person per selected record in fromPersonsSet, copying only personid. Each
	 * add goes through PlusGIncPersonSet.canAdd and PlusGIncPerson.add, so a closed incident
	 * refuses the first add. If any step fails, every person added in this call is removed before
	 * rethrowing. For example, if three are selected and the third fails, the first two are taken
	 * out. An empty selection adds nothing.
	 */
	public void copyPeople(MboSetRemote fromPersonsSet) throws RemoteException, MXException {
		MboSetRemote personSet = this.getMboSet("PLUSGINCPERSON");
		Vector newPersons = new Vector();
		Vector selection = fromPersonsSet.getSelection();

		try {
			for (Iterator iter = selection.iterator(); iter.hasNext();) {
				MboRemote personFrom = (MboRemote) iter.next();
				MboRemote personTo = personSet.add();

				newPersons.add(personTo);
				personTo.setFlag(1048576L, true);
				personTo.setValue("personid", personFrom.getString("personid"));
			}
		} catch (MXException e) {
			// One or more of the persons failed; remove all persons that were
			// successfully added to the person set, to prevent orphaned records.
			for (Iterator iterator = newPersons.iterator(); iterator.hasNext();) {
				MboRemote person = (MboRemote) iterator.next();
				personSet.remove(person);
			}
			throw e;
		}
	}
	
    public void delete(long accessModifier) throws MXException, RemoteException {
    	// The base delete runs first, then every impacted person is deleted with access checks
    	// bypassed, leaving no persons pointing at a deleted incident.
    	super.delete(accessModifier);

    	// remove the related person records as well
    	MboSetRemote personSet = this.getMboSet("PLUSGINCPERSON");
    	personSet.deleteAll(MboConstants.NOACCESSCHECK);
    }

    public boolean isMboInReadOnlyStatus() throws RemoteException, MXException{
	  	boolean isReadOnlyStatus = false;		
		// An empty status is never read-only. Only a status whose internal value is CLOSED counts;
		// RESOLVED does not, although init locks the sequence of events for both.
		if (!this.getString("status").equals("")) {
		  	if(getTranslator().toInternalString("INCIDENTSTATUS",this.getString("status"),this).equalsIgnoreCase("CLOSED")) {
		  		isReadOnlyStatus = true;
		  	}
		}
	  	return isReadOnlyStatus;
	}
    
    public void initSafetyObsType() throws RemoteException, MXException{
		// Only the OBSERVATION group makes the type editable and required. Any other group, or no
		// group, clears a stored type and makes the field read-only and optional.
		if (!this.isNull("PLUSGINCIDENTGROUP")) {
			String incidentGroup = getTranslator().toInternalString("PLUSGINCIDENTGROUP",this.getString("PLUSGINCIDENTGROUP"),this);
			if (incidentGroup.equals("OBSERVATION")) {
		    	this.setFieldFlag("PLUSGSFTYOBSTYPE", MboConstants.READONLY, false);
		    	this.setFieldFlag("PLUSGSFTYOBSTYPE", MboConstants.REQUIRED, true);
			} else {
				if (!this.isNull("PLUSGSFTYOBSTYPE")) {
					this.setValue("PLUSGSFTYOBSTYPE", "");
				}
		    	this.setFieldFlag("PLUSGSFTYOBSTYPE", MboConstants.READONLY, true);
		    	this.setFieldFlag("PLUSGSFTYOBSTYPE", MboConstants.REQUIRED, false);
			}
		} else {
			if (!this.isNull("PLUSGSFTYOBSTYPE")) {
				this.setValue("PLUSGSFTYOBSTYPE", "");
			}
	    	this.setFieldFlag("PLUSGSFTYOBSTYPE", MboConstants.READONLY, true);
	    	this.setFieldFlag("PLUSGSFTYOBSTYPE", MboConstants.REQUIRED, false);
		}
    }
	
}
