/*
 * Attaches a work order to a permit-to-work record as a related record. The constructor sets up
 * the WORKORDER lookup, and initValue shows the linked work order number on rows already saved.
 * When a work order is chosen, action copies its number, class, org and site onto the
 * related-record row and has that row build the matching record through createRelatedRecord.
 * getAppLink turns the stored work order class into the names of the applications that can open
 * it, and for plain work orders it checks the work type.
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

/**
 * Work Order can be added as a Related Record to Permit Work
 * Class Name: psdi.plusg.app.plusgrelatedrecord.PlusGFldRelatedRecordPermitWorkWorkOrder
 * 
 */
public class PlusGFldRelatedRecordPermitWorkWorkOrder extends PlusGFldRelatedRecord implements PlusGFldRelatedRecordInterface
{
	public PlusGFldRelatedRecordPermitWorkWorkOrder()
	{
		setRelationship("WORKORDER", "wonum = :relatedrecnum");
		// The list shows only work orders whose historyflag equals the :no binding.
		setListCriteria("historyflag = :no");
		setConditionalCriteria("relatedrecwoclass", "1", "woclass = :relatedrecwoclass");
		// The two source fields, workorderid and wonum, are listed against the two targets
		// relatedrecid and relatedrecnum in the same order.
		addSourceField("workorderid");
		addSourceField("wonum");
		addTargetField("relatedrecid");
		addTargetField("relatedrecnum");
		setNumberField("relatedrecnum");
	}	 
	@Override
	public void initValue(MboValue mbo) throws MXException, RemoteException 
	{
		MboRemote parent = mbo.getMbo();
		//Only existing records with a related record id take the work order number from the related work order
		if(!parent.toBeAdded() && !parent.isNull("relatedrecid"))
		{
			// Reads through the related-record row that owns this field; if PLUSGRELATEDRECWO
			// holds no work order, the field keeps its current value.
			MboSetRemote mboSetRelRek = parent.getMboSet("PLUSGRELATEDRECWO");
			if(mboSetRelRek.count() > 0)
				mbo.setValue(mboSetRelRek.getMbo(0).getString("wonum"), 11L);
		}		
	}
	@Override
	public void validate(MboValue mbo) throws MXException, RemoteException 
	{
		// Relies on the same set-wide duplicate check as the permit-to-work ticket field, and its
		// return value is not read here.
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
			// Rows that do not implement PlusGRelatedRecRemote are skipped. The first row of
			// PLUSGRELATEDRECWO is treated as the chosen work order: wonum goes to relatedreckey
			// and relatedrecwonum, and woclass goes to relatedrecclass and relatedrecwoclass.
			mboRelatedRec.setValue("class", "PLUSGPERMITWORK", 11L);
			//Get selected work order mbo
			MboRemote selectedMbo =  mboRelatedRec.getMboSet("PLUSGRELATEDRECWO").getMbo(0);
			mboRelatedRec.setValue("relatedreckey", selectedMbo.getString("wonum"), 11L);
			mboRelatedRec.setValue("relatedrecclass", selectedMbo.getString("woclass"), 11L);
			mboRelatedRec.setValue("relatedrecwonum", selectedMbo.getString("wonum"), 10L);
			mboRelatedRec.setValue("relatedrecwoclass", selectedMbo.getString("woclass"), 11L);
            mboRelatedRec.setValue("relatedrecorgid", selectedMbo.getString("orgid"), 11L);
            mboRelatedRec.setValue("relatedrecsiteid", selectedMbo.getString("siteid"), 11L);
            
			// Work order side: KEY and RELKEY hold attribute names, while CLASS holds the work
			// order's own class value.
			Map<RelatedRecordKeyClass, String> recordKeyDefinitions = new EnumMap<RelatedRecordKeyClass, String>(RelatedRecordKeyClass.class);
			recordKeyDefinitions.put(RelatedRecordKeyClass.KEY, "workorderid");
			recordKeyDefinitions.put(RelatedRecordKeyClass.CLASS, selectedMbo.getString("WOCLASS"));
			recordKeyDefinitions.put(RelatedRecordKeyClass.RELKEY, "wonum");

			// The owner is the permit-to-work, described by plusgpermitworkid, permitworknum and
			// the fixed class PLUSGPERMITWORK; both maps and the work order's PLUSGRELATEDPTW set
			// go to createRelatedRecord.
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
        String ttClassInternal = TicketWOUtility.getInternalWorkOrderClass(rl, rl.getString("relatedrecclass"));
        
        if (ttClassInternal != null) {
            if ("WORKORDER".equals(ttClassInternal)) {
            	
            	   // For the WORKORDER class, the linked work order's WORKTYPE decides: TRA in any
            	   // letter case opens plusgact, and any other type opens wotrack.
            	   MboRemote relatedMbo = rl.getMboSet("PLUSGRELATEDRECWO").getMbo(0);
                   if (relatedMbo != null) {
                	   if (relatedMbo.getString("WORKTYPE").equalsIgnoreCase("TRA")) {
            		   return new String[]{"plusgact"};
                	   } else {
            		   return new String[]{"wotrack"};
                	   }
                   }							
				
				// Reached only when PLUSGRELATEDRECWO yields no row, so both applications are
				// offered.
				return new String[]{"plusgact","wotrack"};
            }
            else if ("CHANGE".equals(ttClassInternal)) return new String[]{"change"};
            else if ("RELEASE".equals(ttClassInternal))  return new String[]{"release"};
            else if ("ACTIVITY".equals(ttClassInternal))  return new String[]{"activity"};
            else if ("PLUSGIMP".equals(ttClassInternal))  return new String[]{"plusgimp"};
            else if ("PLUSGMCR".equals(ttClassInternal))  return new String[]{"plusgmcr"};
            else if ("PLUSGMOC".equals(ttClassInternal))  return new String[]{"plusgmoc"};
            else if ("PLUSGDRL".equals(ttClassInternal))  return new String[]{"plusgdrl"};
            else if ("PLUSGBYP".equals(ttClassInternal))  return new String[]{"plusgbyp"};
            else if ("PLUSGACT".equals(ttClassInternal) )  return new String[]{"plusgact"};
        }
        // With no internal class, or one not listed above, eight work order applications are
        // offered.
        return new String[]{"wotrack", "change", "release", "activity", "plusgimp", "plusgmcr", "plusgmoc", "plusgdrl"}; 
	}
}
