/*
 * Names of the XML elements and attributes that describe a relational model: the enums, the table
 * groups (globals, apps, inputs, outputs, deriveds), tables and derived tables, and their columns,
 * foreign keys and bounds constraints. Several names share a string, so the element that encloses
 * a tag decides what it means.
 */
package ilog.odm.dataproc.xml.rm;

/**
 * Contains all the XML tags and attributes related to the relational model that can appear in an
 * XML document.
 */
public class IloRMTags {
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Vendor 2005,2012";

	/**
	 * The root tag of an XML file defining enums, parameter/result tables and/or proxy tables.
	 */
	public static final String RM_TAG = "relationalModel";

	/**
	 * Attribute names that carry application data and domain identifiers.
	 */
	public static final String APP_DATA_ID_ATTR = "appDataId";
	public static final String APP_DATA_VERSION_ATTR = "appDataVersion";
	public static final String APP_DOM_ID_ATTR = "appDomId";
	public static final String APP_DOM_COLLECTOR_ATTR = "appDomCollector";
	public static final String ENUMS_TAG = "enums";

	public static final String GLOBALS_TAG = "globals";
	public static final String APPS_TAG = "apps";
	public static final String INPUTS_TAG = "inputs";
	public static final String OUTPUTS_TAG = "outputs";

	public static final String DERIVEDS_TAG = "deriveds";
	public static final String TABLE_TAG = "table";
	public static final String DERIVED_TABLE_TAG = "derivedTable";
	/**
	 * Same string as DERIVED_COLUMNS_CONTENT_MANAGER_TAG, so the enclosing element tells the two
	 * uses apart.
	 */
	public static final String DERIVED_TABLE_CONTENT_MANAGER_TAG = "contentManager";
	public static final String DERIVED_COLUMNS_TAG = "derivedColumns";
	public static final String DERIVED_COLUMNS_CONTENT_MANAGER_TAG = "contentManager";
	public static final String SINGLE_ROW_ATTR = "singleRow";
	public static final String MASTER_TABLE_TAG = "masterTable";
	public static final String ENUM_TAG = "enum";
	public static final String COLUMN_TAG = "column";
	public static final String ENUM_ELT_TAG = "elt";

	/**
	 * Attributes of a column element; the type value is one of the type strings in IloRMValues.
	 */
	public static final String COLUMN_TYPE_ATTR = "type";
	public static final String COLUMN_NULLABLE_ATTR = "nullable";
	public static final String COLUMN_ISKEY_ATTR = "iskey";
	public static final String COLUMN_CONCRETE_NAME_ATTR = "concreteName";
	public static final String COLUMN_STRING_MAX_LENGTH = "maxLength";
	public static final String COLUMN_DEFAULT_VALUE_ATTR = "defaultValue";
	public static final String COLUMN_PRECISION_ATTR = "precision";
	/**
	 * Same string as COLUMN_CONCRETE_NAME_ATTR; it is read on a table element instead of a column
	 * element.
	 */
	public static final String TABLE_CONCRETE_NAME_ATTR = "concreteName";

	public static final String FK_TAG = "foreignKey";
	public static final String FK_TARGET_ATTR = "target";
	public static final String FK_ACTION_ON_ERROR_ATTR = "actionOnError";
	public static final String FK_DISPLAY_ATTR = "display";
	/**
	 * Same element name as COLUMN_TAG, used inside a foreign key element.
	 */
	public static final String FK_COLUMN_TAG = "column";
	public static final String FK_COLUMN_FID_ATTR = "foreignId";

	/**
	 * Element of a bounds constraint on a numeric column, with its min and max and its reference
	 * table, column and row index.
	 */
	public static final String COLUMN_CONSTRAINT_BOUND = "boundsConstraint";
	public static final String COLUMN_CONSTRAINT_BOUND_MIN = "min";
	public static final String COLUMN_CONSTRAINT_BOUND_MAX = "max";
	public static final String COLUMN_CONSTRAINT_BOUND_REFTABLE = "refTable";
	public static final String COLUMN_CONSTRAINT_BOUND_REFCOLUMN = "refColumn";
	public static final String COLUMN_CONSTRAINT_BOUND_REFROWINDEX = "refRowIndex";

}
