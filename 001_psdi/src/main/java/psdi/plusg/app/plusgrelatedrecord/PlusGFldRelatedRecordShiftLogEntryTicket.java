/*
 * Attaches a ticket to a shift log entry as a related record. The lookup and initValue work as in
 * the permit-to-work ticket field, but validate uses the subset duplicate check. action hands all
 * record building to createRelatedRecord4TicketLogEntry on the related-record row. getAppLink maps
 * the stored ticket class to the names of the applications that can open it.
 */
package psdi.plusg.app.plusgrelatedrecord;

import java.rmi.RemoteException;

import psdi.app.common.TicketWOUtility;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGRelatedRecCommon;
import psdi.plusg.app.common.PlusGRelatedRecRemote;
import psdi.plusg.util.PlusGUtil;
import psdi.util.MXException;

/**
 * Add Ticket as a related record to Shift Log Entry
 * 
 */
public class PlusGFldRelatedRecordShiftLogEntryTicket extends PlusGFldRelatedRecord  implements PlusGFldRelatedRecordInterface
{
	public PlusGFldRelatedRecordShiftLogEntryTicket()
	{
		setRelationship("TICKET", "ticketid = :relatedrecnum");
		setConditionalCriteria("relatedrecclass", "1", "class = :relatedrecclass");
		// Source and target lists are given in matching order: ticketuid, ticketid, ticketid and
		// class against relatedrecid, relatedrecnum, relatedreckey and relatedrecclass.
		addSourceField("ticketuid");
		addSourceField("ticketid");
		addSourceField("ticketid");
		addSourceField("class");
		addTargetField("relatedrecid");
		addTargetField("relatedrecnum");
		addTargetField("relatedreckey");
		addTargetField("relatedrecclass");	
		setNumberField("relatedrecnum");			
	}
	@Override
	public void initValue(MboValue mbo) throws MXException, RemoteException 
	{
		MboRemote parent = mbo.getMbo();
		// Only existing records with a related record id take the ticket number from the related ticket
		if(!parent.toBeAdded() && !parent.isNull("relatedrecid"))
		{
			// An empty PLUSGRELATEDRECTK result leaves the field unchanged.
			MboSetRemote mboSetRelRek = parent.getMboSet("PLUSGRELATEDRECTK");
			if(mboSetRelRek.count() > 0)
				mbo.setValue(mboSetRelRek.getMbo(0).getString("ticketid"), 11L);
		}		
	}	
	@Override
	public void validate(MboValue mbo) throws MXException, RemoteException
	{
		Mbo selectedMbo = mbo.getMbo();
		// Unlike the permit-to-work fields, this uses isDuplicatedInItsSubSet, and its return
		// value is not read here.
		PlusGRelatedRecCommon.isDuplicatedInItsSubSet(selectedMbo);
	}
	/**
	 * Creates the related record for the shift log entry
	 */
	@Override
	public void action(MboValue mbo) throws MXException, RemoteException
	{
		// Nothing is copied here: rows that are not PlusGRelatedRecRemote are left alone, and for
		// all others the work is done by the no-argument create method.
		Mbo relatedRecMbo = mbo.getMbo();
		if (relatedRecMbo instanceof PlusGRelatedRecRemote)
			((PlusGRelatedRecRemote)relatedRecMbo).createRelatedRecord4TicketLogEntry();
		
	}	
	@Override
	public void validateReturnFromLookup(MboRemote mbo) throws MXException, RemoteException 
	{
		// No extra logic needed here
	}
	@Override
	public String[] getAppLink(MboValue mbo) throws MXException, RemoteException 
	{
        Mbo rl = mbo.getMbo();
        String defect = PlusGUtil.getExternalValue("TKCLASS", "DEFECT", rl);
        String inv = PlusGUtil.getExternalValue("TKCLASS", "INVESTIGATION", rl);
        String rlClass = rl.getString("relatedrecclass");
        // Example: a stored class that maps to INCIDENT and equals the DEFECT value from TKCLASS
        // opens plusgdef, while other INCIDENT classes open incident; PROBLEM splits the same way
        // on INVESTIGATION.
        String ttClassInternal = TicketWOUtility.getInternalTicketClass(rl, rl.getString("relatedrecclass"));
        if (ttClassInternal != null) {
            if ("PROBLEM".equals(ttClassInternal)) {
                if (rlClass.equals(inv)) return new String[]{"plusginv"};
                else return new String[]{"problem"};
            }
            else if ("SR".equals(ttClassInternal)) return new String[]{"sr"};
            else if ("INCIDENT".equals(ttClassInternal)) {
                if (rlClass.equals(defect)) return new String[]{"plusgdef"};
                else return new String[]{"incident"};
            }
        }
        // If there is no internal class, or it is not PROBLEM, SR or INCIDENT, all five ticket
        // applications are offered.
        return new String[]{"problem", "sr", "incident", "plusgdef", "plusginv"}; 
	}
}
