/*
 * Links a ticket to an audit record. The constructor describes the PLUSGAUDIT lookup by auditnum,
 * initValue shows the audit number for saved links, and validate blocks duplicates and self-links.
 * action copies the audit's number, org and site onto the row, then asks the row to create the
 * reverse link from the audit's PLUSGRELATEDSR set back to the owning ticket. getAppLink always
 * returns the audit application.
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

public class PlusGFldRelatedRecordTicketAudit extends PlusGFldRelatedRecord implements PlusGFldRelatedRecordInterface
{
	public PlusGFldRelatedRecordTicketAudit()
	{
		setRelationship("PLUSGAUDIT", "auditnum = :relatedrecnum");

		addSourceField("plusgauditid");
		addSourceField("auditnum");
		// auditnum is listed twice, so there are three source entries to match the three targets:
		// relatedrecid, relatedrecnum and relatedreckey.
		addSourceField("auditnum");

		addTargetField("relatedrecid");
		addTargetField("relatedrecnum");
		addTargetField("relatedreckey");

		setNumberField("relatedrecnum");
	}

	@Override
	public void initValue(MboValue mbv) throws MXException, RemoteException
	{
		MboRemote srSectionMbo = mbv.getMbo();
		// Runs only for saved rows that have a relatedrecid; new rows and rows with no linked id
		// are left untouched.
		if ( ! (srSectionMbo.toBeAdded() || srSectionMbo.isNull("relatedrecid")) )
		{
			MboSetRemote subRecSet = srSectionMbo.getMboSet("PLUSGRELATEDRECAUDIT");
			// An empty PLUSGRELATEDRECAUDIT set leaves the field as it is; otherwise the first
			// audit's number is shown.
			if ( subRecSet.count() > 0 )
			{
				MboRemote subRec = subRecSet.getMbo(0);
				mbv.setValue(subRec.getString("auditnum"), 11L);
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
			// The first audit reached through PLUSGRELATEDRECAUDIT is the target; when there is
			// none, the method returns before writing any field.
			MboRemote plusgAudit = mbo.getMboSet("PLUSGRELATEDRECAUDIT").getMbo(0);
			if ( plusgAudit == null )
			{
				return;
			}

			// The audit number serves as both key and displayed number, and org and site are taken
			// from the audit. All are written before createRelatedRecord runs.
			mbo.setValue("relatedreckey", plusgAudit.getString("auditnum"), 11L);
			mbo.setValue("relatedrecclass", "PLUSGAUDIT", 11L);
			mbo.setValue("relatedrecnum", plusgAudit.getString("auditnum"), 11L);
			mbo.setValue("relatedrecorgid", plusgAudit.getString("orgid"), 11L);
			mbo.setValue("relatedrecsiteid", plusgAudit.getString("siteid"), 11L);

			// create the related record
			Map<RelatedRecordKeyClass, String> relRecFromClass = new EnumMap<RelatedRecordKeyClass, String>(RelatedRecordKeyClass.class);
			// Names the audit side of the link: its id field, its class value and the field used
			// as its related key.
			relRecFromClass.put(RelatedRecordKeyClass.KEY, "plusgauditid");
			relRecFromClass.put(RelatedRecordKeyClass.CLASS, "PLUSGAUDIT");
			relRecFromClass.put(RelatedRecordKeyClass.RELKEY, "auditnum");

			// The row's owner is the ticket on the other side. Its id and number fields are named
			// in relRecRelatedClass, and its class is read from this row's class field.
			MboRemote relatedRecMbo = mbo.getOwner();

			Map<RelatedRecordKeyClass, String> relRecRelatedClass = new EnumMap<RelatedRecordKeyClass, String>(RelatedRecordKeyClass.class);
			relRecRelatedClass.put(RelatedRecordKeyClass.KEY, "ticketuid");
			relRecRelatedClass.put(RelatedRecordKeyClass.CLASS, mbo.getString("class"));
			relRecRelatedClass.put(RelatedRecordKeyClass.RELKEY, "ticketid");

			((PlusGRelatedRecRemote) mbo).createRelatedRecord(plusgAudit.getMboSet("PLUSGRELATEDSR"),
					plusgAudit, relRecFromClass, relatedRecMbo, relRecRelatedClass);
		}
	}

	@Override
	public String[] getAppLink(MboValue mbv) throws MXException, RemoteException
	{
		// Every audit opens in plusgaudit.
		return new String[] { "plusgaudit" };
	}

	@Override
	public void validateReturnFromLookup(MboRemote returnMbo) throws MXException, RemoteException
	{
	}
}
