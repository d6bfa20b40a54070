/*
 * Person lookup for whoever prepared the risk assessment, inheriting all behaviour from
 * FldPersonID unchanged.
 */
package psdi.plusg.app.plusgrsk;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldRiskAssessPreparedBy  extends FldPersonID{

    
    public PlusGFldRiskAssessPreparedBy(MboValue value) throws MXException {
        super(value);
    }
    
}
