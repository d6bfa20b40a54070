/*
 * Links a certificate owner row to another certificate record, following the same steps as the
 * other related-record field classes. Lookup goes against PLUSGCERT by certnum, and initValue
 * shows certnum on existing linked rows. validate runs only the duplicate and own-record checks,
 * and it does no existence or compliance lookup. action stamps the row as PLUSGCERT, copies the
 * certificate's key fields, and passes identical source and target key maps to
 * createRelatedRecord.
 */
package psdi.plusg.app.plusgrelatedrecord;

import java.util.EnumMap;
import java.util.Map;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGRelatedRecCommon;
import psdi.plusg.app.common.PlusGRelatedRecRemote;
import psdi.plusg.app.common.PlusGRelatedRecRemote.RelatedRecordKeyClass;

public class PlusGFldRelatedRecordCertCert extends PlusGFldRelatedRecord implements PlusGFldRelatedRecordInterface
{
	public PlusGFldRelatedRecordCertCert()
	{
		// Set Relationship
		setRelationship("PLUSGCERT", "certnum = :relatedrecnum");
		
		// Set Source fields
		addSourceField("plusgcertid");
		addSourceField("certnum");
		
		// Set Order
		addSourceField("certnum");
		
		// Set Target fields
		addTargetField("relatedrecid");
		addTargetField("relatedrecnum");
		addTargetField("relatedreckey");
		
		setNumberField("relatedrecnum");
	}
	
	@Override
	public void initValue(MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
	{
		MboRemote mbo = mbv.getMbo();
		
		// The lookup is skipped for new rows and for rows without relatedrecid. Otherwise the
		// first PLUSGRELATEDRECCERT row supplies the certnum shown.
		if (!mbo.toBeAdded() && !mbo.isNull("relatedrecid"))
		{
			MboSetRemote relrecCertSet = mbo.getMboSet("PLUSGRELATEDRECCERT");
			
			if (relrecCertSet.count() > 0)
			{
				MboRemote relrecCert = relrecCertSet.getMbo(0);
				
				mbv.setValue(relrecCert.getString("certnum"),11L);
			}
		}
	}
	
	@Override
	public void validate(MboValue mbv) throws psdi.util.MXException,	java.rmi.RemoteException
	{	
		psdi.mbo.Mbo relatedrecmbo = mbv.getMbo();
		
		// The duplicate check runs before the own-record check. Neither check confirms that the
		// named certificate exists.
		PlusGRelatedRecCommon.isDuplicatedInItsSet(relatedrecmbo);
		
		PlusGRelatedRecCommon.checkOwnRelatedRec(relatedrecmbo, mbv.getAttributeName());
	}

	@Override
	public void action(MboValue mbv) throws psdi.util.MXException,	java.rmi.RemoteException 
	{
		MboRemote mbo = mbv.getMbo();

        if( mbo instanceof PlusGRelatedRecRemote )
        {
		    Map<RelatedRecordKeyClass,String> sourceKey;
		    Map<RelatedRecordKeyClass,String> targetKey;
		       
 			// class is written before the lookup, so it stays set even when the method returns
 			// early below.
 			mbo.setValue("class",   "PLUSGCERT", 11L);
					
			MboSetRemote relatedrecCertSet = mbo.getMboSet("PLUSGRELATEDRECCERT");
			MboRemote relatedrecCert = relatedrecCertSet.getMbo(0);
			// With no matching certificate, key, number, org and site are left untouched and no
			// reciprocal link is created.
			if (relatedrecCert == null)
			{
				return;
			}
			
			mbo.setValue("relatedreckey",   relatedrecCert.getString("certnum"), 11L);
            mbo.setValue("relatedrecclass", "PLUSGCERT", 11L);
            mbo.setValue("relatedrecnum",   relatedrecCert.getString("certnum"), 11L);
            mbo.setValue("relatedrecorgid", relatedrecCert.getString("orgid"), 11L);
            mbo.setValue("relatedrecsiteid",relatedrecCert.getString("siteid"), 11L);
            
            // Source and target maps are identical because both ends are certificates. The linked
            // certificate is the source, and the owner passed as setMaster is the target.
            sourceKey = new EnumMap<RelatedRecordKeyClass,String> (RelatedRecordKeyClass.class); 
		    sourceKey.put(RelatedRecordKeyClass.KEY,   "plusgcertid");
		    sourceKey.put(RelatedRecordKeyClass.CLASS, "PLUSGCERT"); 
		    sourceKey.put(RelatedRecordKeyClass.RELKEY,"certnum");

		    MboRemote setMaster = mbo.getOwner();
			targetKey = new EnumMap<RelatedRecordKeyClass,String> (RelatedRecordKeyClass.class);
			targetKey.put(RelatedRecordKeyClass.KEY,   "plusgcertid");
			targetKey.put(RelatedRecordKeyClass.CLASS, "PLUSGCERT");
			targetKey.put(RelatedRecordKeyClass.RELKEY,"certnum");
		    
			((PlusGRelatedRecRemote)mbo).createRelatedRecord(relatedrecCert.getMboSet("PLUSGRELATEDCERT"), relatedrecCert, sourceKey, setMaster, targetKey);
		}
	}

	@Override
	public String[]	getAppLink(MboValue mbv) throws psdi.util.MXException,java.rmi.RemoteException 
	{
		return new String[] { "plusgcert" };
	}

	@Override
	public void validateReturnFromLookup(MboRemote lookupMbo) throws psdi.util.MXException,java.rmi.RemoteException {}
	
}
