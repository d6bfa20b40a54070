package psdi.plusg.app.plusgben;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGSystemOrgSiteConstants;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldAssetnum extends MAXTableDomain {
	
    public PlusGFldAssetnum(MboValue mbv)
        throws MXException
    {
        super(mbv);
        setRelationship("ASSET", "assetuid = :assetuid");
        setListCriteria(PlusGSystemOrgSiteConstants.PARENT_SYSORGSITE);
        String fields[] = new String[] {
            "assetuid", "assetnum" 
        };
        setLookupKeyMapInOrder(fields, fields);
        setErrorMessage("asset", "NotValidAsset");
    }
    
	/**
	 * Initialises the value of this field if there is a relevant Asset record from the database.
	 */
    
    @Override
    public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		
		MboValue mv = getMboValue();
		Mbo mbo = mv.getMbo();
		// IF there is an entry for the related field
		if (!mbo.isNull("assetuid")) {
			MboSetRemote assetSet = mbo.getMboSet("ASSET");
			// GET the relevant Asset mbo.
			MboRemote assetMbo = assetSet.getMbo(0);
		
			if (assetMbo != null) {
				// SUCCESS: Set the Benefit.assetnum value.
				mv.setValue(assetMbo.getString("assetnum"), 11L);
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
     * Update the asset reference and the location of the related Benefit
     */
	
    @Override
	public void action()
    	throws MXException, RemoteException
	{
		super.action();	
		MboValue dataField = getMboValue();
		Mbo mbo = dataField.getMbo();
		// If the assetnum is being reset
		// THEN set the assetuid in the Benefit to null.
		if (dataField.isNull()) {
			mbo.setValueNull("assetuid", 11L);
		}
		else {
			MboSetRemote assetSet = mbo.getMboSet("ASSET");
			// GET the relevant Asset mbo.
			MboRemote assetMbo = assetSet.getMbo(0);
		
			if (assetMbo!=null && !assetMbo.isNull("location")) {
				// SUCCESS: Set the Benefit location from the Asset location.
				MboSetRemote locSet = assetMbo.getMboSet("LOCATION");
				MboRemote locMbo = locSet.getMbo(0);
				if(locMbo!=null){
					mbo.setValue("locationsid", locMbo.getLong("locationsid"), 11L);
					mbo.setValue("location", locMbo.getString("location"), 11L);
				}
			}
		}
	}
}
