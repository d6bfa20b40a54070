/*
 * Links a ticket to a single shift-log entry, which is identified by its id alone: the id serves
 * as the lookup match, the number and the key. initValue shows the id for saved links, and
 * validate blocks duplicates and self-links. action stamps the class and the entry's org and site
 * onto the row, then creates the reverse link from the entry's PLUSGRELATEDTICKET_ENTRY set back
 * to the owning ticket.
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

public class PlusGFldRelatedRecordTicketShiftLogEntry extends PlusGFldRelatedRecord implements PlusGFldRelatedRecordInterface
{
	public PlusGFldRelatedRecordTicketShiftLogEntry()
	{
		setRelationship("PLUSGSHFTLOGENTRY", "plusgshftlogentryid = :relatedrecnum");

		addSourceField("plusgshftlogentryid");
		addSourceField("plusgshftlogentryid");
		// The entry id is listed three times so that it feeds all three target fields.
		addSourceField("plusgshftlogentryid");

		addTargetField("relatedrecid");
		addTargetField("relatedrecnum");
		addTargetField("relatedreckey");

		setNumberField("relatedrecnum");
	}

	@Override
	public void initValue(MboValue mbv) throws MXException, RemoteException
	{
		MboRemote ticketMbo = mbv.getMbo();
		// Unlike the other link types, this guard tests relatedreckey rather than relatedrecid, so
		// a saved row is refreshed only when its key is set.
		if ( ! (ticketMbo.toBeAdded() || ticketMbo.isNull("relatedreckey")) )
		{
			MboSetRemote subRecSet = ticketMbo.getMboSet("PLUSGRELATEDRECLOGENTRY");
			if ( subRecSet.count() > 0 )
			{
				MboRemote subRec = subRecSet.getMbo(0);
				// The id is read as a string so that it can be placed in the number field.
				mbv.setValue(subRec.getString("plusgshftlogentryid"), 11L);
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
			// The class is written before the entry is fetched, so it is set even when no entry is
			// found and the rest of the method is skipped. The value differs from the relationship
			// name PLUSGSHFTLOGENTRY.
			String relatedClass = "PLUSGLOGENTRY";
			mbo.setValue("relatedrecclass", relatedClass, 11L);

			MboRemote plusgShiftLogEntry = mbo.getMboSet("PLUSGRELATEDRECLOGENTRY").getMbo(0);
			// Without an entry, org, site and the reverse link are all skipped. relatedrecnum and
			// relatedreckey are not written by this method in either case.
			if ( plusgShiftLogEntry != null )
			{
				mbo.setValue("relatedrecorgid", plusgShiftLogEntry.getString("orgid"), 11L);
				mbo.setValue("relatedrecsiteid", plusgShiftLogEntry.getString("siteid"), 11L);

				// create the related record
				Map<RelatedRecordKeyClass, String> relRecFromClass = new EnumMap<RelatedRecordKeyClass, String>(RelatedRecordKeyClass.class);
				// Here the key and the related key of the entry side are the same id field.
				relRecFromClass.put(RelatedRecordKeyClass.KEY, "plusgshftlogentryid");
				relRecFromClass.put(RelatedRecordKeyClass.CLASS, relatedClass);
				relRecFromClass.put(RelatedRecordKeyClass.RELKEY, "plusgshftlogentryid");

				String classFieldName = "class";
				// Describes the ticket on the other side by ticketuid and ticketid, with its class
				// read from this row's class field. The owner passed below is the owner of this
				// same row.
				Map<RelatedRecordKeyClass, String> relRecRelatedClass = new EnumMap<RelatedRecordKeyClass, String>(RelatedRecordKeyClass.class);
				relRecRelatedClass.put(RelatedRecordKeyClass.KEY, "ticketuid");
				relRecRelatedClass.put(RelatedRecordKeyClass.CLASS, mbo.getString(classFieldName));
				relRecRelatedClass.put(RelatedRecordKeyClass.RELKEY, "ticketid");

				((PlusGRelatedRecRemote) mbo).createRelatedRecord(plusgShiftLogEntry.getMboSet("PLUSGRELATEDTICKET_ENTRY"),
						plusgShiftLogEntry, relRecFromClass, mbv.getMbo().getOwner(), relRecRelatedClass);
			}
		}
	}

	@Override
	public String[] getAppLink(MboValue mbv) throws MXException, RemoteException
	{
		// Every entry opens in the shift-log application, the same application used for whole
		// shift logs.
		return new String[] { "plusglog" };
	}

	@Override
	public void validateReturnFromLookup(MboRemote returnmbo) throws MXException, RemoteException
	{
	}
}
