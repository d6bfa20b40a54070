/*
 * Links a ticket to a shift log, following the same flow as the audit link. The lookup is by
 * shiftnum, and initValue shows the shift number for saved links. validate blocks duplicates and
 * self-links. action copies the shift log's number, org and site onto the row, then the row
 * creates the reverse link from the shift log's PLUSGRELATEDTICKET set back to the owning ticket.
 */
package psdi.plusg.app.plusgrelatedrecord;

import java.rmi.RemoteException;
import java.util.EnumMap;
import java.util.Map;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGRelatedRecCommon;
import psdi.plusg.app.common.PlusGRelatedRecRemote;
import psdi.plusg.app.common.PlusGRelatedRecRemote.RelatedRecordKeyClass;
import psdi.util.MXException;

public class PlusGFldRelatedRecordTicketShiftLog extends PlusGFldRelatedRecord implements PlusGFldRelatedRecordInterface
{
	public PlusGFldRelatedRecordTicketShiftLog()
	{
		setRelationship("PLUSGSHIFTLOG", "shiftnum = :relatedrecnum");

		addSourceField("plusgshiftlogid");
		addSourceField("shiftnum");
		// shiftnum appears twice, so there are three source entries to match the three targets:
		// relatedrecid, relatedrecnum and relatedreckey.
		addSourceField("shiftnum");

		addTargetField("relatedrecid");
		addTargetField("relatedrecnum");
		addTargetField("relatedreckey");

		setNumberField("relatedrecnum");
	}

	@Override
	public void initValue(MboValue mbv) throws MXException, RemoteException
	{
		MboRemote srSectionMbo = mbv.getMbo();
		// Only saved rows that have a relatedrecid get their number refreshed; new rows and rows
		// with no id keep the field's default.
		if ( ! (srSectionMbo.toBeAdded() || srSectionMbo.isNull("relatedrecid")) )
		{
			MboSetRemote subRecSet = srSectionMbo.getMboSet("PLUSGRELATEDRECLOG");
			// An empty PLUSGRELATEDRECLOG set leaves the field unchanged; otherwise the first
			// shift log's number is used.
			if ( subRecSet.count() > 0 )
			{
				MboRemote subRec = subRecSet.getMbo(0);
				mbv.setValue(subRec.getString("shiftnum"), 11L);
			}

			return;
		}
	}

	@Override
	public void validate(MboValue mbv) throws MXException, RemoteException
	{
		Mbo mbo = mbv.getMbo();

		// check for duplicates
		PlusGRelatedRecCommon.isDuplicatedInItsSet(mbo);

		// check if related record is itself
		PlusGRelatedRecCommon.checkOwnRelatedRec(mbo, mbv.getAttributeName());
	}

	@Override
	public void action(MboValue mbv) throws MXException, RemoteException
	{
		MboRemote mbo = mbv.getMbo();
		if ( mbo instanceof PlusGRelatedRecRemote )
		{
			// The first shift log of PLUSGRELATEDRECLOG is the target; if there is none, nothing
			// is written and no reverse link is made.
			MboRemote plusgShiftLog = mbo.getMboSet("PLUSGRELATEDRECLOG").getMbo(0);
			if ( plusgShiftLog == null )
			{
				return;
			}

			// The shift number becomes both key and displayed number, and org and site come from
			// the shift log so that the link carries the target's location.
			mbo.setValue("relatedreckey", plusgShiftLog.getString("shiftnum"), 11L);
			mbo.setValue("relatedrecclass", "PLUSGSHIFTLOG", 11L);
			mbo.setValue("relatedrecnum", plusgShiftLog.getString("shiftnum"), 11L);
			mbo.setValue("relatedrecorgid", plusgShiftLog.getString("orgid"), 11L);
			mbo.setValue("relatedrecsiteid", plusgShiftLog.getString("siteid"), 11L);
			// also copy to native field in ShiftLog
			mbo.setValue("relatedshiftlog", plusgShiftLog.getString("shiftnum"), 11L);

			// create the related record
			Map<RelatedRecordKeyClass, String> relRecFromClass = new EnumMap<RelatedRecordKeyClass, String>(RelatedRecordKeyClass.class);
			// Names the shift-log side of the link: its id field, its class value and shiftnum as
			// its related key.
			relRecFromClass.put(RelatedRecordKeyClass.KEY, "plusgshiftlogid");
			relRecFromClass.put(RelatedRecordKeyClass.CLASS, "PLUSGSHIFTLOG");
			relRecFromClass.put(RelatedRecordKeyClass.RELKEY, "shiftnum");

			// The owner of this row is the ticket on the other side. Its class is read from this
			// row's class field, with ticketuid and ticketid as its keys.
			MboRemote relatedRecMbo = mbo.getOwner();

			Map<RelatedRecordKeyClass, String> relRecRelatedClass = new EnumMap<RelatedRecordKeyClass, String>(RelatedRecordKeyClass.class);
			relRecRelatedClass.put(RelatedRecordKeyClass.KEY, "ticketuid");
			relRecRelatedClass.put(RelatedRecordKeyClass.CLASS, mbo.getString("class"));
			relRecRelatedClass.put(RelatedRecordKeyClass.RELKEY, "ticketid");

			((PlusGRelatedRecRemote) mbo).createRelatedRecord(plusgShiftLog.getMboSet("PLUSGRELATEDTICKET"),
					plusgShiftLog, relRecFromClass, relatedRecMbo, relRecRelatedClass);
		}
	}

	@Override
	public String[] getAppLink(MboValue mbv) throws MXException, RemoteException
	{
		// Returns a fixed answer whatever the row holds, so every linked shift log opens in
		// plusglog.
		return new String[] { "plusglog" };
	}

	@Override
	public void validateReturnFromLookup(MboRemote returnmbo) throws MXException, RemoteException
	{
	}
}
