/*
 * Links a work order to a permit-to-work record. The constructor describes the PLUSGPERMITWORK
 * lookup by permitworknum, adding a list criterion on the template flag. initValue shows the
 * permit number for saved links, and validate blocks duplicates and self-links. action records the
 * class, org, site and permit class on the row, then creates the reverse link from the permit's
 * PLUSGRELATEDPTW set back to the owning work order. getAppLink later reads the stored permit
 * class to choose between two applications.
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

public class PlusGFldRelatedRecordWorkOrderPermitWork extends PlusGFldRelatedRecord implements PlusGFldRelatedRecordInterface
{
	public PlusGFldRelatedRecordWorkOrderPermitWork()
	{
		setRelationship("PLUSGPERMITWORK", "permitworknum = :relatedrecnum");
		addSourceField("plusgpermitworkid");
		addSourceField("permitworknum");
		// permitworknum is listed twice, so there are three source entries to match the three
		// targets: relatedrecid, relatedrecnum and relatedreckey.
		addSourceField("permitworknum");
		addTargetField("relatedrecid");
		addTargetField("relatedrecnum");
		addTargetField("relatedreckey");
		setNumberField("relatedrecnum");
		setListCriteria("template = :no");
	}

	@Override
	public void initValue(MboValue mbv) throws MXException, RemoteException
	{
		MboRemote mbo = mbv.getMbo();
		// Only saved rows that have a relatedrecid get the permit number filled in; new rows keep
		// the field's default.
		if ( ! (mbo.toBeAdded() || mbo.isNull("relatedrecid")) )
		{
			MboSetRemote subRecSet = mbo.getMboSet("PLUSGRELATEDRECPTW");
			// An empty PLUSGRELATEDRECPTW set leaves the field unchanged; otherwise the first
			// permit's number is shown.
			if ( subRecSet.count() > 0 )
			{
				MboRemote subRec = subRecSet.getMbo(0);

				mbv.setValue(subRec.getString("permitworknum"), 11L);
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
			String relatedClass = "PLUSGPERMITWORK";
			// The class is written first, before anything is read from the permit.
			mbo.setValue("relatedrecclass", relatedClass, 11L);

			// The first permit of PLUSGRELATEDRECPTW supplies org, site and permit class, and is
			// also the source side of the reverse link.
			MboRemote sourceMbo = mbo.getMboSet("PLUSGRELATEDRECPTW").getMbo(0);

			// set relatedrecorgid and relatedrecsiteid from related table
			mbo.setValue("relatedrecorgid", sourceMbo.getString("orgid"), 11L);
			mbo.setValue("relatedrecsiteid", sourceMbo.getString("siteid"), 11L);
			// relatedrecptwclass is kept on the row so that getAppLink can choose an application
			// later without reading the permit again.
			mbo.setValue("relatedrecptwclass", sourceMbo.getString("ptwclass"), 11L);

			// create the related record
			Map<RelatedRecordKeyClass, String> relRecFromClass = new EnumMap<RelatedRecordKeyClass, String>(RelatedRecordKeyClass.class);
			relRecFromClass.put(RelatedRecordKeyClass.KEY, "plusgpermitworkid");
			relRecFromClass.put(RelatedRecordKeyClass.CLASS, relatedClass);
			relRecFromClass.put(RelatedRecordKeyClass.RELKEY, "permitworknum");

			String classFieldName = "class";
			Map<RelatedRecordKeyClass, String> relRecRelatedClass = new EnumMap<RelatedRecordKeyClass, String>(RelatedRecordKeyClass.class);
			// The other side is a work order, keyed by workorderid and wonum, with its class read
			// from this row's class field.
			relRecRelatedClass.put(RelatedRecordKeyClass.KEY, "workorderid");
			relRecRelatedClass.put(RelatedRecordKeyClass.CLASS, mbo.getString(classFieldName));
			relRecRelatedClass.put(RelatedRecordKeyClass.RELKEY, "wonum");

			((PlusGRelatedRecRemote) mbo).createRelatedRecord(sourceMbo.getMboSet("PLUSGRELATEDPTW"),
					   sourceMbo, relRecFromClass, mbv.getMbo().getOwner(), relRecRelatedClass);
		}
	}

	// return a list of application servlet names that apply to the given
	// related record number (may be more than 1)
	@Override
	public String[] getAppLink(MboValue mbv) throws MXException, RemoteException
	{
		MboRemote mbo = mbv.getMbo();

		// The data dictionary's translator supplies the external values of the PLUSGPTWCLASS list,
		// which is the form stored in relatedrecptwclass.
		Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
		String ptwClass = mbo.getString("relatedrecptwclass");

		// compare against the external value of each internal class
		if ( ptwClass.equalsIgnoreCase(translator.toExternalDefaultValue("PLUSGPTWCLASS", "PLUSGPTW", mbo)) )
			return new String[] {"plusgptw"};
		else if ( ptwClass.equalsIgnoreCase(translator.toExternalDefaultValue("PLUSGPTWCLASS", "PLUSGISO", mbo)) )
			return new String[] {"plusgiso"};

		// A permit class that matches neither value offers both permit applications.
		return new String[] {"plusgiso", "plusgptw"}; // all
	}

	@Override
	public void validateReturnFromLookup(MboRemote returnmbo) throws MXException, RemoteException
	{
	}
}
