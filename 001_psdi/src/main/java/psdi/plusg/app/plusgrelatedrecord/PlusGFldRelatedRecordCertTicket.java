package psdi.plusg.app.plusgrelatedrecord;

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

public class PlusGFldRelatedRecordCertTicket extends PlusGFldRelatedRecord implements PlusGFldRelatedRecordInterface
{ 	
	public PlusGFldRelatedRecordCertTicket()
	{
		//Set Relationship: Set Link
		setRelationship("TICKET", "ticketid = :relatedrecnum");
		// When relatedrecclass applies under condition "1", the ticket lookup is narrowed to
		// tickets whose class equals relatedrecclass.
		setConditionalCriteria("relatedrecclass","1","class = :relatedrecclass");

		//Set Source fields
		addSourceField("ticketuid");
		addSourceField("ticketid");
		
		//Set Order
		addSourceField("ticketid");
		addSourceField("class");
		
		//Set Target fields
		addTargetField("relatedrecid");
		addTargetField("relatedrecnum");
		addTargetField("relatedreckey");
		// relatedrecclass is a target field, so picking a ticket also fills in its class.
		addTargetField("relatedrecclass");
		
		setNumberField("relatedrecnum");
	}
	
	
	@Override
	public void initValue(MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException 
	{
		MboRemote mbo = mbv.getMbo();
		
		// Only saved rows with a stored relatedrecid are looked up. If no ticket is found, the
		// value stays unchanged.
		if (!mbo.toBeAdded() && ! mbo.isNull("relatedrecid") )
		{
			MboSetRemote relrectkSet = mbo.getMboSet("PLUSGRELATEDRECTK");
			
			if( relrectkSet.count() > 0 )
			{
				MboRemote relrectk = relrectkSet.getMbo(0);		
				mbv.setValue(relrectk.getString("ticketid"), 11L);
			}
		}
	}
	
	@Override
	public void validate(MboValue mbv) throws psdi.util.MXException,	java.rmi.RemoteException 
	{
	   // Only the duplicate check runs here. There is no own-record check as there is for
	   // certificates.
	   PlusGRelatedRecCommon.isDuplicatedInItsSet(mbv.getMbo());
	}

	
	@Override
	public void action(MboValue mbv) throws psdi.util.MXException,	java.rmi.RemoteException {
		
		MboRemote mbo = mbv.getMbo();
		
		if( mbo instanceof PlusGRelatedRecRemote )
		{
		    Map<RelatedRecordKeyClass,String> sourceKey;
		    Map<RelatedRecordKeyClass,String> targetKey;
		     
            mbo.setValue("class", "PLUSGCERT", 11L);
			
			MboSetRemote relatedrecTkSet = mbo.getMboSet("PLUSGRELATEDRECTK");
			MboRemote relatedrecTk = relatedrecTkSet.getMbo(0);
			
			mbo.setValue("relatedreckey",   relatedrecTk.getString("ticketid"), 11L);
			// Unlike audits, relatedrecclass takes the ticket's own class. getAppLink later reads
			// it to choose the application.
			mbo.setValue("relatedrecclass", relatedrecTk.getString("class"), 11L);
	        mbo.setValue("relatedrecwonum", relatedrecTk.getString("ticketid"), 11L);
	        mbo.setValue("relatedrecorgid", relatedrecTk.getString("orgid"), 11L);
	        mbo.setValue("relatedrecsiteid",relatedrecTk.getString("siteid"), 11L);
			
	        sourceKey = new EnumMap<RelatedRecordKeyClass,String> (RelatedRecordKeyClass.class); 
		    sourceKey.put(RelatedRecordKeyClass.KEY,   "ticketuid");
		    // The source class comes from the ticket itself, so SR, incident and problem tickets
		    // all go through this path.
		    sourceKey.put(RelatedRecordKeyClass.CLASS, relatedrecTk.getString("class")); 
		    sourceKey.put(RelatedRecordKeyClass.RELKEY,"ticketid");

		    MboRemote setMaster = mbo.getOwner();
			targetKey = new EnumMap<RelatedRecordKeyClass,String> (RelatedRecordKeyClass.class);
			targetKey.put(RelatedRecordKeyClass.KEY,   "plusgcertid");
			targetKey.put(RelatedRecordKeyClass.CLASS, "PLUSGCERT");
			targetKey.put(RelatedRecordKeyClass.RELKEY,"certnum");
		    
			((PlusGRelatedRecRemote)mbo).createRelatedRecord(relatedrecTk.getMboSet("PLUSGRELATEDCERT"), relatedrecTk, sourceKey, setMaster, targetKey);
		}
	}

	@Override
	public String[] getAppLink(MboValue mbv) throws psdi.util.MXException,java.rmi.RemoteException
	{
		 // These are internal class names and the TKCLASS domain used to resolve external class
		 // values.
		 final String TKCLASS       = "TKCLASS";
		 final String PROBLEM       = "PROBLEM";
		 final String SR            = "SR";
		 final String INCIDENT      = "INCIDENT";
		
		 Mbo certMbo = mbv.getMbo();
		 
		 // Get the ticket class defect and investigation
		 String strTicketClassDefect = PlusGUtil.getExternalValue(TKCLASS, "DEFECT", certMbo);
		 // External values are compared with the stored relatedrecclass to single out
		 // investigation and defect tickets.
		 String strTicketClassInvestigation = PlusGUtil.getExternalValue(TKCLASS, "INVESTIGATION", certMbo);
		 
		 // Get the class value of current ticket
		 String strTicketClass = certMbo.getString("relatedrecclass");
		    
		 // Find the internal ticket class matching the related record class
		 String internalTicketClass = TicketWOUtility.getInternalTicketClass(certMbo, certMbo.getString("relatedrecclass"));
 
		 // A null internal class falls through to the full list of links, as does any class not
		 // handled below.
		 if (internalTicketClass != null) 
		 {
			// PROBLEM covers both investigations and plain problems. Only an exact match with the
			// investigation external value gives plusginv.
			if (PROBLEM.equals(internalTicketClass))
			{
				// If internal class is PROBLEM we need to know if the ticket class is the investigation one
			    // to set the right application link
			    if (strTicketClass.equals(strTicketClassInvestigation))
			    	return new String[] { "plusginv" };
			    
			    return new String[] { "problem" }; 
			} 
			else if (SR.equals(internalTicketClass)) 
			{
				return new String[] { "sr" }; 
			} 
			else if (INCIDENT.equals(internalTicketClass))
			{
				// If internal class is INCIDENT we need to know if the ticket class is the defect one
			    // to set the right application link
			    if (strTicketClass.equals(strTicketClassDefect))
			    	return new String[] { "plusgdef" };
			   
			    return new String[] { "incident" };
			}  
		} 
		// if the ticket class is not mapped to one of these internal classes
		// we can set all application link in this case
		return new String[] { "problem", "sr", "incident", "plusgdef", "plusginv"};
	}

	@Override
	public void validateReturnFromLookup(MboRemote lookupMbo) throws psdi.util.MXException,java.rmi.RemoteException
	{}
	
}
