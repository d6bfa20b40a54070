/*
 * Attaches a work order to a shift log entry as a related record. The lookup lists only work
 * orders whose historyflag equals the :no binding, and initValue shows the linked work order
 * number on saved rows. validate uses the subset duplicate check, and action leaves all record
 * building to createRelatedRecord4WOLogEntry on the related-record row. getAppLink maps each
 * internal work order class to a single application.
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
import psdi.util.MXException;

/**
 * Add Work Order as a related record to Shift Log Entry
 * 
 */
public class PlusGFldRelatedRecordShiftLogEntryWorkOrder extends PlusGFldRelatedRecord  implements PlusGFldRelatedRecordInterface
{
	public PlusGFldRelatedRecordShiftLogEntryWorkOrder()
	{
		setRelationship("WORKORDER", "wonum = :relatedrecnum");
		setListCriteria("historyflag = :no");
		setConditionalCriteria("relatedrecwoclass", "1", "woclass = :relatedrecwoclass");
		// workorderid and wonum are listed against relatedrecid and relatedrecnum in the same
		// order.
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
		// Only existing records with a related record id take the work order number from the related work order
		if(!parent.toBeAdded() && !parent.isNull("relatedrecid"))
		{
			// An empty PLUSGRELATEDRECWO result leaves the field unchanged.
			MboSetRemote mboSetRelRek = parent.getMboSet("PLUSGRELATEDRECWO");
			if(mboSetRelRek.count() > 0)
				mbo.setValue(mboSetRelRek.getMbo(0).getString("wonum"), 11L);
		}		
	}	
	@Override
	public void validate(MboValue mbo) throws MXException, RemoteException
	{
		Mbo selectedMbo = mbo.getMbo();
		// Uses isDuplicatedInItsSubSet, as the other shift log fields do, and its return value is
		// not read here.
		PlusGRelatedRecCommon.isDuplicatedInItsSubSet(selectedMbo);
	}
	/**
	 * Creates the related record for the shift log entry
	 */
	@Override
	public void action(MboValue mbo) throws MXException, RemoteException
	{
		// Rows that do not implement PlusGRelatedRecRemote are left alone, and no fields are set
		// here before the create call.
		Mbo relatedRecMbo = mbo.getMbo();
		if (relatedRecMbo instanceof PlusGRelatedRecRemote)
			((PlusGRelatedRecRemote)relatedRecMbo).createRelatedRecord4WOLogEntry();
		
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
        // Unlike the permit-to-work variant, WORKORDER always opens wotrack here with no WORKTYPE
        // check, and each of the ten internal classes maps to exactly one application.
        String ttClassInternal = TicketWOUtility.getInternalWorkOrderClass(rl, rl.getString("relatedrecclass"));
        if (ttClassInternal != null) {
            if ("WORKORDER".equals(ttClassInternal)) return new String[]{"wotrack"};
            else if ("PLUSGACT".equals(ttClassInternal))  return new String[]{"plusgact"};
            else if ("CHANGE".equals(ttClassInternal))  return new String[]{"change"};
            else if ("RELEASE".equals(ttClassInternal))  return new String[]{"release"};
            else if ("ACTIVITY".equals(ttClassInternal))  return new String[]{"activity"};
            else if ("PLUSGIMP".equals(ttClassInternal))  return new String[]{"plusgimp"};
            else if ("PLUSGMCR".equals(ttClassInternal))  return new String[]{"plusgmcr"};
            else if ("PLUSGMOC".equals(ttClassInternal))  return new String[]{"plusgmoc"};
            else if ("PLUSGDRL".equals(ttClassInternal))  return new String[]{"plusgdrl"};
            else if ("PLUSGBYP".equals(ttClassInternal))  return new String[]{"plusgbyp"};
        }
        // If the class maps to none of them, all ten applications are offered.
        return new String[]{"wotrack", "plusgact", "change", "release", "activity", "plusgimp", "plusgmcr", "plusgmoc", "plusgdrl", "plusgbyp"}; 
	}
}
