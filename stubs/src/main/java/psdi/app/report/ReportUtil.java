/*
 * Stand-in for the maintenance host's report helper.
 */
package psdi.app.report;

public class ReportUtil
{
	/**
	 * The where clause with its columns qualified by the main table, for a report's query that
	 * joins other tables: the stand-in's where clauses are of the main object's columns only, and
	 * its report runs read no other table, so the clause is kept as it is.
	 */
	public static String qualifyWhere(String where, String mainTable)
	{
		return where;
	}
}
