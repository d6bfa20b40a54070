/*
 * Binds a standard activity number field to the PLUSGSTDACT record whose stdactnum matches it, and
 * keeps the companion plusgstdactid attribute in step. The lookup offers only active activities
 * that are global, owned by the parent's organization, or owned by the parent's organization and
 * site. initValue reloads the number from the related record when an id is stored. action clears
 * the id when the number is cleared. setValueFromLookup rejects records from another organization
 * or site before copying both attributes, and undoes a partial copy on failure.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPerWorkStdActStdActNum extends MAXTableDomain {
 
	public PlusGFldPerWorkStdActStdActNum(MboValue mbv) throws MXException {
		super(mbv);	
		// The relationship is keyed on whatever attribute this class is bound to, so the same
		// class can serve any attribute that holds a standard activity number.
		String attribName = getMboValue().getAttributeName();		
		setRelationship("PLUSGSTDACT", "stdactnum = :"+attribName);
		// The translator turns the internal value ACTIVE into its external synonyms in the
		// PLUSGSTDACTSTATUS domain, so user-defined active statuses are listed too.
		String statusList = getTranslator().toExternalList("PLUSGSTDACTSTATUS", "ACTIVE");
		SqlFormat sql = new SqlFormat("status in (" + statusList + ")");
		//For reference standard activity list
		String listCriteria = sql.format()+" and ((orgid is null and siteid is null) or (orgid = :PLUSGOWNER.orgid and siteid is null) or (orgid = :PLUSGOWNER.orgid and siteid = :PLUSGOWNER.siteid))";
		setListCriteria(listCriteria);
		// The same names appear on both sides, so a lookup copies the chosen record's
		// plusgstdactid and stdactnum into attributes of the same names here.
		String lkpAttribs[] = {"plusgstdactid", "stdactnum"}; 
		setLookupKeyMapInOrder(lkpAttribs, lkpAttribs);		
	}

    @Override
    public void initValue() throws MXException, RemoteException
    {
		super.initValue();
		// The number is reloaded only when an id is stored, and it is read from the first record
		// of the relationship.
		if(!getMboValue("plusgstdactid").isNull()) 
		{
		  MboValue mbv = getMboValue();
		  mbv.setValue(mbv.getMbo().getMboSet("PLUSGSTDACT").getMbo(0).getString("stdactnum"), 11L);	
		}
	}	
	
	@Override
	public void action() throws MXException, RemoteException {
		super.action();						
		if(getMboValue().isNull()) 
		{
			// Clearing the id here keeps it from pointing at an activity after the number is
			// blanked.
			getMboValue().getMbo().setValueNull("plusgstdactid");
		}
	}
	
      /**
       * Do not allow a user to make a selection in a lookup that is for an organization and/or site
       * that is different than the organization and/or site that owns the parent object.
       * 
       * @param remotembo
       * @param ljn
       * @throws MXException
       * @throws RemoteException
       */
		public void setValueFromLookup(MboRemote remotembo, long ljn) throws MXException, RemoteException
		{
			String[] transSiteOrg = remotembo.getSiteOrg();

			String transSite = transSiteOrg[0];
			String transOrg = transSiteOrg[1];
			String ownerOrg = mboValue.getMbo().getString("PLUSGOWNER.orgid");
			String ownerSite = mboValue.getMbo().getString("PLUSGOWNER.siteid");

			// Each check is skipped when either side is null or empty. For example, a global
			// activity with no organization passes for any owner.
			if (transOrg != null && !transOrg.equals("") 
					&& ownerOrg != null && !ownerOrg.equals("") 
					&& !transOrg.equals(ownerOrg)) {						
						throw new MXApplicationException("plusgsystem", "notSameOrgSite");
			} 

			if (transSite != null && !transSite.equals("") 
					&& ownerSite != null && !ownerSite.equals("") 
					&& !transSite.equals(ownerSite)) {			

						throw new MXApplicationException("plusgsystem", "notSameOrgSite");
			} 	
               // Both values are checkpointed before the inherited lookup writes them, so a
               // failure can restore the pair together.
               MboValue checkPointField =getMboValue("plusgstdactid");

           	   checkPointField.takeCheckpoint();																				
           	   getMboValue().takeCheckpoint();
           	  

           	try { 
           	  super.setValueFromLookup(remotembo, ljn);
           	} catch (MXException mxe) { 
           		// Rolling back both fields, then rethrowing, leaves neither the id nor the number
           		// half-updated.
           		checkPointField.rollbackToCheckpoint();;							
           		getMboValue().rollbackToCheckpoint();
           		throw mxe;
           	}
    	
		}
}
