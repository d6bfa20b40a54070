package ilog.odm.config.extensions;

import org.eclipse.emf.ecore.EObject;

/**
 * Attributes shared by every dashboard entry, groups and dashboards alike. The three timestamps
 * are primitive longs, so none of them can be null. Roles is a single string, not a list, and any
 * separator inside it is up to the reader. Uuid is a plain string, and the model does not check
 * that it is unique. In Menu and In Toolbar are independent booleans, so both or neither may be
 * true.
 */
public interface IloDashboardItemDefinition extends EObject {
	/**
	 * Returns the value of the '<em><b>Title</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Title</em>' attribute.
	 */
	String getTitle();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloDashboardItemDefinition#getTitle <em>Title</em>}' attribute. 
	 */
	void setTitle(String value);

	/**
	 * Returns the value of the '<em><b>In Menu</b></em>' attribute.
	 * 
	 * @return the value of the '<em>In Menu</em>' attribute.
	 */
	boolean isInMenu();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloDashboardItemDefinition#isInMenu <em>In Menu</em>}' attribute. 
	 */
	void setInMenu(boolean value);

	/**
	 * Returns the value of the '<em><b>In Toolbar</b></em>' attribute.
	 * 
	 * @return the value of the '<em>In Toolbar</em>' attribute.
	 */
	boolean isInToolbar();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloDashboardItemDefinition#isInToolbar <em>In Toolbar</em>}' attribute. 
	 */
	void setInToolbar(boolean value);

	/**
	 * Returns the value of the '<em><b>Title Modified At</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Title Modified At</em>' attribute.
	 */
	long getTitleModifiedAt();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloDashboardItemDefinition#getTitleModifiedAt <em>Title Modified At</em>}' attribute. 
	 */
	void setTitleModifiedAt(long value);

	/**
	 * Returns the value of the '<em><b>Created At</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Created At</em>' attribute.
	 */
	long getCreatedAt();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloDashboardItemDefinition#getCreatedAt <em>Created At</em>}' attribute. 
	 */
	void setCreatedAt(long value);

	/**
	 * Returns the value of the '<em><b>Roles</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Roles</em>' attribute.
	 */
	String getRoles();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloDashboardItemDefinition#getRoles <em>Roles</em>}' attribute. 
	 */
	void setRoles(String value);

	/**
	 * Returns the value of the '<em><b>Uuid</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Uuid</em>' attribute.
	 */
	String getUuid();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloDashboardItemDefinition#getUuid <em>Uuid</em>}' attribute. 
	 */
	void setUuid(String value);

	/**
	 * Returns the value of the '<em><b>Modified At</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Modified At</em>' attribute.
	 */
	long getModifiedAt();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloDashboardItemDefinition#getModifiedAt <em>Modified At</em>}' attribute. 
	 */
	void setModifiedAt(long value);

}
