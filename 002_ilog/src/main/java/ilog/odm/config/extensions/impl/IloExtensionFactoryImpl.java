/*
 * Supplies the factory that turns classifiers of the extension model into new, empty model
 * objects. init first asks the global EMF package registry for a factory already registered under
 * the package's namespace URI. It builds a fresh factory only when none is found or the lookup
 * fails. create maps a classifier ID from 0 to 20 onto one of the typed create methods, each of
 * which just constructs the matching Impl class. Reflective callers that hold only an EClass
 * therefore get the same kinds of objects as callers using the typed methods.
 */
package ilog.odm.config.extensions.impl;

import ilog.odm.config.extensions.IloActionDescription;
import ilog.odm.config.extensions.IloActionElement;
import ilog.odm.config.extensions.IloActionHandlerDefinition;
import ilog.odm.config.extensions.IloDashboardConfigurationDefinition;
import ilog.odm.config.extensions.IloDashboardDefinition;
import ilog.odm.config.extensions.IloDashboardGroupDefinition;
import ilog.odm.config.extensions.IloDashboardItemDefinition;
import ilog.odm.config.extensions.IloDashboardLayout;
import ilog.odm.config.extensions.IloDomSessionDefinition;
import ilog.odm.config.extensions.IloExtensionConfiguration;
import ilog.odm.config.extensions.IloExtensionDefinition;
import ilog.odm.config.extensions.IloExtensionFactory;
import ilog.odm.config.extensions.IloExtensionNode;
import ilog.odm.config.extensions.IloExtensionPackage;
import ilog.odm.config.extensions.IloJavaExtensionDefinition;
import ilog.odm.config.extensions.IloMenuContribution;
import ilog.odm.config.extensions.IloMenuDefinition;
import ilog.odm.config.extensions.IloMenuElement;
import ilog.odm.config.extensions.IloMenuElementContainer;
import ilog.odm.config.extensions.IloMenuLocation;
import ilog.odm.config.extensions.IloPropertiesExtensionDefinition;
import ilog.odm.config.extensions.IloSeparatorElement;
import ilog.odm.config.extensions.IloSubMenuElement;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * An implementation of the model <b>Factory</b>.
 */
public class IloExtensionFactoryImpl extends EFactoryImpl implements IloExtensionFactory
{
	/**
	 * Creates the default factory implementation.
	 */
  public static IloExtensionFactory init()
  {
    // The lookup and the cast sit inside the try block. Any failure while resolving the registered
    // factory is logged instead of stopping initialization, including a ClassCastException when
    // the registered object is not an IloExtensionFactory.
    try
    {
      IloExtensionFactory theIloExtensionFactory = (IloExtensionFactory)EPackage.Registry.INSTANCE.getEFactory("http://www.ibm.com/odme/odmext.ecore/1.0.0"); 
      // A null result means no factory is registered under this URI; control then falls through to
      // building a new instance.
      if (theIloExtensionFactory != null)
      {
        return theIloExtensionFactory;
      }
    }
    catch (Exception exception)
    {
      // The exception is logged through the EMF core plugin and then swallowed, so the fallback
      // below still hands back a usable factory.
      EcorePlugin.INSTANCE.log(exception);
    }
    // Reached both when nothing is registered and after a failed lookup, so init never returns
    // null. The new instance is not put into the registry here, so repeated calls in that state
    // each produce a separate factory.
    return new IloExtensionFactoryImpl();
  }

	/**
	 * Creates an instance of the factory.
	 */
  public IloExtensionFactoryImpl()
  {
    super();
  }

  /**
	 * Creates an instance of the given class, selected by its classifier ID.
	 */
  public EObject create(EClass eClass)
  {
	  // The classifier ID is the position of the EClass within its package, so these cases must
	  // stay in step with the package's classifier order. For example, an EClass with ID 8 yields
	  // a new IloMenuLocationImpl and ID 20 yields an IloDashboardLayoutImpl. Reordering or adding
	  // classifiers without updating this switch changes which type each ID builds.
	  switch (eClass.getClassifierID()) {
	  case 0:	return createIloExtensionConfiguration();
	  case 1:	return createIloExtensionNode();
	  case 2:	return createIloExtensionDefinition();
	  case 3:	return createIloDomSessionDefinition();
	  case 4:	return createIloJavaExtensionDefinition();
	  case 5:	return createIloActionDescription();
	  case 6:	return createIloActionHandlerDefinition();
	  case 7:	return createIloMenuContribution();
	  case 8:	return createIloMenuLocation();
	  case 9:	return createIloMenuElementContainer();
	  case 10:	return createIloMenuElement();
	  case 11:	return createIloActionElement();
	  case 12:	return createIloSeparatorElement();
	  case 13:	return createIloSubMenuElement();
	  case 14:	return createIloPropertiesExtensionDefinition();
	  case 15:	return createIloMenuDefinition();
	  case 16:	return createIloDashboardConfigurationDefinition();
	  case 17:	return createIloDashboardGroupDefinition();
	  case 18:	return createIloDashboardItemDefinition();
	  case 19:	return createIloDashboardDefinition();
	  case 20:	return createIloDashboardLayout();
	  default:
        // Any ID outside 0 to 20 fails here rather than returning null, and the message carries
        // the class name so the caller can see which classifier was rejected.
        throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
	  }
  }

