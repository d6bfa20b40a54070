/*
 * Issue record under an owning permit record, holding start and finish dates and a shift change.
 * While the issue is unaccepted, its field flags make those three fields read-only for anyone but
 * the issuing authority. canDelete applies three refusal checks in turn, and save first checks the
 * finish date against the owner's extended date. add copies extnum from the owner.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPermitWorkIssueBehaviorFactory;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboSet;
import psdi.plusg.util.PlusGUtil;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPermitWorkIssue extends PlusGBasicStatelessMbo implements PlusGPermitWorkIssueRemote
{
	public PlusGPermitWorkIssue(MboSet ms) throws RemoteException
	{
		super(ms);
		this.characteristics.setNumberField("personid");

		//Initialize factory class
		this.setFactoryClass(new PlusGPermitWorkIssueBehaviorFactory());
		this.setUseMainRecordStatusForBehavior(true);
	}
	
	// Dates and shift change of a not yet accepted issue are editable only by the issuing authority
	public void initFieldFlagsOnMbo(String attributeName) throws MXException
	{
		super.initFieldFlagsOnMbo(attributeName);
            			
		try
		{
			// Applies only to these three fields, only while isaccepted is 0 and the behavior
			// allows changes; otherwise the flags set by the base class stand.
			if( ("startdate".equalsIgnoreCase(attributeName) || "finishdate".equalsIgnoreCase(attributeName) || "shiftchange".equalsIgnoreCase(attributeName))
					&& this.getInt("isaccepted")==0 && this.getMboCharacteristics().getBehavior().isChangeOnMboAllowed()){
				this.setFieldFlag(attributeName, READONLY, !PlusGUtil.isPersonLoggedIssuingAuthority(this));	
			}
					
		}catch(RemoteException rExp)
		{
			// The method declares only MXException, so the remote failure is rethrown as an
			// application error.
			throw new MXApplicationException("system","remoteexception");
		}
	}	
	
	public void add() throws MXException, RemoteException
    {
		super.add();
        
		// NOACCESSCHECK lets the copy go through even when the field is flagged read-only.
		this.setValue("extnum", this.getOwner().getInt("extnum"), NOACCESSCHECK);
    }

	/**
	 * Set the columns with the proper behavior. 
	 */
	protected void setAttributesBehavior() {
		this.characteristics.getColumns().addBehavior("plusgpermitworkid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
	}
	
	/**
	 * Set the relationships to be duplicated. 
	 */
	protected void setDuplicableRelationships(){
	}

	protected void setAttributeDependency(){
	}
	
	 public void canDelete() throws MXException, RemoteException
	 {
          // The checks run in order and the first failure wins, so a user who is not the issuing
          // authority gets issuingAuthorityRequired even on an extension row.
          if(!PlusGUtil.isPersonLoggedIssuingAuthority(this))
           {
              throw new MXApplicationException("plusgptw", "issuingAuthorityRequired");
           }
          if(this.getInt("isextension")==1)
          {
            throw new MXApplicationException("plusgptw", "extensionNoDelete");
          }
           if(this.getInt("isaccepted")==1){
		      throw new MXApplicationException("plusgptw","acceptanceAlreadyPerformed");
			}
		    super.canDelete();		

	}
	 
	 /**
	   * Validate the not possible permit work extension dates
	   * @throws RemoteException
	   * @throws MXException
	   */
	  protected void validateExtensionDates() throws RemoteException, MXException 
	  {
		  PlusGPermitWorkRemote pw = (PlusGPermitWorkRemote) this.getOwner();
		  if (!this.isNull("startdate") && !this.isNull("finishdate")) 
		  {
			  Date extendedDate = pw.getExtendedDate();
			  // The check is skipped unless both dates are set, and a null extended date sets no
			  // limit. Because after is strict, with an extended date of day 10 a finish on day 10
			  // passes and one on day 11 fails.
			  if (extendedDate != null && this.getDate("finishdate").after(extendedDate)) 
			  {
			    throw new MXApplicationException("plusgptw", "extensionFinishDateExceedsLimit");
			  }
		  }
	  }
	  
	  protected void save() throws MXException, RemoteException 
	  {
		// Validation runs before the base save, so a finish date past the limit stops the save.
		validateExtensionDates();
		super.save();
	  }
}
