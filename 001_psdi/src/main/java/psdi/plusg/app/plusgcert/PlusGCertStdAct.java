/*
 * Business object for a standard action on a certification. It uses PlusGCertChildBehaviorFactory
 * and keeps behaviour tied to the main record's status. It registers no children and no attribute
 * behaviours, and only plusgcertid is kept out of duplicates. copyActions copies selected records
 * by plusgstdactid. Through delete and save it keeps the related PLUSGOPERACTION records in step
 * with the same rules as PlusGCertRevAct.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.certifications.strategy.PlusGCertChildBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgopact.PlusGOperAction;
import psdi.util.MXException;

public class PlusGCertStdAct extends PlusGBasicStatelessMbo implements PlusGCertStdActRemote
{
    public PlusGCertStdAct(MboSet ms) throws RemoteException
    {
        super(ms);
        characteristics.setNumberField("stdactnum");
        // plusgstdactid and stdactnum are passed to addReadonlyAfterSave, which limits them to
        // being set before the first save.
        characteristics.addReadonlyAfterSave("plusgstdactid");
        characteristics.addReadonlyAfterSave("stdactnum");
        
        this.setFactoryClass(new PlusGCertChildBehaviorFactory());
        
		setUseMainRecordStatusForBehavior(true);

		// add behaviors
		PlusGIAttributeList pl = characteristics.getColumns();
		// The certification link is the only column marked NOT_DUPLICABLE here.
		pl.addBehavior("plusgcertid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    }
    
	protected void setAttributesBehavior() {
	}
	
	protected void setDuplicableRelationships()
	{
	}
	

	protected void setAttributeDependency() {
		
	}
	
    public void copyActions( MboSetRemote mst )
    throws RemoteException, MXException
    {
        // Source is mst, target is this record's own set, and the key attribute is plusgstdactid.
        PlusGBasicMboBO.copySelectedRecord( mst, this.getThisMboSet(), "plusgstdactid" );
    }
    
    // Delete corresponding Operational Action when delete standard action
    public void delete(long accessModifier) throws MXException, RemoteException {
    	super.delete(accessModifier); 
    	MboSetRemote operAct=getMboSet("PLUSGOPERACTION"); 
    	// Removal runs after the base delete and uses NOACCESSCHECK, so the user's access rights
    	// do not stop it.
    	operAct.deleteAll(MboConstants.NOACCESSCHECK);
    	}
    
    // Add or modify the corresponding Operational Actions when change standard action
    protected void save() throws MXException, RemoteException {
    	MboSetRemote operAct = getMboSet("PLUSGOPERACTION");
    	PlusGOperAction mbo = null;
    	// Adds an operational action only when this record is new and has none yet. A new record
    	// that already has one can still reach the update branch.
    	if (toBeAdded() && operAct.getSize() == 0)
    		operAct.add();
    	else if (isModified() && (!toBeDeleted() && !(getOwner() instanceof PlusGOperAction))) {
    		// Only the first operational action is updated. An empty set yields null and the
    		// update is skipped.
    		mbo = (PlusGOperAction) operAct.getMbo(0);
    		if (mbo != null)
    			mbo.update();
    	}
    	super.save();
    }
}
