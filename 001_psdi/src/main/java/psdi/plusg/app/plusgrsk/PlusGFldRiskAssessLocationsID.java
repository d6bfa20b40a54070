/*
 * Field class for the location key, resolved through LOCATIONS and copying locationsid and
 * location back from the chosen row.
 */
package psdi.plusg.app.plusgrsk;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldRiskAssessLocationsID  extends MAXTableDomain {
    public PlusGFldRiskAssessLocationsID(MboValue value) throws MXException {
        super(value);
        this.setRelationship("LOCATIONS", "locationsid = :locationsid");
        String[] keys = new String[]{"locationsid", "location"};
        this.setLookupKeyMapInOrder(keys, keys);
    }
}
