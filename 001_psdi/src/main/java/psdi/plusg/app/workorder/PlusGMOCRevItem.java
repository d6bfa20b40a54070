/*
 * Review item under a review action. The constructor sets its numbering and copy rules, and add
 * copies the action id and standard action id from the owning action. canDelete refuses deletion
 * of a read-only item when the record two levels up is an MOC.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGMOCRevItem extends PlusGBasicStatelessMbo implements PlusGMOCRevItemRemote
{

	public PlusGMOCRevItem(MboSet ms) throws RemoteException
	{
		super(ms);
		// revitemnum is the numbered field and becomes read-only after the first save. The parent
		// link, PLUSGMOCREVACTID, is not duplicated.
		this.characteristics.setNumberField("revitemnum");
		this.characteristics.addReadonlyAfterSave("revitemnum");
		setUseMainRecordStatusForBehavior(true);
		setFactoryClass(new PlusGMboBehaviorFactory());
		this.characteristics.getColumns().addBehavior("PLUSGMOCREVACTID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
	}
	/**
	 * Registers yes, no and notapplicable as the three values of revyorn in an exclusive-OR group.
	 */
	@Override
	protected void setAttributesBehavior()
	{
			
		this.characteristics.addExclusiveORAttribute("revyorn","yes");
		this.characteristics.addExclusiveORAttribute("revyorn","no");
		this.characteristics.addExclusiveORAttribute("revyorn","notapplicable");
	
	       
	}
	
	@Override
	protected void setDuplicableRelationships()
	{
		//Not used.
	}
	
	@Override
	protected void setAttributeDependency()
	{
		//Not used.
	}


	/**
	 * The two ids are copied only when the owner is a PlusGMOCRevAct; under any other owner they
	 * are not set here.
	 */
	@Override
	public void add() throws MXException, RemoteException 
	{
		super.add();
		MboRemote owner = this.getOwner();
		if(owner instanceof PlusGMOCRevAct)
		{
			setValue("plusgmocrevactid",	owner.getString("plusgmocrevactid"),11L);
			setValue("plusgstdactid",owner.getString("plusgstdactid"),11L);
		}
	 			
	}
	
	/**
	 * The check looks at the owner's owner, which is the MOC above the review action. Deletion is
	 * refused with MOCRevActEdit when that record is an MOC and this item is READONLY; otherwise
	 * the base checks decide.
	 */
	@Override
	public void canDelete() throws MXException,RemoteException
	{
		try
		{
			MboRemote parent = this.getOwner().getOwner();
			
			if(parent != null  && parent instanceof PlusGMOCRemote  &&  this.isFlagSet(READONLY))
			{
				Object params[] = {
						parent.getString("wonum"),
						parent.getString("status"),
						parent.getString("woclass")	
				};
				if (BidiUtils.isBidiEnabled())
		        {
		        	params[0] = BidiUtils.buildAndPush(parent.getName(), "wonum", (String)params[0], parent.getUserInfo().getLangCode());
		        	params[1] = BidiUtils.buildAndPush(parent.getName(), "status", (String)params[1], parent.getUserInfo().getLangCode());
		        	params[2] = BidiUtils.buildAndPush(parent.getName(), "woclass", (String)params[2], parent.getUserInfo().getLangCode());
		        }
				throw new MXApplicationException("plusgwo","MOCRevActEdit",params);
			}
		}
		catch (RemoteException e)
    	{
    		throw new MXSystemException("system", "remote", e);
    	}
		super.canDelete();
	}

}
