package psdi.plusg.app.plusgben;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Generic validation for Quantity fields to 
 * allow editing of the corresponding Unit field only while the Quantity has a value and the status is DRAFT
 */

public class PlusGFldQuantity extends MboValueAdapter
{
	
	private String[][] fields = {											// Each element of array contains
			{"BENQUANTITY", "BENUNITS"},									// the Quantity field and the corresponding Unit field.
			{"UNITPRICE", "PRICEUNITS"},									// BENQUANTITY -> BENUNITS
			{"PERIOD", "PERIODUNITS"},										// UNITPRICE -> PRICEUNITS
			{"ESTBENEFIT", "ESTBENUNITS"},									// PERIOD -> PERIODUNITS
			{"LOSSQUANTITY", "LOSSUNITS"}};									// ESTBENEFIT -> ESTBENUNITS
																			// LOSSQUANTITY -> LOSSUNITS
	
	/**
	 * This method checks if the name of current field exists in the field names list.
	 * If it exists, then get the name of the corresponding Unit field. 
	 * Else, return null.
	 * 
	 * @return       Name of related Unit field
	 */
	
	protected String relatedUnitField()
	{
		String fieldName = getMboValue().getName().toUpperCase();
		String unitField = null;
		
		for(int i = 0; i < fields.length; i++)
		{
			if(fields[i][0].equals(fieldName))						
			{
				unitField = fields[i][1];		  // GET name of related field
				break;
			}
		}		
		return unitField;
	}
	
	/**
	 * Constructor
	 */
	
    public PlusGFldQuantity(MboValue mbv)
        throws RemoteException, MXException
    {
        super(mbv);
    }
    
    /**
	 * This function sets the flags in corresponding Unit field.
	 */
	
	@Override
	public void action() throws MXException, RemoteException
	{
		super.action();
		
		enableOrDisableRelatedField(true);
	}

	
	protected void enableOrDisableRelatedField(boolean setNull) throws MXException, RemoteException{
		Mbo mbo = getMboValue().getMbo();
		
		String unitFld = relatedUnitField();					// GET the related Unit field name
		
		if(unitFld != null)										// IF there is a related Unit field
		{
			String status = ((PlusGBenefit)mbo).getInternalStatus();	// Get current status of mbo
			if(!getMboValue().getCurrentValue().isNull() && status != null && status.equalsIgnoreCase("DRAFT"))
			{
				// Enable the unit field
				mbo.setFieldFlag(unitFld, REQUIRED, true);         
				mbo.setFieldFlag(unitFld, READONLY, false);
			}
			else
			{
				// Disable the unit field
				mbo.setFieldFlag(unitFld, REQUIRED, false);         
				mbo.setFieldFlag(unitFld, READONLY, true);
				if(setNull)
					mbo.setValueNull(unitFld, 11L);					
			}	
		}
	}

	@Override
	public void initValue() throws MXException, RemoteException{
		super.initValue();
		enableOrDisableRelatedField(false);
	}
}
