/*
 * Links one permit work record to another through the PLUSGRELATEDPTW relationship. The
 * constructor sets the lookup (matched on permitworknum and filtered by ptw class), the field
 * mapping, and a list filter on the template flag. validate rejects duplicates and a link to the
 * row's own record. getAppLink chooses the permit or isolation application from the stored ptw
 * class. action copies the chosen record's keys and creates the matching link on the chosen
 * record.
 */
package psdi.plusg.app.plusgrelatedrecord;

import java.rmi.RemoteException;
import java.util.EnumMap;
import java.util.Map;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.Translate;
import psdi.plusg.app.common.PlusGRelatedRecCommon;
import psdi.plusg.app.common.PlusGRelatedRecRemote;
import psdi.plusg.app.common.PlusGRelatedRecRemote.RelatedRecordKeyClass;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * 
 * PermitWork <--> PlusG Related PTW
 *
 */
public class PlusGFldRelatedRecordPermitWorkPermitWork extends PlusGFldRelatedRecord implements PlusGFldRelatedRecordInterface {

	/**
	 * constructor
	 */
	public PlusGFldRelatedRecordPermitWorkPermitWork() {

		// 	relationship
		setRelationship("PLUSGPERMITWORK", "permitworknum = :relatedrecnum");

		// 	conditionalCriteria
		setConditionalCriteria("relatedrecptwclass", "1", "ptwclass = :relatedrecptwclass");

		// 	sourceField
		addSourceField("plusgpermitworkid");
		// As in the other handlers, permitworknum is listed twice so it lines up with both
		// relatedrecnum and relatedreckey.
		addSourceField("permitworknum");
		addSourceField("permitworknum");

		// 	targetField
		addTargetField("relatedrecid");
		addTargetField("relatedrecnum");
		addTargetField("relatedreckey");
		setNumberField("relatedrecnum");

		// The lookup list offers only records whose template flag matches :no.
		setListCriteria("template = :no");
	}

	@Override
	public void initValue(MboValue mbv) throws MXException, RemoteException {

	}

	@Override
	public void validate(MboValue mbv) throws MXException, RemoteException {
		Mbo mbo = mbv.getMbo();

		// self check
		PlusGRelatedRecCommon.isDuplicatedInItsSet(mbo);

		// Runs after the duplicate check, using the name of the attribute being validated.
		PlusGRelatedRecCommon.checkOwnRelatedRec(mbo, mbv.getAttributeName());
	}

	@Override
	public void validateReturnFromLookup(MboRemote mbr) throws MXException, RemoteException {

	}

	@Override
	public String[] getAppLink(MboValue mbv) throws MXException, RemoteException {

		MboRemote mbo = mbv.getMbo();
		Translate translater = MXServer.getMXServer().getMaximoDD().getTranslator();
		// The stored class is compared with the external values of PLUSGPTW and PLUSGISO in
		// PLUSGPTWCLASS. For example, a value equal to the PLUSGPTW external value opens plusgptw
		// only.
		if (mbo.getString("relatedrecptwclass").equalsIgnoreCase(translater
				.toExternalDefaultValue("PLUSGPTWCLASS", "PLUSGPTW", mbo))) {
			return new String[] { "plusgptw" };
		} else if (mbo.getString("relatedrecptwclass").equalsIgnoreCase(translater
				.toExternalDefaultValue("PLUSGPTWCLASS", "PLUSGISO", mbo))) {
			return new String[] { "plusgiso" };
		}
		// An empty or unmatched class offers both applications.
		return new String[] { "plusgiso", "plusgptw" };

	}

	@Override
	public void action(MboValue mbv) throws MXException, RemoteException {
		MboRemote mbo = mbv.getMbo();
		if (mbo instanceof PlusGRelatedRecRemote) {
			// The first row of PLUSGRELATEDRECPTW is taken as the chosen permit.
			MboRemote relatedMigrate = mbo.getMboSet("PLUSGRELATEDRECPTW").getMbo(0);
			String permitClass;
			permitClass = "PLUSGPERMITWORK";

			mbo.setValue("relatedrecclass", permitClass, 11L);
			mbo.setValue("relatedrecorgid", relatedMigrate.getString("orgid"), 11L);
			mbo.setValue("relatedrecsiteid", relatedMigrate.getString("siteid"), 11L);
			// Copying ptwclass here is what lets getAppLink later pick the right application.
			mbo.setValue("relatedrecptwclass", relatedMigrate.getString("ptwclass"), 11L);

			// Both sides are permit work records, so the master and related key maps hold the same
			// three values.
			Map<RelatedRecordKeyClass, String> masterKeyMap = new EnumMap<RelatedRecordKeyClass, String>(
					RelatedRecordKeyClass.class);
			masterKeyMap.put(RelatedRecordKeyClass.KEY, "plusgpermitworkid");
			masterKeyMap.put(RelatedRecordKeyClass.CLASS, permitClass);
			masterKeyMap.put(RelatedRecordKeyClass.RELKEY, "permitworknum");
			
			Map<RelatedRecordKeyClass, String> relatedKeyMap = new EnumMap<RelatedRecordKeyClass, String>(
					RelatedRecordKeyClass.class);
			relatedKeyMap.put(RelatedRecordKeyClass.KEY, "plusgpermitworkid");
			relatedKeyMap.put(RelatedRecordKeyClass.CLASS, permitClass);
			relatedKeyMap.put(RelatedRecordKeyClass.RELKEY, "permitworknum");
			// The reverse link is built in the chosen permit's own PLUSGRELATEDPTW set, owned by
			// this row's owner.
			MboSetRemote relatedMigrateRel = relatedMigrate.getMboSet("PLUSGRELATEDPTW");			
			((PlusGRelatedRecRemote) mbo).createRelatedRecord(relatedMigrateRel, relatedMigrate, masterKeyMap, mbv.getMbo().getOwner(), relatedKeyMap);
		}
	}

}
