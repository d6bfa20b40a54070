/*
 * Shared string codes for the tool-management, tool-move and related custom objects: person
 * titles, job codes, status values, item and line types, category codes and date patterns. The
 * classes in this package compare field values against these codes, so changing one changes what
 * those checks match.
 */
package fpcc.app;

public class Constants {

	//////////////////////////////////////////Person Title//////////////////////////////////////
	public static final String PERSON_TITLE_SUPERVISOR = "P03";      //課長
	public static final String PERSON_TITLE_LEAD = "P05";            //組長
	public static final String PERSON_TITLE_LEADL1 = "P02";          //值班主管
	public static final String PERSON_TITLE_BASEL1 = "P04";          //部門主管
	public static final String PERSON_TITLE_BASE = "P06";            //生技副理
	
	public static final String PERSON_JOBECODE_PLANNER      = "B01";      //計劃人員：發JMV、系統維護
	public static final String PERSON_JOBECODE_PRODMOC      = "B06";      //Mfg MOC人員：保修課、設備課
	public static final String PERSON_JOBECODE_RECORD       = "B02";      //紀錄人員
	public static final String PERSON_JOBECODE_ASSIGN       = "B03";      //指派人員
	
	public static final String PERSON_JOBECODE_SERVICE      = "B04";      //環安衛人員
	public static final String PERSON_JOBECODE_PREPARE      = "B05";      //申請人員
	public static final String PERSON_JOBECODE_ENVSEC       = "B07";      //環安衛承辦人
	/////////////////////////////////////////////////////////////////////////////////////

	public static final String DOMAIN_F_TOOL_STATUS_ACTIVE = "ACTIVE";
	public static final String DOMAIN_F_TOOL_STATUS_CLOSE = "CLOSE";
	/**
	 * Set on every new tool-management request by CustF_Tool_Manage.init. In this status, init
	 * skips both the close lock and the keeper check.
	 */
	public static final String TOOL_MANAGE_STATUS_NOT_READY = "NOT READY";
	public static final String TOOL_MANAGE_STATUS_WAPPR = "WAPPR";
	public static final String TOOL_MANAGE_STATUS_INPRG = "INPRG";
	/**
	 * Same text as DOMAIN_F_TOOL_STATUS_CLOSE, but checked on tool-management requests. It locks
	 * the request and its lines, and on save it fills in return dates.
	 */
	public static final String TOOL_MANAGE_STATUS_CLOSE = "CLOSE";
	public static final String DOMAIN_ASSETTYPE_PRODUCTION = "PRODUCTION";
	public static final String WORKORDER_WPMATERIAL_STOREROOM_DEFAULT_VALUE = "無";
	public static final String ADMIN_USERNAME = "MAXADMIN";
	
	public static final String ITEMSETID = "ITEMSET1";
	
	/**
	 * Java date pattern paired with DB_DATE_FORMAT, the database to_date mask for the same layout.
	 * checkBorrowedTool formats a date with this pattern and wraps it with that mask, so the two
	 * must keep the same field order.
	 */
	public static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
	public static final String DB_DATE_FORMAT = "yyyy/MM/dd HH24:mi:ss";
	
	public static final String SPAREPART_ITEMTYPE_ASSET = "A";//設備
	public static final String SPAREPART_ITEMTYPE_SUBUNIT = "S";//次單元
	public static final String SPAREPART_ITEMTYPE_MI = "M";//Item
	
	public static final String MISINV_TABLE = "T61KPM35";//量測儀器機台(TOOL)
	
	public static final String EOS_SERVICETYPE = "S";
	
	public static final String LINETYPE_SERVICE_SELF = "SERVICE";
	public static final String LINETYPE_SERVICE_ITEM = "SERVICEITEM";
	public static final String LINETYPE_SERVICE_SELFMAT = "SERVICEMATERIAL";
	
	public static final String F_ENTYPE_PA = "PA";//前處理
	public static final String F_ENTYPE_CO = "CO";//輔助設備
	
	public static final String F_CHANGTYPE_LOCRISK = "0";//風險搬遷
	public static final String F_CHANGTYPE_LOCPM = "1";//預防保養搬遷
	
	public static final String F_TOOL_MOVE_STATUS_NONE = "NONE";
	/**
	 * Written to the STATUS of each approved tool-move line whose asset tool
	 * CustF_Tool_Move.TRANSFER reassigns.
	 */
	public static final String F_TOOL_MOVE_STATUS_TRANSFER = "TRANSFER";
	
	/**MOC Create MCR related MCR no mapping MOC followup type.*/
	public static final String MCR_CREATE_MOC_RELATETYPE = "FOLLOWUP";
	
	public static final String F_CATEGORY_L = "L";//LA
	public static final String F_CATEGORY_R = "R";//RA
	public static final String F_CATEGORY_S = "S";//SA
	public static final String F_UN_ST = "ST";//供試料
}
