/*
 * Validates a person type number against the PLUSGPERTYPE relationship, keyed on pertypenum, and
 * copies pertypenum and plusgpertypeid from the chosen record. The constructor builds the lookup
 * filter from an org/site clause plus a status test. initValue refills the number from the stored
 * id, and action clears the id when the number is emptied. One setValueFromLookup overload
 * restores the field if the copy fails. The other first rejects a record that
 * PlusGCommon.isCompliant refuses for the owner, or for the record itself when it has no owner.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgpct;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGSystemOrgSiteConstants;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This class is used to validate the Person type in every Maximo Table
 *
 */
public class PlusGFldBasicPerTypeNum extends MAXTableDomain {
	
    public PlusGFldBasicPerTypeNum(MboValue mv) throws MXException {
        super(mv);

        setRelationship("PLUSGPERTYPE", "pertypenum = :pertypenum");

        // Zombie records skip the whole custom filter.
        if (!mv.getMbo().isZombie()) {
    	    String listcral="";
    	    try{
	            if (mv.getMbo().getOwner()!=null){
	        	    // The org/site clause is added only when the owner's set reports site/org type
	        	    // 1; any other type adds nothing, leaving just the status test.
	        	    if (mv.getMbo().getOwner().getThisMboSet().getMboSetInfo().getSiteOrgType()==1){
	        	        listcral +="((orgid is null and siteid is null) "+
	        	        			"or (orgid = :PLUSGOWNER.orgid and siteid is null) "+
	        	        			"or (orgid = :PLUSGOWNER.orgid and siteid = :PLUSGOWNER.siteid))"+ 
	        	        			" and ";	    	    	
	        	    }
	        	}else{//The Mbo has no owner
	        		String anyOccurrence = PlusGSystemOrgSiteConstants.PARENT_ANY_CHILD_SYSORGSITE;
	        		listcral += anyOccurrence +" and ";	
	        	}
	        }catch(RemoteException e){
	        	// A remote failure while reading the owner is reported as a generic system
	        	// application error.
	        	throw new MXApplicationException("system", "remoteexception");
	        }
    	    // Status is matched through synonymdomain, so any synonym whose internal value is not
    	    // INACTIVE or DRAFT passes.
    	    listcral += " exists (select 1 from synonymdomain where domainid = 'PLUSGPERTYPESTATUS' "+
				"and maxvalue  not in ('INACTIVE','DRAFT') and value = status)";

		    setListCriteria(listcral);
        }

		setLookupKeyMapInOrder(new String[] {"pertypenum", "plusgpertypeid"}, new String[] {"pertypenum", "plusgpertypeid"});
    }
    
    /**
     * Sets the person type number from the related person type when its id is set
     * @throws MXException
     * @throws RemoteException 
     */
    public void initValue() throws MXException, RemoteException
    {
        super.initValue();
        
        // Runs only when an id is stored; the number is then re-read by that id, so it follows the
        // current person type record.
        if(!getMboValue("plusgpertypeid").isNull()) {
            MboValue mv = getMboValue();
            String targetValue = mv.getMbo().getMboSet("PLUSGPERTYPE", "PLUSGPERTYPE", "plusgpertypeid = :plusgpertypeid").getMbo(0).getString("pertypenum");
            mv.setValue(targetValue, 11L);
        }  
    }
    
	public void action() throws MXException, RemoteException {
        super.action(); 
        if (this.getMboValue().isNull()){
        	this.getMboValue().getMbo().setValueNull("plusgpertypeid");
        }
    }
	
	public void setValueFromLookup(MboRemote mboRemote, long accessModifier) throws MXException, RemoteException {
	 	Mbo mbo = getMboValue().getMbo();
	 	String attributeName = getMboValue().getAttributeName();
	 	try {	 		
	 		// The checkpoint lets a failed copy restore this field's prior value before the
	 		// exception is rethrown; only this attribute is rolled back.
	 		mbo.getMboValue(attributeName).takeCheckpoint();
	 		super.setValueFromLookup(mboRemote, accessModifier);
	 	} catch (MXException e) {
	 		mbo.getMboValue(attributeName).rollbackToCheckpoint();
	 		throw e;
	 	}
	}
     
    public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException {
    	MboRemote Owner = null;
    	// Child records are checked against their owner, and top-level records against themselves.
    	if (this.getMboValue().getMbo().getOwner()!=null){//For Children MboSets
    		Owner = this.getMboValue().getMbo().getOwner();
		}else{//For the Parent MboSet
			Owner = this.getMboValue().getMbo();
		}
        if (!PlusGCommon.isCompliant(Owner , mbo)){
   			// The message parameters are the attribute title and the entered number, with bidi
   			// handling applied when enabled.
   			String par[] =  new String[2];
   			par[0] = mbo.getMboValueInfoStatic("pertypenum").getTitle();
   			par[1] = mbo.getMboValueData("pertypenum").getData();
   			if (BidiUtils.isBidiEnabled()){
   				par[0] = BidiUtils.buildAndPush("", "", par[0], mbo.getUserInfo().getLangCode());
   				par[1] = BidiUtils.buildAndPush(mbo.getName(),
   						"pertypenum", par[1], mbo.getUserInfo().getLangCode());				
   			}
	    	throw new MXApplicationException("system", "notvalid", par);
        }
    	super.setValueFromLookup(mbo);
    }
}
