/*
 * Lookup and validation for a design-spec product reference. The list shows products in the row's
 * organization with DESIGNSPEC = 1 and a STATUS among the external values for ACTIVE. Choosing one
 * maps PRODUCTID into this field and ORGID into ORGID. Validation through BIMDESIGNSPEC checks
 * only the organization and DESIGNSPEC, not the status.
 */
package psdi.app.bim.product;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 *  设计工艺浏览树
 *
 */
public class FldDesignSpecId extends MAXTableDomain 
{
	public FldDesignSpecId(MboValue mbv) throws MXException 
	{
        this(mbv, null);
    }

    public FldDesignSpecId(MboValue mbv, String criteriaName) throws MXException 
    {
        super(mbv);
        String thisAttr = this.getMboValue().getAttributeName();
        
        String statusList = this.getTranslator().toExternalList("BIMPRODUCTSTATUS","ACTIVE");
        String reltaionship = "(ORGID = :ORGID) and DESIGNSPEC = 1";
        String query = "(ORGID = :ORGID) and STATUS in ("+statusList+") and DESIGNSPEC = 1";
        
        this.setLookupKeyMapInOrder(new String[] { thisAttr,"ORGID" }, new String[] { "PRODUCTID","ORGID" });
        this.setListCriteria(query);
        
        this.setRelationship("BIMDESIGNSPEC", reltaionship);
    }
}
