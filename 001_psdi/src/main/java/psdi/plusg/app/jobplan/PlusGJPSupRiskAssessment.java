/*
 * Represents supporting risk assessment rows under a job plan. The constructor makes
 * plusgriskassessnum the autonumbered field, ties behavior to the main record's status and keeps
 * jobplanid out of duplicates. copyRiskAssessments adds one row per selected risk assessment. If
 * an MXException occurs, it removes all rows it has added.
 */
package psdi.plusg.app.jobplan;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusGJPSupRiskAssessment extends PlusGBasicStatelessMbo implements PlusGJPSupRiskAssessmentRemote
{

    public PlusGJPSupRiskAssessment(MboSet ms) throws RemoteException
    {
        super(ms);
		characteristics.setNumberField("plusgriskassessnum");
		setFactoryClass(new PlusGMboBehaviorFactory());
		this.setUseMainRecordStatusForBehavior(true);
       
       characteristics.getColumns().addBehavior("jobplanid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    }
    
    /**
     * The empty bodies add nothing beyond the base class.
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
    
    public void copyRiskAssessments(MboSetRemote selectedRiskAssessments) throws RemoteException, MXException{
    	    	    
    	Vector<MboRemote> addedMbos = new Vector<MboRemote>(); 
 	    // An empty selection adds no rows.
 	    Vector<MboRemote> fromMbos = selectedRiskAssessments.getSelection();

	    try {
	    	for (MboRemote current : fromMbos) {
	    		
	    		MboRemote parent = this.getThisMboSet().add();
		
	    		addedMbos.add(parent);

	    		// Each new row is flagged right after add, before its values are set.
	    		parent.setFlag(1048576L, true);
	    		
	    		// Stores the source record's unique id and copies its riskassessnum into
	    		// plusgriskassessnum.
	    		parent.setValue("plusgriskassessid", current.getUniqueIDValue());
	    		parent.setValue("plusgriskassessnum", current.getString("riskassessnum"));
	    	}
	    }

	catch (MXException ex) {
		// undo the records added so far
		for (MboRemote addedMbo: addedMbos) {
			// Removes every row added so far, then rethrows. A RemoteException is not caught here,
			// so it leaves those rows in place.
			this.getThisMboSet().remove(addedMbo);
		}
		throw ex;
	}
}
    
    
   
}
