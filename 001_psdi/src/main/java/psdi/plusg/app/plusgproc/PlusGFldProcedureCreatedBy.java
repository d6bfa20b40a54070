/*
 * Person field for the procedure creator; it adds nothing to FldPersonID and only forwards the
 * value to it.
 */
package psdi.plusg.app.plusgproc;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldProcedureCreatedBy extends FldPersonID 
{
    public PlusGFldProcedureCreatedBy(MboValue mbo) throws MXException 
    {
        super(mbo);
    }
}
