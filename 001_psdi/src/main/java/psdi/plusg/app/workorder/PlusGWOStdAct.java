/*
 * Standard action on a work order, linked to one operator action. The constructor numbers records
 * by stdactnum, locks the key and number after save, and leaves workorderid out when duplicating.
 * Saving a new record creates its operator action if none exists yet; saving a changed record
 * updates the existing one. Deleting the record also deletes its operator actions, without access
 * checks.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgopact.PlusGOperAction;
import psdi.util.MXException;

public class PlusGWOStdAct extends PlusGBasicStatelessMbo implements PlusGWOStdActRemote{

	public PlusGWOStdAct(MboSet ms) throws RemoteException {
		super(ms);
    	characteristics.setNumberField("stdactnum");
    	characteristics.addReadonlyAfterSave("plusgstdactid");
    	characteristics.addReadonlyAfterSave("stdactnum");
    	setFactoryClass(new PlusGMboBehaviorFactory());
    	// Behaviour is resolved from the main record's status instead of this record's own.
    	setUseMainRecordStatusForBehavior(true);
    	PlusGIAttributeList attrList = characteristics.getColumns();
		//makes the below attributes non-duplicable from DDL attributes list
		attrList.addBehavior("workorderid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		
	}

    /**
     * No attribute behaviours are set, unlike the review action's exclusive yes, no and
     * notapplicable options.
     */
    protected void setAttributesBehavior() {
    }
    
    protected void setDuplicableRelationships() {}
    
    protected void setAttributeDependency() {}
	
	public void copyActions(MboSetRemote fromMboSet) throws RemoteException, MXException {
		// Copies the selected records from fromMboSet into this record's set, keyed on
		// plusgstdactid.
		PlusGBasicMboBO.copySelectedRecord(fromMboSet ,getThisMboSet(),"plusgstdactid");
	}
	
	   /**
     * Mbo specific cleanup. This method has been overridden to delete the child
     * operator action
     */
	public void delete(long accessModifier) throws MXException, RemoteException {		
		// The record is deleted first, then its operator actions without access checks.
		super.delete(accessModifier);
		
    	MboSetRemote opActionSet = getMboSet("PLUSGOPERACTION");		
    	opActionSet.deleteAll(NOACCESSCHECK);
	}
	
	/**
     * Mbo save 
     */
    protected void save() throws MXException, RemoteException
    {                            
        MboSetRemote operatorActionSet = getMboSet("PLUSGOPERACTION");
        MboRemote operatorAction = null;
        // Check if Mbo is newly created
        if (toBeAdded() && operatorActionSet.getSize() == 0)
        {
        	operatorAction = operatorActionSet.add();               
        }
        else if (isModified() && !toBeDeleted() && !(getOwner() instanceof PlusGOperAction))
        {
        	// Assumes at most one relevant operator action, at index 0, and that it is a
        	// PlusGOperAction for the cast.
        	operatorAction = operatorActionSet.getMbo(0);
        	if(operatorAction != null) {
        		((PlusGOperAction)operatorAction).update();
        	}            
        }                    
        // Call super save to save the Mbo
        super.save();        
    }
}
