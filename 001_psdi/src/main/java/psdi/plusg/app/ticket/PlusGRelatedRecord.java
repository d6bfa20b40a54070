/*
 * Keeps regional and local links between tickets consistent on ticket related records. When a
 * record is added under another related record, add() gives it the reverse of its owner's relate
 * type. canDelete() lets regional and local links skip the base checks. delete() clears the link
 * flags and global ticket fields on the ticket reached through RELATEDRECTK. relateRegional and
 * relateLocal fill in both this record and its owning ticket for a new link, and setAttributesNull
 * blanks the key and class columns.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import psdi.app.ticket.RelatedRecord;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class PlusGRelatedRecord extends RelatedRecord implements PlusGRelatedRecordRemote 
{

	public PlusGRelatedRecord(MboSet ms) throws MXException,RemoteException
    {
        super(ms);
    }

	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote owner = getOwner();
		String relatedtype;
		// The type is mirrored only when the owner is itself a related record. For example, an
		// owner of type RELATEDTOREGIONAL gives this record ISREGIONAL, and the reverse holds too;
		// the local pair works the same way, and any other type keeps the default.
		if(owner.isBasedOn("RELATEDRECORD"))
		{
			//If RELATEDTOREGIONAL, then on newly created related record, relatetype ISREGIONAL
			relatedtype = getTranslator().toInternalString("RELATETYPE", owner.getString("relatetype"));
			if(relatedtype.equals("RELATEDTOREGIONAL"))
			{
				setValue("relatetype", getTranslator().toExternalDefaultValue("RELATETYPE", "ISREGIONAL", this), 11L);
			}
			else if(relatedtype.equals("ISREGIONAL"))
			{
				setValue("relatetype", getTranslator().toExternalDefaultValue("RELATETYPE", "RELATEDTOREGIONAL", this), 11L);
			}
			else if(relatedtype.equals("RELATEDTOLOCAL"))
			{
				setValue("relatetype", getTranslator().toExternalDefaultValue("RELATETYPE", "ISLOCAL", this), 11L);
			}
			else if(relatedtype.equals("ISLOCAL"))
			{
				setValue("relatetype", getTranslator().toExternalDefaultValue("RELATETYPE", "RELATEDTOLOCAL", this), 11L);
			}
		}
		/**
		 * Make Work order Number and Class as required fields whenever you are creating related records.
		 */
		String parentRel = this.getThisMboSet().getRelationName();
		// Work order number and class become required only in sets opened through RELATEDWO or
		// PLUSGRELATEDWO; a set with no relation name skips this step.
		if(parentRel != null && (parentRel.equals("RELATEDWO") || parentRel.equals("PLUSGRELATEDWO")))
		{
			this.getMboValue("relatedrecwonum").setRequired(true);
			this.getMboValue("relatedrecwoclass").setRequired(true);
		}
	}

	@Override
	public void canDelete() throws MXException, RemoteException {
		// A record that has not been saved yet returns here with no checks.
		if(toBeAdded())
		{
			return;
		}
		
		String relatedtype = getTranslator().toInternalString("RELATETYPE", getString("relatetype"));
		// Outgoing regional and local links always skip the base checks. Incoming ISREGIONAL and
		// ISLOCAL links skip them only when the owner is itself a related record.
		if(relatedtype.equals("RELATEDTOREGIONAL") || relatedtype.equals("RELATEDTOLOCAL"))
		{
			return;
		}
		else if(getOwner().isBasedOn("RELATEDRECORD"))
		{
        	if(relatedtype.equals("ISREGIONAL") || relatedtype.equals("ISLOCAL"))
        	{
        		return;
        	}
		}
		super.canDelete();
	}
	
	@Override
	public void delete(long accessModifier) throws MXException, RemoteException {
		super.delete(accessModifier);
		// Cleanup runs only when the owner is not a related record, that is, when the link is
		// deleted from the ticket side. It edits the first ticket in RELATEDRECTK.
		if(! getOwner().isBasedOn("RELATEDRECORD"))
		{
			String relatedtype = getTranslator().toInternalString("RELATETYPE", getString("relatetype"));
			if(relatedtype.equals("RELATEDTOREGIONAL"))
			{
				MboRemote localIncident = getMboSet("RELATEDRECTK").getMbo(0);
				localIncident.setValue("plusgreltoregional", false, 11L);
				localIncident.setValueNull("globalticketid", 11L);
				localIncident.setValueNull("globalticketclass", 11L);
			}
			else if(relatedtype.equals("RELATEDTOLOCAL"))
			{
				MboRemote localIncident = getMboSet("RELATEDRECTK").getMbo(0);
				localIncident.setValue("plusgrelatetolocal", false, 11L);
				localIncident.setValueNull("globalticketid", 11L);
				localIncident.setValueNull("globalticketclass", 11L);
			}
		}
	}

	@Override
	public void relateRegional(MboRemote regionalTicket) throws MXException, RemoteException {
		MboRemote incident;
		incident = getOwner();
		// This record becomes ISREGIONAL. The owner ticket stores the regional ticket's id and
		// class as its global ticket, and of the three relation flags only plusgreltoregional is
		// left true.
		setValue("relatetype", getTranslator().toExternalDefaultValue("RELATETYPE","ISREGIONAL",this), 11L);
		incident.setValue("globalticketid", regionalTicket.getString("ticketid"));
		incident.setValue("globalticketclass", regionalTicket.getString("class"));
		incident.setValue("plusgreltoregional", true);
		incident.setValue("plusgrelatetolocal", false);
		incident.setValue("relatedtoglobal", false);
		
		// Key, class, site and org are copied from the target ticket so this record points at it.
		setValue("relatedreckey", regionalTicket.getString("ticketid"));
		setValue("relatedrecclass", regionalTicket.getString("class"));
		setValue("relatedrecsiteid", regionalTicket.getString("siteid"));
		setValue("relatedrecorgid", regionalTicket.getString("orgid"));
	}

	@Override
	public void relateLocal(MboRemote localTicket) throws MXException, RemoteException {
		MboRemote incident;
		incident = getOwner();
		// This mirrors relateRegional but uses ISLOCAL, and it sets plusgrelatetolocal as the only
		// true flag.
		setValue("relatetype", getTranslator().toExternalDefaultValue("RELATETYPE","ISLOCAL",this), 11L);	
		incident.setValue("globalticketid", localTicket.getString("ticketid"));
		incident.setValue("globalticketclass", localTicket.getString("class"));
		incident.setValue("plusgrelatetolocal", true);
		incident.setValue("plusgreltoregional", false);
		incident.setValue("relatedtoglobal", false);
		
		setValue("relatedreckey", localTicket.getString("ticketid"));
		setValue("relatedrecclass", localTicket.getString("class"));
		setValue("relatedrecsiteid", localTicket.getString("siteid"));
		setValue("relatedrecorgid", localTicket.getString("orgid"));
	}
	
	@Override
	public void setAttributesNull() throws MXException, RemoteException{
		// Names are matched exactly as written, in upper case. Only those of the three that appear
		// among this object's attributes are nulled.
		Set<String> set = new TreeSet<String>();
		set.add("RELATEDRECKEY");
		set.add("RELATEDRECWOCLASS");
		set.add("RELATEDRECCLASS");
		Iterator iterator = this.getMboSetInfo().getAttributes();
		while (iterator.hasNext()) {
			String relAttr = ((MboValueInfo) iterator.next()).getAttributeName();
			if(set.contains(relAttr)){
				this.setValueNull(relAttr);
			}
		}
	}
}
