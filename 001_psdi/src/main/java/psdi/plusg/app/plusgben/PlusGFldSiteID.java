/*
 * Site field whose list offers only active sites, narrowed by organisation. On change it clears
 * asset and location references before the inherited action.
 */
package psdi.plusg.app.plusgben;

import java.rmi.RemoteException;

import psdi.app.site.FldSiteID;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldSiteID extends FldSiteID {
	
    public PlusGFldSiteID(MboValue mbv)
    throws MXException {
        super(mbv);
        String fields[] = new String[] {
        		            "orgid", "siteid"
                        };
        setListCriteria("active = :yes");
        // Adds the orgid filter only under the condition keyed "1", on top of the active-site
        // criteria.
        addConditionalListWhere("orgid", "1", "orgid=:orgid");
        // Copies orgid and siteid from the chosen site into the same-named fields.
        setLookupKeyMapInOrder(fields, fields);
    }
	
	@Override
	public void action() 
		throws MXException, RemoteException
	{
		MboValue mv = getMboValue();
		Mbo mbo = mv.getMbo();
		
    	// Unlike the organisation field, the site itself is kept; only its dependent asset and
    	// location values are nulled.
    	mbo.setValueNull("assetuid", 11L);
    	mbo.setValueNull("assetnum", 11L);
    	mbo.setValueNull("locationsid", 11L);
		mbo.setValueNull("location", 11L);

    	super.action();
	}
}
