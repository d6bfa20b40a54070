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
 * Lookup for HF, validate whether hf belong to the appropriate unit of intent
 * 
 * 
 */
public class PlusGFldHfResultHf extends MAXTableDomain 
{
	/**
	 * Constructor
	 * @param mbv
	 * @throws MXException
	 */
	public PlusGFldHfResultHf(MboValue mbv) throws MXException 
	{
		super(mbv);
		
		setRelationship("PLUSGHUMANFACTORS", "plusghumfac = :hf");				 //$NON-NLS-1$
		setLookupKeyMapInOrder(new String[]{"hf"},	new String[]{"plusghumfac"}); //$NON-NLS-1$ //$NON-NLS-2$
		setErrorMessage("plusghumanfactors", "invalidhf");
	}
	
	/**
	 * Return all the distinct plusghumfac for the unit of intent under which the record 
	 * has been created.
	 */
	@Override
	public MboSetRemote getList() throws MXException, RemoteException
	{
		// Clearing first makes the inner getList unrestricted, so distinct IDs come from the full
		// list.
		setListCriteria("");
		setListCriteria(PlusGCommon.getDistinctIDsListCriteria4HF("PLUSGHUMFAC", super.getList()));
		// This second fetch applies the distinct-ID criteria built from the first.
		return super.getList();
	}
	
	/**
	 * Set the hf category and subcategory disabled or not depending
	 * if an hruman factor code has been set or not
	 */
	@Override
	public void action() throws MXException, RemoteException
	{
		MboRemote mbo = getMboValue().getMbo();
		
		// Get the Human Factor Code MBO
		SqlFormat sqlf = new SqlFormat("plusghumfac=:1"); //$NON-NLS-1$
		sqlf.setObject(1, "PLUSGHUMANFACTORS", "plusghumfac", mbo.getString("hf")); //$NON-NLS-1$ //$NON-NLS-2$
		// Null when no row carries this human factor code.
		MboRemote hfMbo = mbo.getMboSet("$PLUSGHUMANFACTORS", "PLUSGHUMANFACTORS", sqlf.format()).getMbo(0); //$NON-NLS-1$ //$NON-NLS-2$
		 
		// A problem is only REALLY a problem is you have entered something and it is not valid
		if (!mbo.isNull("hf") && hfMbo != null) {
	    mbo.setValueNull("hfcategory", 11L);              //$NON-NLS-1$		
	    mbo.setValueNull("hfsubcategory", 11L);           //$NON-NLS-1$
    	mbo.setFieldFlag("HFCATEGORY", READONLY, false);          //$NON-NLS-1$
	    mbo.setFieldFlag("HFSUBCATEGORY", READONLY, true);        //$NON-NLS-1$
		} else {
	    mbo.setValueNull("hfcategory", 11L);              //$NON-NLS-1$		
	    mbo.setValueNull("hfsubcategory", 11L);           //$NON-NLS-1$
    	mbo.setFieldFlag("HFCATEGORY", READONLY, true);          //$NON-NLS-1$
	    mbo.setFieldFlag("HFSUBCATEGORY", READONLY, true);        //$NON-NLS-1$
			// The throw follows the clearing, so an invalid code still resets both fields; an
			// empty code raises nothing.
			if (!mbo.isNull("hf") && hfMbo == null)
			{
				// throw validation exception!
				throw new MXApplicationException("plusghumanfactors", "invalidhf");
			}
		} 
	}
}
