/*
 * Links a ticket-side related-record row to a shift log. The constructor sets the lookup
 * relationship (shift log matched on relatedrecnum), the source and target fields, and the number
 * field. initValue shows the shift number of an existing link. action copies the chosen shift
 * log's keys into the row and then asks the row to create the matching record on the log's side.
 * validate only rejects duplicates within the row's own set.
 */
package psdi.plusg.app.plusgrelatedrecord;

import java.rmi.RemoteException;
import java.util.EnumMap;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGRelatedRecCommon;
import psdi.plusg.app.common.PlusGRelatedRecRemote;
import psdi.plusg.app.common.PlusGRelatedRecRemote.RelatedRecordKeyClass;
import psdi.plusg.util.PlusGUtil;
import psdi.util.MXException;

/**
 *	Plusg Related Record For ticketInvestiagion --> ShiftLog
 */
public class PlusGFldRelatedRecordInvShiftLog extends PlusGFldRelatedRecord implements PlusGFldRelatedRecordInterface{

	/**
	 * constructor
	 */
	public PlusGFldRelatedRecordInvShiftLog() {

		// 	relationshipShiftLog
		setRelationship("PLUSGSHIFTLOG", "shiftnum = :relatedrecnum");

		// shiftnum is added twice so the three source entries sit position for position against
		// the three target entries, feeding both relatedrecnum and relatedreckey.
		addSourceField("plusgshiftlogid");
		addSourceField("shiftnum");
		addSourceField("shiftnum");

		addTargetField("relatedrecid");
		addTargetField("relatedrecnum");
		addTargetField("relatedreckey");

		setNumberField("relatedrecnum");

	}

	@Override
	public void initValue(MboValue mbv) throws MXException, RemoteException {
		MboRemote mbo = mbv.getMbo();
		// Rows still being added, or rows with no relatedrecid, keep an empty display value.
		if (!mbo.toBeAdded() && !mbo.isNull("relatedrecid")) {
			MboSetRemote relatedRecordSet = mbo.getMboSet("PLUSGRELATEDRECLOG");
			if (relatedRecordSet.count() > 0) {
				// Only the first row of PLUSGRELATEDRECLOG is read, even when the set holds more.
				mbv.setValue(relatedRecordSet.getMbo(0).getString("shiftnum"), 11L);
			}
		}
	}

	@Override
	public void action(MboValue mbv) throws MXException, RemoteException {
		String tkclass = null;
		MboRemote mbo = mbv.getMbo();
		// Rows that are not PlusGRelatedRecRemote are left untouched.
		if (mbo instanceof PlusGRelatedRecRemote) {
			// The class is set before the null check below, so it is written even when no shift
			// log is found.
			tkclass = PlusGUtil.getExternalValue("TKCLASS", "INVESTIGATION",
					mbo);
			mbo.setValue("class", tkclass, 11L);
			// The first row of PLUSGRELATEDRECLOG is taken as the chosen shift log. All the
			// related-record fields below are filled from it; without one they are left as they are.
			MboRemote relatedRecordLog = mbo.getMboSet("PLUSGRELATEDRECLOG").getMbo(0);
			if (relatedRecordLog == null) {
				return;
			}
			// The shift number is written into relatedreckey, relatedrecnum and relatedshiftlog
			// alike.
			mbo.setValue("relatedreckey", relatedRecordLog.getString("shiftnum"), 11L);
			mbo.setValue("relatedrecclass", "PLUSGSHIFTLOG", 11L);
			mbo.setValue("relatedrecnum", relatedRecordLog.getString("shiftnum"), 11L);
			mbo.setValue("relatedrecorgid", relatedRecordLog.getString("orgid"), 11L);
			mbo.setValue("relatedrecsiteid", relatedRecordLog.getString("siteid"), 11L);
			mbo.setValue("relatedshiftlog", relatedRecordLog.getString("shiftnum"), 11L);

			// Describes the shift log side of the link: its id column, its class and the number
			// column used as the key.
			Map<RelatedRecordKeyClass, String> masterKeyMap = new EnumMap<RelatedRecordKeyClass, String>(
					RelatedRecordKeyClass.class);
			masterKeyMap.put(RelatedRecordKeyClass.KEY, "plusgshiftlogid");
			masterKeyMap.put(RelatedRecordKeyClass.CLASS, "PLUSGSHIFTLOG");
			masterKeyMap.put(RelatedRecordKeyClass.RELKEY, "shiftnum");
			MboRemote owner = mbo.getOwner();
			
			Map<RelatedRecordKeyClass, String> relatedKeyMap = new EnumMap<RelatedRecordKeyClass, String>(
					RelatedRecordKeyClass.class);
			// Describes the ticket side, using the investigation class value resolved above.
			relatedKeyMap.put(RelatedRecordKeyClass.KEY, "ticketuid");
			relatedKeyMap.put(RelatedRecordKeyClass.CLASS, tkclass);
			relatedKeyMap.put(RelatedRecordKeyClass.RELKEY, "ticketid");
			MboSetRemote relatedRecordSet = relatedRecordLog.getMboSet("PLUSGRELATEDTICKET");			
			((PlusGRelatedRecRemote) mbo).createRelatedRecord(relatedRecordSet, relatedRecordLog, masterKeyMap, owner, relatedKeyMap);
		}
	}

	@Override
	public void validateReturnFromLookup(MboRemote mbr) throws MXException, RemoteException {
		
	}

	@Override
	public String[] getAppLink(MboValue mbv) throws MXException, RemoteException {
		// Always opens the shift log application.
		return new String[] { "plusglog" };
	}

	@Override
	public void validate(MboValue mbv) throws MXException, RemoteException {
		MboRemote mbo = mbv.getMbo();
		PlusGRelatedRecCommon.isDuplicatedInItsSet(mbo);
	}

}
