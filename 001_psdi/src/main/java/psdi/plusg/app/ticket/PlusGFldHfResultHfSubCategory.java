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
 * Lookup for HF SubCategory, validate whether hfsubcateogry belong to the appropriate unit of intent
 * 
 * 
 */
public class PlusGFldHfResultHfSubCategory extends MAXTableDomain 
{
	/**
	 * Constructor
	 * @param mbv
	 * @throws MXException
	 */
	public PlusGFldHfResultHfSubCategory(MboValue mbv) throws MXException 
	{
		super(mbv);
		
		setRelationship("PLUSGHUMANFACTORS", "plusghumfacsubcat = :hfsubcategory");
	    
	    addConditionalListWhere("hf", "1", "plusghumfac = :hf");				 
	    addConditionalListWhere("hfcategory", "1", "plusghumfaccat = :hfcategory");
	    setLookupKeyMapInOrder(new String[]{"hfsubcategory"}, new String[]{"plusghumfacsubcat"}); 
		setErrorMessage("plusghumanfactors", "invalidhfsubcategory");
	}
	/**
	 * Return all the distinct plusghumfacsubcat for the unit of intent under which the record 
	 * has been created.
	 */
	@Override
	public MboSetRemote getList() throws MXException, RemoteException
	{
		// Clearing first makes the inner getList unrestricted, so distinct IDs come from the full
		// list.
		setListCriteria("");
		setListCriteria(PlusGCommon.getDistinctIDsListCriteria4HF("PLUSGHUMFACSUBCAT", super.getList()));
		return super.getList();
	}
	
	/**
	 * Validate that the hf subcategory exists for the
	 * human factor code and category that have been set
	 */
	@Override
	public void action() throws MXException, RemoteException
	{
		// An empty subcategory skips the check.
		if (!getMboValue().isNull()) 
		{
			MboRemote mbo = getMboValue().getMbo();
			
			// Get the Human Factor SubCategory MBO
			SqlFormat sqlf = new SqlFormat("plusghumfac=:1 and plusghumfaccat=:2 and plusghumfacsubcat=:3"); //$NON-NLS-1$
			sqlf.setObject(1, "PLUSGHUMANFACTORS", "plusghumfac", mbo.getString("hf")); //$NON-NLS-1$ //$NON-NLS-2$
			sqlf.setObject(2, "PLUSGHUMANFACTORS", "plusghumfaccat", mbo.getString("hfcategory")); //$NON-NLS-1$ //$NON-NLS-2$
			sqlf.setObject(3, "PLUSGHUMANFACTORS", "plusghumfacsubcat", mbo.getString("hfsubcategory")); //$NON-NLS-1$ //$NON-NLS-2$
			
			// All three codes must match one row, so a subcategory that is valid under another
			// code or category fails.
			MboRemote hfsubcatMbo = mbo.getMboSet("$PLUSGHUMANFACTORS", "PLUSGHUMANFACTORS", sqlf.format()).getMbo(0);  //$NON-NLS-1$ //$NON-NLS-2$
			if (hfsubcatMbo == null) {
				// throw validation exception!
				throw new MXApplicationException("plusghumanfactors", "invalidhfsubcategory");
			} 
		}
	}
}
