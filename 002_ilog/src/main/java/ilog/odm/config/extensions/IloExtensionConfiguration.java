package ilog.odm.config.extensions;

import ilog.odm.config.adm.IloAdmUtils;

import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * Root of the extension model. Extension Nodes is a containment list. The application data model
 * and the table and entity name lists are reached through plain accessors, not through a
 * containment feature.
 */
public interface IloExtensionConfiguration extends EObject {
	/**
	 * Returns the value of the '<em><b>Extension Nodes</b></em>' containment reference list.
	 * The list contents are of type {@link ilog.odm.config.extensions.IloExtensionNode}.
	 * 
	 * @return the value of the '<em>Extension Nodes</em>' containment reference list.
	 */
	EList<IloExtensionNode> getExtensionNodes();

	/**
	 * Sets the application data model.
	 */
	void setApplicationDataModel(IloAdmUtils value);

	/**
	 * Returns the application data model.
	 * 
	 * @return the application data model.
	 */
	IloAdmUtils getApplicationDataModel();

	/**
	 * Returns the table names.
	 * 
	 * @return the table names.
	 */
	List<String> getTableNames();

	/**
	 * Returns the entity names.
	 * 
	 * @return the entity names.
	 */
	List<String> getEntityNames();

}
