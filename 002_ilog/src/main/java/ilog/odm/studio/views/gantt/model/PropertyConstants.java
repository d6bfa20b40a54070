package ilog.odm.studio.views.gantt.model;

/**
 * Property constants for user properties that can be attached to
 * activities or activity patterns.
 */
public interface PropertyConstants {

	/**
	 * The notice exists only as a constant; nothing in this interface reads it.
	 */
	public static final String 	COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * The namespace used for all properties described in this
	 * interface.  All user properties that can be attached to activities
	 * must specify this namespace as a prefix.
	 */
	public static final String PROPERTY_NAMESPACE = "optx";

	/**
	 * Icon property.  The value of this property can be a string
	 * the subclasses of which can resolve to an icon.  The use of
	 * this icon within IBM ILOG OPTIMIZATION PROJECT VIEWER is dependent on the kind of
	 * object the property has been applied to (that is, activity or
	 * activity pattern).
	 */
	public static final String PROPERTY_ICON             =
			PROPERTY_NAMESPACE + ":icon";

	/**
	 * Popup menu property.  The value of this property can specify
	 * a label for a popup menu manager which will be displayed whenever
	 * the user right-clicks on an activity.  Each popup menu manager must be
	 * explicitly given a label via a popup menu manager factory. The
	 * use of this popup menu manager within IBM ILOG OPTIMIZATION PROJECT VIEWER is dependent 
	 * on the kind of object the property has been applied to (that is,
	 * activity or activity pattern).
	 */
	public static final String PROPERTY_ACTIVITY_POPUP_MENU_NAME  =
			PROPERTY_NAMESPACE  + ":popupmenuname";
	
	/**
	 * Tooltip property.  The value of this property can specify a string
	 * which is used as the tooltip for an individual activity.
	 */
	public static final String PROPERTY_TOOLTIP             =
		PROPERTY_NAMESPACE + ":tooltip";
	
	/**
	 * Resolves to "optx:quantity", following the same namespace-prefix rule as the keys above.
	 */
	public static final String PROPERTY_RESERVATION_QUANTITY =
			PROPERTY_NAMESPACE + ":quantity";
	
	/**
	 * Opening delimiter "${" used in tooltip strings; it pairs with PROPERTY_TOOLTIP_END_MARKER.
	 */
	public static final String PROPERTY_TOOLTIP_START_MARKER  = "${";
	
	/**
	 * Closing delimiter for text that was opened with PROPERTY_TOOLTIP_START_MARKER.
	 */
	public static final String PROPERTY_TOOLTIP_END_MARKER = "}";

}
