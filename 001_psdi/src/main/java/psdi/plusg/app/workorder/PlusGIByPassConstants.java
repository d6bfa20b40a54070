/*
 * Internal work-order status values shared as constants. PlusGImprovement compares a record's
 * internal status with CAN, CLOSE and HISTEDIT to make its listed benefits read-only.
 */
package psdi.plusg.app.workorder;

/**
 * PlusGIByPassConstants contains the various constants used for history edit facility.
 * 
 */
public interface PlusGIByPassConstants
{
	
	public static final String STATUS_WAPPR = "WAPPR";
	public static final String STATUS_APPR = "APPR";
	public static final String STATUS_INPRG = "INPRG";
	public static final String STATUS_PLUSGINPRG = "PLUSGINPRG";
	public static final String STATUS_WSCH = "WSCH";
	public static final String STATUS_COMP = "COMP";
	public static final String STATUS_PLUSGCOMP = "PLUSGCOMP";
	public static final String STATUS_CAN = "CAN";
	public static final String STATUS_CLOSE = "CLOSE";  
	public static final String STATUS_HISTEDIT = "HISTEDIT";
}
