/*
 * Holds the shared vocabulary and contract for loaders that work through parsed pages. It defines
 * string constants for table, field, relationship and value-list names, and message keys grouped
 * as log, error and warning. It also declares four methods that an implementation supplies.
 * Because the constants sit on an interface, they are implicitly public, static and final, and any
 * implementing class can use them unqualified. The strings are passed on as literal names and
 * keys, so changing a value changes what it refers to for every user at once. The methods expose
 * the working record set, check and load one page at a time, and release resources at the end.
 */
package psdi.app.bim.loader;

import java.rmi.RemoteException;

import psdi.app.bim.parser.cobie.Page;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Apart from the four abstract methods at the end, every member is a constant; grouping comments
 * divide them by subject, while the prefix shows what kind of name each one holds.
 */
public interface Loader {
	//Lookups
	public static final String MAXIMO_SYSTEM_NAME="MAXIMO";
	/**
	 * DOMAIN_ constants name value lists and are kept apart from the TABLE_, FIELD_ and
	 * RELATIONSHIP_ names by prefix, not by group heading.
	 */
	public static final String DOMAIN_COBIESHEETTYPE="COBIESHEETTYPE";
	
	//COMMON FIELDS AND RELATIONSHIPS
	public static final String FIELD__LONGDESCRIPTION="_LONGDESCRIPTION";
	
	//ASSETS
	public static final String FIELD_ASSET_PARENT="PARENT";
	/**
	 * The asset group mixes FIELD_ and RELATIONSHIP_ constants; read the prefix, not the heading,
	 * to see which kind of name a constant carries.
	 */
	public static final String FIELD_VENDOR="VENDOR";
	/**
	 * Holds the same string as RELATIONSHIP_LOC_CHILDREN further down; the two are separate
	 * constants, so renaming one leaves the other unchanged.
	 */
	public static final String RELATIONSHIP_ASSET_CHILDREN="CHILDREN";
	public static final String RELATIONSHIP_ASSETTYPE="BIMASSETTYPE";
	/**
	 * Same value as TABLE_ASSETSPEC in the specifications group; one has a relationship prefix and
	 * the other a table prefix, and each can change without affecting the other.
	 */
	public static final String RELATIONSHIP_ASSETSPEC="ASSETSPEC";
	public static final String RELATIONSHIP_LOCATION="LOCATION";
	public static final String FIELD_CHANGEDATE="CHANGEDATE";
	public static final String FIELD_BIMIMPORTSRC="BIMIMPORTSRC";
	public static final String FIELD_BIMROOMNAME="BIMROOMNAME";
	public static final String FIELD_BIMUSAGE="BIMUSAGE";
	
	
	//COMPANIES
	public static final String RELATIONSHIP_CONTACT="CONTACT";
	/**
	 * Each of these contact relationships is its own string, distinct from RELATIONSHIP_CONTACT
	 * above and from RELATIONSHIP_COMPCONTACTMSTR below.
	 */
	public static final String RELATIONSHIP_COMP_CONTACT="COMP_CONTACT";
	public static final String RELATIONSHIP_PRIMARYCONTACT="PRIMARYCONTACT";
	
	public static final String TABLE_COMPANIES="COMPANIES";
	public static final String TABLE_COMPMASTER="COMPMASTER";
	public static final String TBALE_COMPCONTACT="COMPCONTACT";
	public static final String FIELD_COMPANIESID="COMPANIESID";
	public static final String FIELD_COMPANY="COMPANY";
	public static final String FIELD_ADDRESS1="ADDRESS1";
	public static final String FIELD_ADDRESS2="ADDRESS2";
	public static final String FIELD_ADDRESS3="ADDRESS3";
	public static final String FIELD_ADDRESS4="ADDRESS4";
	public static final String FIELD_ADDRESS5="ADDRESS5";
	public static final String FIELD_COMPANYSETID="COMPANYSETID";
	public static final String FIELD_NAME="NAME";
	public static final String FIELD_TYPE="TYPE";
	public static final String FIELD_HOMEPAGE="HOMEPAGE"	;
	public static final String RELATIONSHIP_COMPCONTACTMSTR="COMPCONTACTMSTR";
	
	/**
	 * Currency and email names sit under the companies heading; FIELD_EMAILADDRESS is a separate
	 * constant from FIELD_PRIMARYEMAIL in the addresses group.
	 */
	public static final String TABLE_CURRENCY="CURRENCY";
	public static final String FIELD_CURRENCYCODE="CURRENCYCODE";
	public static final String FIELD_DOCUMENT="DOCUMENT";
	public static final String TABLE_EMAIL="EMAIL";
	public static final String FIELD_EMAILADDRESS="EMAILADDRESS";
	

	
	//INVENTORY
	public static final String TABLE_TOOLITEM="TOOLITEM";
	
