/*
 * Related-record strategy linking an audit record to a work order. It follows the same pattern as
 * the ticket variant but targets WORKORDER, filters the lookup with historyflag = :no, and maps
 * only workorderid and wonum. action copies the work order's number, class, org and site onto the
 * row and creates the reverse link under the work order. getAppLink maps the internal work-order
 * class to an application name.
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
import psdi.util.MXException;

public class PlusGFldRelatedRecordAuditWorkOrder extends PlusGFldRelatedRecord implements PlusGFldRelatedRecordInterface{

	public PlusGFldRelatedRecordAuditWorkOrder(){
		super();
		setRelationship("WORKORDER","wonum = :relatedrecnum"); //$NON-NLS-1$
		// The list is filtered on historyflag equal to the :no bind, which leaves history work
		// orders out of the lookup.
		setListCriteria("historyflag = :no");
		setConditionalCriteria("relatedrecwoclass","1", "woclass = :relatedrecwoclass"); //$NON-NLS-1$
		// Two pairs aligned by position: workorderid to relatedrecid and wonum to relatedrecnum.
		// The key and class fields are filled later, in action.
		addSourceField("workorderid");  //$NON-NLS-1$
		addSourceField("wonum");  //$NON-NLS-1$
		addTargetField("relatedrecid"); //$NON-NLS-1$
		addTargetField("relatedrecnum"); //$NON-NLS-1$
		setNumberField("relatedrecnum"); //$NON-NLS-1$
	}

	@Override
	public void initValue(MboValue mbv) throws MXException, RemoteException {
		MboRemote mbo = mbv.getMbo();
		// Only saved rows with a stored relatedrecid are read back. New rows keep the value they
		// already have.
		if ((!mbo.toBeAdded()) && (!mbo.isNull("relatedrecid"))) { //$NON-NLS-1$
			MboSetRemote relatedrec = mbo.getMboSet("PLUSGRELATEDRECWO");//$NON-NLS-1$
			// set value
			if (relatedrec.count() > 0) {
				// Shows the wonum of the first work order found through PLUSGRELATEDRECWO. When
				// none is found, the field stays as it is.
				mbv.setValue(relatedrec.getMbo(0).getString("wonum"),11L);//$NON-NLS-1$
			}
		}
	}

	/**
	 * Any MXException raised here reaches PlusGFldRelatedRec.validate, which blanks the
	 * related-record fields and rethrows.
	 */
	@Override
	public void validate(MboValue mbv) throws MXException, RemoteException {
		// Check Duplication
		PlusGRelatedRecCommon.isDuplicatedInItsSet(mbv.getMbo());
	}


	public void action(MboValue mbv) throws MXException, RemoteException{
		MboRemote mbo = mbv.getMbo();
		// Rows that are not of the PlusGRelatedRecRemote type are left untouched.
		if (mbo instanceof PlusGRelatedRecRemote) {
			mbo.setValue("class", "PLUSGAUDIT",11L);//$NON-NLS-1$ //$NON-NLS-2$
			// First work order that matches the entered number. Every value copied below comes
			// from it.
			MboRemote relRecMbo = mbo.getMboSet("PLUSGRELATEDRECWO").getMbo(0);//$NON-NLS-1$
			mbo.setValue("relatedreckey", relRecMbo.getString("wonum"),11L);//$NON-NLS-1$ //$NON-NLS-2$
			mbo.setValue("relatedrecclass", relRecMbo.getString("woclass"),11L);//$NON-NLS-1$ //$NON-NLS-2$
			mbo.setValue("relatedrecwonum", relRecMbo.getString("wonum"),10L);//$NON-NLS-1$ //$NON-NLS-2$
			// woclass is written both to relatedrecclass and to relatedrecwoclass.
			mbo.setValue("relatedrecwoclass", relRecMbo.getString("woclass"),11L);//$NON-NLS-1$ //$NON-NLS-2$
			mbo.setValue("relatedrecorgid", relRecMbo.getString("orgid"),11L);//$NON-NLS-1$ //$NON-NLS-2$
			mbo.setValue("relatedrecsiteid", relRecMbo.getString("siteid"),11L);//$NON-NLS-1$ //$NON-NLS-2$
			// Work-order side of the reverse link: the key workorderid, the work order's own
			// class, and wonum as its number field.
			final Map<RelatedRecordKeyClass, String> relationshipTicketKeyRelationshipMap = new EnumMap<RelatedRecordKeyClass, String>(RelatedRecordKeyClass.class);
			relationshipTicketKeyRelationshipMap.put(RelatedRecordKeyClass.KEY, "workorderid"); //$NON-NLS-1$
			relationshipTicketKeyRelationshipMap.put(RelatedRecordKeyClass.CLASS, relRecMbo.getString("WOCLASS")); //$NON-NLS-1$
			relationshipTicketKeyRelationshipMap.put(RelatedRecordKeyClass.RELKEY, "wonum"); //$NON-NLS-1$
			// The owner row is passed as the other end of the reverse link, and the PLUSGAUDIT
			// keys built next describe that end.
			final MboRemote relationshipTicket = mbo.getOwner();
			final Map<RelatedRecordKeyClass, String> relationshipWoKeyRelationshipMap = new EnumMap<RelatedRecordKeyClass, String>(RelatedRecordKeyClass.class);
			relationshipWoKeyRelationshipMap.put(RelatedRecordKeyClass.KEY, "plusgauditid");//$NON-NLS-1$
			relationshipWoKeyRelationshipMap.put(RelatedRecordKeyClass.CLASS,"PLUSGAUDIT");//$NON-NLS-1$
			relationshipWoKeyRelationshipMap.put(RelatedRecordKeyClass.RELKEY,"auditnum");//$NON-NLS-1$
			((PlusGRelatedRecRemote) mbo).createRelatedRecord(relRecMbo.getMboSet("PLUSGRELATEDAUDIT"), relRecMbo, //$NON-NLS-1$
					                                          relationshipTicketKeyRelationshipMap, relationshipTicket,
					                                          relationshipWoKeyRelationshipMap);
		}
	}

	/**
	 * Does nothing, so every chosen work order is accepted.
	 */
	public void validateReturnFromLookup(MboRemote returnRemoteWo) throws MXException, RemoteException {
		// Do nothing
	}

	@Override
	public String[] getAppLink(MboValue mbv) throws MXException, RemoteException {
		Mbo owner = mbv.getMbo();
		// Get work order classes
		String internalClass = TicketWOUtility.getInternalWorkOrderClass(owner, owner.getString("relatedrecclass")); //$NON-NLS-1$
		// Each listed internal class maps to the application with the same lower-case name, except
		// WORKORDER, which maps to wotrack. For example, internal CHANGE gives change.
		if (internalClass != null) {
			if ("WORKORDER".equals(internalClass)) //$NON-NLS-1$
				return new String[] { "wotrack" }; //$NON-NLS-1$
			else if ("PLUSGACT".equals(internalClass)) //$NON-NLS-1$
				return new String[] { "plusgact" }; //$NON-NLS-1$
			else if ("CHANGE".equals(internalClass)) //$NON-NLS-1$
				return new String[] { "change" }; //$NON-NLS-1$
			else if ("RELEASE".equals(internalClass)) //$NON-NLS-1$
				return new String[] { "release" }; //$NON-NLS-1$
			else if ("ACTIVITY".equals(internalClass)) //$NON-NLS-1$
				return new String[] { "activity" }; //$NON-NLS-1$
			else if ("PLUSGIMP".equals(internalClass)) //$NON-NLS-1$
				return new String[] { "plusgimp" }; //$NON-NLS-1$
			else if ("PLUSGMCR".equals(internalClass)) //$NON-NLS-1$
				return new String[] { "plusgmcr" }; //$NON-NLS-1$
			else if ("PLUSGMOC".equals(internalClass)) //$NON-NLS-1$
				return new String[] { "plusgmoc" }; //$NON-NLS-1$
			else if ("PLUSGDRL".equals(internalClass)) //$NON-NLS-1$
				return new String[] { "plusgdrl" }; //$NON-NLS-1$
			else if ("PLUSGBYP".equals(internalClass)) //$NON-NLS-1$
				return new String[] { "plusgbyp" }; //$NON-NLS-1$
		}
		// A null or unlisted internal class offers all ten applications.
		return new String[] { "wotrack", "plusgact", "change", "release", "activity",
				"plusgimp", "plusgmcr", "plusgmoc", "plusgdrl", "plusgbyp" }; //$NON-NLS-1$


	}

}
