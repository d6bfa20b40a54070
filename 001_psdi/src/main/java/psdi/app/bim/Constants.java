package psdi.app.bim;

/**
 * String constants shared by the BIM import classes: domain names, table and field names, message
 * keys and usage values.
 */
public class Constants {


	public static final String DOMAIN_CLASSUSEWITH = "CLASSUSEWITH";
	public static final String DOMAIN_BIMLOCATIONUSE = "BIMLOCATIONUSE";
    public static final String DOMAIN_COMPTYPE = "COMPTYPE";

    // constants for table name
    public static final String TABLE_ASSET = "ASSET";
    /**
     * Table names. Several classification field classes return one of these from getObjectName.
     * That name filters the classifications offered and also fills the parameter of their
     * rejection message.
     */
    public static final String TABLE_ASSETATTRIBUTE = "ASSETATTRIBUTE";
    public static final String TABLE_BIMCONFIGURATION = "BIMCONFIGURATION";
    public static final String TABLE_CLASSSTRUCTURE = "CLASSSTRUCTURE";
    public static final String TABLE_COMPCONTACT = "COMPCONTACT";
    public static final String TABLE_DOCLINKS = "DOCLINKS";
    public static final String TABLE_ITEM = "ITEM";
    public static final String TABLE_JOBPLAN = "JOBPLAN";
    public static final String TABLE_LOCANCESTOR = "LOCANCESTOR";
    public static final String TABLE_LOCHIERARCHY = "LOCHIERARCHY";
    public static final String TABLE_LOCATIONS = "LOCATIONS";
    public static final String TABLE_LOCSYSTEM = "LOCSYSTEM";
    public static final String TABLE_MEASUREUNIT = "MEASUREUNIT";
    public static final String TABLE_ORGANIZATION = "ORGANIZATION";
    public static final String TABLE_PERSON = "PERSON";
    public static final String TABLE_SITE = "SITE";


    // constants for field names
    public static final String FIELD_ABBREVIATION = "ABBREVIATION";
    /**
     * Field names are upper case; FldBIMSiteID uses ORGID to copy the organization from the chosen
     * site.
     */
    public static final String FIELD_ASSETATTRID = "ASSETATTRID";
    public static final String FIELD_ASSETNUM = "ASSETNUM";
    public static final String FIELD_ASSETTAG = "ASSETTAG";
    public static final String FIELD_ASSETTYPE = "ASSETTYPE";
    public static final String FIELD_CATEGORY = "CATEGORY";
    public static final String FIELD_CHILDREN = "CHILDREN";  // for locations and classification items
    public static final String FIELD_CLASS = "CLASS";
    public static final String FIELD_CLASSSTRUCTUREID = "CLASSSTRUCTUREID";
    public static final String FIELD_CONTACT = "CONTACT";
    public static final String FIELD_DATATYPE = "DATATYPE";
    public static final String FIELD_DESCRIPTION = "DESCRIPTION";
    public static final String FIELD_EMAIL = "EMAIL";
    public static final String FIELD_INSTALLDATE = "INSTALLDATE";
    public static final String FIELD_ITEMSETID = "ITEMSETID";
    public static final String FIELD_LOCATION = "LOCATION";
    public static final String FIELD_MANUFACTURER = "MANUFACTURER";
    public static final String FIELD_MEASUREUNITID = "MEASUREUNITID";
    public static final String FIELD_MODELID = "MODELID";
    public static final String FIELD_NETWORK  = "NETWORK";
    public static final String FIELD_ORGID = "ORGID";
    public static final String FIELD_PARENT = "PARENT";
    public static final String FIELD_PHONE = "PHONE";
    public static final String FIELD_REPLACECOST = "REPLACECOST";
    public static final String FIELD_SERIALNUM = "SERIALNUM";
    public static final String FIELD_SITEID = "SITEID";
    public static final String FIELD_STATUS = "STATUS";
    public static final String FIELD_SYSTEMID = "SYSTEMID";
    public static final String FIELD_VENDOR = "VENDOR";
    public static final String FIELD_VOICEPHONE = "VOICEPHONE";
    public static final String FIELD_WARRANTYEXPDATE = "WARRANTYEXPDATE";

    // Company address relationship fields
    public static final String FIELD_BILLTOADDRESSCODE = "BILLTOADDRESSCODE"; 	 // in ORGANIZATION table
    public static final String FIELD_SERVICEADDRESSCODE = "SERVICEADDRESSCODE";	 // in ORGANIZATION table
    public static final String FIELD_SHIPTOADDRESSCODE = "SHIPTOADDRESSCODE"; 	 // in ORGANIZATION table
    public static final String FIELD_GLACCOUNT = "GLACCOUNT"; 					 // in GLCOMPONENTS table

    /**
     * Every ERR_, MSG_ and WRN_ value below is a key looked up in this bundle. Changing a value
     * without updating the bundle breaks the message lookup.
     */
    public static final String BUNDLE_MSG = "bimimport";  // the resource bundle name

