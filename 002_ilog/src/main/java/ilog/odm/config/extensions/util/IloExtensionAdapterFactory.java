package ilog.odm.config.extensions.util;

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

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * The <b>Adapter Factory</b> for the model.
 * It provides an adapter <code>createXXX</code> method for each class of the model.
 * <!-- end-user-doc -->
 * @see ilog.odm.config.extensions.IloExtensionPackage
 * @generated
 */
public class IloExtensionAdapterFactory extends AdapterFactoryImpl
{
   
  
	/**
	 * The cached model package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected static IloExtensionPackage modelPackage; 

	/**
	 * Creates an instance of the adapter factory. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public IloExtensionAdapterFactory()
	{
		if (modelPackage == null) {
			modelPackage = IloExtensionPackage.eINSTANCE;
		}
	}

	/**
	 * Returns whether this factory is applicable for the type of the object. <!--
	 * begin-user-doc --> This implementation returns <code>true</code> if the object is
	 * either the model's package or is an instance object of the model. <!--
	 * end-user-doc -->
	 * 
	 * @return whether this factory is applicable for the type of the object.
	 * @generated
	 */
	public boolean isFactoryForType(Object object) {
		if (object == modelPackage) {
			return true;
		}
		if (object instanceof EObject) {
			return ((EObject) object).eClass().getEPackage() == modelPackage;
		}
		return false;
	}

