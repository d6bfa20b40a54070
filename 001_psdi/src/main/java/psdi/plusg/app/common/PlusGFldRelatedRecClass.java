/*
 * Checks relatedrecclass against the TKCLASS synonym domain, then rejects duplicate links and
 * resolves the related record. First it picks the key that identifies the source record. Normally
 * that is recordkey. When the owner is a shift log with relatedlogentry set, it is that log entry.
 * For the PLUSGRELATEDTICKET_ALL and PLUSGRELATEDWO_ALL relations, it is the shift log's
 * plusgshiftlogid. The duplicate check always passes the row's class as the source class.
 */
package psdi.plusg.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;
import psdi.plusg.app.plusglog.PlusGShiftLogRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Validates the attribute relatedrecclass in mbo PLUSGRELATEDREC.
 */
public class PlusGFldRelatedRecClass extends SynonymDomain {

	public PlusGFldRelatedRecClass(MboValue mbv) throws MXException
	{
		super(mbv);
		setDomainId("TKCLASS");
	}

	public void validate() throws MXException, java.rmi.RemoteException
	{
		MboRemote mbo = getMboValue().getMbo();
		String thisMboName = null;
		String thisRecKey = null;
		String thisRelationshipName = null;
		
		try
		{
			thisRelationshipName = mboValue.getMbo().getThisMboSet().getRelationName();
			thisMboName = mbo.getOwner().getName();
			thisRecKey = mbo.getString("recordkey");
			
			// on a shift log, a given related log entry is the source record
			if (getMboValue().getMbo().getOwner() instanceof PlusGShiftLogRemote && getMboValue().getMbo().getString("relatedlogentry").isEmpty() == false) {
				thisMboName = "PLUSGSHFTLOGENTRY";
				thisRecKey = getMboValue().getMbo().getString("relatedlogentry");
			}
		}
		catch (RemoteException e)
		{
			throw new MXApplicationException("system", "remoteexception");
		}

		// Reached with PLUSGSHIFTLOG only when the log entry override above did not apply.
		if( "PLUSGSHIFTLOG".equalsIgnoreCase(thisMboName)
				&& ( "PLUSGRELATEDTICKET_ALL".equalsIgnoreCase(thisRelationshipName) || "PLUSGRELATEDWO_ALL".equalsIgnoreCase(thisRelationshipName) ) ) {
			thisRecKey = mbo.getOwner().getString("plusgshiftlogid");
		}
		MboRemote mboRelClass = null;
		String relRecClass = mbo.getString("relatedrecclass");
		String relRecKey = mbo.getString("relatedreckey");
		String relRecSite = mbo.getString("relatedrecsiteid");
		super.validate();
		
		((PlusGRelatedRec) mbo)
				.checkDuplicateRelatedRec(mbo.getString("class"), thisRecKey, mbo.getUniqueIDValue(), relRecKey, relRecClass,
				relRecSite);

		// Passing true returns the related record when it is found. Its site and org are copied
		// only when relatedrecsiteid is still empty, which is the reverse of the audit-number
		// case.
		mboRelClass = ((PlusGRelatedRec) mbo).validateRelTkIdAndRelTkClass(true, relRecKey, relRecClass, relRecSite);
		if (mboRelClass != null){
			
			// fill relrecsite
			if (relRecSite.equalsIgnoreCase("") ) {
				((PlusGRelatedRec) mbo).copyRelatedRecSiteOrg(mboRelClass);
			}
		}
		
		return;
	}

}
