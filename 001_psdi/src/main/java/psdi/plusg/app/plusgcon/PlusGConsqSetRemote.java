/*
 * Remote interface of the consequence set that also holds the relationship names PlusGConsq uses,
 * as constants; PlusGConsq itself passes the same names as literals.
 */
package psdi.plusg.app.plusgcon;

import psdi.mbo.MboSetRemote;

public abstract interface PlusGConsqSetRemote extends MboSetRemote
{
	public static final String PLUSGRISKLIST = "PLUSGRISKLIST";
	public static final String PLUSGCONSQSTATUS = "PLUSGCONSQSTATUS";
	public static final String PLUSGHAZRISK = "PLUSGHAZRISK";
	public static final String BOOKMARK = "BOOKMARK";
	public static final String DOCLINKS = "DOCLINKS";
	public static final String PLUSGWORKLOG = "PLUSGWORKLOG";
	public static final String COMMLOG = "COMMLOG";
}
