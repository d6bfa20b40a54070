package psdi.app.location;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.TenantLevelObj;

/**
 * Set of location hierarchy records. It also keeps the bookkeeping used while cascading deletes
 * and checking parents within one save.
 */
public class LocHierarchySet extends MboSet implements LocHierarchySetRemote
{
    boolean locLocAncCreated = false;

	public LocHierarchySet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new LocHierarchy(ms);
	}

	/**
	 * Static, so one holder is shared by every instance of this class. It is emptied only after
	 * save or saveTransaction.
	 */
	static TenantLevelObj<Vector> parentsVector = new TenantLevelObj<>();
		
	/**
	 * Created lazily. Each accessor below installs an empty Vector first, so callers never get
	 * null back.
	 */
	private TenantLevelObj<Vector<String>> deletionsProcessed = new TenantLevelObj<>();
	private TenantLevelObj<Vector<String>> deletedLocAncestors = new TenantLevelObj<>();
	
	private Vector<String> newTopLevelVector = new Vector<String>();
	
	int deleteProcessed = 0;
	/**
	 * Set only by parentExistsInVector on a match. It stays null until then, and removing null
	 * removes nothing.
	 */
	private Object parentToBeRemoved = null;
		
	/**
     * Increment the deleteProcessed Counter
     */
    void incrDeleteProcessed() throws MXException, RemoteException
    {
    	deleteProcessed++;
    }

    /**
     * Return the deleteProcessed counter
     */
    int getDeleteProcessed() throws MXException, RemoteException
    {
    	return deleteProcessed;
    }

    /**
     * This method will find out if the LocHierarchy(passed in by hierarchyid) 
     * has been probed for deleting its child LocHierarchy and LocAncestor records.
     */
    public boolean isChildOfThisLocHierarchyProcessedForDeletion( String lochierarchyid ) throws MXException, RemoteException
    {
    	if ( deletionsProcessed.get() == null ) {
    		deletionsProcessed.set( new Vector());
    	}
    	return (((Vector)deletionsProcessed.get()).contains( lochierarchyid ));
    }
    
    /**
     * This method will find out if the LocAncestor record(passed in as locancestorid) 
     * has been marked for delete.
     */
    public boolean isLocAncestorAlreadyMarkedForDeletion( String locancestorid ) throws MXException, RemoteException
    {
    	if ( deletedLocAncestors.get() == null ) {
    		deletedLocAncestors.set( new Vector());
    	}
    	return deletedLocAncestors.get().contains( locancestorid );
    }

    /**
     * Return the lochierarchy id's whose children have been purged.
     */
    public Vector<String> getDeletionsProcessed() throws MXException, RemoteException
    {
    	if ( deletionsProcessed.get() == null ) {
    		deletionsProcessed.set( new Vector());
    	}
        return deletionsProcessed.get();
    }
    
    /**
     * Return the locancestor id's that have been marked for deletion.
     */
    public Vector<String> getDeletedLocAncestors() throws MXException, RemoteException
    {
    	if ( deletedLocAncestors.get() == null ) {
    		deletedLocAncestors.set( new Vector());
    	}
        return deletedLocAncestors.get();
    }
    
    /**
     * Set the deletions processed.
     */
    public void setDeletionsProcessed(Vector<String> deletionsProcessed) throws MXException, RemoteException
    {
        // Passing null is allowed; the next getter or check replaces it with an empty Vector.
        this.deletionsProcessed.set(deletionsProcessed);
    }

    /**
     * Set the deleted locancestors.
     */
    public void setDeletedLocAncestors(Vector<String> deletedLocAncestors) throws MXException, RemoteException
    {
        this.deletedLocAncestors.set(deletedLocAncestors);
    }

    /**
     * Record that the children of this LocHierarchy (passed in as a String)
     * have been processed for deletion.
     */
    public void recordChildrenOfThisLocHierarchyProcessedForDeletion( String lochierarchyid ) throws MXException, RemoteException
    {
    	if ( deletionsProcessed.get() == null ) {
    		deletionsProcessed.set( new Vector());
    	}
    	
        ((Vector)deletionsProcessed.get()).addElement( lochierarchyid );
    }

    /**
     * Record the fact that this locancestor record is going to be marked for deletion.
     */
    public void recordLocAncestorAsMarkedForDeletion( String locancestorid ) throws MXException, RemoteException
    {
    	if ( deletedLocAncestors.get() == null ) {
    		deletedLocAncestors.set( new Vector());
    	}
        deletedLocAncestors.get().addElement( locancestorid );
    }

    /**
     * Memorize a top level lochierarchy record that was added for a networked system.
     */
    public void recordNewTopLevelLocHierForNetworkedLocHier(String newTopLevelLocHier) throws MXException, RemoteException
    {
        newTopLevelVector.addElement(newTopLevelLocHier);
    }
    
    /**
     * Return true if this one is in the list.
     */
    public boolean isTopLevelForNetworkedLocHierAdded( String newTopLevelLocHier ) throws MXException, RemoteException
    {
        return newTopLevelVector.contains( newTopLevelLocHier );
    }
    
    /**
     * check if the Parent being passed to is already present in the
     * list of parents of the owner Mbo to which it is being added.
     */
    boolean parentExistsInVector(MboRemote parentToCheck) throws MXException, RemoteException
    {
    	if (parentsVector.get() == null) {
    		parentsVector.set( new Vector());
    	}
        for(int i = 0;i < parentsVector.get().size(); i++)
        {
        	Object obj = parentsVector.get().elementAt(i);
        	MboRemote parent = (MboRemote)obj;
        	// Two parents count as the same only when location, parent, siteid and systemid all
        	// match.
        	if((parentToCheck.getString("location").equals(parent.getString("location")) &&
                  parentToCheck.getString("parent").equals(parent.getString("parent")) &&
                  parentToCheck.getString("siteid").equals(parent.getString("siteid")) &&
                  parentToCheck.getString("systemid").equals(parent.getString("systemid"))))
        	{
        		 // The entry itself is remembered, not its index, so removeParentFromVector drops
        		 // this entry even after the shared list has changed.
        		 parentToBeRemoved = obj;
        		 return true;
        	}
         }
         return false;
    }
    
    /**
     * add the parent to the list.
     */
    void addParentToVector(MboRemote parentToAdd) throws MXException, RemoteException
    {
    	if ( parentsVector.get() == null) {
    		parentsVector.set( new Vector());
    	}
    	parentsVector.get().addElement(parentToAdd);
    }

    /**
     * remove the parent from the list
     */
    void removeParentFromVector() throws MXException, RemoteException
    {
    	if ( parentsVector.get() == null) {
    		parentsVector.set( new Vector());
    	}
    	// Call parentExistsInVector and get true first, otherwise nothing or a stale entry is removed.
    	parentsVector.get().remove(parentToBeRemoved);
    }

    /**
     * overridden canadd check: adds are only allowed under a location, lochierarchy or
     * locsystem owner, and not in /locations/lochierarchy or /locsystem/lochierarchy_parents
     * for a non-network system
     */
    public void canAdd() throws MXException
    {
    	super.canAdd();
        // Any RemoteException below is swallowed, and the add then proceeds.
        try {
			MboRemote owner = getOwner();
            // Adds need a location, hierarchy or system owner; having no owner is also rejected.
            if ( owner == null || 
                  (!(owner instanceof LocationRemote) && !(owner instanceof LocHierarchyRemote) && !(owner instanceof LocSystemRemote))  )	
            {
                throw new MXApplicationException("locations", "LocHierarchyNoAdd");	
            }
            
			// The first record stands for the whole set. An empty set has nothing to check, so the
			// add is allowed.
			MboRemote locHier = getMbo(0);
			
			if( locHier == null) return;
			
			// Only for the owner's LOCHIERARCHY or LOCHIERARCHY_PARENTS set. It blocks another row
			// when the system is not a network system and the location is already in it.
			if( ( ((owner instanceof LocationRemote) && (this == owner.getMboSet("LOCHIERARCHY"))) ||
				( (owner instanceof LocSystemRemote) && (this == owner.getMboSet("LOCHIERARCHY_PARENTS"))) )
				  && ((LocHierarchy)locHier).getSystem().isNetwork() == false &&
					 !locHier.getMboSet("INSYSTEM").isEmpty())
			{
				Object[] params = {locHier.getString("systemid")};
				throw new MXApplicationException("locations", "mayMakeNetworkMultiParents", params);
			}
        }
        catch(RemoteException e) {}
	}
    
    public boolean isLocLocAncCreated()
    {
        return locLocAncCreated;
    }
    
    public void setLocLocAncCreated(boolean locLocAncCreated)
    {
        this.locLocAncCreated = locLocAncCreated;
    }
    
    public void save(long options) throws MXException, RemoteException {
        super.save(options);
        // Resets the per-transaction state so that the next save starts with no known parents.
        locLocAncCreated = false; 
        if(parentsVector.get() != null) {
            parentsVector.get().clear();
        }
    }
    
    public void saveTransaction(MXTransaction txn) throws MXException, RemoteException {
        super.saveTransaction(txn);
        // The same cleanup for the transaction path, which does not go through save(long).
        if(parentsVector.get() != null) {
            parentsVector.get().clear();
        }
    }
}
