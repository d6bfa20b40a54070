package ilog.odm.config.extensions;

import org.eclipse.emf.common.util.EList;

/**
 * A dashboard item whose contained items may themselves be groups, so groups can nest.
 */
public interface IloDashboardGroupDefinition extends IloDashboardItemDefinition {
	/**
	 * Returns the value of the '<em><b>Dashboard Items</b></em>' containment reference list.
	 * The list contents are of type {@link ilog.odm.config.extensions.IloDashboardItemDefinition}.
	 * 
	 * @return the value of the '<em>Dashboard Items</em>' containment reference list.
	 */
	EList<IloDashboardItemDefinition> getDashboardItems();

}