	/**
	 * Same value as TABLE_INVVENDOR in the related-fields group below; they are two constants with
	 * equal text, so a rename of one does not carry over to the other.
	 */
	public static final String RELATIONSHIP_INVVENDOR="INVVENDOR";
	public static final String RELATIONSHIP_ITEMSPEC="ITEMSPEC";
	
	public static final String FIELD_ITEMNUM="ITEMNUM";
	public static final String FIELD_ITEMSETID="ITEMSETID";
	public static final String FIELD_ROTATING="ROTATING";
	
	//RELATED FIELDS
	public static final String TABLE_INVVENDOR="INVVENDOR";
	public static final String FIELD_MANUFACTURER="MANUFACTURER";
	public static final String FIELD_MODELNUM="MODELNUM";
	
	
	//JOBS AND JOB PLANS
	public static final String RELATIONSHIP_JOBTASK="JOBTASK";
	/**
	 * These relationship names sit under jobs, but RELATIONSHIP_ITEM and RELATIONSHIP_CLASSSPEC
	 * are not limited to job plans by anything in their values.
	 */
	public static final String RELATIONSHIP_CLASSSPEC="CLASSSPEC";
	public static final String RELATIONSHIP_ITEM="ITEM";
	public static final String RELATIONSHIP_JOBPLANSPECCLASS="JOBPLANSPECCLASS";
	public static final String RELATIONSHIP_JOBTOOL="JOBTOOL";
	
	public static final String DOMAIN_JOBPLANSTATUS="JOBPLANSTATUS";
	public static final String FIELD_JOBPLANID="JOBPLANID";
	public static final String FIELD_JPNUM="JPNUM";
	public static final String FIELD_JPDURATION="JPDURATION"  ;
	public static final String FIELD_PLUSCREVNUM="PLUSCREVNUM";
	
	/**
	 * Repeats the value of RELATIONSHIP_JOBTASK above, this time under a table prefix.
	 */
	public static final String TABLE_JOBTASK="JOBTASK";
	public static final String FIELD_TASKDURATION="TASKDURATION";
	public static final String FIELD_TASKSEQUENCE="TASKSEQUENCE";
	

	
	//LOCATIONS
	public static final String DOMAIN_LOCASSETSTATUS="LOCASSETSTATUS";
	

	/**
	 * The LOC_ part appears only in the constant names. The values are plain ASSET and CHILDREN,
	 * and the latter equals RELATIONSHIP_ASSET_CHILDREN.
	 */
	public static final String RELATIONSHIP_LOC_ASSET="ASSET";
	public static final String RELATIONSHIP_LOC_CHILDREN="CHILDREN";
	public static final String RELATIONSHIP_LOCHASREQUIREMENT="LOCHASREQUIREMENT";
	public static final String FIELD_SADDRESSCODE="SADDRESSCODE"	;
	/**
	 * RELATIONSHIP_LOCATIONSSPEC and TABLE_LOCATIONSPEC are different strings. The relationship
	 * value has an extra S after LOCATION, so the two cannot be used in place of each other.
	 */
	public static final String RELATIONSHIP_LOCATIONSSPEC="LOCATIONSSPEC";
	public static final String TABLE_LOCATIONSPEC="LOCATIONSPEC";
	
	
	//SPECIFICATIONS LOCATION AND ASSET
	public static final String TABLE_ASSETSPEC="ASSETSPEC";
	/**
	 * ALNVALUE and NUMVALUE are separate columns, so a specification value goes to one or the
	 * other by its kind.
	 */
	public static final String FIELD_ALNVALUE="ALNVALUE";
	public static final String FIELD_DISPLAYSEQUENCE="DISPLAYSEQUENCE";
	public static final String FIELD_LINEARASSETSPECID="LINEARASSETSPECID";
	public static final String FIELD_NUMVALUE="NUMVALUE"  ;

	//PMS
	public static final String RELATIONSHIP_MASTERPM="MASTERPM";
	public static final String RELATIONSHIP_MASTERPMSEQ="MASTERPMSEQ";
	public static final String RELATIONSHIP_PM="PM";
	
