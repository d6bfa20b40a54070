/*
 * Item under a work-order review action. The constructor numbers records by revitemnum, locks that
 * number after save, and excludes the parent action's key when duplicating. On add, an item whose
 * owner is a review action copies both that action's key and its standard action key. Deletion is
 * refused when the work order two levels up is read-only.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGWORevItem extends PlusGBasicStatelessMbo implements PlusGWORevItemRemote {

	public PlusGWORevItem(MboSet ms) throws RemoteException {
		super(ms);
    	characteristics.setNumberField("revitemnum");
    	characteristics.addReadonlyAfterSave("revitemnum");
		// As with the parent action, behaviour follows the main record's status.
		setUseMainRecordStatusForBehavior(true);
    	setFactoryClass(new PlusGMboBehaviorFactory());
    	PlusGIAttributeList attrList = characteristics.getColumns();
		//makes the below attributes non-duplicable from DDL attributes list
		attrList.addBehavior("plusgworevactid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);		
	}
	
    protected void setAttributesBehavior() {
    	// revyorn values yes, no and notapplicable are registered as mutually exclusive
    	// alternatives.
    	characteristics.addExclusiveORAttribute("revyorn", "yes");
    	characteristics.addExclusiveORAttribute("revyorn", "no");
    	characteristics.addExclusiveORAttribute("revyorn", "notapplicable");
    }
    
    /**
     * Empty hooks: no duplicable relationships or attribute dependencies.
     */
    protected void setDuplicableRelationships() {}
    
    protected void setAttributeDependency() {}

	/**
	 * Set plusgstdactid, plusgworevactid attribute value on the basis of mbo's owner
	 * if owner is Plusg work order revise action.
	 */
	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote owner = getOwner();
		if(owner instanceof PlusGWORevAct) {
			// Both keys come from the owning action, so an item added through PLUSGWOREVITEM is
			// linked to its action and to that action's standard action.
			setValue("plusgworevactid", owner.getString("plusgworevactid"), 11L);
			setValue("plusgstdactid", owner.getString("plusgstdactid"), 11L);
		}
	}

	/* (non-Javadoc)  
	 * @see psdi.mbo.Mbo#canDelete()
	 */
	public void canDelete() throws MXException, RemoteException {
		try
		{
			// Walks two levels up, from item to review action to work order; the item must have an
			// owner for this call to work.
			MboRemote mrPlusGWO = getOwner().getOwner();
			if (mrPlusGWO != null && (mrPlusGWO instanceof PlusGWORemote) && isFlagSet(READONLY))
			{
				Object[] params = new Object[1];
				params[0] = mrPlusGWO.getString("status");
				if(BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush(mrPlusGWO.getName(),"status",
							(String)params[0],mrPlusGWO.getUserInfo().getLangCode());
				}
				// Reports cannotDeleteStatus from "plusgsystem", with the work order's status as
				// the parameter, wrapped for bidi text when enabled.
				throw new MXApplicationException("plusgsystem","cannotDeleteStatus", params);
			}
		}
		catch (RemoteException e)
		{
			throw new MXSystemException("system", "remote", e);
		}
		
		super.canDelete();
	}	
}
