/*
 * Remote interface for depreciation schedule history records. It adds only string constants to
 * MboRemote, and each value is the part of its name after SYNONYM_DEPHIST_, e.g. CREATION.
 */
package psdi.app.asset;

public interface DepSchedHistoryRemote extends psdi.mbo.MboRemote
{
	final static String SYNONYM_DEPHIST_CREATION = "CREATION";
	final static String SYNONYM_DEPHIST_UPDATE = "UPDATE";
	final static String SYNONYM_DEPHIST_REMOVED = "REMOVED";
	final static String SYNONYM_DEPHIST_SWAPPED = "SWAPPED";
	final static String SYNONYM_DEPHIST_SPLIT = "SPLIT";
	final static String SYNONYM_DEPHIST_MOVED = "MOVED";
	final static String SYNONYM_DEPHIST_INVERROR = "INVERROR";
	final static String SYNONYM_DEPHIST_RECERROR = "RECERROR";

}
