/*
 * Holds an action-tracking work order, a PlusGWO that keeps its editing rules in a status-driven
 * behavior object. The constructor sets the fallback status WAPPR, registers the PLUSGACTSTDACT
 * child set with a behavior factory and names wonum as the numbering field. init asks that factory
 * for the behavior of the current status and makes empty child sets read-only when that status
 * forbids changes. add fills work type, class and entered-by person. duplicate and delete carry
 * the asset, review and standard-action children along with the record itself.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboCharacteristics;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGIBasicMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.workorder.strategy.PlusGActionTrackingChildBehaviorFactory;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.common.PlusGCommon;
import psdi.plusg.app.plusgstag.PlusGStdActGrpRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGActionTracking extends PlusGWO implements PlusGActionTrackingRemote,PlusGIBasicMbo{

    /**
     * Fallback status for init when the record has no internal status yet; the constructor sets it
     * to WAPPR.
     */
    private String initialStatus =  null;
    /**
     * Holds the registered child relationships with their factories and the numbering field;
     * getMboCharacteristics returns this same object.
     */
    protected PlusGBasicMboCharacteristics characteristics = new PlusGBasicMboCharacteristics(this);

    //Factory class
     PlusGMboBehaviorFactory factory = new PlusGActionTrackingChildBehaviorFactory();
     public void setInitialStatus(String initialStatus) {
         this.initialStatus = initialStatus;
     }



    public PlusGActionTracking(MboSet mboset) throws MXException, RemoteException {
        super(mboset);
        setInitialStatus("WAPPR");
        setFactoryClass(factory);
        factory = new PlusGActionTrackingChildBehaviorFactory();
        characteristics.addChildren("PLUSGACTSTDACT", factory);
        characteristics.setNumberField("wonum");

    }

    public PlusGBasicMboCharacteristics getMboCharacteristics() throws RemoteException{
    	return characteristics;
    }

    public void setFactoryClass(PlusGMboBehaviorFactory factory) throws RemoteException{
    	this.factory = factory;
    }
	
	/**
	 * Runs the superclass init first, then applies the status behaviors; a RemoteException is
	 * rethrown as the system/remoteexception application error.
	 */
	public void init() throws MXException {
		super.init();
		try{
			characteristics.setBehavior(factory.getInstance(getInternalStatus()));
			for(String child : characteristics.getChildren()){
				PlusGMboBehaviorFactory childrenFactory = characteristics.getChildrenFactory(child);
				if (childrenFactory !=null){
					MboSetRemote childrenMboSet = getMboSet(child);
					// Only empty child sets get the read-only flag here; a set that already has
					// rows keeps its flags unchanged.
					if (childrenMboSet.isEmpty()) {
						// empty child sets are read-only unless the current (or initial) status allows changes
						String internalStatus = getInternalStatus();
						// A null internal status falls back to initialStatus, so the WAPPR
						// behavior decides whether the empty set is editable.
						if(internalStatus==null){
							childrenMboSet.setFlag(READONLY, !childrenFactory.getInstance(initialStatus).isChangeOnMboAllowed());
						}else{
							childrenMboSet.setFlag(READONLY, !childrenFactory.getInstance(internalStatus).isChangeOnMboAllowed());
						}
					}
				}
			}
		} catch (RemoteException e) {
            throw new MXApplicationException("system", "remoteexception");
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see psdi.mbo.Mbo#duplicate()
	 */
	public MboRemote duplicate() throws MXException, RemoteException {
		// The new record's own WONUM and SITEID are read back so the copied child rows can be
		// pointed at it.
		MboRemote newMbo = super.duplicate();
		String id = newMbo.getString("WONUM");
		String site = newMbo.getString("SITEID");
		// After each copy, setIDs overwrites the key fields of the copied rows with the new
		// record's WONUM and SITEID.
		getMboSet("PLUSGWOASSET").copy(newMbo.getMboSet("PLUSGWOASSET"));
		setIDs(newMbo.getMboSet("PLUSGWOASSET"), id, site);
		getMboSet("PLUSGCPREVIEW").copy(newMbo.getMboSet("PLUSGCPREVIEW"));
		setIDs(newMbo.getMboSet("PLUSGCPREVIEW"), id, site);
		// Standard action rows are copied without a setIDs pass.
		getMboSet("PLUSGACTSTDACT").copy(newMbo.getMboSet("PLUSGACTSTDACT"));
		return newMbo;

	}


	public void add() throws MXException, RemoteException {
		super.add();
		// Despite its name, globalAmount holds the work type read from the PLUSGWORKTYPETRA maxvar
		// for this record's organization.
		String globalAmount = getMboServer().getMaxVar().getString(
				"PLUSGWORKTYPETRA", getString("orgid"));
		setValue("worktype", globalAmount, NOACCESSCHECK);
		// Stores the external WOCLASS value that maps to the internal value PLUSGACT.
		setValue("woclass", getTranslator().toExternalDefaultValue("WOCLASS",
				"PLUSGACT", this), 11L);
		// Records the current user's person ID as the entered-by person.
		setValue("plusgsafmtgenteredbyid", getUserInfo().getPersonId(),
				NOACCESSCHECK);
	}


    /**
     * Only delegates to the superclass; the behavior chosen in init is not recomputed after the
     * transition.
     */
    public void changeStatus(String newStatus, Date date, String memo,
            long accessModifier) throws MXException, RemoteException {
        super.changeStatus(newStatus, date, memo, accessModifier);

    }


	/**
	 * Asset and standard-action children are deleted before the record itself.
	 */
	public void delete(long accessModifier) throws MXException, RemoteException
	{
		getMboSet("PLUSGWOASSET").deleteAll();
		getMboSet("PLUSGACTSTDACT").deleteAll();
		super.delete(accessModifier);
	}

	/**
	 * Works row by row through the set: asset rows get the new WONUM, review rows get it as ACTID,
	 * and every row gets the new SITEID.
	 */
	private void setIDs(MboSetRemote set, String id, String site)
			throws RemoteException, MXException {
		for (int a = 0; a < set.count(); a++) {
			MboRemote tmpMbo = set.getMbo(a);
			if (tmpMbo instanceof PlusGWOAsset) {
				tmpMbo.setValue("WONUM", id, 11L);
			}else if (tmpMbo instanceof PlusGCPReview){
				tmpMbo.setValue("ACTID", id,
						11L);
			}
			tmpMbo.setValue("SITEID", site, 11L);

		}
	}
	

	  /**
	   * Adds ADDIBULLETINDETAILS and COMPREFERENCE to the fields the superclass already skips when
	   * copying.
	   */
	  protected void loadSkipFieldCopyHashSet() throws MXException, RemoteException {
		    super.loadSkipFieldCopyHashSet();
		    this.skipFieldCopy.add("ADDIBULLETINDETAILS");
		    this.skipFieldCopy.add("COMPREFERENCE");
  }
	    /**
	     * Sends the group copy to the inherited two-argument overload, with PLUSGACTSTDACT as the
	     * target set.
	     */
	    public void copyStandardActionGroup(int stdActGrpId)
	            throws RemoteException, MXException {
	        copyStandardActionGroup(stdActGrpId, "PLUSGACTSTDACT");
	    }

}
