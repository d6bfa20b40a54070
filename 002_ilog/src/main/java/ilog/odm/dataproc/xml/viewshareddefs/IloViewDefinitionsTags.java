/*
 * Holds the element and attribute names of the view-definitions XML, grouped by section: the
 * viewDefinitions root, foreign-key display and number-format definitions, custom views, and
 * priority selection. The handlers in this package compare qName values and attribute lookups
 * against these constants, so changing a value changes which XML is recognized.
 */
package ilog.odm.dataproc.xml.viewshareddefs;

class IloViewDefinitionsTags
{
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	public static final String VIEW_DEFS_TAG = "viewDefinitions";
	
	public static final String FK_DISP_DEFS_TAG = "foreignKeyDisplayDefinitions";
	public static final String FK_DISP_DEF_TAG = "foreignKeyDisplayDefinition";

	public static final String NB_FORMAT_DEFS_TAG = "numberFormatDefinitions";
	public static final String NB_FORMAT_DEF_TAG = "numberFormatDefinition";

	public static final String CUSTOM_VIEWS_TAG = "customViews";
	public static final String CUSTOM_VIEW_TAG = "customView";
	public static final String GENERIC_CUSTOM_VIEW_TAG = "genericCustomView";
	public static final String CUSTOM_VIEW_CLASS_TAG = "class";
	/**
	 * The _ATTR names are read through Attributes.getValue, while the _TAG names are compared with
	 * element qNames.
	 */
	public static final String CUSTOM_VIEW_STARTTAG_ATTR = "startTag";
	public static final String CUSTOM_VIEW_HANDLERCLASS_ATTR = "handlerClass";
	public static final String CUSTOM_VIEW_DEFAULTICON_TAG = "defaultIcon";
	public static final String CUSTOM_VIEW_APPFRAME_SETTINGS_TAG = "appframeSettings";
	
	public static final String PRIORITY_SELECTION_TAG = "prioritySelection";
	public static final String PRIORITY_TAG = "priority";
	public static final String PRIORITY_NAME_ATTR = "name";
	public static final String PRIORITY_ENABLED_ATTR = "enabled";

}
