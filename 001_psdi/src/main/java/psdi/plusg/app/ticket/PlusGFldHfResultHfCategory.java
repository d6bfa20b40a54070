package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Lookup for HF Category, validate whether hfcateogry belong to the appropriate unit of intent
 * 
 * The hfsubcategory is disabled when hfcategory is not set
 * 
 */
public class PlusGFldHfResultHfCategory extends MAXTableDomain 
{
	/**
	 * Constructor
	 * @param mbv
	 * @throws MXException
	 */
	public PlusGFldHfResultHfCategory(MboValue mbv) throws MXException 
	{
		super(mbv);
		
		setRelationship("PLUSGHUMANFACTORS", "plusghumfaccat = :hfcategory");						//$NON-NLS-1$
	    addConditionalListWhere("hf", "1", "plusghumfac = :hf");												//$NON-NLS-1$
		setLookupKeyMapInOrder(new String[]{"hfcategory"},	new String[]{"plusghumfaccat"}); 		//$NON-NLS-1$ //$NON-NLS-2$
		setErrorMessage("plusghumanfactors", "invalidhfcategory");
	}

	/**
	 * Return all the distinct plusghumfaccat for the unit of intent under which the record 
	 * has been created.
	 */
	@Override
	public MboSetRemote getList() throws MXException, RemoteException
	{
		// Clearing first makes the inner getList unrestricted, so distinct IDs come from the full
		// list.
		setListCriteria("");
		setListCriteria(PlusGCommon.getDistinctIDsListCriteria4HF("PLUSGHUMFACCAT", super.getList()));
		return super.getList();
	}
	
	/**
	 * Set the hf category disabled or not depending
	 * if an hruman factor code has been set or not
	 */
	@Override
	public void action() throws MXException, RemoteException
	{
		MboRemote mbo = getMboValue().getMbo();
		
		// Clear the subcategory whenever the category changes
		mbo.setValueNull("hfsubcategory", 11L);	//$NON-NLS-1$

		// If category is not set then make the sub category read only
		if (mbo.isNull("hfcategory")) {	//$NON-NLS-1$
			// An empty category raises no error.
			mbo.setFieldFlag("HFSUBCATEGORY", READONLY, true);			//$NON-NLS-1$
		} else {
			// Get the Human Factor Category MBO
			SqlFormat sqlf = new SqlFormat("plusghumfac=:1 and plusghumfaccat=:2"); //$NON-NLS-1$
			sqlf.setObject(1, "PLUSGHUMANFACTORS", "plusghumfac", mbo.getString("hf")); //$NON-NLS-1$ //$NON-NLS-2$
			sqlf.setObject(2, "PLUSGHUMANFACTORS", "plusghumfaccat", mbo.getString("hfcategory")); //$NON-NLS-1$ //$NON-NLS-2$
			// The category is checked together with the current hf code, so a category belonging
			// to another code is rejected.
			MboRemote hfsubcatMbo = mbo.getMboSet("$PLUSGHUMANFACTORS", "PLUSGHUMANFACTORS", sqlf.format()).getMbo(0);  //$NON-NLS-1$ //$NON-NLS-2$	
			if (hfsubcatMbo == null) {
				// The flag is set before throwing, and the subcategory was already cleared above.
				mbo.setFieldFlag("HFSUBCATEGORY", READONLY, true);
				// throw validation exception!
				throw new MXApplicationException("plusghumanfactors", "invalidhfcategory");
			} else {
				mbo.setFieldFlag("HFSUBCATEGORY", READONLY, false);
			}
		}
	}
}
