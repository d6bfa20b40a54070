/*
 * Person lookup for the risk assessment's approver, inheriting all behaviour from FldPersonID
 * unchanged.
 */
package psdi.plusg.app.plusgrsk;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldRiskAssessApprovedBy extends FldPersonID {

    public PlusGFldRiskAssessApprovedBy(MboValue value) throws MXException {
    	super(value);
    }
}
