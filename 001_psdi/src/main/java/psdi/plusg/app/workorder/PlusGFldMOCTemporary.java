/*
 * Boolean field that controls a dependent date field. When PLUSGTEMP is true, PLUSGTEMPUNTILDATE
 * becomes required and editable. Otherwise it is optional and read-only. The constructor applies
 * these flags without touching the value. action applies them again and, in the false case, also
 * clears the date.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldMOCTemporary extends MboValueAdapter
{
	/**
	 * Each row pairs a controlling attribute (element 0) with the fields it governs (the remaining
	 * elements).
	 */
	private String fields[][] = {
			{"PLUSGTEMP", "PLUSGTEMPUNTILDATE"}
		};
	
    public PlusGFldMOCTemporary(MboValue mbo)
        throws RemoteException, MXException
    {
        super(mbo);
        enableOrDisableRelatedField(false);
    }
    
    protected final String[] relatedUnitField(String fields[][])
    {
        // The attribute name is upper-cased before the lookup, so it matches the upper-case
        // entries in the table.
        String fieldName = getMboValue().getName().toUpperCase();
        int i = 0;
        for(int stop = fields.length;  i < stop; i++)
            if(fields[i][0].equals(fieldName))
                break;

        String fNames[] = null;
        // When no row matches, null is returned, so the class depends on being bound to PLUSGTEMP.
        if(i != fields.length)
            fNames = fields[i];
        return fNames;
    }

    public void action()
        throws MXException, RemoteException
    {
        super.action();
        enableOrDisableRelatedField(true);
    }

    protected final void enableOrDisableRelatedField(boolean setNull)
        throws MXException, RemoteException
    {
        Mbo wo = getMboValue().getMbo();
        String related[] = relatedUnitField(fields);
        // The index starts at 1 to skip the controller itself; with the single row, only
        // PLUSGTEMPUNTILDATE is updated.
        int j = 1;

        for(int stop = related.length; j < stop; j++)
        {
            // A null value is handled like false.
            if(!getMboValue().isNull() && getMboValue().getBoolean())
            {
                wo.setFieldFlag(related[j], REQUIRED, true);
                wo.setFieldFlag(related[j], READONLY, false);
            } else
            {
                wo.setFieldFlag(related[j], REQUIRED, false);
                wo.setFieldFlag(related[j], READONLY, true);
                // setNull is false from the constructor, so loading a record never erases a stored
                // date.
                if(setNull)
                    wo.setValueNull(related[j], 11L);
            }
        }
    }
}