    // message for user interface
    public static final String ERR_ALREADY_IMPORTED = "already-imported";  // a BIM file may only be imported once
    public static final String ERR_ATTRIB_MAP_NO_DELETE = "attrib-map-no-delete";  // a predefined attribute map is preset and may not be deleted.
    public static final String ERR_BIM_DIR_MISSING = "bimdir-missing";  // The BIM root directory is not defined in bim.properties file.
    public static final String ERR_BIM_DOC_DIR_MISSING = "doc_dir_missing";  // The BIM doc root directory is not defined in bim.properties file.
    public static final String ERR_CLASS_ORG_MISMATCH = "class-org-mismatch";  // assigned a classification item with an Organization that does not match site's
    /**
     * Thrown by FldBIMSystemLevelClass when the chosen classification has an ORGID. Its only
     * message parameter is the object name.
     */
    public static final String ERR_CLASS_ORG_PROHIBITED = "class-org-prohibited";  // a system level classification may not have an Organization
    public static final String ERR_CLASS_SITE_MISMATCH = "class-site-mismatch";
    /**
     * Thrown by FldBIMOrgLevelClass when the chosen classification has a SITEID. Its only message
     * parameter is the object name.
     */
    public static final String ERR_CLASS_SITE_PROHIBITED = "class-site-prohibited";  // for Org classification item - a site id may not be specified
    public static final String ERR_CONN_POINT_REQUIRED = "system-map-conn-point-required";  // a connection point needs to be supplied if the system class is not connection point.
    public static final String ERR_CREATE_DIRECTORY_FAILED = "create_directory_failed";  //  Failed to create directory.
    public static final String ERR_DUP_FILENAME = "duplicate-upload-filename";  // A file with this name is already uploaded
    public static final String ERR_EXPORT_FACILITY_REQUIRED = "export-facility-required";  // Facility Location must be selected to export BIM file.
    public static final String ERR_FILE_INSTEAD_DIRECTORY = "file_instead_directory";  // The home directory is not specified as subdirectory of "modules/bim" while "__FILE__" is.
    public static final String ERR_IMPORT_FILE_REQUIRED = "import-file-required";  // an import session must contain a BIM file to import
    public static final String ERR_INTENRAL_ERR = "internal-error";  // an internal error has occurred: see log file for details.
    public static final String ERR_INVALID_CHAR_IN_NAME = "invalid-char-in-name";  // The path to a BIM component must not contain any spaces.
    public static final String ERR_LOC_NOT_IN_PRIMARY = "loc-not-in-primary";  // a location matching the name was not found in the primary location hierarchy
    public static final String ERR_LOC_PREFIX_DUPLICATE = "loc-prefix-duplicate";  // The import resolved two or more locations with the same parent and short name separated by underscore.
    public static final String ERR_MISSING_USE_WITH = "missing-use-with";  // The default classification items require that 'use with' field be set to import a product.
    public static final String ERR_NO_FACILITY = "no-facility";  // a facility must be selected to create any thing but locations
    public static final String ERR_NO_PRIMARY_SYS = "no-primary-sys";  // a primary system must be defined for this facility
    public static final String ERR_NO_VIEWER_DEFINED = "no-viewer-defined";
    public static final String ERR_NULL_DIRECTORY_NAME = "null_directory_name";  // a directory name of an empty string was supplied.
    public static final String ERR_PRODUCT_NO_DELETE = "product-has-assets";  // a product may not be deleted once assets have been imported using it.
    public static final String ERR_PROD_NOT_OWNER_OF_SPEC = "spec-owner-not-product";  // a product specification does not belong to a product in the system
    public static final String ERR_PROD_SPEC_NO_DELETE = "product-spec-no-delete";  // a product specification may not be deleted once any related product is uses by any asset.
    public static final String ERR_PROD_STATUS_NO_ADD = "peoduct-sustaus-no-add";  // The product status was not in the import and the default specified in bim.properties is invalid.
    public static final String ERR_PROD_STATUS_NO_DELETE = "product-no-delete";  // a global status cannot be deleted once used to assigned an asset status
    public static final String ERR_PROJECT_NO_DELETE = "project-no-delete";  // a COBie project may not be deleted once any part has been imported to Maximo
    public static final String ERR_RESERVED_PREFIX = "reserved-prefix";  // The prefix __PREFIX__FILE__ is reserved to Maximo for standard configuration.
    public static final String ERR_SESSION_NOT_COMPLETE = "session_not_complete"; // Logging is not complete.
    public static final String ERR_SESSION_NOT_FOUND = "session-not-found";  // no session was found with the supplied name.
    public static final String ERR_TYPE_MAP_NO_DELETE = "type-map-no-delete";  // a predefined asset type map is present and may not be deleted.
    public static final String MSG_NO_VIEWER_INSTALED = "no-viewer-installed";  // No bim viewer is installed for this version of Maximo
    public static final String WRN_OPER_LOC = "oper_loc_flag";  // This location was imported as an Operating Location. It should contain a system component of it's father.


    /**
     * DOMAIN_FACILITY and DOMAIN_BIMUSAGE_FACILITY are both "FACILITY", and DOMAIN_FLOOR and
     * DOMAIN_BIMUSAGE_FLOOR are both "FLOOR". A comparison against either constant gives the same
     * result.
     */
    public static final String DOMAIN_FACILITY = "FACILITY";
    public static final String DOMAIN_FLOOR = "FLOOR";
    public static final String DOMAIN_EXCEL = "EXCEL";

    // BIM import usage enumeration
    public static final String DOMAIN_BIMUSAGE_UNKNOWN = "UNKNOWN";
    public static final String DOMAIN_BIMUSAGE_EXTERIOR = "EXTERIOR";
    /**
     * DOMAIN_BIMUSAGE_SITE has the same value as TABLE_SITE.
     */
    public static final String DOMAIN_BIMUSAGE_SITE = "SITE";
    public static final String DOMAIN_BIMUSAGE_FACILITY = "FACILITY";
    public static final String DOMAIN_BIMUSAGE_WING = "WING";
    public static final String DOMAIN_BIMUSAGE_FLOOR = "FLOOR";
    public static final String DOMAIN_BIMUSAGE_SPACE = "SPACE";
    public static final String DOMAIN_BIMUSAGE_OPERATING = "OPERATING";
    public static final String DOMAIN_BIMUSAGE_INTERIOR = "INTERIOR";
    public static final String DOMAIN_BIMUSAGE_SYSTEM = "SYSTEM";




}
