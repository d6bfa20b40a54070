/*
 * Defect reference field that looks up INCIDENT records by ticketid and lists only those flagged
 * plusgisdefect.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class PlusGFldDefectRef extends MAXTableDomain
{
	public PlusGFldDefectRef(MboValue mbv) {
        super(mbv);
        setRelationship("INCIDENT","ticketid = :plusgdefectref");
        // :yes binds the boolean yes value, so only incidents marked as defects appear.
        setListCriteria("plusgisdefect = :yes");
        setLookupKeyMapInOrder(new String[] {"plusgdefectref"},new String[] {"ticketid"});
	}

}