	/**
	 * TABLE_MASTERPM, TABLE_MASTERPMSEQ and TABLE_PM repeat the values of the three RELATIONSHIP_
	 * constants just above.
	 */
	public static final String TABLE_MASTERPM="MASTERPM";
	public static final String TABLE_MASTERPMSEQ="MASTERPMSEQ";
	public static final String TABLE_PM="PM";
	public static final String DOMAIN_PMSTATUS="PMSTATUS";
	public static final String FIELD_FREQUENCY="FREQUENCY";
	public static final String FIELD_FREQUNIT="FREQUNIT";
	public static final String FIELD_INTERVAL="INTERVAL";

	public static final String FIELD_MASTERPMNUM="MASTERPMNUM";
	/**
	 * The constant name has an M that the value lacks; the value is plain NEXTDATE.
	 */
	public static final String FIELD_MNEXTDATE="NEXTDATE";

	public static final String FIELD_PLUSCJPREVNUM_NP="PLUSCJPREVNUM_NP";
	public static final String FIELD_PMNUM="PMNUM";
	public static final String FIELD_STORELOCSITE="STORELOCSITE";
	
	//ADDRESSES
	public static final String FIELD_ADDRESSLINE1="ADDRESSLINE1";
	public static final String FIELD_ADDRESSLINE2="ADDRESSLINE2";
	public static final String FIELD_ADDRESSLINE3="ADDRESSLINE3";
	/**
	 * From here the addresses group also holds person columns, such as names, birth date,
	 * department and phone, not only address parts.
	 */
	public static final String FIELD_BIRTHDATE="BIRTHDATE";
	public static final String FIELD_CITY="CITY";
	public static final String FIELD_COUNTRY="COUNTRY";
	public static final String FIELD_COUNTY="COUNTY";
	public static final String FIELD_DEPARTMENT="DEPARTMENT";
	public static final String FIELD_DISPLAYNAME="DISPLAYNAME";
	public static final String FIELD_DROPPOINT="DROPPOINT";
	public static final String FIELD_FIRSTNAME="FIRSTNAME";
	public static final String FIELD_LASTNAME="LASTNAME";
	public static final String FIELD_PERSONID="PERSONID";
	public static final String FIELD_POSTALCODE="POSTALCODE";
	public static final String FIELD_PRIMARYEMAIL="PRIMARYEMAIL";
	public static final String FIELD_PRIMARYPHONE="PRIMARYPHONE";
	public static final String FIELD_STATEPROVINCE="STATEPROVINCE";
	public static final String FIELD_TITLE="TITLE";
	
	public static final String TABLE_SERVICEADDRESS="SERVICEADDRESS";
	/**
	 * FIELD_ADDRESSCODE differs from FIELD_SADDRESSCODE in the locations group by a leading S;
	 * they are separate column names.
	 */
	public static final String FIELD_ADDRESSCODE="ADDRESSCODE";
	public static final String FIELD_FORMATTEDADDRESS="FORMATTEDADDRESS";
	
	//LINEAR ASSETS AND ITEM SYSTEMS
	public static final String TABLE_SETS="SETS";
	/**
	 * Names used with the SETS table; FIELD_SETID and FIELD_SETSID differ by one letter and are
	 * different columns.
	 */
	public static final String FIELD_AUTOUPDATE="AUTOUPDATE" ;
	public static final String FIELD_SETID="SETID"   ;
	public static final String FIELD_SETSID="SETSID";
	
