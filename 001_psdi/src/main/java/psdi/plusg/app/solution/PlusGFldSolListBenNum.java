/*
 * Lookup for the benefit number on a solution's benefit list. The list offers benefits whose
 * status maps to ACTIVE. Choosing one copies its id, number, organisation, site and estimate
 * fields onto the row. A new row takes the number of its related PLUSGBENEFIT record. smartFind
 * swaps in a four-field key map during its search and then restores the seven-field default.
 */
package psdi.plusg.app.solution;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.plusg.util.PlusGUtil;
import psdi.util.MXException;

public class PlusGFldSolListBenNum extends MAXTableDomain
{
	public PlusGFldSolListBenNum(MboValue mbovalue) throws RemoteException, MXException 
	{
		super(mbovalue);
		setRelationship("PLUSGBENEFIT", "plusgbenefitid = :plusgbenefitid");
		// toExternalList gives every external PLUSGBENSTATUS value that maps to ACTIVE, so
		// synonyms of ACTIVE are listed too.
		String filter = getTranslator().toExternalList("PLUSGBENSTATUS", "ACTIVE");
	    SqlFormat sqf =  new SqlFormat("status in (" + filter + ")");
	    setListCriteria(sqf.format());
	    setDefaultLookupKeyMap();
	}

	/**
	 * Sets the default value of the number field in the benefit list.
	 */
	public void initValue() throws MXException, RemoteException 
	{
		super.initValue();
		MboValue mbv = getMboValue();
		MboRemote parent = mbv.getMbo();
		// Only the first related benefit is used; with none, the number keeps whatever
		// super.initValue set.
		MboSetRemote set = parent.getMboSet("PLUSGBENEFIT");
		MboRemote mbo = set.getMbo(0);
		if (mbo != null)
			mbv.setValue(mbo.getString("bennum"), 11L);
	}
	
	/**
	 * Filters the list by the benefit ids of the current set and orders it by benefit number.
	 */
	public MboSetRemote getList() throws MXException, RemoteException
	{
		MboSetRemote set = super.getList();
		// The clause is built from the plusgbenefitid values in the record's own set. An empty
		// result adds no user where.
		String userWhere = PlusGUtil.formatWhereClause("plusgbenefitid", "plusgbenefitid", getMboValue().getMbo().getThisMboSet());
		if (!userWhere.equals(""))
			set.setUserWhere(userWhere);
		set.setOrderBy("bennum");
    	// reset re-runs the query, so the user where and order by apply before the set is
    	// returned.
    	set.reset();
	    return set;
	}

    /**
     * Sets the default lookup key map, after the call to super.smartFind has been performed.
	 */
	public MboSetRemote smartFind(String attribute, String value, boolean forward) throws MXException, RemoteException 
	{
		// While smartFind runs, only the id, number, organisation and site are mapped; the
		// estimate fields are left out.
		String[] attrbInorder = new String[4];
	    attrbInorder[0] = "plusgbenefitid";
	    attrbInorder[1] = "bennum";
	    attrbInorder[2] = "orgid";
	    attrbInorder[3] = "siteid";
	    String[] sources =  new String[4];
	    sources[0] = "plusgbenefitid";
	    sources[1] = "bennum";
	    sources[2] = "orgid";
	    sources[3] = "siteid";
	    setLookupKeyMapInOrder(attrbInorder, sources);
	    MboSetRemote set = super.smartFind(attribute, value, forward);
	    // Restores the seven-field map so later selections copy the estimate fields again.
	    setDefaultLookupKeyMap();
	    return set;
	}
	
    /**
     * Sets the default look up key map.
	 */
	public final void setDefaultLookupKeyMap()
	{
		// Both arrays pair by index: attribute i on the row is filled from source attribute i on
		// the chosen benefit.
		String[] attrbInorder = new String[7];
	    attrbInorder[0] = "plusgbenefitid";
	    attrbInorder[1] = "bennum";
	    attrbInorder[2] = "orgid";
	    attrbInorder[3] = "siteid";
	    attrbInorder[4] = "estcost";
	    attrbInorder[5] = "estbenefit";
	    attrbInorder[6] = "estbenunits";
	    String[] sources =  new String[7];
	    sources[0] = "plusgbenefitid";
	    sources[1] = "bennum";
	    sources[2] = "orgid";
	    sources[3] = "siteid";
	    sources[4] = "estcost";
	    sources[5] = "estbenefit";
	    sources[6] = "estbenunits";
	    setLookupKeyMapInOrder(attrbInorder, sources);
	}
	
}
