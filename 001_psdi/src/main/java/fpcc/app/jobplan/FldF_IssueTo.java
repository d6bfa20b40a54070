/*
 * Validates the issue-to value against LABOR by laborcode and reports the workorder LaborNotFound
 * message when no row matches.
 */
package fpcc.app.jobplan;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldF_IssueTo extends MAXTableDomain {

	
	
	public FldF_IssueTo(MboValue mbv) throws MXException {
		super(mbv);
		setRelationship("LABOR","laborcode=:f_issueTo");
		setErrorMessage("workorder", "LaborNotFound");
	}

}
