/*
 * Represents a permit type row under a job plan. On add it copies the owner's jobplanid and tells
 * a PlusGJobPlanRemote owner that a component was added. On load it fills the display field
 * pertypenum from the linked permit type and locks it once the row is saved. On save it refuses a
 * permit type that lies outside the job plan's org and site.
 */
package psdi.plusg.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.plusg.app.common.PlusGCommon;
import psdi.plusg.app.workorder.PlusGWOPerTypeRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGJPPerType extends Mbo implements PlusGWOPerTypeRemote
{
	
	/**
	 * These fields are made read-only in init for any record that is not being added.
	 */
	protected final String[] READONLY_AFTER_SAVE_FIELDS = {"pertypenum"};
	
    /**
     * Set in add; stays null for rows loaded from the database.
     */
    private MboRemote owner = null;

	public PlusGJPPerType(MboSet ms) throws RemoteException
	{
		super(ms);
	}
	
    @Override
	public void add() throws MXException, RemoteException
    {
        super.add();

        owner = getOwner();

        setValue("jobplanid",owner.getInt("jobplanid"));

        if(owner instanceof PlusGJobPlanRemote)
        {
            ((PlusGJobPlanRemote)owner).componentAdded();
        }
    }  
   
    //Setting the perType number field
    @Override
	public void init() throws MXException{
        super.init();
        // Only existing rows with a permit type link get pertypenum copied, without validation or
        // access checks. A RemoteException is rethrown as an application error because init
        // declares only MXException.
        if (!(getOwner() instanceof PlusGJPPerType ) && !toBeAdded() && !getMboValue( "plusgpertypeid" ).isNull())
        {
               try {
					setValue("pertypenum", this.getMboSet( "PLUSGPERTYPE" ).getMbo( 0 ).getString("pertypenum"), NOVALIDATION_AND_NOACCESSCHECK);
				} catch (RemoteException e) {
					throw new MXApplicationException("system", "remoteexception");
				}
        }
        if(!toBeAdded()){
        	this.setFieldFlag(READONLY_AFTER_SAVE_FIELDS,READONLY,true);
        }
        
    }
    
    // the permit type must be compliant with the job plan's org and site
    @Override
	protected void save() throws MXException, RemoteException {

	      MboRemote mainRec = this.getOwner();
	      MboRemote perTypeSet = this.getMboSet( "PLUSGPERTYPE").getMbo( 0 );

	      // The check runs before super.save, so a failure stops the row from being saved. The
	      // message names the pertypenum title and value and the jpnum title, wrapped for
	      // bidirectional text when that is enabled.
	      if ( !PlusGCommon.isSystemOrgSiteCompliant( mainRec, perTypeSet ) )
	      {
		String fieldname = perTypeSet.getMboValueInfoStatic("pertypenum").getTitle();
		String fieldvalue = perTypeSet.getMboValueData("pertypenum").getData();
		String mainrecTitle = mainRec.getMboValueInfoStatic("jpnum").getTitle();

		if(BidiUtils.isBidiEnabled())
	        {
	          fieldname = BidiUtils.buildAndPush("", "", fieldname, perTypeSet.getUserInfo().getLangCode());
		  fieldvalue = BidiUtils.buildAndPush(perTypeSet.getName(), "pertypenum", fieldvalue, perTypeSet.getUserInfo().getLangCode());
		  mainrecTitle = BidiUtils.buildAndPush("", "", mainrecTitle, mainRec.getUserInfo().getLangCode());
	        }

		MXApplicationException mxe = new MXApplicationException("plusgsystem", "invalidSystemOrgSite", new String[] { fieldname, fieldvalue, mainrecTitle});
	
	        throw mxe;
	      }
	    super.save();
	} 

}
