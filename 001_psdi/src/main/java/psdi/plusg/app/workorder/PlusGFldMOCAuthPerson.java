package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.util.PlusGUtil;
import psdi.util.MXException;

public class PlusGFldMOCAuthPerson extends FldPersonID
{
	
	/**
	 * Constructor 
	 * 
	 * When PLUSGMOCREVAPP is set, the list criteria is restricted
	 * to revision approvers.
	 */
    public PlusGFldMOCAuthPerson(MboValue mbv) throws MXException, RemoteException
    {
        super(mbv);
        Mbo owningMbo = mbv.getMbo();
        // Zombie records skip this setup and keep the inherited list criteria.
        if (!owningMbo.isZombie())
        {
        	String loc = getListCriteria();
        	String revAppCond = "plusgmocrevapp = :yes";
        	// The PLUSGMOCREVAPP setting is read for this record's org/site. When it is true, the
        	// revision approver condition is merged into the existing criteria.
        	boolean revApprovers = owningMbo.getMboServer().getMaxVar().getBoolean("PLUSGMOCREVAPP", owningMbo.getOrgSiteForMaxvar("PLUSGMOCREVAPP"));
	    	if (revApprovers)
	    	{
	    		// add revapp filter
	    		String revAppFilter = loc;
	    		revAppFilter = PlusGUtil.mergeWhere(revAppFilter, revAppCond);
	    		this.setListCriteria(revAppFilter);
	    		// The error message changes only when the restriction applies.
	    		setErrorMessage("plusgwo", "PersonNotAllowed");

	    	}
        }         
    }
    
    /**
     * Lookup list: the owner's RELATEDAUTHLIST set.
     */
    public MboSetRemote getList() throws MXException, RemoteException
    {
    	// get lookup values
        Mbo owningMbo = this.getMboValue().getMbo();
    	// The list is taken from the owner, so this field assumes the record has an owner.
    	MboSetRemote mboSet = owningMbo.getOwner().getMboSet("RELATEDAUTHLIST"); 

    	// return built list
        return mboSet;
    }
    
}
