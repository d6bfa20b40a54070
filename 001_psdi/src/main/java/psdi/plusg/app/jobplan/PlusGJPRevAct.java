/*
 * Represents revision action rows under a job plan, built on the stateless base record. The
 * constructor sets the numbering field and the fields locked after save. It also sets the behavior
 * factory, keeps jobplanid from being copied on duplicate and ties behavior to the main record's
 * status. add stamps the owner's jobplanid, copyActions copies in the selected standard actions,
 * and canDelete blocks deleting a read-only row under a job plan.
 */
package psdi.plusg.app.jobplan;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.jobplan.strategy.PlusGJPRevActBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGJPRevAct extends PlusGBasicStatelessMbo implements PlusGJPRevActRemote
{
	PlusGMboBehaviorFactory factory = null;
    public PlusGJPRevAct(MboSet ms) throws RemoteException
    {
        super(ms);
		// stdactnum is the autonumbered field; it and plusgstdactid become read-only once saved.
		characteristics.setNumberField("stdactnum");
        characteristics.addReadonlyAfterSave("plusgstdactid");
        characteristics.addReadonlyAfterSave("stdactnum");
        
        setFactoryClass(new PlusGJPRevActBehaviorFactory());
        this.setUseMainRecordStatusForBehavior(true);

        factory = new PlusGJPRevActBehaviorFactory();
        characteristics.getColumns().addBehavior("jobplanid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);

    }
    
    /**
     * The empty bodies mean this class adds no attribute behaviors, duplicable relationships or
     * dependencies of its own.
     */
    @Override
    protected void setAttributesBehavior(){
    }
    
    @Override
    protected void setDuplicableRelationships(){
    }
    @Override
    protected void setAttributeDependency() {
    }        
    
    public void copyActions(MboSetRemote selectedStdAct) throws RemoteException, MXException{
    	
    	// Copies the selected records into this row's set, keyed by plusgstdactid.
    	PlusGBasicMboBO.copySelectedRecord(selectedStdAct, this.getThisMboSet(), "plusgstdactid");
    	
    }
    @Override
	public void add() throws MXException, RemoteException   
    {
        super.add();

        MboRemote owner = getOwner();

        // jobplanid is set only when the owner is a PlusGJobPlan; other owners leave it unset.
        if(owner instanceof PlusGJobPlan)
        	setValue("jobplanid", owner.getString("jobplanid"), 11L);        
    }
    
    
    @Override
	public void canDelete() throws MXException, RemoteException
    {
        try
        {
            MboRemote owner = getOwner();
            if (owner != null && (owner instanceof PlusGJobPlanRemote))
            {
                // A read-only row under a job plan cannot be deleted. The error carries the
                // owner's status, wrapped for bidirectional text when that is enabled.
                if (isFlagSet(READONLY))
                {
                    Object[] param = {(owner.getString("status"))};

                    if (BidiUtils.isBidiEnabled())
                    {
                    	param[0] = BidiUtils.buildAndPush(owner.getName(),
                                                           "status",
                                                           (String) (param[0]),
                   owner.getUserInfo().getLangCode());
                    }

                    throw new MXApplicationException("plusgsystem",
                                                     "cannotAddStatus",
                                                     param);
                }
            }
        }
        catch (RemoteException e)
        {
            // Remote failures from the owner calls surface as an MXSystemException.
            throw new MXSystemException("system", "remote", e);
        }

        super.canDelete();
    }
    
    @Override
	protected boolean skipCopyField(MboValueInfo mvi)
            throws RemoteException, MXException
    {
        boolean skip = super.skipCopyField(mvi);

        return skip;
    }
    
}
