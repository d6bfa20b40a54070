package ilog.odm.config.extensions;

import org.eclipse.emf.common.util.EList;

/**
 * A representation of the model object '<em><b>Dom Session Definition</b></em>'.
 */
public interface IloDomSessionDefinition extends IloJavaExtensionDefinition,
		IloExtensionDefinition {

	/**
	 * Returns the value of the '<em><b>Model Id</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Model Id</em>' attribute.
	 */
	String getModelId();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloDomSessionDefinition#getModelId <em>Model Id</em>}'
	 * attribute.
	 */
	void setModelId(String value);

	/**
	 * Returns the value of the '<em><b>Scope</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Scope</em>' attribute.
	 */
	String getScope();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloDomSessionDefinition#getScope <em>Scope</em>}'
	 * attribute.
	 */
	void setScope(String value);

	/**
	 * Returns the value of the '<em><b>Entities</b></em>' attribute list.
	 * 
	 * @return the value of the '<em>Entities</em>' attribute list.
	 */
	EList<String> getEntities();

	/**
	 * Returns the value of the '<em><b>Use All Entities</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Use All Entities</em>' attribute.
	 */
	boolean isUseAllEntities();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloDomSessionDefinition#isUseAllEntities <em>Use All
	 * Entities</em>}' attribute.
	 */
	void setUseAllEntities(boolean value);

	/**
	 * Returns whether the value of the '{@link ilog.odm.config.extensions.IloDomSessionDefinition#isUseAllEntities
	 * <em>Use All Entities</em>}' attribute is set.
	 */
	boolean isSetUseAllEntities();
}
