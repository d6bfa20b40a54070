/*
 * Review action attached to a work order that owns child review items and a linked operator
 * action. The constructor sets the record's behaviour: stdactnum is the numbered field, some
 * fields lock after save, and several columns are left out when records are duplicated. It also
 * registers PLUSGWOREVITEM as a child relationship. On add the record takes the owner work order's
 * workorderid. Delete and undelete cascade to the review items. Save creates or updates the single
 * operator action in PLUSGOPERACTION, and delete(long) removes those operator actions after the
 * record itself is deleted.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.workorder.strategy.PlusGWORevActBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.plusg.app.plusgopact.PlusGOperAction;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGWORevAct extends PlusGBasicStatelessMbo implements PlusGWORevActRemote {

	/**
	 * Behaviour factory kept on the record so the same kind of factory can be handed to the
	 * PLUSGWOREVITEM child registration.
	 */
	PlusGMboBehaviorFactory factory = null;
	
	public PlusGWORevAct(MboSet ms) throws RemoteException {
		super(ms);
    	characteristics.setNumberField("stdactnum");
    	characteristics.addReadonlyAfterSave("plusgstdactid");
    	characteristics.addReadonlyAfterSave("stdactnum");
    	setFactoryClass(new PlusGWORevActBehaviorFactory());
    	// Behaviour is resolved from the main record's status, so the owning work order's status
    	// governs what this action allows.
    	setUseMainRecordStatusForBehavior(true);
		factory = new PlusGWORevActBehaviorFactory();
    	// Registers review items as children of this action using the factory created on the line
    	// above.
    	characteristics.addChildren("PLUSGWOREVITEM", factory);
    	PlusGIAttributeList attrList = characteristics.getColumns();
		//makes the below attributes non-duplicable from DDL attributes list
		attrList.addBehavior("workorderid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		// Who acted, completion state, completion date and comments are per-instance results, so
		// duplicates start without them.
		attrList.addBehavior("ACTIONBYID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attrList.addBehavior("ACTIONBY", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attrList.addBehavior("ACTIONBYGROUPID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attrList.addBehavior("ACTIONBYGROUP", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attrList.addBehavior("COMPLETED", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attrList.addBehavior("COMPLETEDDATE", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attrList.addBehavior("COMMENTS", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
	}
	
    protected void setAttributesBehavior() {
    	// The three actyorn values are registered as exclusive alternatives, so only one of yes,
    	// no or notapplicable is meant to be set at a time.
    	characteristics.addExclusiveORAttribute("actyorn", "yes");
    	characteristics.addExclusiveORAttribute("actyorn", "no");
    	characteristics.addExclusiveORAttribute("actyorn", "notapplicable");
    }
    
    /**
     * Empty hooks: no duplicable relationships or attribute dependencies are declared for this
     * record.
     */
    protected void setDuplicableRelationships() {}
    
    protected void setAttributeDependency() {}
        
	public void copyActions(MboSetRemote fromMboSet) throws RemoteException, MXException {
		// Copies the records chosen in fromMboSet into this record's own set, keyed on
		// plusgstdactid.
		PlusGBasicMboBO.copySelectedRecord(fromMboSet ,getThisMboSet(),"plusgstdactid");
	}
		
	/**
	 * Set workorderid attribute value on the basis of mbo's owner
	 * if owner is Plusg work order.
	 */
	public void add() throws MXException, RemoteException {
		// super.add() runs first so defaults are in place before the owner's key is copied in.
		super.add();
		MboRemote owner = getOwner();
		if(owner instanceof PlusGWO) {
			// Only a PlusGWO owner supplies workorderid; under any other owner the field keeps
			// whatever super.add() set.
			setValue("workorderid", owner.getString("workorderid"), 11L);
		}
	}
	
	/* (non-Javadoc)  
	 * @see psdi.mbo.Mbo#canDelete()
	 */
	public void canDelete() throws MXException, RemoteException {
		try
		{
			MboRemote mrPlusGWO = getOwner();
			// Blocks deletion when the owner is a work order and this record carries the READONLY
			// flag; the owner's status is reported in the message.
			if (mrPlusGWO != null && (mrPlusGWO instanceof PlusGWORemote) && isFlagSet(READONLY))
			{
				Object[] params = new Object[1];
				params[0] = mrPlusGWO.getString("status");
				// With bidirectional text enabled, the status value is wrapped for the user's
				// language before it goes into the message.
				if(BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush(mrPlusGWO.getName(),"status",
							(String)params[0],mrPlusGWO.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("system","cannotAddStatus", params);
			}
		}
		catch (RemoteException e)
		{
			// RemoteException from the owner lookups is rethrown as an MXSystemException in the
			// "system" group.
			throw new MXSystemException("system", "remote", e);
		}
		
		// Reached only when the read-only check passes, so the framework's own delete rules still
		// apply.
		super.canDelete();
	}

	/* (non-Javadoc)
	 * @see psdi.mbo.Mbo#skipCopyField(psdi.mbo.MboValueInfo)
	 */
	protected boolean skipCopyField(MboValueInfo mv) throws RemoteException,
			MXException {
		// Comments are never copied, matching their NOT_DUPLICABLE setting in the constructor; the
		// attribute name is lower-cased, so any case matches.
		if("comments".equals(mv.getAttributeName().toLowerCase())){
			return true;
		}
		return super.skipCopyField(mv);
	}

	/* (non-Javadoc)
	 * @see psdi.mbo.Mbo#delete()
	 */
	public void delete() throws MXException, RemoteException {
		// Review items are marked for deletion before the action itself, so they are not left
		// without a parent.
		MboSetRemote itemSet = getMboSet("PLUSGWOREVITEM");
		itemSet.deleteAll();
		super.delete();
	}

	public void undelete() throws MXException,
			RemoteException {
		// Mirrors delete(): the items are restored first, then the action.
		MboSetRemote itemSet = getMboSet("PLUSGWOREVITEM");
		itemSet.undeleteAll();
		super.undelete();
	}
	
	 /**
     * Mbo specific cleanup. This method has been overridden to delete the child
     * operator action
     */
	public void delete(long accessModifier) throws MXException, RemoteException {		
		// Here the record is deleted first and its operator actions afterwards, without access
		// checks, so a user's rights on PLUSGOPERACTION cannot block the cleanup.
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
        	// Only index 0 is used, so a single operator action per review action is assumed, and
        	// it must be a PlusGOperAction for the cast below.
        	operatorAction = operatorActionSet.getMbo(0);
        	if(operatorAction != null) {
        		((PlusGOperAction)operatorAction).update();
        	}            
        }                    
        // Call super save to save the Mbo
        super.save();        
    }
}
