/*
 * A standard action on a risk assessment, kept in step with a linked operation action. The
 * constructor registers stdactnum as the number field and makes the action's id and number
 * read-only after save. It takes child behaviour from the risk child factory, driven by the main
 * record's status. It also stops the assessment link and the assignee and completion fields from
 * being duplicated. On save, a new action gets an operation action if it has none, and a modified
 * one updates its existing operation action. Delete also removes the linked operation actions.
 */
package psdi.plusg.app.plusgrsk;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.plusgrsk.strategy.PlusGRiskChildBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgopact.PlusGOperAction;
import psdi.util.MXException;

/**
 * Business logic of Risk Assessment and Management Standard Action.
 */
public class PlusGRiskAssessStdAct extends PlusGBasicStatelessMbo implements	PlusGRiskAssessStdActRemote
{
	public PlusGRiskAssessStdAct(MboSet mboset) throws RemoteException
	{
		super(mboset);
		
		characteristics.setNumberField("stdactnum");  
        characteristics.addReadonlyAfterSave("plusgstdactid");  
        characteristics.addReadonlyAfterSave("stdactnum");
      	setFactoryClass(new PlusGRiskChildBehaviorFactory());
      	setUseMainRecordStatusForBehavior(true);
      	
      	PlusGIAttributeList presetList = characteristics.getColumns();
    	presetList.addBehavior("PLUSGRISKASSESSID",
				PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		
    	presetList.addBehavior("ACTIONBYID",
				PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    	
    	presetList.addBehavior("ACTIONBY",
				PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    	
		
    	presetList.addBehavior("ACTIONBYGROUPID",
				PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    	
    	presetList.addBehavior("ACTIONBYGROUP",
				PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    	
    	presetList.addBehavior("COMPLETED",
				PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		
    	presetList.addBehavior("COMPLETEDDATE",
				PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);

	}

	/**
	 * These overrides are left empty, so nothing is added beyond the constructor's presets.
	 */
	protected void setDuplicableRelationships() {
    }

    protected void setAttributeDependency() {
    }

    protected void setAttributesBehavior() {
    }
	
    /**
     *Copy the selected record only not all in the list(multi-select)
     */
    public void copyActions(MboSetRemote target) throws RemoteException, MXException
    {
    	// plusgstdactid is the key field passed to the shared copy helper along with this set's
    	// selected rows.
    	PlusGBasicMboBO.copySelectedRecord(target, this.getThisMboSet(), "plusgstdactid");
    	
    }	
	 /**
	  * Delete the child table of standard action
	  */
	 @Override
	 public void delete(long accessModifier) throws MXException, RemoteException 
	 {
	 		super.delete(accessModifier);
			MboSetRemote opSet = this.getMboSet("PLUSGOPERACTION");
			opSet.deleteAll(NOACCESSCHECK);
	 }
	 
	 /**
	  * Adds the related operation action for a new record, or updates it
	  * when the record was modified, before saving.
	  */
	 protected void save() throws MXException,RemoteException
	 {
	        MboSetRemote opSet = getMboSet("PLUSGOPERACTION");
	        MboRemote opMbo = null;
	        
	        // A new action gets an operation action only when the relationship set is still empty,
	        // so one that was already added is not duplicated.
	        if (this.toBeAdded() && opSet.getSize() == 0) {
	            opSet.add();
	        }else if (this.isModified() && !this.toBeDeleted()) {
	        	// This update is skipped when the action is owned by an operation action.
	        	// Otherwise only the first linked operation action, if there is one, is updated.
	        	if(!(this.getOwner() instanceof PlusGOperAction))
	        	{
		        	opMbo = opSet.getMbo(0);
		            if (opMbo != null)
		                ((PlusGOperAction) opMbo).update();
	        	}
	        }
	        // The inherited save runs after the linked operation action set has been adjusted.
	        super.save();
	 }
}
