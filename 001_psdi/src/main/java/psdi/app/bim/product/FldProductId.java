/*
 * Lookup and validation for a product reference that excludes design specs. The list shows
 * products in the row's organization with DESIGNSPEC = 0 and a STATUS among the external values
 * for ACTIVE. Choosing one maps PRODUCTID into this field and ORGID into ORGID, and validation
 * through BIMPRODUCT checks only the organization and DESIGNSPEC.
 */
package psdi.app.bim.product;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldProductId extends MAXTableDomain
{
	public FldProductId(MboValue mbv) throws MXException 
	{	
        this(mbv, null);
    }
	
	public FldProductId(MboValue mbv, String criteriaName) throws MXException 
    {
		super(mbv);
		
        String thisAttr = this.getMboValue().getAttributeName();
        
        String statusList = this.getTranslator().toExternalList("BIMPRODUCTSTATUS","ACTIVE");
        String reltaionship = "(ORGID = :ORGID) and DESIGNSPEC = 0";
        String query = "(ORGID = :ORGID) and STATUS in ("+statusList+") and DESIGNSPEC = 0";
        
        this.setLookupKeyMapInOrder(new String[] { thisAttr,"ORGID" }, new String[] { "PRODUCTID","ORGID" });
        this.setListCriteria(query);
        
        this.setRelationship("BIMPRODUCT", reltaionship);
    }
	
	public void validate() throws MXException, RemoteException 
    {
		MboValue mbv = this.getMboValue();
		// An empty value skips validation, so the reference is optional.
		if(mbv.isNull())
			return;
        super.validate();
    }

}
