package ilog.odm.config.extensions;

import org.eclipse.emf.ecore.EObject;

/**
 * Base of every extension kind. Extension Node is a container reference that points back to the
 * node owning this definition.
 */
public interface IloExtensionDefinition extends EObject {
	/**
	 * Returns the value of the '<em><b>Extension Node</b></em>' container reference.
	 * 
	 * @return the value of the '<em>Extension Node</em>' container reference.
	 */
	IloExtensionNode getExtensionNode();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloExtensionDefinition#getExtensionNode <em>Extension Node</em>}' container reference. 
	 */
	void setExtensionNode(IloExtensionNode value);

}
