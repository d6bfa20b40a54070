/*
 * Represents standard action rows under a job plan. stdactnum is autonumbered, plusgstdactid and
 * stdactnum are locked after save, behavior follows the main record's status, and jobplanid is not
 * copied on duplicate. copyActions copies the selected standard actions into this row's set, keyed
 * by plusgstdactid.
 */
package psdi.plusg.app.jobplan;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusGJPStdAct extends PlusGBasicStatelessMbo implements PlusGJPStdActRemote
{

    public PlusGJPStdAct(MboSet ms) throws RemoteException
    {
        super(ms);
		characteristics.setNumberField("stdactnum");
        characteristics.addReadonlyAfterSave("plusgstdactid");
        characteristics.addReadonlyAfterSave("stdactnum");
        
        setFactoryClass(new PlusGMboBehaviorFactory());
        this.setUseMainRecordStatusForBehavior(true);

        characteristics.getColumns().addBehavior("jobplanid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    }
    
    /**
     * The empty bodies add no attribute behaviors, relationships or dependencies here.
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
    	
    	PlusGBasicMboBO.copySelectedRecord(selectedStdAct, this.getThisMboSet(), "plusgstdactid");
    	
    }
    
    
    
   
}
