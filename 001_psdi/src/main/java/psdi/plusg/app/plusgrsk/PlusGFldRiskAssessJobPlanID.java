/*
 * Field class for the job plan key, resolved through JOBPLAN and copying jobplanid and jpnum back
 * from the chosen plan.
 */
package psdi.plusg.app.plusgrsk;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class PlusGFldRiskAssessJobPlanID  extends MAXTableDomain {

    public PlusGFldRiskAssessJobPlanID(MboValue value) {
        super(value);
        this.setRelationship("JOBPLAN", "jobplanid = :jobplanid");
        String[] keys = new String[]{"jobplanid", "jpnum"};
        this.setLookupKeyMapInOrder(keys, keys);
    }
}
