/*
 * Attaches a ticket to a permit-to-work record as a related record. The constructor sets up the
 * TICKET lookup and the field lists, and initValue shows the linked ticket's number on rows
 * already saved. When a ticket is chosen, action copies its key, class, org and site onto the
 * related-record row and has that row build the matching record through createRelatedRecord.
 * getAppLink turns the stored ticket class into the names of the applications that can open it.
 */
package psdi.plusg.app.plusgrelatedrecord;

import java.rmi.RemoteException;
import java.util.EnumMap;
import java.util.Map;

import psdi.app.common.TicketWOUtility;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGRelatedRecCommon;
import psdi.plusg.app.common.PlusGRelatedRecRemote;
import psdi.plusg.app.common.PlusGRelatedRecRemote.RelatedRecordKeyClass;
import psdi.plusg.util.PlusGUtil;
import psdi.util.MXException;

/**
 * Ticket can be added as a Related Record to Permit Work
 * Class Name: psdi.plusg.app.plusgrelatedrecord.PlusGFldRelatedRecordPermitWorkTicket
 * 
 */
public class PlusGFldRelatedRecordPermitWorkTicket extends PlusGFldRelatedRecord implements PlusGFldRelatedRecordInterface
{
	public PlusGFldRelatedRecordPermitWorkTicket()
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
		//Only existing records with a related record id take the ticket number from the related ticket
		if(!parent.toBeAdded() && !parent.isNull("relatedrecid"))
		{
			// Reads through the related-record row that owns this field; if PLUSGRELATEDRECTK
			// holds no ticket, the field keeps its current value.
			MboSetRemote mboSetRelRek = parent.getMboSet("PLUSGRELATEDRECTK");
			if(mboSetRelRek.count() > 0)
				mbo.setValue(mboSetRelRek.getMbo(0).getString("ticketid"), 11L);
		}		
	}
	@Override
	public void validate(MboValue mbo) throws MXException, RemoteException 
	{
		// Everything rests on the shared duplicate check, and its return value is not read here.
		Mbo selectedMbo = mbo.getMbo();

		//Validate to avoid duplication in the same ptw
		PlusGRelatedRecCommon.isDuplicatedInItsSet(selectedMbo);

	}
	/**
	 * Populate the related record mbo
	 */
	@Override
	public void action(MboValue mbo) throws MXException, RemoteException 
	{
		MboRemote mboRelatedRec = mbo.getMbo();
		if(mboRelatedRec instanceof PlusGRelatedRecRemote)
		{
			// Marks the row as a permit-to-work link, then treats the first row of
			// PLUSGRELATEDRECTK as the chosen ticket; its number fills both relatedreckey and
			// relatedrecwonum.
			mboRelatedRec.setValue("class", "PLUSGPERMITWORK", 11L);
			//Get selected ticket mbo
			MboRemote selectedMbo =  mboRelatedRec.getMboSet("PLUSGRELATEDRECTK").getMbo(0);
			mboRelatedRec.setValue("relatedreckey", selectedMbo.getString("ticketid"), 11L);
			mboRelatedRec.setValue("relatedrecclass", selectedMbo.getString("class"), 11L);
			mboRelatedRec.setValue("relatedrecwonum", selectedMbo.getString("ticketid"), 11L);
            mboRelatedRec.setValue("relatedrecorgid", selectedMbo.getString("orgid"), 11L);
            mboRelatedRec.setValue("relatedrecsiteid", selectedMbo.getString("siteid"), 11L);
            
			// Ticket side: KEY and RELKEY hold attribute names, but CLASS holds the ticket's
			// actual class value read from the record.
			Map<RelatedRecordKeyClass, String> recordKeyDefinitions = new EnumMap<RelatedRecordKeyClass, String>(RelatedRecordKeyClass.class);
			recordKeyDefinitions.put(RelatedRecordKeyClass.KEY, "ticketuid");
			recordKeyDefinitions.put(RelatedRecordKeyClass.CLASS, selectedMbo.getString("class"));
			recordKeyDefinitions.put(RelatedRecordKeyClass.RELKEY, "ticketid");

			// The owner of the row is the permit-to-work, described by plusgpermitworkid,
			// permitworknum and the fixed class PLUSGPERMITWORK; both maps and the ticket's
			// PLUSGRELATEDPTW set are passed to createRelatedRecord.
			MboRemote parent = mboRelatedRec.getOwner();
			Map<RelatedRecordKeyClass, String> parentkeyDefiniton = new EnumMap<RelatedRecordKeyClass, String>(RelatedRecordKeyClass.class);
			parentkeyDefiniton.put(RelatedRecordKeyClass.KEY, "plusgpermitworkid");
			parentkeyDefiniton.put(RelatedRecordKeyClass.CLASS, "PLUSGPERMITWORK");	
			parentkeyDefiniton.put(RelatedRecordKeyClass.RELKEY, "permitworknum");	
			((PlusGRelatedRecRemote)mboRelatedRec).createRelatedRecord(selectedMbo.getMboSet("PLUSGRELATEDPTW"), selectedMbo, recordKeyDefinitions, parent, parentkeyDefiniton);
		}
	}
	@Override
	public void validateReturnFromLookup(MboRemote mbo) throws MXException, RemoteException 
	{
		//No extra logic needed here
	}
	@Override
	public String[] getAppLink(MboValue mbo) throws MXException, RemoteException {
	    Mbo rl = mbo.getMbo();
        String defect = PlusGUtil.getExternalValue("TKCLASS", "DEFECT", rl);
        String inv = PlusGUtil.getExternalValue("TKCLASS", "INVESTIGATION", rl);
        String rlClass = rl.getString("relatedrecclass");
        
        // Example: a stored class whose internal value is PROBLEM and which equals the
        // INVESTIGATION value from TKCLASS opens plusginv, while other PROBLEM classes open
        // problem; INCIDENT splits the same way on DEFECT.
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
        // If no internal class is found, or it is not PROBLEM, SR or INCIDENT, all five ticket
        // applications are offered.
        return new String[]{"problem", "sr", "incident", "plusgdef", "plusginv"}; 
	}
}
