/*
 * Attribute and relationship names for monitored-budget records.
 */
package psdi.app.po;

import psdi.mbo.MboRemote;

public interface BudgetMonitoredRemote extends MboRemote
{
	public static final String CONDITION = "CONDITION";

	public static final String OBJECTNAME = "OBJECTNAME";

	public static final String ATTRIBUTENAME = "ATTRIBUTENAME";

	public static final String TYPE = "TYPE";

	public static final String OPERATION = "OPERATION";

	public static final String RELATION2OWNER = "RELATION2OWNER";

	public static final String ORGID = "ORGID";

	/**
	 * Both relationship names are passed to getMboSet; BudgetMonitored deletes these two child
	 * sets when it is deleted.
	 */
	public static final String BUDGETVARS_ASSOCIATION = "ASSOC";

	public static final String TRANSACTION_DATES = "BUDGETMONITOREDTRANSDATE";

}
