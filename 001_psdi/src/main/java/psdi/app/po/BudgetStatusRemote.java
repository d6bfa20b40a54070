/*
 * Holds the budget status record's attribute names and the internal budget status values used by
 * the status handler's transition table and sigoption map.
 */
package psdi.app.po;

import psdi.mbo.MboRemote;

public interface BudgetStatusRemote extends MboRemote {

	static final String BUDGETNUM ="BUDGETNUM";
	static final String ORGID ="ORGID";
	static final String SITEID ="SITEID";
	static final String STATUS ="STATUS";	
	static final String DRAFT = "DRAFT";
	static final String CANCELLED = "CANCELLED";
	static final String WAPPR = "WAPPR";
	static final String APPR = "APPR";
	static final String CLOSED = "CLOSED";


}
