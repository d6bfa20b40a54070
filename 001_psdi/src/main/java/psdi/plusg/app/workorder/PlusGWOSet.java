/*
 * Work-order set that makes every record a PlusGWO and changes how hierarchy views are filled.
 * Children of a work order come from a subquery on parent, and the path to the top comes from
 * WOANCESTOR rows ordered by hierarchylevels. Both paths look up work orders by id through
 * getWOForUniqueId. The set also answers whether the user may lock records, via an application
 * option, and reads the PLUSGWORKTYPETRA setting for the first record's organization. Hierarchy
 * maintenance on parent change is empty here.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WOSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusGWOSet extends WOSet implements PlusGWOSetRemote{

	public PlusGWOSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new PlusGWO(ms);
    } 
    
    public void findTopLevel() throws MXException, RemoteException {
		// Cleanup, then a new where clause, then reset is the order that drops the loaded rows and
		// reloads with only parentless work orders.
		cleanup();
		setWhere(" parent is null ");
		reset();
	}
    
    
    public boolean canUpdateLock() throws MXException, RemoteException {
  	  
  	  String appOption = "PLUSGLOCKIT";	  
  	  
  	  // Takes the set through its first record, so the set must hold at least one record when this
  	  // is called.
  	  MboSetRemote mbos = this.getMbo(0).getThisMboSet();
  	  // True only when the user's profile grants the PLUSGLOCKIT option for this set's
  	  // application.
  	  if (this.getMboServer().getProfile(this.getUserInfo()).getAppOptions(mbos.getApp()).contains(appOption))
  	  {
  	   return true;
  	  }
  	  else
  	  {
  	   return false;
  	  }
    }
    
    /**
     * Returns the PLUSGWORKTYPETRA setting for the first record's insert organization,
     * or an empty string when the set has no records.
     */
    public String getPlusGWORKTYPETRA() throws MXException, RemoteException {
    	String woType = "";
    	if(getMbo(0) != null){
	    	// The organization comes from the first record only, so in a set that mixes
	    	// organizations, the first record decides.
	    	String orgName = getMbo(0).getInsertOrganization();
	    	woType =  getMboServer().getMaxVar().getString("PLUSGWORKTYPETRA", orgName);
    	}       
    	return woType;      
    }
    
    // overriden getChildren method to do an in subquery instead of hierarchy tabbing.
    public MboValueData[][] getChildren(String sRelationshipName, String sUniqueId,String[] attributes, int pageSize) 
    											throws MXException, RemoteException
    {
    	// The parent work order is looked up by its id first, because its wonum names the child
    	// relationship and its set is used for the query.
    	MboRemote wo = getWOForUniqueId(sUniqueId);

    	// The subquery turns the id into a wonum, so children are all rows whose parent column
    	// equals that wonum.
    	String whereClause = " parent in (select wonum from workorder where workorderid = :1)";
        SqlFormat sf = new SqlFormat(getUserInfo(), whereClause);
        sf.setObject(1, "WORKORDER", "WORKORDERID", sUniqueId);
        // The relationship name includes the wonum, for example "$_childrenOf1001" for work order
        // 1001, so each parent gets its own child set.
        MboSetRemote kids = ((Mbo) wo).getMboSet("$_childrenOf" + wo.getString("wonum"),"WORKORDER", sf.format());
        // Asks for pageSize + 1 rows from the start, one more than a page; with pageSize 20 up to
        // 21 rows come back.
        return kids.getMboValueData(0, pageSize + 1, attributes);
    }
    
/**
 * Copies the source attribute's type, length and scale onto the target, so both end up with the
 * same data shape.
 */
public void setAttrProperty(MboValueInfo pmveTarget, MboValueInfo pmveSrc)
{
    pmveTarget.setMaxType(pmveSrc.getType());
    pmveTarget.setLength(pmveSrc.getLength());
    pmveTarget.setScale(pmveSrc.getScale());

}
    
    // Hierarchy maintenance is intentionally skipped.
    public void setHierarchy(String sOldParent, String sNewParent, String sOldStatus) throws MXException, RemoteException {
    }
    
    public MboRemote getWOForUniqueId(String sUniqueId) throws RemoteException, MXException
    {
        // A fresh WORKORDER set under the current user, separate from this set's own rows.
        MboSetRemote mboset = MXServer.getMXServer().getMboSet("WORKORDER", getUserInfo());
        SqlFormat sf = new SqlFormat(getUserInfo(), "workorderid = :1");
        // The id is bound as a workorderid value, not pasted into the SQL text.
        sf.setObject(1, "WORKORDER", "workorderid", sUniqueId);
        mboset.setWhere(sf.format());
        mboset.reset();
        // Returns the first match, or null when no work order has that id.
        if(!mboset.isEmpty())
        {
            return mboset.getMbo(0);
        } else
        {
            return null;
        }
    }
    
    public MboValueData[][] getPathToTop(String sRelationshipName, String sUniqueId, String sAttributes[], int pageSize)
    		throws RemoteException, MXException {
    	int i = 0;

    	// Keeps only the digits of the id, so "WO-1,234" becomes "1234"; that digit-only string is
    	// appended straight into the where clause below.
    	String id = sUniqueId.replaceAll("[^\\d]", "");

	        MboSetRemote woancestors = MXServer.getMXServer().getMboSet("WOANCESTOR", getUserInfo());
	
	        if(woancestors != null)
	        {
	            String where = "wonum in (select wonum from workorder where workorderid = " + id + ")";
	            woancestors.setWhere(where);
	            // Ordering by hierarchylevels lays the ancestors out by level before they are
	            // copied into the array.
	            woancestors.setOrderBy("hierarchylevels");
	            woancestors.reset();
	            // The array is sized to the full ancestor count, so entries left unfilled stay
	            // null.
	            MboValueData mvds[][] = new MboValueData[woancestors.count()][];
	            for(MboRemote woancestor = null; (woancestor = woancestors.moveNext()) != null;)
	            {
	                // Fetches the target work order again on each pass; its getMboSet is used only
	                // to run the wonum query for the current ancestor.
	                MboRemote target = getWOForUniqueId(id);
	                String whereClause = " wonum = :1";
	                SqlFormat sf = new SqlFormat(getUserInfo(), whereClause);
	                sf.setObject(1, "WORKORDER", "WONUM", woancestor.getString("ANCESTOR"));
	                MboSetRemote ancestors = ((Mbo) (target)).getMboSet("$_childrenOf","WORKORDER", sf.format());
	                MboRemote ancestor = ancestors.getMbo(0);
	                // An ancestor wonum with no matching work order leaves its slot unfilled, and
	                // i does not move.
	                if(ancestor != null)
	                {
	                    MboValueData[] mvd = ancestor.getMboValueData(sAttributes);
	                    mvds[i++] = mvd;
	                }
	                // Stops once pageSize + 1 rows are filled; with 5 ancestors and pageSize 2 it
	                // returns after 3, leaving slots 3 and 4 null.
	                if(i >= pageSize + 1)
	                {
	                    return mvds;
	                }
	            }
	
	            return mvds;
	        } else
	        {
	            return null;
	        }
    }
}
