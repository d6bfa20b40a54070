package ilog.odm.security;

import java.util.Set;

/**
 * This class defines the request context that is passed to the security manager
 * when performing a permission assessment. It is used to describe the resource
 * affected by the permission request.
 * 
 */
public interface IloContext {
	
	/**
	 * Values are strings addressed by an object name and a property name. For example,
	 * putValue(SCENARIO_OBJECT, NAME_PROPERTY, v) stores v under "scenario"/"name" and creates the
	 * "scenario" object if it is absent; getValue("scenario", "name") then returns v. clearValues
	 * removes the object together with its values, so the object no longer appears in getObjects.
	 * IloContextPermission extends this interface, so a permission carries its own context values.
	 */
	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$;

	/**
	 * The {@code workspace} context object.
	 */
	public final static String WORKSPACE_OBJECT = "workspace"; //$NON-NLS-1$

	/**
	 * The {@code application} context object.
	 */
	public final static String APPLICATION_OBJECT = "application"; //$NON-NLS-1$

	/**
	 * The {@code scenario} context object.
	 */
	public final static String SCENARIO_OBJECT = "scenario"; //$NON-NLS-1$

	/**
	 * The {@code view} context object.
	 */
	public final static String VIEW_OBJECT = "view"; //$NON-NLS-1$

	/**
	 * The unique identifier property name.
	 */
	public final static String ID_PROPERTY = "id"; //$NON-NLS-1$

	/**
	 * The name property name.
	 */
	public final static String NAME_PROPERTY = "name"; //$NON-NLS-1$

	/**
	 * The object path property name.
	 */
	public final static String PATH_PROPERTY = "path"; //$NON-NLS-1$

	/**
	 * The object type property name.
	 */
	public final static String TYPE_PROPERTY = "type"; //$NON-NLS-1$

	/**
	 * The object version property name.
	 */
	public final static String VERSION_PROPERTY = "version"; //$NON-NLS-1$

	/**
	 * The owner name property name.
	 */
	public final static String OWNER_PROPERTY = "owner"; //$NON-NLS-1$

	/**
	 * Get the value of a property defined for a context object.
	 * 
	 * @param object
	 *            the context object affected
	 * @param property
	 *            the property defined for the context object
	 * @return the property value
	 */
	String getValue(String object, String property);

	/**
	 * Set a property value and the related context object, if not existing.
	 * 
	 * @param object
	 *            the context object affected
	 * @param property
	 *            the property of the context object to be updated
	 * @param value
	 *            the new value of the property
	 */
	void putValue(String object, String property, String value);

	/**
	 * Copy the context values of an existing context to this one.
	 * 
	 * @param context
	 *            the context to copy values from
	 */
	void putValues(IloContext context);

	/**
	 * Clear the values defined for a context object, and the object itself.
	 * 
	 * @param object
	 *            the context object affected
	 */
	void clearValues(String object);

	/**
	 * Get the names of the context objects with a values registered in this
	 * context.
	 * 
	 * @return the context object names
	 */
	Set<String> getObjects();

	/**
	 * Get the names of the property of a given object with a value registered
	 * in this context.
	 * 
	 * @param object
	 *            the context object to query
	 * @return the context object properties
	 */
	Set<String> getProperties(String object);

	/**
	 * Mark the context property values of a context object as {@code locked}.
	 * When locked, a context cannot be modified anymore.
	 * 
	 * @param object
	 *            the context object to lock
	 */
	void lockObject(String object);

	/**
	 * Get the names of the locked context objects.
	 * 
	 * @return the context object names
	 */
	Set<String> getLockedObjects();
}
