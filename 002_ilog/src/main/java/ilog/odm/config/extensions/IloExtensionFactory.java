package ilog.odm.config.extensions;

import ilog.odm.config.extensions.impl.IloExtensionFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * Creates every object in this model; the Impl constructors are protected, so code in other
 * packages must come through here. eINSTANCE is an interface field and therefore static and final.
 * It is set once from IloExtensionFactoryImpl.init() when this interface is initialized and cannot
 * be replaced afterwards. Each create method returns a fresh object with no container. The object
 * must be added to a containment list or reference, such as a node's Extensions or a
 * configuration's Dashboard Group, before it is part of a model. Dashboard items, menu elements
 * and locations are created the same way as top-level definitions. Their place in the tree comes
 * only from where they are added, not from which create method made them.
 */
public interface IloExtensionFactory extends EFactory {
	/**
	 * The singleton instance of the factory.
	 */
	IloExtensionFactory eINSTANCE = IloExtensionFactoryImpl.init();

	/**
	 * Returns a new object of class '<em>Ilo Extension Configuration</em>'.
	 * 
	 * @return a new object of class '<em>Ilo Extension Configuration</em>'.
	 */
	IloExtensionConfiguration createIloExtensionConfiguration();

	/**
	 * Returns a new object of class '<em>Ilo Extension Node</em>'.
	 * 
	 * @return a new object of class '<em>Ilo Extension Node</em>'.
	 */
	IloExtensionNode createIloExtensionNode();

	/**
	 * Returns a new object of class '<em>Ilo Extension Definition</em>'.
	 * 
	 * @return a new object of class '<em>Ilo Extension Definition</em>'.
	 */
	IloExtensionDefinition createIloExtensionDefinition();

	/**
	 * Returns a new object of class '<em>Ilo Dom Session Definition</em>'.
	 * 
	 * @return a new object of class '<em>Ilo Dom Session Definition</em>'.
	 */
	IloDomSessionDefinition createIloDomSessionDefinition();

	/**
	 * Returns a new object of class '<em>Ilo Java Extension Definition</em>'.
	 * 
	 * @return a new object of class '<em>Ilo Java Extension Definition</em>'.
	 */
	IloJavaExtensionDefinition createIloJavaExtensionDefinition();

	/**
	 * Returns a new object of class '<em>Ilo Action Description</em>'.
	 * 
	 * @return a new object of class '<em>Ilo Action Description</em>'.
	 */
	IloActionDescription createIloActionDescription();

	/**
	 * Returns a new object of class '<em>Ilo Action Handler Definition</em>'.
	 * 
	 * @return a new object of class '<em>Ilo Action Handler Definition</em>'.
	 */
	IloActionHandlerDefinition createIloActionHandlerDefinition();

	/**
	 * Returns a new object of class '<em>Ilo Menu Contribution</em>'.
	 * 
	 * @return a new object of class '<em>Ilo Menu Contribution</em>'.
	 */
	IloMenuContribution createIloMenuContribution();

	/**
	 * Returns a new object of class '<em>Ilo Menu Location</em>'.
	 * 
	 * @return a new object of class '<em>Ilo Menu Location</em>'.
	 */
	IloMenuLocation createIloMenuLocation();

	/**
	 * Returns a new object of class '<em>Ilo Menu Element</em>'.
	 * 
	 * @return a new object of class '<em>Ilo Menu Element</em>'.
	 */
	IloMenuElement createIloMenuElement();

	/**
	 * Returns a new object of class '<em>Ilo Action Element</em>'.
	 * 
	 * @return a new object of class '<em>Ilo Action Element</em>'.
	 */
	IloActionElement createIloActionElement();

	/**
	 * Returns a new object of class '<em>Ilo Separator Element</em>'.
	 * 
	 * @return a new object of class '<em>Ilo Separator Element</em>'.
	 */
	IloSeparatorElement createIloSeparatorElement();

	/**
	 * Returns a new object of class '<em>Ilo Sub Menu Element</em>'.
	 * 
	 * @return a new object of class '<em>Ilo Sub Menu Element</em>'.
	 */
	IloSubMenuElement createIloSubMenuElement();

	/**
	 * Returns a new object of class '<em>Ilo Menu Element Container</em>'.
	 * 
	 * @return a new object of class '<em>Ilo Menu Element Container</em>'.
	 */
	IloMenuElementContainer createIloMenuElementContainer();

	/**
	 * Returns a new object of class '<em>Ilo Properties Extension Definition</em>'.
	 * 
	 * @return a new object of class '<em>Ilo Properties Extension Definition</em>'.
	 */
	IloPropertiesExtensionDefinition createIloPropertiesExtensionDefinition();

	/**
	 * Returns a new object of class '<em>Ilo Menu Definition</em>'.
	 * 
	 * @return a new object of class '<em>Ilo Menu Definition</em>'.
	 */
	IloMenuDefinition createIloMenuDefinition();

	/**
	 * Returns a new object of class '<em>Ilo Dashboard Configuration Definition</em>'.
	 * 
	 * @return a new object of class '<em>Ilo Dashboard Configuration Definition</em>'.
	 */
	IloDashboardConfigurationDefinition createIloDashboardConfigurationDefinition();

	/**
	 * Returns a new object of class '<em>Ilo Dashboard Group Definition</em>'.
	 * 
	 * @return a new object of class '<em>Ilo Dashboard Group Definition</em>'.
	 */
	IloDashboardGroupDefinition createIloDashboardGroupDefinition();

	/**
	 * Returns a new object of class '<em>Ilo Dashboard Item Definition</em>'.
	 * 
	 * @return a new object of class '<em>Ilo Dashboard Item Definition</em>'.
	 */
	IloDashboardItemDefinition createIloDashboardItemDefinition();

	/**
	 * Returns a new object of class '<em>Ilo Dashboard Definition</em>'.
	 * 
	 * @return a new object of class '<em>Ilo Dashboard Definition</em>'.
	 */
	IloDashboardDefinition createIloDashboardDefinition();

	/**
	 * Returns a new object of class '<em>Ilo Dashboard Layout</em>'.
	 * 
	 * @return a new object of class '<em>Ilo Dashboard Layout</em>'.
	 */
	IloDashboardLayout createIloDashboardLayout();

	/**
	 * Returns the package supported by this factory.
	 * 
	 * @return the package supported by this factory.
	 */
	IloExtensionPackage getIloExtensionPackage();

}
