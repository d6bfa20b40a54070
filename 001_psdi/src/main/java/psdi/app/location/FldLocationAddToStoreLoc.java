/*
 * Lookup and validation for the add-to-store location and its site, built on the cross-site domain
 * with the CROSSSITEINVENTORY_NOHOLDING criteria. getList builds a LOCATIONS query limited to
 * storerooms the user may use and, when one is set, to the chosen site, then filters the result to
 * storeroom type synonyms. smartFind sets a one-shot flag that makes the next getList return the
 * set with any QBE reset and no type filter. validate checks the user's storeroom authorization,
 * and action clears the site whenever the location is cleared.
 */
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldLocationAddToStoreLoc extends FldCrossSiteLocation {
	/**
	 * The authorization clause is fetched on the first getList, prefixed with " and", and reused
	 * on later calls for this instance.
	 */
	String authSql = null;
	public FldLocationAddToStoreLoc(MboValue mbv) throws MXException {
		super(mbv,"CROSSSITEINVENTORY_NOHOLDING");
		// A lookup pick copies siteid into addtostoresiteid and location into addtostoreloc, in
		// that order.
		setLookupKeyMapInOrder(new String[]{"addtostoresiteid","addtostoreloc"}, new String[]{"siteid", "location"});
		addConditionalListWhere("addtoStoreSiteId","1","SITEID=:addtoStoreSiteId");
		
	}
	
	public void initValue() throws MXException, RemoteException {
		super.initValue();
	}
	
	public void validate() throws MXException, RemoteException
	{
		super.validate();
		
		if(getMboValue().isNull()) 
			return;
		
		MboRemote thisMbo = getMboValue().getMbo();
		
		String userName = thisMbo.getUserName();
		
		LocationRemote locationRemote = (LocationRemote) thisMbo.getMboSet("LOCATIONS_ADDTOSTORE").getMbo(0);

		// Authorization is checked only when the related location exists and is a store.
		if(locationRemote != null && locationRemote.isStore())
		{
			locationRemote.authorizeUserStore(userName);
		}
		
	}

	public void action() throws MXException, RemoteException {
		MboValue mbv = getMboValue();
		MboValue addToSiteMbv = getMboValue("addToStoreSiteId");
		if( mbv.isNull() ) {
			// Clearing the location also clears its site, so no stale site is left behind.
			addToSiteMbv.setValueNull(NOACCESSCHECK); 
		}
	}

	public MboSetRemote getList() throws MXException, RemoteException
	{
		LocationSet locSet = (LocationSet) super.getList();
		if(authSql==null) {
			authSql = locSet.getSqlForAuthorizedStorerooms();
			authSql = " and " + authSql;
		}
		String sqlToReturn = locSet.getRelationship() + authSql;
		
		if (!getMboValue("addtoStoreSiteId").isNull()) {
			// The site value is bound through SqlFormat as a LOCATIONS.SITEID value rather than
			// concatenated into the SQL.
			SqlFormat sqf = new SqlFormat(locSet.getUserInfo(),
					" and siteid=:1");
			sqf.setObject(1, "LOCATIONS", "SITEID", getMboValue("addtostoresiteid").getString());
			sqlToReturn += sqf.format();
		}
		MboSetRemote mboset = getMboValue().getMbo().getMboSet("$authorizedStores", "LOCATIONS", sqlToReturn);
		// On the smart-find path, the set is returned unfiltered by type, and the flag resets so
		// the next list is filtered again.
		if(bySmartFind) {
			if(mboset.hasQbe())
				mboset.resetQbe();
			mboset.reset();
			bySmartFind = false;
			return mboset;
		}
		
		// QBE the list on the storeroom location types.
		MboRemote loc = mboset.getMbo(0);
		
		String[] storeSyn = null;
		String qbes = null;
		// Synonyms are read in the context of the first row; an empty set leaves loc null and
		// storeSyn null.
		if(loc != null){
		 storeSyn = getTranslator().getExternalValues("LOCTYPE", "STOREROOM", loc);
		}
		if (storeSyn != null) {
			for(int i=0; i< storeSyn.length; i++){
				if (qbes == null) {
					// Two synonyms A and B give the QBE "=A,=B", an exact match on either.
					qbes = "="+storeSyn[i];
				} else{
					qbes += ",=" + storeSyn[i];
				}
			}
		}
		
		
		if (qbes != null) {
			mboset.setQbe("type", qbes);
			
		} else {
			// With no synonym list, the filter falls back to the default external STOREROOM value.
			String type = getTranslator().toExternalDefaultValue("LOCTYPE", "STOREROOM", loc);
			mboset.setQbe("type", type);
		}
		mboset.reset();
		return mboset;
	}
	
	private MboRemote theSelectedStoreroom() throws MXException, RemoteException {
		MboValue addSiteMV = getMboValue("addtostoresiteid");
		MboSetRemote locSet = getMboSet();
		if(locSet.count() == 1) {
			return locSet.getMbo(0);
		}
		int i=0;
		while(true) {
			MboRemote loc = locSet.getMbo(i);
			if( loc == null ) {
				return null;
			}
			if(loc.getString("location").equals(getMboValue().getString()) &&
					loc.getString("siteid").equals(addSiteMV.getString())) {
				return loc;
			}
			if(loc.isSelected()) {
				return loc;
			}
			i++;
		}
	}
	
	/**
	 * Set by smartFind and read and reset by the next getList.
	 */
	boolean bySmartFind = false;
	public MboSetRemote smartFind(String value, boolean exact)
			throws MXException, RemoteException 
	{
		bySmartFind = true;
		return super.smartFind(value, exact);
	}
}
