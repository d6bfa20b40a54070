package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * This class is to enable or disable the field "__UNITS" depends on its related quantity field.
 * This is a common class and can be connected to any quantity field as long as the quantity 
 * unit field is added into the fields varible.
 */
public class PlusGFldImpListBenQuantity extends MboValueAdapter
{
	// The first element is related quantity field. The second element is its unit field.
	private String[][] fields = { {"ESTBEN", "ESTBENUNITS"}, {"ACTBEN", "ACTBENUNITS"} };
	
	/**
	 * Get unit field according to its related quantity field. The return value is null
	 * when this class cannot map the quantity field with a unit field.
	 */
	protected final String relatedUnitField()
	{
		// The name is upper-cased so a lower-case attribute name still matches the entries in
		// fields.
		String saField = getMboValue().getName().toUpperCase();
		
        String sRelatedUnitField = null;
        for (int i = 0; i < fields.length; i++)
        {
            if (fields[i][0].equals(saField))
            {
            	sRelatedUnitField = fields[i][1];
                break;
            }
        }
		
		return sRelatedUnitField;
	}
	
	public PlusGFldImpListBenQuantity(MboValue mbv)
    	    throws RemoteException, MXException
	{
		super(mbv);
		// At construction only the flag is set or cleared, so an existing unit value is kept.
		enableOrDisableRelatedField(false);
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		// After a user change, clearing the quantity also clears its unit.
		enableOrDisableRelatedField(true);
	}
	
	/**
	 * Enable or disable related quantity Unit field.
	 * @param boolean When this param is true, the Quantity Unit field will be cleared.
	 */
	protected final void enableOrDisableRelatedField(boolean aboolClearValue)
					throws MXException, RemoteException
	{
		Mbo thisMbo     = getMboValue().getMbo();

		// A non-empty quantity sets flag 128L on the unit field, and an empty one clears it. The
		// attached quantity field must be listed in fields, because relatedUnitField returns null
		// otherwise.
		if ( !getMboValue().getCurrentValue().isNull() )
		{
			thisMbo.setFieldFlag(relatedUnitField(),
			   REQUIRED, true);
		}
		else
		{
			// The field has been set to null, so clear the flag on the unit field
			thisMbo.setFieldFlag(relatedUnitField(),
			   REQUIRED, false);
			
			if (aboolClearValue)
				thisMbo.setValueNull(relatedUnitField(), 11L);
		}		
	}
}