	/**
	 * The switch that delegates to the <code>createXXX</code> methods. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected IloExtensionSwitch<Adapter> modelSwitch =
		new IloExtensionSwitch<Adapter>() {
			@Override
			public Adapter caseIloExtensionConfiguration(IloExtensionConfiguration object) {
				return createIloExtensionConfigurationAdapter();
			}
			@Override
			public Adapter caseIloExtensionNode(IloExtensionNode object) {
				return createIloExtensionNodeAdapter();
			}
			@Override
			public Adapter caseIloExtensionDefinition(IloExtensionDefinition object) {
				return createIloExtensionDefinitionAdapter();
			}
			@Override
			public Adapter caseIloDomSessionDefinition(IloDomSessionDefinition object) {
				return createIloDomSessionDefinitionAdapter();
			}
			@Override
			public Adapter caseIloJavaExtensionDefinition(IloJavaExtensionDefinition object) {
				return createIloJavaExtensionDefinitionAdapter();
			}
			@Override
			public Adapter caseIloActionDescription(IloActionDescription object) {
				return createIloActionDescriptionAdapter();
			}
			@Override
			public Adapter caseIloActionHandlerDefinition(IloActionHandlerDefinition object) {
				return createIloActionHandlerDefinitionAdapter();
			}
			@Override
			public Adapter caseIloMenuContribution(IloMenuContribution object) {
				return createIloMenuContributionAdapter();
			}
			@Override
			public Adapter caseIloMenuLocation(IloMenuLocation object) {
				return createIloMenuLocationAdapter();
			}
			@Override
			public Adapter caseIloMenuElementContainer(IloMenuElementContainer object) {
				return createIloMenuElementContainerAdapter();
			}
			@Override
			public Adapter caseIloMenuElement(IloMenuElement object) {
				return createIloMenuElementAdapter();
			}
			@Override
			public Adapter caseIloActionElement(IloActionElement object) {
				return createIloActionElementAdapter();
			}
			@Override
			public Adapter caseIloSeparatorElement(IloSeparatorElement object) {
				return createIloSeparatorElementAdapter();
			}
			@Override
			public Adapter caseIloSubMenuElement(IloSubMenuElement object) {
				return createIloSubMenuElementAdapter();
			}
			@Override
			public Adapter caseIloPropertiesExtensionDefinition(
					IloPropertiesExtensionDefinition object) {
				return createIloPropertiesExtensionDefinitionAdapter();
			}
			@Override
			public Adapter caseIloMenuDefinition(IloMenuDefinition object) {
				return createIloMenuDefinitionAdapter();
			}
			@Override
			public Adapter caseIloDashboardConfigurationDefinition(
					IloDashboardConfigurationDefinition object) {
				return createIloDashboardConfigurationDefinitionAdapter();
			}
			@Override
			public Adapter caseIloDashboardGroupDefinition(IloDashboardGroupDefinition object) {
				return createIloDashboardGroupDefinitionAdapter();
			}
			@Override
			public Adapter caseIloDashboardItemDefinition(IloDashboardItemDefinition object) {
				return createIloDashboardItemDefinitionAdapter();
			}
			@Override
			public Adapter caseIloDashboardDefinition(IloDashboardDefinition object) {
				return createIloDashboardDefinitionAdapter();
			}
			@Override
			public Adapter caseIloDashboardLayout(IloDashboardLayout object) {
				return createIloDashboardLayoutAdapter();
			}
			@Override
			public Adapter defaultCase(EObject object) {
				return createEObjectAdapter();
			}
		};

		/**
		 * Creates an adapter for the <code>target</code>.
		 *
		 * @param target the object to adapt.
		 * @return the adapter for the <code>target</code>.
		 * @generated
		 */
		public Adapter createAdapter(Notifier target) {
			return modelSwitch.doSwitch((EObject)target);
		}


	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.extensions.IloExtensionConfiguration <em>Ilo Extension Configuration</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.config.extensions.IloExtensionConfiguration
	 * @generated
	 */
	public Adapter createIloExtensionConfigurationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.extensions.IloExtensionNode <em>Ilo Extension Node</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.config.extensions.IloExtensionNode
	 * @generated
	 */
	public Adapter createIloExtensionNodeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.extensions.IloExtensionDefinition <em>Ilo Extension Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.config.extensions.IloExtensionDefinition
	 * @generated
	 */
	public Adapter createIloExtensionDefinitionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.extensions.IloDomSessionDefinition <em>Ilo Dom Session Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.config.extensions.IloDomSessionDefinition
	 * @generated
	 */
	public Adapter createIloDomSessionDefinitionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.extensions.IloJavaExtensionDefinition <em>Ilo Java Extension Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.config.extensions.IloJavaExtensionDefinition
	 * @generated
	 */
	public Adapter createIloJavaExtensionDefinitionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.extensions.IloActionDescription <em>Ilo Action Description</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.config.extensions.IloActionDescription
	 * @generated
	 */
	public Adapter createIloActionDescriptionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.extensions.IloActionHandlerDefinition <em>Ilo Action Handler Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.config.extensions.IloActionHandlerDefinition
	 * @generated
	 */
	public Adapter createIloActionHandlerDefinitionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.extensions.IloMenuContribution <em>Ilo Menu Contribution</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.config.extensions.IloMenuContribution
	 * @generated
	 */
	public Adapter createIloMenuContributionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.extensions.IloMenuLocation <em>Ilo Menu Location</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.config.extensions.IloMenuLocation
	 * @generated
	 */
	public Adapter createIloMenuLocationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.extensions.IloMenuElement <em>Ilo Menu Element</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.config.extensions.IloMenuElement
	 * @generated
	 */
	public Adapter createIloMenuElementAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.extensions.IloActionElement <em>Ilo Action Element</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.config.extensions.IloActionElement
	 * @generated
	 */
	public Adapter createIloActionElementAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.extensions.IloSeparatorElement <em>Ilo Separator Element</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.config.extensions.IloSeparatorElement
	 * @generated
	 */
	public Adapter createIloSeparatorElementAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.extensions.IloSubMenuElement <em>Ilo Sub Menu Element</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.config.extensions.IloSubMenuElement
	 * @generated
	 */
	public Adapter createIloSubMenuElementAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.extensions.IloMenuElementContainer <em>Ilo Menu Element Container</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.config.extensions.IloMenuElementContainer
	 * @generated
	 */
	public Adapter createIloMenuElementContainerAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.extensions.IloPropertiesExtensionDefinition <em>Ilo Properties Extension Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.config.extensions.IloPropertiesExtensionDefinition
	 * @generated
	 */
	public Adapter createIloPropertiesExtensionDefinitionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.extensions.IloMenuDefinition <em>Ilo Menu Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.config.extensions.IloMenuDefinition
	 * @generated
	 */
	public Adapter createIloMenuDefinitionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.extensions.IloDashboardConfigurationDefinition <em>Ilo Dashboard Configuration Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.config.extensions.IloDashboardConfigurationDefinition
	 * @generated
	 */
	public Adapter createIloDashboardConfigurationDefinitionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.extensions.IloDashboardGroupDefinition <em>Ilo Dashboard Group Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.config.extensions.IloDashboardGroupDefinition
	 * @generated
	 */
	public Adapter createIloDashboardGroupDefinitionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.extensions.IloDashboardItemDefinition <em>Ilo Dashboard Item Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.config.extensions.IloDashboardItemDefinition
	 * @generated
	 */
	public Adapter createIloDashboardItemDefinitionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.extensions.IloDashboardDefinition <em>Ilo Dashboard Definition</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.config.extensions.IloDashboardDefinition
	 * @generated
	 */
	public Adapter createIloDashboardDefinitionAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link ilog.odm.config.extensions.IloDashboardLayout <em>Ilo Dashboard Layout</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see ilog.odm.config.extensions.IloDashboardLayout
	 * @generated
	 */
	public Adapter createIloDashboardLayoutAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for the default case.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @generated
	 */
	public Adapter createEObjectAdapter() {
		return null;
	}

}
