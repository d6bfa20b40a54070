/*
 * Links a shift-log record to a work order. The constructor describes the WORKORDER lookup,
 * matching wonum to relatedrecnum and leaving out history records. initValue shows the linked
 * number for saved links, and validate checks for a duplicate link. action hands creation of the
 * reverse link to the row itself, and getAppLink chooses which application can open the target
 * from its work-order class.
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

public class PlusGFldRelatedRecordShiftLogWorkOrder extends PlusGFldRelatedRecord implements PlusGFldRelatedRecordInterface
{
	public PlusGFldRelatedRecordShiftLogWorkOrder()
	{
		setRelationship("WORKORDER", "wonum = :relatedrecnum");
		setListCriteria("historyflag = :no");
		setConditionalCriteria("relatedrecwoclass", "1", "woclass = :relatedrecwoclass");

		addSourceField("workorderid");
		addSourceField("wonum");

		addTargetField("relatedrecid");
		addTargetField("relatedrecnum");

		setNumberField("relatedrecnum");
	}

	@Override
	public void initValue(MboValue mbv) throws MXException, RemoteException
	{
		MboRemote mbo = mbv.getMbo();
		// Runs only for a row that is already saved and has a relatedrecid, so a new row, or one
		// with no linked id yet, keeps the field's default.
		if ( ! (mbo.toBeAdded() || mbo.isNull("relatedrecid")) )
		{
			MboSetRemote subRecSet = mbo.getMboSet("PLUSGRELATEDRECWO");
			// The first record of PLUSGRELATEDRECWO supplies the work order number; an empty set
			// leaves the field unchanged.
			if ( subRecSet.count() > 0 )
			{
				MboRemote subRec = subRecSet.getMbo(0);

				// no validation, no action, no access check
				mbv.setValue(subRec.getString("wonum"), 11L);
			}

			return;
		}
	}

	@Override
	public void validate(MboValue mbv) throws MXException, RemoteException
	{
		// Only the subset duplicate check runs here; unlike the ticket link types, there is no
		// check that the record is linked to itself.
		Mbo mbo = mbv.getMbo();

		// check if relationship already exist
		PlusGRelatedRecCommon.isDuplicatedInItsSubSet(mbo);
	}

	@Override
	public void action(MboValue mbv) throws MXException, RemoteException
	{
		Mbo mbo = mbv.getMbo();
		// A row that does not implement PlusGRelatedRecRemote gets no reverse link and no other
		// change.
		if ( mbo instanceof PlusGRelatedRecRemote )
			((PlusGRelatedRecRemote) mbo).createRelatedRecord4WOShiftLog();
	}

	// return a list of application servlet names that apply to the given
	// related record number (may be more than 1)
	@Override
	public String[] getAppLink(MboValue mbv) throws MXException, RemoteException
	{
		MboRemote mbo = mbv.getMbo();
		// The stored relatedrecclass is mapped to an internal work-order class, so a class whose
		// internal value is CHANGE yields {"change"}.
		String woClass = TicketWOUtility.getInternalWorkOrderClass(mbo, mbo.getString("relatedrecclass"));
		if (woClass != null)
		{
			if ("WORKORDER".equals(woClass))
				return new String[] {"wotrack"};
			else if ("PLUSGACT".equals(woClass))
				return new String[] {"plusgact"};
			else if ("CHANGE".equals(woClass))
				return new String[] {"change"};
			else if ("RELEASE".equals(woClass))
				return new String[] {"release"};
			else if ("ACTIVITY".equals(woClass))
				return new String[] {"activity"};
			else if ("PLUSGIMP".equals(woClass))
				return new String[] {"plusgimp"};
			else if ("PLUSGMCR".equals(woClass))
				return new String[] {"plusgmcr"};
			else if ("PLUSGMOC".equals(woClass))
				return new String[] {"plusgmoc"};
			else if ("PLUSGDRL".equals(woClass))
				return new String[] {"plusgdrl"};
			else if ("PLUSGBYP".equals(woClass))
				return new String[] {"plusgbyp"};
		}

		// A null or unmatched class falls through to all ten work-order applications, so the link
		// can still be opened in whichever one applies.
		return new String[] {"wotrack", "plusgact", "change", "release", "activity", "plusgimp", "plusgmcr", "plusgmoc", "plusgdrl", "plusgbyp"}; // all
	}

	@Override
	public void validateReturnFromLookup(MboRemote returnmbo) throws MXException, RemoteException
	{
	}
}