	//LOG MESSAGES
	public static final String MSG_ADD_CLASSIFICATION="add-classification";
	/**
	 * The MSG_, ERR_ and WRN_ groups hold message keys, as ImportFilter shows by passing such a
	 * key to MXApplicationException. The key text is what gets matched, so each value must be kept
	 * exactly as written, including its case and its hyphens or underscores.
	 */
	public static final String MSG_ADD_COMPANY_MASTER="add-company-master";
	public static final String MSG_ADD_ITEM="add-item";
	public static final String MSG_ADD_USEWITH="add-usewith";
	public static final String MSG_ASSET_STATUS_CHANGE="asset-status-change";
	public static final String MSG_ASSOC_ATTRIBS="associate-attrib-types";
	public static final String MSG_ASSOC_ATTRIB_TYPE="associate-attrib-type";
	public static final String MSG_ATTRIBUTE_MAPPED="attribute-mapped";
	public static final String MSG_COMMISION_START="commission-start";
	/**
	 * Unlike its neighbours, this value is a full sentence with a {0} slot for the company rather
	 * than a short key.
	 */
	public static final String MSG_CREATE_COMP_FOR_MASTER="Company {0} created from company master";
	public static final String MSG_EXCEPTION="exception";
	public static final String MSG_EXCEPTION_FIELD="exception-field";
	/**
	 * Same string as MSG_ADD_ITEM, so the two constants cannot be told apart by value.
	 */
	public static final String MSG_EXPORT_ITEM="add-item";
	public static final String MSG_FILE_PARSED="file-parsed";
	public static final String MSG_IMPORT_COUNT="import-count";
	public static final String MSG_LOADING_FILES="loading-files";
	public static final String MSG_EXPORT_START="export-start";
	public static final String MSG_JP_STATUS_CHANGE="jp-status-change";
	public static final String MSG_LOC_STATUS_CHANGE="loc-status-change";
	public static final String MSG_MATCH_COMPANY_MASTER="match-company-master";
	public static final String MSG_MATCH_COMPANY_NAME="match-company-name";
	public static final String MSG_MATCH_ITEM="match-item";
	public static final String MSG_NO_ADD="skip-add";
	public static final String MSG_PROD_STATUS_CHANGE="product-status-change";
	public static final String MSG_PM_STATUS_CHANGE="pm-status-change";
	public static final String MSG_SKIP_ITEM="skip-item";
	public static final String MSG_SKIP_SYSTEM="skip-system";
	public static final String MSG_SYSTEM_MAPPING="system-mapping";
	public static final String MSG_UPDATE_ITEM="item-update" ;
	public static final String MSG_UPDATE_NOT_SUPPORTED="update-not-supported" ;
	public static final String MSG_VALIDATE_COBIE_FILE="header-validate-file"  ;
	public static final String MSG_VALIDATE_COBIE_MAXIMO="header-validate-maximo";
	public static final String MSG_VALIDATE_ITEM="validate-item" ;
	public static final String MSG_WRITING_EXPORT_FILE="write-export-file";
	
	//ERROR MESSAGES
	public static final String ERR_ADD_CLASS="add-class"  ;
	public static final String ERR_ADD_CONTACT="add-contact-to-company";
	public static final String ERR_ASSET_LOC_LOOKUP="asset-loc-lookup";
	public static final String ERR_ATTACH_LIST="attach-list";
	public static final String ERR_ATTACH_EXPORT="attach-export";
	public static final String ERR_ASSOC_ATTRIB_TYPE="assoc_attrib-type";
	public static final String ERR_ATTRIB_LIST="attrib-list";
	public static final String ERR_ATTRIB_TYPE_MISMATCH="attrib_type_mismatch";
	public static final String ERR_DELTE_SYSTEM_MEMBER="delete-system-member";
	public static final String ERR_DUP_BARCCODE=	"dup-barcode";
	public static final String ERR_DUP_FLOORTAG="dup-floortag";
	public static final String ERR_DUP_ROONTAG="dup-roomtag"  ;
	public static final String ERR_EXPORT_MAPPED_FIELD="export-mapped-field"  ;
	public static final String ERR_EXISTING_ATTRIB_FOR_CLASS="existing-attrib-for-class";
	public static final String ERR_FACILITY_MISSING="facility-missing";
	public static final String ERR_FACILITY_TOO_MANY="facility-too-many" ;
	public static final String ERR_FILE_COPY="file-copy";
	public static final String ERR_JOB_FREQ="job-freq";
	public static final String ERR_JOB_TASK_LIST="job-task-list";
	public static final String ERR_SYSTEM_MEMBER_LIST="system-member-list"  ;
	public static final String ERR_TOOL_LIST="tool-list";
	public static final String ERR_TYPE_FOR_JOB="type-for-job";
	public static final String ERR_INVALID_OWNING_LOC="invalid-owning-loc";
	public static final String ERR_LINK_ASSET_PRODUCT="link-asset-product";
	public static final String ERR_MAPPED_SYSTEM_MISSING="mapped-system-missing";
	public static final String ERR_MASTER_PM="master-pm";
	/**
	 * ImportFilter raises its missing-filter error by writing this same text as a literal rather
	 * than using this constant, so a change here must be matched there.
	 */
	public static final String ERR_MISSING_FILTER="missing-filter";
	public static final String ERR_MISSING_ROOT_LOC="missing-root-loc";
	public static final String ERR_PM_FOR_ASSET="pm-for-asset";
	public static final String ERR_UPDATE_BAD_DATE="bad-update-date";
	public static final String ERR_VENDOR="vendor-create";
	
