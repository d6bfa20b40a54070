package psdi.plusg.app.plusgben;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGSystemOrgSiteConstants;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldLocation extends MAXTableDomain {
	
    public PlusGFldLocation(MboValue mbv)
        throws MXException
    {
        super(mbv);
        setRelationship("LOCATIONS", "locationsid = :locationsid");
        setListCriteria(PlusGSystemOrgSiteConstants.PARENT_SYSORGSITE);
        String fields[] = new String[] {
        	"locationsid", "location" 
        };
        setLookupKeyMapInOrder(fields, fields);
        setErrorMessage("locations", "NotValidLoc");
    }
    
	/**
	 * Initialises the value of this field if there is a relevant Location record from the database.
	 */
    
    @Override
    public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		
		MboValue mv = getMboValue();
		Mbo mbo = mv.getMbo();
		// IF there is an entry for the related field
		if (!mbo.isNull("locationsid")) {
			MboSetRemote locationSet = mbo.getMboSet("LOCATIONS");
			// GET the relevant Locations mbo.
			MboRemote locationMbo = locationSet.getMbo(0);
		
			if (locationMbo != null) {
				
				mv.setValue(locationMbo.getString("location"), 11L);
			}
		}
		
	}
    
    @Override
    public void validate()
    throws MXException, RemoteException
	{
		super.validate(); 
	}

    /**
     * Clear the location reference of the related Benefit when the location is reset
     */
	
    @Override
	public void action()
    	throws MXException, RemoteException
	{
		super.action();	
		MboValue dataField = getMboValue();
		Mbo mbo = dataField.getMbo();
		// If the location is being reset
		// THEN set the locationsid in the Benefit to null.
		if (dataField.isNull()) {
			mbo.setValueNull("locationsid", 11L);
		}	
	}
}