  /**
   * Each typed create method below calls the constructor of its Impl class and returns the object
   * as its interface type. The Impl constructors shown are protected, which this factory can call
   * because it is in the same package. Code outside the package therefore has to obtain these
   * objects through a factory or a subclass. A new object starts with no container and no
   * listeners.
   */
  public IloExtensionConfiguration createIloExtensionConfiguration()
  {
	  IloExtensionConfigurationImpl iloExtensionConfiguration = new IloExtensionConfigurationImpl();
    return iloExtensionConfiguration;
  }

  public IloExtensionNode createIloExtensionNode()
  {
	  IloExtensionNodeImpl iloExtensionNode = new IloExtensionNodeImpl();
    return iloExtensionNode;
  }

  public IloExtensionDefinition createIloExtensionDefinition()
  {
	  IloExtensionDefinitionImpl iloExtensionDefinition = new IloExtensionDefinitionImpl();
    return iloExtensionDefinition;
  }

  public IloDomSessionDefinition createIloDomSessionDefinition()
  {
	  IloDomSessionDefinitionImpl iloDomSessionDefinition = new IloDomSessionDefinitionImpl();
    return iloDomSessionDefinition;
  }

  public IloJavaExtensionDefinition createIloJavaExtensionDefinition()
  {
	  IloJavaExtensionDefinitionImpl iloJavaExtensionDefinition = new IloJavaExtensionDefinitionImpl();
    return iloJavaExtensionDefinition;
  }

  public IloActionDescription createIloActionDescription()
  {
	  IloActionDescriptionImpl iloActionDescription = new IloActionDescriptionImpl();
    return iloActionDescription;
  }

  public IloActionHandlerDefinition createIloActionHandlerDefinition()
  {
	  IloActionHandlerDefinitionImpl iloActionHandlerDefinition = new IloActionHandlerDefinitionImpl();
    return iloActionHandlerDefinition;
  }

  public IloMenuContribution createIloMenuContribution()
  {
	  IloMenuContributionImpl iloMenuContribution = new IloMenuContributionImpl();
    return iloMenuContribution;
  }

  public IloMenuLocation createIloMenuLocation()
  {
	  IloMenuLocationImpl iloMenuLocation = new IloMenuLocationImpl();
    return iloMenuLocation;
  }

  public IloMenuElement createIloMenuElement()
  {
	  IloMenuElementImpl iloMenuElement = new IloMenuElementImpl();
    return iloMenuElement;
  }

  public IloActionElement createIloActionElement()
  {
	  IloActionElementImpl iloActionElement = new IloActionElementImpl();
    return iloActionElement;
  }

  public IloSeparatorElement createIloSeparatorElement()
  {
	  IloSeparatorElementImpl iloSeparatorElement = new IloSeparatorElementImpl();
    return iloSeparatorElement;
  }

  public IloSubMenuElement createIloSubMenuElement()
  {
	  IloSubMenuElementImpl iloSubMenuElement = new IloSubMenuElementImpl();
    return iloSubMenuElement;
  }

  public IloMenuElementContainer createIloMenuElementContainer()
  {
	  IloMenuElementContainerImpl iloMenuElementContainer = new IloMenuElementContainerImpl();
    return iloMenuElementContainer;
  }

  public IloPropertiesExtensionDefinition createIloPropertiesExtensionDefinition()
  {
	  IloPropertiesExtensionDefinitionImpl iloPropertiesExtensionDefinition = new IloPropertiesExtensionDefinitionImpl();
    return iloPropertiesExtensionDefinition;
  }

  public IloMenuDefinition createIloMenuDefinition()
  {
	  IloMenuDefinitionImpl iloMenuDefinition = new IloMenuDefinitionImpl();
    return iloMenuDefinition;
  }

  public IloDashboardConfigurationDefinition createIloDashboardConfigurationDefinition()
  {
	  IloDashboardConfigurationDefinitionImpl iloDashboardConfigurationDefinition = new IloDashboardConfigurationDefinitionImpl();
    return iloDashboardConfigurationDefinition;
  }

  public IloDashboardGroupDefinition createIloDashboardGroupDefinition()
  {
	  IloDashboardGroupDefinitionImpl iloDashboardGroupDefinition = new IloDashboardGroupDefinitionImpl();
    return iloDashboardGroupDefinition;
  }

  public IloDashboardItemDefinition createIloDashboardItemDefinition()
  {
	  IloDashboardItemDefinitionImpl iloDashboardItemDefinition = new IloDashboardItemDefinitionImpl();
    return iloDashboardItemDefinition;
  }

  public IloDashboardDefinition createIloDashboardDefinition()
  {
	  IloDashboardDefinitionImpl iloDashboardDefinition = new IloDashboardDefinitionImpl();
    return iloDashboardDefinition;
  }

  public IloDashboardLayout createIloDashboardLayout()
  {
	  IloDashboardLayoutImpl iloDashboardLayout = new IloDashboardLayoutImpl();
    return iloDashboardLayout;
  }

  /**
   * Casts the package this factory is attached to, so it throws a ClassCastException if the
   * factory has been associated with a package of another type.
   */
  public IloExtensionPackage getIloExtensionPackage()
  {
    return (IloExtensionPackage)getEPackage();
  }

	@Deprecated
  public static IloExtensionPackage getPackage()
  {
    // Reads the package singleton directly, so the result does not depend on which factory
    // instance is in use.
    return IloExtensionPackage.eINSTANCE;
  }

} //IloExtensionFactoryImpl
