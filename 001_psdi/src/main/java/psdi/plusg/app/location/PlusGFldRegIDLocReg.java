/*
 * Lookup domain that links a location regulation row to an active PLUSGREGULATION record. The
 * record must apply to LOCATION or GENERIC and sit in the row's org/site hierarchy. validate
 * refuses duplicates in the owner's PLUSGLOCREG set and wrong applies-to values before the
 * inherited check runs. setValueFromLookup also copies plusgregulationid and restores regulationid
 * if the copy fails. action clears that id when the field is emptied.
 */
package psdi.plusg.app.location;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldRegIDLocReg extends MAXTableDomain {

	/**
	 * Builds the list filter: rows that are global, org-level or at the exact site, with ACTIVE
	 * status in any external synonym and an applies-to of LOCATION or GENERIC.
	 */
	private String getSelectionCriteria() throws MXException {
		final String[] appliesto = { "LOCATION", "GENERIC" };
		return new StringBuilder()
			.append("((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null)) and status in (")
			.append(getTranslator().toExternalList("PLUSGREGSTATUS", "ACTIVE")).append(") and ")
			.append("appliesto in (").append(getTranslator().toExternalList("PLUSGREGAPPLIESTO", appliesto)).append(")").toString();
	}
	
	public PlusGFldRegIDLocReg(MboValue mbo) throws MXException,
			RemoteException {
		super(mbo);
		// The relationship binds to whichever attribute this domain is attached to, not to a fixed
		// column.
		setRelationship("PLUSGREGULATION", "regulationid = :"+mbo.getAttributeName());
		setListCriteria(getSelectionCriteria());
		setLookupKeyMapInOrder(new String[] { "regulationid" }, new String[] { "regulationid" });
	}

	public void validate() throws MXException, RemoteException {
		MboValue mbovalue = getMboValue();
		Mbo mbo = mbovalue.getMbo();
		MboSetRemote msr = mbo.getOwner().getMboSet("PLUSGLOCREG");
		
		boolean isValueNewAdded = false;
		// Scans the owner's rows in set order. A flag records that a new row with this id has been
		// seen, and the error fires at the next matching row after it; with rows [R1 new, R1 new],
		// the first sets the flag and the second throws.
		for (int m = 0; m < msr.getSize(); m++) {
			String stRegID = msr.getMbo(m).getString("regulationid");
			if (stRegID.equals(mbovalue.getString())) {
				if (isValueNewAdded) {
					// a new duplicated record is removed before failing
					if (mbo.isNew() && mbo.isFlagSet(1048576L)) { 
						MboSetRemote mboset = mbo.getThisMboSet();
						mboset.deleteAndRemove(getMboValue().getMbo());
					}

					throw new MXApplicationException("plusgreg","regalreadyassocloc");
				} 
				
				if (msr.getMbo(m).isNew()) isValueNewAdded = true;
			}
		}
		
		// check only for Generic and location type regulations are allowed to be selected
		SqlFormat sqlf = new SqlFormat("regulationid = :1 and ((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null)) and status in ("
				+ getTranslator().toExternalList("PLUSGREGSTATUS", "ACTIVE") + ")");
		sqlf.setObject(1, "PLUSGLOCREG", "regulationid", getMboValue().getString());
		// The regulation is read again by id under the same org, site and status criteria. If no row matches, the
		// applies-to check is skipped.
		MboRemote regMbo = mbo.getMboSet("$PLUSGREGULATION","PLUSGREGULATION", sqlf.format()).getMbo(0);	
		if(regMbo != null){
			String appliesto = regMbo.getString("appliesto");
			String internalAppliesTo = getTranslator().toInternalString("PLUSGREGAPPLIESTO", appliesto);
			// Applies-to is compared in its internal form, so any external synonym of LOCATION or
			// GENERIC passes.
			if(!internalAppliesTo.equalsIgnoreCase("GENERIC") && !internalAppliesTo.equalsIgnoreCase("LOCATION")){
				throw new MXApplicationException("plusgreg","regloconly");
			}
		}
			
		// The inherited check runs last, so duplicate and applies-to errors come before its
		// messages.
		super.validate();
	}

	public void action() throws MXException, RemoteException {
		super.action();
		MboValue mbovalue = getMboValue();
		// Clearing regulationid also clears the numeric plusgregulationid without access checks,
		// which keeps the pair consistent.
		if (mbovalue.isNull()) {
			MboRemote mbo = mbovalue.getMbo();
			mbo.setValueNull("plusgregulationid", NOACCESSCHECK);
		}
	}

	public void setValueFromLookup(MboRemote mboremote)
			throws MXException, RemoteException {
		MboRemote mbo = getMboValue().getMbo();
		try {
			((PlusGLocReg) mbo).getMboValue("regulationid").takeCheckpoint();
			super.setValueFromLookup(mboremote);
			// plusgregulationid is not in the key map, so it is copied here separately.
			getMboValue("plusgregulationid").setValue(mboremote.getLong("plusgregulationid"), NOACCESSCHECK);
		} catch (MXException e) {
			((PlusGLocReg) mbo).getMboValue("regulationid").rollbackToCheckpoint();
            throw e;
		}
		
	}

	public MboSetRemote smartFind(String s, String s1, boolean flag)
			throws MXException, RemoteException {
		MboSetRemote list = super.smartFind(s, s1, flag);
		
		// when there is more than one matched record, filter the list according to mbo's org and site
		if (list != null && list.count() > 1) {
			boolean isNeedReset = false;
			HashMap<String, String> qbeMap = new HashMap<String, String>();

			// check whether there is orgid column in the searching column
			String orgid = list.getMbo(0).getString("orgid");
			if(orgid != null && !orgid.equals("")){
                // if there is, read the value in the mbo and query the user select only from the same org
				MboValue mbovalue = this.getMboValue("orgid");
				if(!mbovalue.isNull()) {
					qbeMap.put("orgid", mbovalue.getString());
					isNeedReset = true;
				}
			}
			
			String siteid = list.getMbo(0).getString("siteid");
			if(siteid != null && !siteid.equals("")){
                // if there is, read the value in the mbo and query the user select only from the same site
				MboValue mbovalue = this.getMboValue("siteid");
				if(!mbovalue.isNull()) {
					qbeMap.put("siteid", mbovalue.getString());
					isNeedReset = true;
				}
			}
			
			if(isNeedReset){    
				// Keys and values come from the same unchanged HashMap, whose keySet and values
				// iterate in matching order, so the two arrays stay paired by index.
				Set<String> keySet = qbeMap.keySet();
				String[] key = new String[keySet.size()];
				keySet.toArray(key);
				
				Collection<String> values = qbeMap.values();
				String[] value = new String[values.size()];
				values.toArray(value);
				
				list.setQbe(key, value);
				list.reset();
			}
		}

		return list;
	}
	
	public void setValueFromLookup(MboRemote mboremote, long l) throws MXException, RemoteException {
		String[] siteandorgFromPln = mboremote.getSiteOrg();
		String lookupResOrg = siteandorgFromPln[0];
		String lookupResSite = siteandorgFromPln[1];
		MboValue orgValObj = this.getMboValue("orgid");
		MboValue siteValObj = this.getMboValue("siteid");
		
		if((lookupResSite != null && !lookupResSite.equals("")) && (!orgValObj.isNull() && !lookupResSite.equals(orgValObj.getString()))) {
			throw new MXApplicationException("plusgsystem", "notSameOrgSite");
		}
		if((lookupResOrg != null && !lookupResOrg.equals("")) && (!siteValObj.isNull() && !lookupResOrg.equals(siteValObj.getString()))) {
			throw new MXApplicationException("plusgsystem", "notSameOrgSite");
		}
		super.setValueFromLookup(mboremote, l);
	}	
}
