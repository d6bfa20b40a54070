/*
 * Represents test result rows under a job plan. add stamps the owner's jobplanid and numbers the
 * row from its set, which must be a PlusJPTestResSetRemote. Behavior follows the main record's
 * status, and jobplanid is not copied on duplicate.
 */
package psdi.plusg.app.jobplan;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGJPTestRes extends PlusGBasicStatelessMbo implements PlusGJPTestResRemote{

    public PlusGJPTestRes(MboSet ms) throws RemoteException
    {
        super(ms);
		// resultnum is the numbering field; add fills it from the set.
		characteristics.setNumberField("resultnum");
        setFactoryClass(new PlusGMboBehaviorFactory());
		this.setUseMainRecordStatusForBehavior(true);
       
       characteristics.getColumns().addBehavior("jobplanid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    }
    
    @Override
    protected void setAttributesBehavior(){
    }
    
    @Override
    protected void setDuplicableRelationships(){
    }
    @Override
    protected void setAttributeDependency() {
    }        
    
    @Override
	public void add() throws MXException, RemoteException  {
    	super.add();
    	setValue("jobplanid", this.getOwner().getLong("jobplanid"));
    	// jobplanid is already set when this check runs; a set of any other type throws
    	// invalidMboSetType.
    	if (!(this.getThisMboSet() instanceof PlusJPTestResSetRemote)){
    		throw new MXApplicationException("plusgsystem","invalidMboSetType");    		
    	}
    	// Takes the next reading number from the set as a long.
    	this.setValue("resultnum",((PlusJPTestResSetRemote)this.getThisMboSet()).getReadingNumberValue().longValue());
    }

	@Override
	protected void save() throws MXException, RemoteException {
		super.save();
	}

 

}