	//WARNING MESSAGES
	public static final String WRN_ASSEMBLY_SKIPPED_CHILDREN_NOT_LISTED="asset_assmebly_no_chuld_spec";
	public static final String WRN_ASSEMBLY_SKIPPED_CHILDREN_MISSING="asset_asembly_no_child_found";
	public static final String WRN_ASSEMBLY_SKIPPED_PARENT_MISSING="asset_asembly_no_parent_found";
	public static final String WRN_ASSEMBLY_SKIPPED_PARENT_NOT_LISTED="asset_assmebly_no_parent_spec";
	public static final String WRN_ADD_UNITS="add-units"        ;
	public static final String WRN_ATTACHMENT_EXIST="attachment-exists";
	public static final String WRN_ATTACHMENT_BAD_TYPE="Attacment-bad-type";
	public static final String WRN_ATTACHMENT_NOT_FOUND="Attachment-not-found";
	public static final String WRN_ATTACHMENT_NOT_SUPPORTED="attachment-not-supported"  ;
	public static final String WRN_ATTACHMENT_TO_LARGE="attachment-to-large";
	public static final String WRN_ATTRIBUTE_SET_FAILED="attribute-set-failed";
	public static final String WRN_ATTRIBUTE_SKIPPED="attribute-skipped";
	public static final String WRN_ATTRIBUTE_VALUE_TOO_LONG="attribute-value-too-long";
	public static final String WRN_ATTRIBUTE_TYPY_SKIPPED="attrib_type_skipped";
	public static final String WRN_CATEGORY_NOT_FOUND="category-not-found";
	public static final String WRN_DURATION_NOT_NUMERIC="job-not-numeric";
	public static final String WRN_CLASS_MISSING_USE_WITH="class-missing-usewith";
	public static final String WRN_COMPANY_CREATE="cannot-create-company";
	public static final String WRN_COMPANY_MATCH_MANY="company-match-many";
	public static final String WRN_DATA_TYPE_MISMATCH="data-type-mismatch";
	public static final String WRN_DURATION_TO_HOURS="duration-to-hours";
	public static final String WRN_DOC_IMPORT_NOT_CONFIG="doc-import-not-config";
	public static final String WRN_INVALID_AREA_UNITS="invalid_area_units";
	public static final String WRN_INVALID_DATE_FORMAT="invalid_date_format";
	public static final String WRN_INVALID_LINEAR_UNITS="invalid_linear_units";
	public static final String WRN_INVALID_MEASUREMENT_VALUE="invalid-measure-value";
	public static final String WRN_INVALID_UNITS="invalid_units"  ;
	public static final String WRN_ITEM_SKIPPED="item-skipped";
	public static final String WRN_MANUFACTUER_MISMATCH="manufacturer-mismatch";
	public static final String WRN_MAPPED_SYSTEM_AMBIGIOUS="mapped-system-amboguous";
	public static final String WRN_MISSING_CLASS_DEFAULT="missing-class-default";
	public static final String WRN_MISSING_CLASS_DEFAULT_ADD="missing-calss-default-add";
	public static final String WRN_MISSING_COMPONENT_REF="component-skipped" ;
	public static final String WRN_MISSING_FLOOR_REF="floor-skipped";
	public static final String WRN_MISSING_PROPERTY="missing-property"  ;
	public static final String WRN_MISSING_SPACE_REF="space-skipped";
	public static final String WRN_MULTIPLE_MATCH="multiple_match"  ;
	public static final String WRN_MULTIPLE_PRODUCT_MATCH="multiple-product-match";
	public static final String WRN_NO_ITEM_FOR_TYPE="no-item-for-type"  ;
	public static final String WRN_NO_FACILITY_LOADED="no-facility-loaded";
	public static final String WRN_NO_MEMBERS="no-members";
	public static final String WRN_NO_NAME="no-name";
	public static final String WRN_ID_TOO_LONG="id-too-long";
	public static final String WRN_ID_TOO_LONG_SKIPPED="id-too-long-skipped";
	public static final String WRN_SYSTEM_MEMBER_EXIST="system-member-exists"  ;
	public static final String WRN_UNITS_TOO_LONG="units-too-long";
	
	/**
	 * @return the mboSet
	 */
	public MboSetRemote getMboSet() throws RemoteException, MXException;

	/**
	 * Takes one parsed page and returns an int. Like loadPage and cleanup, it declares no checked
	 * exceptions, so an implementation must handle RemoteException and MXException from record
	 * work itself rather than pass them on.
	 */
	public int validatePage(Page page);
	
	/**
	 * Has the same shape as validatePage, and nothing in the interface forces validatePage to run
	 * first or links their results.
	 */
	public int loadPage(Page page);
	
	/**
	 * Takes no arguments and returns nothing, so a failure during cleanup cannot reach the caller
	 * as a checked exception.
	 */
	public void cleanup();
}
