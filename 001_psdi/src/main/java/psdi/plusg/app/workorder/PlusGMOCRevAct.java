/*
 * Review action row under an MOC work order, built on the stateless base record. The constructor
 * registers its numbering, read-only-after-save fields, PLUSGMOCREVITEM children and
 * non-duplicable columns. add fills keys from the owning MOC, and canDelete blocks deletion of
 * read-only rows under an MOC. save and delete keep the PLUSGOPERACTION rows in step with this
 * record: save creates one for a new action or updates the first one on a change, and delete
 * removes them all.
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
import psdi.mbo.MboValueInfo;
import psdi.plusg.app.plusgopact.PlusGOperAction;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGMOCRevAct extends PlusGBasicStatelessMbo implements PlusGMOCRevActRemote
{
	
	/**
	 * A separate factory instance from the one given to setFactoryClass; it is passed only when
	 * the child items are registered.
	 */
	PlusGMboBehaviorFactory factory = null;
	
	public PlusGMOCRevAct(MboSet ms) throws RemoteException
	{
		super(ms);
		// stdactnum is the numbered field; it and plusgstdactid become read-only once the record
		// has been saved.
		this.characteristics.setNumberField("stdactnum");
		this.characteristics.addReadonlyAfterSave("plusgstdactid");
		this.characteristics.addReadonlyAfterSave("stdactnum");
		setFactoryClass(new PlusGMboBehaviorFactory());
		setUseMainRecordStatusForBehavior(true);

        factory = new PlusGMboBehaviorFactory();
        this.characteristics.addChildren(
                "PLUSGMOCREVITEM", factory);
        PlusGIAttributeList columns = this.characteristics.getColumns();

        // These owner, actor and completion columns are marked NOT_DUPLICABLE, which covers the
        // work order link, who acts on the row and whether it is completed.
        columns.addBehavior("WORKORDERID",
                PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        columns.addBehavior("ACTIONBYID",
                PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        columns.addBehavior("ACTIONBY",
                PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        columns.addBehavior("ACTIONBYGROUPID",
                PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        columns.addBehavior("ACTIONBYGROUP",
                PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        columns.addBehavior("COMPLETED",
                PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		columns.addBehavior("COMPLETEDDATE",
                PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
	}
	/**
	 * Registers yes, no and notapplicable as the three values of actyorn in an exclusive-OR group.
	 */
	@Override
	protected void setAttributesBehavior()
	{
		
		this.characteristics.addExclusiveORAttribute("actyorn","yes");
		this.characteristics.addExclusiveORAttribute("actyorn","no");
		this.characteristics.addExclusiveORAttribute("actyorn","notapplicable");
	
       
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
	 * Copies the rows selected in mscac into this record's own set, using plusgstdactid as the key
	 * passed to the shared helper.
	 */
	public void copyActions(MboSetRemote mscac) throws RemoteException,MXException
    {
        PlusGBasicMboBO.copySelectedRecord(mscac, getThisMboSet(),"plusgstdactid");
    }
	
	/**
	 * Fields are filled only when the owner is a PlusGMOC, and workorderid, orgid and siteid are
	 * taken from it; under any other owner they stay as the base add left them. orgid and siteid
	 * are set without the extra modifier flags.
	 */
	@Override
    public void add() throws MXException, RemoteException 
    {
        super.add();
        MboRemote parent = this.getOwner();
        if(parent instanceof PlusGMOC)
        {
        	setValue("workorderid", parent.getString("workorderid"), 11L);
        	setValue("orgid", parent.getString("orgid"));
        	setValue("siteid", parent.getString("siteid"));
        }
    }
	
	/**
	 * Deletion is refused with MOCRevActEdit only when the owner is an MOC and this row's READONLY
	 * flag is set. The owner's wonum, status and woclass are the message parameters; a
	 * RemoteException from the owner is rethrown as MXSystemException. In any other case the base
	 * checks decide.
	 */
	@Override
	public void canDelete() throws MXException,RemoteException
	{
		try
		{
			MboRemote parent = this.getOwner();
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

	/**
	 * The comments attribute is left out of a copied action; everything else is decided by the
	 * parent class.
	 */
	protected boolean skipCopyField(MboValueInfo mbovaluei) throws RemoteException, MXException 
	{
		String atr = mbovaluei.getAttributeName().toLowerCase();
		if("comments".equals(atr))
		{
			return true;
		}
		return super.skipCopyField(mbovaluei);
	}
	
	/**
	 * After the action itself is marked for deletion, its PLUSGOPERACTION rows are removed as
	 * well, bypassing access checks.
	 */
	public void delete(long accessModifier) throws MXException, RemoteException
	{
		super.delete(accessModifier);
		MboSetRemote opActMbs = this.getMboSet("PLUSGOPERACTION");
		opActMbs.deleteAll(NOACCESSCHECK);
	}
	
	/**
	 * This runs before super.save so the related operation action is added or updated in the same
	 * save. A new action with no operation action gets a fresh one.
	 */
	protected void save() throws MXException,RemoteException 
	{
		MboSetRemote opActMbs = this.getMboSet("PLUSGOPERACTION");
		
		MboRemote opAct = null;
		if(this.toBeAdded() && opActMbs.getSize() == 0)
		{
			opActMbs.add();
		}
		else if(this.isModified() && !this.toBeDeleted() && !(this.getOwner() instanceof PlusGOperAction))
		{
			opAct = opActMbs.getMbo(0);
			if(opAct != null)
			{
				((PlusGOperAction)opAct).update();
			}
			
		}
		
		super.save();
	}
}
