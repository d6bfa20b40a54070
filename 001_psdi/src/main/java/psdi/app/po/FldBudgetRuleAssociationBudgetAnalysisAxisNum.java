/*
 * Lookup field that limits an association's analysis axis number to values in BUDGETANALYSISAXIS,
 * copying the number from the chosen row.
 */
package psdi.app.po;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldBudgetRuleAssociationBudgetAnalysisAxisNum extends MAXTableDomain {

	public FldBudgetRuleAssociationBudgetAnalysisAxisNum(MboValue mbv) {
		super(mbv);
		String targetKeys[] = { "BUDGETANALYSISAXISNUM" };
		String sourceKeys[] = { "BUDGETANALYSISAXISNUM" };
		setRelationship("BUDGETANALYSISAXIS", "budgetanalysisaxisnum = :budgetanalysisaxisnum");
		setLookupKeyMapInOrder(targetKeys, sourceKeys);
		setErrorMessage("budget", "invalidBudgetVarNum");
	}
}
