package psdi.plusg.app.workorder;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import psdi.app.workorder.WPMaterial;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Extension of WPMaterial to be able to extrapolate the certificates from the
 * MBO ItemPlusGCert to WpMaterial
 *
 */
public class PlusGWPMaterial extends WPMaterial implements PlusGWPMaterialRemote {

	private static final long serialVersionUID = 494858287923254325L;

	public PlusGWPMaterial(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
	
	/**
     * Makes the item read-only once the material has been saved with one
     */
    @Override
	public void init() throws MXException {
        super.init();
        try
        {
            // New records and records without an item keep itemnum editable.
            if(!isNew() && !getMboValue("itemnum").isNull())
            {
                setFieldFlag("itemnum",READONLY,true);
            }
        }
        catch(RemoteException e)
        {
            throw new MXApplicationException("system", "remoteexception");
        }
    }
    
    /**
     * Retrieves the certificates from the Item and Persontype MBOS and saves them to WP Material
     */
    public void copyItemCertificates() throws RemoteException, MXException
    {
    	// Existing certificates are cleared first, so repeated calls replace the certificates
    	// rather than append to them.
    	deleteItemCertificates();
    	final MboRemote item = getMboSet("ITEM").getMbo(0);
    	final MboSetRemote itemCert = item.getMboSet("PLUSGITEMCERT"); 
    	final MboSetRemote matCert = getMboSet("PLUSGWPMATCERT");
    	final MboSetEnumeration sitem = new MboSetEnumeration(itemCert);
    	final Vector newMbos = new Vector();
        try
        {
	        while(sitem.hasMoreElements())
	    	{
	    		final MboRemote itemMbo = sitem.nextMbo();
	    		final MboRemote ptype = itemMbo.getMboSet("PLUSGPERTYPE").getMbo(0);
	    		// Only certificates whose person type fits the owner's org and site
	    		if(PlusGCommon.isSystemOrgSiteCompliant(getOwner(), ptype))
				{
		    		final MboRemote newMbo = matCert.add();
                    newMbos.add(newMbo);
		    		newMbo.setValue("itemid",itemMbo.getInt("itemid"));
		    		newMbo.setValue("itemsetid", itemMbo.getString("itemsetid"));
		    		newMbo.setValue("pertypeid", itemMbo.getInt("pertypeid"));
		    		newMbo.setValue("pertypenum", itemMbo.getString("pertypenum"));
				}
	    	}
        }
        catch(MXException e)
        {
            // Rows added during this call are removed before the exception is rethrown.
            for (Iterator i = newMbos.iterator(); i.hasNext(); matCert.remove((MboRemote)i.next()));
            throw e;
        }    	
    }
    
    public void delete(long l) throws MXException, RemoteException {
		// The material's certificates are deleted along with it, so none remain without their
		// material.
		super.delete(l);
		getMboSet("PLUSGWPMATCERT").deleteAll();
	}
    /**
     * Deletes the material's certificates
     */
    public void deleteItemCertificates() throws RemoteException, MXException
    {
    	// Unlike delete, this also removes the rows from the set.
    	getMboSet("PLUSGWPMATCERT").deleteAndRemoveAll();
    }
}
