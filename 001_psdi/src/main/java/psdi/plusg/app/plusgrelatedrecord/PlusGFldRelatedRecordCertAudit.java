/*
 * Links a certificate owner row to an audit record and keeps that link in step with the audit. The
 * constructor sets up lookup against PLUSGAUDIT by audit number. initValue shows the linked audit
 * number on rows that already exist. validate requires the audit chosen by relatedrecid to exist
 * and be compliant with the owner before it runs the duplicate and own-record checks. action
 * copies the audit's key fields onto the row and hands both sides to createRelatedRecord.
 */
package psdi.plusg.app.plusgrelatedrecord;

import java.util.EnumMap;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.common.PlusGCommon;
import psdi.plusg.app.common.PlusGRelatedRecCommon;
import psdi.plusg.app.common.PlusGRelatedRecRemote;
import psdi.plusg.app.common.PlusGRelatedRecRemote.RelatedRecordKeyClass;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;

public class PlusGFldRelatedRecordCertAudit extends PlusGFldRelatedRecord implements PlusGFldRelatedRecordInterface
{
	/**
	 * The bind :relatedrecnum in the relationship takes its value from this row's relatedrecnum,
	 * which is also the number field registered at the end.
	 */
	public PlusGFldRelatedRecordCertAudit()
	{
		//Set Relationship
		setRelationship("PLUSGAUDIT", "auditnum = :relatedrecnum");
		//Set Source fields
		addSourceField("plusgauditid");
		addSourceField("auditnum");
		//Set Order
		addSourceField("auditnum");
		//Set Target fields
		addTargetField("relatedrecid");
		addTargetField("relatedrecnum");
		addTargetField("relatedreckey");
		setNumberField("relatedrecnum");
	}
	
	@Override
	public void initValue(MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException 
	{
		MboRemote mbo = mbv.getMbo();
		
		// New rows, and rows with no relatedrecid, skip the lookup and keep the field's default.
		// Existing linked rows show auditnum from the first row of PLUSGRELATEDRECAUDIT.
		if (!mbo.toBeAdded() && ! mbo.isNull("relatedrecid") )
		{
			MboSetRemote relrecauditSet = mbo.getMboSet("PLUSGRELATEDRECAUDIT");
			
			// The count guard stops getMbo(0) being read when no audit matches the row, and the
			// field is then left as it was.
			if(relrecauditSet.count() > 0)
			{
				MboRemote relrecaudit = relrecauditSet.getMbo(0);
				mbv.setValue(relrecaudit.getString("auditnum"), 11L);
			}
		}
	}
	
	@Override
	public void validate(MboValue mbv) throws psdi.util.MXException,	java.rmi.RemoteException 
	{	
		
		MboRemote mbo = mbv.getMbo();
		
		// The audit is found by the plusgauditid held in relatedrecid, not through the named
		// relationship. setObject formats that value as the PLUSGAUDIT.plusgauditid column before
		// it goes into the where clause.
		SqlFormat sqf = new SqlFormat(mbo.getUserInfo(),"plusgauditid=:1");
		sqf.setObject(1, "PLUSGAUDIT", "plusgauditid", mbo.getString("relatedrecid"));
		MboSetRemote auditSet = mbo.getMboSet("$PLUSGAUDIT","PLUSGAUDIT", sqf.format());
		
		// The related audit must exist and be compliant with the owner record
		if(auditSet.isEmpty() || (auditSet.getMbo(0) != null &&
				!PlusGCommon.isCompliant(mbo.getOwner(), auditSet.getMbo(0))) )
		{
			// The notvalid message gets two values: the attribute's title, and the raw value the
			// user entered.
			String[] params = new String[2];
	        params[0] = mbo.getMboValueInfoStatic(mbv.getAttributeName()).getTitle();
	        params[1] = mbo.getMboValueData(mbv.getAttributeName()).getData();
	        // When bidi support is on, both message values are wrapped for the user's language
	        // code before the exception is thrown.
	        if (BidiUtils.isBidiEnabled()) {
	          params[0] = BidiUtils.buildAndPush("", "", params[0], mbo.getUserInfo().getLangCode());
	          params[1] = BidiUtils.buildAndPush(mbo.getName(), mbv.getAttributeName(), params[1], mbo.getUserInfo().getLangCode());
	        }
	        throw new MXApplicationException("system", "notvalid", params);
		}
		else
		{
			// This branch is reached only when the audit exists and passed the compliance test.
			// The duplicate check then runs before the own-record check.
			PlusGRelatedRecCommon.isDuplicatedInItsSet(mbo);
			
			PlusGRelatedRecCommon.checkOwnRelatedRec(mbo, mbv.getAttributeName());
		}
	}

	
	@Override
	public void action(MboValue mbv) throws psdi.util.MXException,	java.rmi.RemoteException {
		
		MboRemote mbo = mbv.getMbo();
		
		if(mbo instanceof PlusGRelatedRecRemote)
		{
		    Map<RelatedRecordKeyClass,String> sourceKey;
		    Map<RelatedRecordKeyClass,String> targetKey;
 						
			MboSetRemote auditSet = mbo.getMboSet("PLUSGRELATEDRECAUDIT");
			MboRemote audit = auditSet.getMbo(0);
			
			// relatedreckey and relatedrecnum both take auditnum, so the key and the displayed
			// number stay equal for audit links.
			mbo.setValue("relatedreckey", audit.getString("auditnum"),11L);
			mbo.setValue("relatedrecclass", "PLUSGAUDIT",11L);
            mbo.setValue("relatedrecnum", audit.getString("auditnum"),11L);
            mbo.setValue("relatedrecorgid", audit.getString("orgid"),11L);
            mbo.setValue("relatedrecsiteid", audit.getString("siteid"),11L);
            
            // The source key describes the audit side by id column, class and number column. The
            // target key below describes the owner, setMaster, as a PLUSGCERT identified by
            // plusgcertid and certnum.
            sourceKey = new EnumMap<RelatedRecordKeyClass,String> (RelatedRecordKeyClass.class); 
		    sourceKey.put(RelatedRecordKeyClass.KEY,   "plusgauditid");
		    sourceKey.put(RelatedRecordKeyClass.CLASS, "PLUSGAUDIT"); 
		    sourceKey.put(RelatedRecordKeyClass.RELKEY,"auditnum");

		    MboRemote setMaster = mbo.getOwner();
			targetKey = new EnumMap<RelatedRecordKeyClass,String> (RelatedRecordKeyClass.class);
			targetKey.put(RelatedRecordKeyClass.KEY,   "plusgcertid");
			targetKey.put(RelatedRecordKeyClass.CLASS, "PLUSGCERT");
			targetKey.put(RelatedRecordKeyClass.RELKEY,"certnum");
		    
			((PlusGRelatedRecRemote)mbo).createRelatedRecord(audit.getMboSet("PLUSGRELATEDCERT"), audit, sourceKey, setMaster, targetKey);
		}
	}

	@Override
	public String[] getAppLink(MboValue mbv) throws psdi.util.MXException,java.rmi.RemoteException
	{
		// This always returns the plusgaudit link, whatever record is chosen.
		return new String[] { "plusgaudit" };
	}

	/**
	 * Returning from the lookup adds no checks here. Checking of the chosen value is left to
	 * validate.
	 */
	@Override
	public void validateReturnFromLookup(MboRemote lookupMbo) throws psdi.util.MXException,java.rmi.RemoteException {}
	
}
