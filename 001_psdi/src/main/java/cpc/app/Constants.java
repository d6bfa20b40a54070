/*
 * Shared string codes for the custom asset, maintenance and MOC code, including person title and
 * job codes, status and domain values, line types, site IDs and date formats. Values are compared
 * with equals, so each must match stored data exactly, including case and spaces.
 */
package cpc.app;

public class Constants {
	// 維修計畫狀態修改
	public static final String PERSON_TITLE_SUPERVISOR = "P03";
	public static final String PERSON_TITLE_LEAD = "P05";
	public static final String PERSON_TITLE_LEADL1 = "P02";
	public static final String PERSON_TITLE_BASEL1 = "P04";
	public static final String PERSON_TITLE_BASE = "P06";
	public static final String PERSON_JOBECODE_PLANNER = "B01";
	public static final String PERSON_JOBECODE_RECORD = "B02";
	public static final String PERSON_JOBECODE_ASSIGN = "B03";
	public static final String PERSON_JOBECODE_SERVICE = "B04";
	public static final String PERSON_JOBECODE_PREPARE = "B05";
	public static final String PERSON_JOBECODE_REVIEW = "B06";

	// 推車登記
	public static final String DOMAIN_F_TOOL_STATUS_ACTIVE = "ACTIVE";
	/**
	 * DOMAIN_F_TOOL_STATUS_CLOSE and TOOL_MANAGE_STATUS_CLOSE hold the same text, so a STATUS of
	 * CLOSE matches either one. The tool classes test against the domain constant.
	 */
	public static final String DOMAIN_F_TOOL_STATUS_CLOSE = "CLOSE";
	/**
	 * The space is part of the value. New tool-manage records start in this status, and their
	 * STATUS and lines stay editable while it holds.
	 */
	public static final String TOOL_MANAGE_STATUS_NOT_READY =  "NOT READY";
	public static final String TOOL_MANAGE_STATUS_WAPPR = "WAPPR";
	public static final String TOOL_MANAGE_STATUS_INPRG = "INPRG";
	public static final String TOOL_MANAGE_STATUS_CLOSE = "CLOSE";
	public static final String DOMAIN_ASSETTYPE_PRODUCTION = "PRODUCTION";
	public static final String WORKORDER_WPMATERIAL_STOREROOM_DEFAULT_VALUE = "無";
	public static final String ADMIN_USERNAME = "MAXADMIN";
	public static final String ITEMSETID = "CPCSET2";
	/**
	 * This is a Java date pattern. DB_DATE_FORMAT below is the SQL TO_DATE-style form of the same
	 * layout, with HH24 standing for the 24-hour HH, so text built with one fits the other.
	 */
	public static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
	public static final String DB_DATE_FORMAT = "yyyy/MM/dd HH24:mi:ss";
	
	// 維修備品統一 Domain (F_SPAREPART_ITEMQTY)
	public static final String SPAREPART_ITEMTYPE_ASSET = "A";
	public static final String SPAREPART_ITEMTYPE_SUBUNIT = "S";
	public static final String SPAREPART_ITEMTYPE_MI = "M";
	
	// EOS 增強
	public static final String MISINV_TABLE = "T61KPM35";
	
	// LOC/PM 物件結構增強
	public static final String EOS_SERVICETYPE = "S";
	public static final String LINETYPE_SERVICE_SELF = "SERVICE";
	public static final String LINETYPE_SERVICE_ITEM = "SERVICEITEM";
	public static final String LINETYPE_SERVICE_SELFMAT = "SERVICEMATERIAL";
	
	//CHARTER MOC Detection 增強 requestmoc
		
	public static final String F_ENTYPE_PA = "PA";
	public static final String F_ENTYPE_CO = "CO";
	public static final String F_CHANGTYPE_LOCRISK = "0";
	public static final String F_CHANGTYPE_LOCPM = "1";
	
	// 設備婦載登記
	public static final String F_TOOL_MOVE_STATUS_NONE = "NONE";
	/**
	 * Written to a move line's STATUS when CustF_Tool_Move.TRANSFER hands that line's asset to the
	 * new keeper.
	 */
	public static final String F_TOOL_MOVE_STATUS_TRANSFER = "TRANSFER";
	
	// Transfer MOC
	public static final String MCR_CREATE_MOC_RELATETYPE = "FOLLOWUP";
	
	//MOC Route 增強
	public static final String F_CATEGORY_L = "L";
	public static final String F_CATEGORY_R = "R";
	public static final String F_CATEGORY_S = "S";
	public static final String F_UN_ST = "ST";
	public static final String F_TRANSTYPE_R = "REJECT";	
	public static final String PRODUCTION = "PRODUCTION";
	public static final String PIPE = "PIPE";

	// 賃金系統上線增強
    public static final String TL_SITEID = "M50";
    public static final String TY_SITEID = "M70";
    
    /**
     * Same text as the other CLOSE constants.
     */
    public static final String CONTRACT_STATUS_CLOSE = "CLOSE";
}
