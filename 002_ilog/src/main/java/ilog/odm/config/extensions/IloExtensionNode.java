package ilog.odm.config.extensions;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * Groups extension definitions under one Extension Class name, and is itself contained by an
 * IloExtensionConfiguration. Extensions is a containment list, so adding a definition that another
 * node already holds moves it out of that node.
 */
public interface IloExtensionNode extends EObject {
	/**
	 * Returns the value of the '<em><b>Extensions</b></em>' containment reference list.
	 * The list contents are of type {@link ilog.odm.config.extensions.IloExtensionDefinition}.
	 * 
	 * @return the value of the '<em>Extensions</em>' containment reference list.
	 */
	EList<IloExtensionDefinition> getExtensions();

	/**
	 * Returns the value of the '<em><b>Extension Class</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Extension Class</em>' attribute.
	 */
	String getExtensionClass();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloExtensionNode#getExtensionClass <em>Extension Class</em>}' attribute. 
	 */
	void setExtensionClass(String value);

	/**
	 * Returns the value of the '<em><b>Extension Configuration</b></em>' container reference.
	 * 
	 * @return the value of the '<em>Extension Configuration</em>' container reference.
	 */
	IloExtensionConfiguration getExtensionConfiguration();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloExtensionNode#getExtensionConfiguration <em>Extension Configuration</em>}' container reference. 
	 */
	void setExtensionConfiguration(IloExtensionConfiguration value);

}
