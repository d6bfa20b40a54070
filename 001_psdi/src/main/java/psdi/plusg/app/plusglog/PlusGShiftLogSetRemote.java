/*
 * Remote interface for a set of shift-log records: it adds no methods, only public string
 * constants whose values spell their own names, for callers that pass such names as strings.
 */
package psdi.plusg.app.plusglog;

import psdi.mbo.MboSetRemote;

public interface PlusGShiftLogSetRemote extends MboSetRemote {

	/**
	 * Each value equals its identifier, so renaming a constant must keep the string as it is.
	 */
	public static final String DOCLINKS = "DOCLINKS";

	public static final String BOOKMARK = "BOOKMARK";

	public static final String PLUSGSHFTLOGENTRY = "PLUSGSHFTLOGENTRY";

	public static final String PLUSGSHIFTTEAM = "PLUSGSHIFTTEAM";

	public static final String PLUSGSHIFTIMPACT = "PLUSGSHIFTIMPACT";

	public static final String PLUSGRELATEDWO = "PLUSGRELATEDWO";

	public static final String PLUSGRELATEDTICKET = "PLUSGRELATEDTICKET";

	public static final String COMMLOG = "COMMLOG";

	public static final String PLUSGSHLOGSTATUS = "PLUSGSHLOGSTATUS";

	public static final String SHIFTLOGTICKETS = "SHIFTLOGTICKETS";

	public static final String PLUSGSHIFTLOGSPEC = "PLUSGSHIFTLOGSPEC";

}
