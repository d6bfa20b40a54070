/*
 * Domain for a field that must hold the line number of an audit line in the same audit. It reads
 * the attribute name at run time, so it can be bound to any field. It validates through
 * PLUSGAUDLINE where linenum equals that field, maps a looked-up line back into the field, and
 * lists only lines with the same plusgauditid.
 */
package psdi.plusg.app.plusgaudit;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class PlusGFldAudFindQuestion extends MAXTableDomain {

    String thisAttribute = null;

    public PlusGFldAudFindQuestion(MboValue mbv) {
        super(mbv);

        thisAttribute = this.mboValue.getAttributeName();

        String relationship = "PLUSGAUDLINE";
        String relationship2 = "linenum = :" + thisAttribute;
        setRelationship(relationship, relationship2);

        String fromAttribute = thisAttribute;
        String toAttribute = "linenum";
        setLookupKeyMapInOrder(new String[] { fromAttribute }, new String[] { toAttribute });

        setListCriteria("plusgauditid = :plusgauditid");

    }
}
