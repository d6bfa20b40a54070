package ilog.odm.config.extensions;

/**
 * Top of a saved dashboard set. It contains exactly one dashboard group, which holds the items.
 * The group is a containment reference, so a group belongs to at most one owner at a time. Created
 * At and Modified At are primitive longs, so there is no null to mark a missing time. Active
 * Dashboard and Selected Dashboard Item are strings, not references to items.
 */
public interface IloDashboardConfigurationDefinition extends
		IloExtensionDefinition {
	/**
	 * Returns the value of the '<em><b>Dashboard Group</b></em>' containment reference.
	 * 
	 * @return the value of the '<em>Dashboard Group</em>' containment reference.
	 */
	IloDashboardGroupDefinition getDashboardGroup();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloDashboardConfigurationDefinition#getDashboardGroup <em>Dashboard Group</em>}' containment reference. 
	 */
	void setDashboardGroup(IloDashboardGroupDefinition value);

	/**
	 * Returns the value of the '<em><b>Modified At</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Modified At</em>' attribute.
	 */
	long getModifiedAt();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloDashboardConfigurationDefinition#getModifiedAt <em>Modified At</em>}' attribute. 
	 */
	void setModifiedAt(long value);

	/**
	 * Returns the value of the '<em><b>Active Dashboard</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Active Dashboard</em>' attribute.
	 */
	String getActiveDashboard();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloDashboardConfigurationDefinition#getActiveDashboard <em>Active Dashboard</em>}' attribute. 
	 */
	void setActiveDashboard(String value);

	/**
	 * Returns the value of the '<em><b>Created At</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Created At</em>' attribute.
	 */
	long getCreatedAt();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloDashboardConfigurationDefinition#getCreatedAt <em>Created At</em>}' attribute. 
	 */
	void setCreatedAt(long value);

	/**
	 * Returns the value of the '<em><b>Selected Dashboard Item</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Selected Dashboard Item</em>' attribute.
	 */
	String getSelectedDashboardItem();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloDashboardConfigurationDefinition#getSelectedDashboardItem <em>Selected Dashboard Item</em>}' attribute. 
	 */
	void setSelectedDashboardItem(String value);

}
