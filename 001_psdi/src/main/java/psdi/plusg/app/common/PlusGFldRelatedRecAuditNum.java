/*
 * Binds the relationship and lookup key map to whichever audit-number attribute this instance
 * serves. For rows that are not zombies, it sets list criteria from PlusGCommon using the site/org
 * type of the owner's set, or of this row's set when there is no owner. validate and action both
 * run checkDuplicateRelatedRec with class PLUSGAUDIT. action then copies the number into
 * relatedreckey and finds the audit by number, org and site. Finally it fills relatedrecid and
 * relatedrecnum from that audit.
 */
package psdi.plusg.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Domain for the related audit number of a related record.
 */
public class PlusGFldRelatedRecAuditNum extends MAXTableDomain {

	
	public PlusGFldRelatedRecAuditNum(MboValue mbv) throws MXException{
		super(mbv);		
		
		String attName = mboValue.getAttributeName();
		setRelationship("PLUSGAUDIT", "auditnum = :"+attName);
		// Zombie rows get no list criteria, though the relationship and key map are still set.
		if(!(getMboValue().getMbo().isZombie())){
			String listCrit = null;
			try {
				if (mboValue.getMbo().getOwner() != null) {
					listCrit = PlusGCommon.getListCriteriaBaseOnOwnerMboType(mboValue.getMbo().getOwner().getThisMboSet().getMboSetInfo().getSiteOrgType());
				} else {
					listCrit = PlusGCommon.getListCriteriaBaseOnMboType(mboValue.getMbo().getThisMboSet().getMboSetInfo().getSiteOrgType());
				}
			} catch (RemoteException e) {
				throw new MXApplicationException("system", "remoteexception");
			}
			setListCriteria(listCrit);
		}
		setLookupKeyMapInOrder(new String[]{attName}, new String[] {"auditnum"});
	}
	
	public void validate() throws psdi.util.MXException, java.rmi.RemoteException    
	{
		
		
		PlusGRelatedRec rr = (PlusGRelatedRec)getMboValue().getMbo();
		String relRecClass = "PLUSGAUDIT";
		String relRecKey = rr.getString("relatedrecauditnum");
		String relRecSite = rr.getString("relatedrecsiteid");
		String thisRecClass = rr.getString("class");
		String thisRecKey = rr.getString("recordkey");
		
		rr.checkDuplicateRelatedRec(thisRecClass, thisRecKey,rr.getUniqueIDValue(),relRecKey,relRecClass,relRecSite);
		
	}
	
	
	public void action()throws MXException, java.rmi.RemoteException
	{
		
		PlusGRelatedRec rr = (PlusGRelatedRec)getMboValue().getMbo();
		String relRecKey = rr.getString("relatedrecauditnum");
		
		// relatedreckey is set first, so it holds the chosen audit number before the duplicate
		// check and the lookup below use it.
		rr.setValue("relatedreckey", relRecKey,11L);
		
		
		// fill relatedrecid
		
		MboRemote thisMbo = mboValue.getMbo();

		String relTkClass = "PLUSGAUDIT";
		String relTkOrg = rr.getString("relatedrecorgid");
		String relTkSite = rr.getString("relatedrecsiteid");	
		String thisRecClass = rr.getString("class");
		String thisRecKey = rr.getString("recordkey");
		long thisRecUniqueId = rr.getUniqueIDValue();
		MboSetRemote auditSet = null;

		//check if valid combination
		rr.checkDuplicateRelatedRec(thisRecClass, thisRecKey, thisRecUniqueId, relRecKey, relTkClass, relTkSite);

		// The audit must match auditnum, relatedrecorgid and relatedrecsiteid. If none matches,
		// notvalid is thrown with the attribute title and value.
		SqlFormat sql = new SqlFormat(thisMbo.getUserInfo(), "auditnum=:1 and orgid=:2 and siteid=:3");
		sql.setObject(1, "PLUSGAUDIT", "auditnum", relRecKey);
		sql.setObject(2, "PLUSGAUDIT", "orgid", relTkOrg );
		sql.setObject(3, "PLUSGAUDIT", "siteid", relTkSite );
		auditSet = thisMbo.getMboSet("$PLUSGAUDIT", "PLUSGAUDIT", sql.format());
		if(auditSet.isEmpty()){
			String [] objects = new String [2];
			objects[0] = rr.getMboValueInfoStatic(mboValue.getAttributeName()).getTitle();
			objects[1]=rr.getMboValueData(mboValue.getAttributeName()).getData();
			if(BidiUtils.isBidiEnabled())
	        {
	            objects[0] =  BidiUtils.buildAndPush("", "", objects[0], rr.getUserInfo().getLangCode());
	            objects[1] =  BidiUtils.buildAndPush(rr.getName(), mboValue.getAttributeName(), objects[1], rr.getUserInfo().getLangCode());
	        }
			throw new MXApplicationException("system", "notvalid", objects);		
		}
		
		MboRemote auditMbr = auditSet.getMbo(0);
		
		// Site and org are copied from the audit only when relatedrecsiteid was already non-empty.
		// relatedrecid then takes plusgauditid from the first match.
		if (auditMbr != null && !(relTkSite.equalsIgnoreCase(""))) {
			rr.copyRelatedRecSiteOrg(auditMbr);
		}

		rr.setValue("relatedrecid", auditMbr.getString("plusgauditid"));
		rr.setValue("relatedrecnum", relRecKey);
				
		
		return;
	}
	
	
  	public void setValueFromLookup(MboRemote mbo) throws MXException,RemoteException 
	{
		// The key map is set when a record is picked, keyed by its upper-cased name, so one
		// selection fills site, org and audit number together.
		setKeyMap(mbo.getName().toUpperCase(), new String[]{"relatedrecsiteid", "relatedrecorgid", "relatedrecauditnum"}, new String[]{"siteid", "orgid", "auditnum"});
		super.setValueFromLookup(mbo);
	}
	
}
