/*
 * Supplies the model factory for the views package. init first asks the global EPackage registry
 * for a factory already registered for the package, and builds a new one only when that lookup
 * fails or yields nothing. create maps a classifier ID to one creation method per concrete class,
 * and createFromString and convertToString do the same for the two enum data types. Nearly every
 * creation method just instantiates the matching Impl class. The two Gantt view description
 * methods also set a resource-oriented chart type and pass the object to IloViewHelper. The
 * numbers in every switch are the package's classifier IDs, so renumbering classifiers in the
 * package changes which object each case builds.
 */
package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloGanttActivityMapper;
import ilog.odm.config.views.IloGanttActivityStyle;
import ilog.odm.config.views.IloGanttChartType;
import ilog.odm.config.views.IloGanttCompositeStyle;
import ilog.odm.config.views.IloGanttConstraintMapper;
import ilog.odm.config.views.IloGanttConstraintStyle;
import ilog.odm.config.views.IloGanttConstraintType;
import ilog.odm.config.views.IloGanttEntityActivityNode;
import ilog.odm.config.views.IloGanttEntityConstraintNode;
import ilog.odm.config.views.IloGanttEntityReservationNode;
import ilog.odm.config.views.IloGanttEntityResourceNode;
import ilog.odm.config.views.IloGanttMappingModel;
import ilog.odm.config.views.IloGanttReservationMapper;
import ilog.odm.config.views.IloGanttResourceMapper;
import ilog.odm.config.views.IloGanttResourceStyle;
import ilog.odm.config.views.IloGanttStyleModel;
import ilog.odm.config.views.IloGanttViewDescription;
import ilog.odm.config.views.IloMappingStyleSelector;
import ilog.odm.config.views.IloSimpleStyle;
import ilog.odm.config.views.IloStyleGroup;
import ilog.odm.config.views.IloStyleModel;
import ilog.odm.config.views.IloStyleSelector;
import ilog.odm.config.views.IloViewDescription;
import ilog.odm.config.views.IloViewDescriptionSet;
import ilog.odm.config.views.IloViewFactory;
import ilog.odm.config.views.IloViewMapper;
import ilog.odm.config.views.IloViewMapperCustomClassNode;
import ilog.odm.config.views.IloViewMapperEntityNode;
import ilog.odm.config.views.IloViewMapperGroupNode;
import ilog.odm.config.views.IloViewMapperProperty;
import ilog.odm.config.views.IloViewMappingModel;
import ilog.odm.config.views.IloViewPackage;
import ilog.odm.config.views.util.IloViewHelper;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * An implementation of the model <b>Factory</b>.
 */
public class IloViewFactoryImpl extends EFactoryImpl implements IloViewFactory{
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
  /**
   * Creates the default factory implementation.
   */
  public static IloViewFactory init() {
        // The whole registry lookup sits inside the try, so any exception thrown while resolving
        // or casting the registered factory is logged instead of reaching the caller.
        try {
      // The lookup is keyed by the package's namespace URI. If the object registered there is not
      // an IloViewFactory, the cast throws ClassCastException, which the catch below handles like
      // a failed lookup.
      IloViewFactory theIloViewFactory = (IloViewFactory)EPackage.Registry.INSTANCE.getEFactory("http://www.ibm.com/odme/extendedviews.ecore/1.0.0"); 
      // The registry returns null when nothing is registered under that URI, so control falls
      // through to the fallback below.
      if (theIloViewFactory != null) {
        return theIloViewFactory;
      }
        }
        catch (Exception exception) {
      // Logging is the only reaction to the failure, and execution goes on to build a fresh
      // factory.
      EcorePlugin.INSTANCE.log(exception);
        }
        // This fallback instance is only returned; init does not add it to the registry, so a
        // later call that still finds nothing registered builds yet another instance.
        return new IloViewFactoryImpl();
    }

  /**
   * Creates an instance of the factory.
   */
  public IloViewFactoryImpl() {
        super();
    }

  /**
   * Creates a model object from the classifier ID of the given class;
   * IDs 6 and 7 have no concrete implementation here.
   */
  @Override
  public EObject create(EClass eClass) {
        // Each case returns a new object of the class whose ID matches. For example, an EClass
        // with classifier ID 12 yields a new IloGanttActivityStyleImpl and ID 18 yields a
        // preconfigured Gantt view description.
        switch (eClass.getClassifierID()) {
            case 0:
                return createIloGanttActivityMapper();
            case 1:
                return createIloViewMapper();
            case 2:
                return createIloViewMappingModel();
            case 3:
                return createIloViewDescription();
            case 4:
                return createIloViewDescriptionSet();
            case 5:
                return createIloStyleModel();
            case 8:
                return createIloGanttConstraintMapper();
            case 9:
                return createIloGanttMappingModel();
            case 10:
                return createIloGanttReservationMapper();
            case 11:
                return createIloGanttResourceMapper();
            case 12:
                return createIloGanttActivityStyle();
            case 13:
                return createIloSimpleStyle();
            case 14:
                return createIloStyleSelector();
            case 15:
                return createIloGanttConstraintStyle();
            case 16:
                return createIloGanttResourceStyle();
            case 17:
                return createIloGanttStyleModel();
            case 18:
                return createIloGanttViewDescription();
            case 19:
                return createIloViewMapperProperty();
            case 20:
                return createIloViewMapperEntityNode();
            case 21:
                return createIloViewMapperGroupNode();
            case 22:
                return createIloViewMapperCustomClassNode();
            case 23:
                return createIloGanttEntityConstraintNode();
            case 24:
                return createIloGanttEntityActivityNode();
            case 25:
                return createIloGanttEntityReservationNode();
            case 26:
                return createIloGanttEntityResourceNode();
            case 27:
                return createIloStyleGroup();
            case 28:
                return createIloMappingStyleSelector();
            case 29:
                return createIloGanttCompositeStyle();
            default:
                // Any ID with no case lands here, including negative IDs and IDs above 29. The
                // message carries the class name so the caller can tell which EClass was rejected.
                throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
        }
    }

  @Override
  public Object createFromString(EDataType eDataType, String initialValue) {
        // Data type IDs continue after the class IDs 0 to 29. Only 30 (chart type) and 31
        // (constraint type) can be parsed from text here.
        switch (eDataType.getClassifierID()) {
            case 30:
                return createIloGanttChartTypeFromString(eDataType, initialValue);
            case 31:
                return createIloGanttConstraintTypeFromString(eDataType, initialValue);
            default:
                throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
        }
    }

  @Override
  public String convertToString(EDataType eDataType, Object instanceValue) {
        // This must cover the same two data type IDs as createFromString so that serialized enum
        // values can be read back.
        switch (eDataType.getClassifierID()) {
            case 30:
                return convertIloGanttChartTypeToString(eDataType, instanceValue);
            case 31:
                return convertIloGanttConstraintTypeToString(eDataType, instanceValue);
            default:
                throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
        }
    }

  @Override
  public IloGanttActivityMapper createIloGanttActivityMapper() {
        // Each plain creation method in this factory builds a new instance on every call, with no
        // caching or shared state, so two calls never return the same object.
        IloGanttActivityMapperImpl iloGanttActivityMapper = new IloGanttActivityMapperImpl();
        return iloGanttActivityMapper;
    }

  @Override
  public IloViewMapper createIloViewMapper() {
        IloViewMapperImpl iloViewMapper = new IloViewMapperImpl();
        return iloViewMapper;
    }

  @Override
  public IloViewMappingModel createIloViewMappingModel() {
        IloViewMappingModelImpl iloViewMappingModel = new IloViewMappingModelImpl();
        return iloViewMappingModel;
    }

  @Override
  public IloViewDescription createIloViewDescription() {
    IloViewDescriptionImpl iloViewDescription = new IloViewDescriptionImpl();
    return iloViewDescription;
    }

  @Override
  public IloViewDescriptionSet createIloViewDescriptionSet() {
        IloViewDescriptionSetImpl iloViewDescriptionSet = new IloViewDescriptionSetImpl();
        return iloViewDescriptionSet;
    }

  @Override
  public IloStyleModel createIloStyleModel() {
        IloStyleModelImpl iloStyleModel = new IloStyleModelImpl();
        return iloStyleModel;
    }

  @Override
  public IloGanttConstraintMapper createIloGanttConstraintMapper() {
        IloGanttConstraintMapperImpl iloGanttConstraintMapper = new IloGanttConstraintMapperImpl();
        return iloGanttConstraintMapper;
    }

  @Override
  public IloGanttMappingModel createIloGanttMappingModel() {
    IloGanttMappingModelImpl iloGanttMappingModel = new IloGanttMappingModelImpl();
    return iloGanttMappingModel;
    }

  @Override
  public IloGanttReservationMapper createIloGanttReservationMapper() {
        IloGanttReservationMapperImpl iloGanttReservationMapper = new IloGanttReservationMapperImpl();
        return iloGanttReservationMapper;
    }

  @Override
  public IloGanttResourceMapper createIloGanttResourceMapper() {
        IloGanttResourceMapperImpl iloGanttResourceMapper = new IloGanttResourceMapperImpl();
        return iloGanttResourceMapper;
    }

  @Override
  public IloGanttActivityStyle createIloGanttActivityStyle() {
    IloGanttActivityStyleImpl iloGanttActivityStyle = new IloGanttActivityStyleImpl();
    return iloGanttActivityStyle;
    }

  @Override
  public IloSimpleStyle createIloSimpleStyle() {
    IloSimpleStyleImpl iloSimpleStyle = new IloSimpleStyleImpl();
    return iloSimpleStyle;
    }

  @Override
  public IloStyleSelector createIloStyleSelector() {
        IloStyleSelectorImpl iloStyleSelector = new IloStyleSelectorImpl();
        return iloStyleSelector;
    }

  @Override
  public IloGanttConstraintStyle createIloGanttConstraintStyle() {
        IloGanttConstraintStyleImpl iloGanttConstraintStyle = new IloGanttConstraintStyleImpl();
        return iloGanttConstraintStyle;
    }

  @Override
  public IloGanttResourceStyle createIloGanttResourceStyle() {
    IloGanttResourceStyleImpl iloGanttResourceStyle = new IloGanttResourceStyleImpl();
    return iloGanttResourceStyle;
    }

  @Override
  public IloGanttStyleModel createIloGanttStyleModel() {
        IloGanttStyleModelImpl iloGanttStyleModel = new IloGanttStyleModelImpl();
        return iloGanttStyleModel;
    }

  /**
   * Creates a resource-oriented Gantt view description configured by {@link IloViewHelper}.
   */
  @Override
  public IloGanttViewDescription createIloGanttViewDescription() {
        // Unlike the other creation methods, this one configures the object before returning it,
        // and create uses this path for classifier ID 18.
        IloGanttViewDescriptionImpl iloGanttViewDescription = new IloGanttViewDescriptionImpl();
        // The chart type is set before the helper runs, so IloViewHelper.configureGanttDescription
        // receives a description that is already resource-oriented.
        iloGanttViewDescription.setChartType(IloGanttChartType.RESOURCE_ORIENTED);
        IloViewHelper.configureGanttDescription(iloGanttViewDescription);
        return iloGanttViewDescription;
    }

    /**
     * @see #createIloGanttViewDescription
     */
    @Override
    public IloGanttViewDescription createPreconfiguredIloGanttViewDescription() {
        // Performs the same three steps as createIloGanttViewDescription, so both methods return
        // equally configured descriptions.
        IloGanttViewDescriptionImpl iloGanttViewDescription = new IloGanttViewDescriptionImpl();
        iloGanttViewDescription.setChartType(IloGanttChartType.RESOURCE_ORIENTED);
        IloViewHelper.configureGanttDescription(iloGanttViewDescription);
        return iloGanttViewDescription;
    }

  @Override
  public IloViewMapperProperty createIloViewMapperProperty() {
    IloViewMapperPropertyImpl iloViewMapperProperty = new IloViewMapperPropertyImpl();
    return iloViewMapperProperty;
    }

  @Override
  public IloViewMapperEntityNode createIloViewMapperEntityNode() {
    IloViewMapperEntityNodeImpl iloViewMapperEntityNode = new IloViewMapperEntityNodeImpl();
    return iloViewMapperEntityNode;
    }

  @Override
  public IloViewMapperGroupNode createIloViewMapperGroupNode() {
        IloViewMapperGroupNodeImpl iloViewMapperGroupNode = new IloViewMapperGroupNodeImpl();
        return iloViewMapperGroupNode;
    }

  @Override
  public IloViewMapperCustomClassNode createIloViewMapperCustomClassNode() {
    IloViewMapperCustomClassNodeImpl iloViewMapperCustomClassNode = new IloViewMapperCustomClassNodeImpl();
    return iloViewMapperCustomClassNode;
    }

  @Override
  public IloGanttEntityConstraintNode createIloGanttEntityConstraintNode() {
        IloGanttEntityConstraintNodeImpl iloGanttEntityConstraintNode = new IloGanttEntityConstraintNodeImpl();
        return iloGanttEntityConstraintNode;
    }

  @Override
  public IloGanttEntityActivityNode createIloGanttEntityActivityNode() {
        IloGanttEntityActivityNodeImpl iloGanttEntityActivityNode = new IloGanttEntityActivityNodeImpl();
        return iloGanttEntityActivityNode;
    }

  @Override
  public IloGanttEntityReservationNode createIloGanttEntityReservationNode() {
        IloGanttEntityReservationNodeImpl iloGanttEntityReservationNode = new IloGanttEntityReservationNodeImpl();
        return iloGanttEntityReservationNode;
    }

  @Override
  public IloGanttEntityResourceNode createIloGanttEntityResourceNode() {
    IloGanttEntityResourceNodeImpl iloGanttEntityResourceNode = new IloGanttEntityResourceNodeImpl();
    return iloGanttEntityResourceNode;
    }

  @Override
  public IloStyleGroup createIloStyleGroup() {
    IloStyleGroupImpl iloStyleGroup = new IloStyleGroupImpl();
    return iloStyleGroup;
  }

  @Override
  public IloMappingStyleSelector createIloMappingStyleSelector() {
    IloMappingStyleSelectorImpl iloMappingStyleSelector = new IloMappingStyleSelectorImpl();
    return iloMappingStyleSelector;
  }

  @Override
  public IloGanttCompositeStyle createIloGanttCompositeStyle() {
    IloGanttCompositeStyleImpl iloGanttCompositeStyle = new IloGanttCompositeStyleImpl();
    return iloGanttCompositeStyle;
  }

  public IloGanttChartType createIloGanttChartTypeFromString(EDataType eDataType, String initialValue) {
    // get returns null when the text matches none of the enum's values, and the next line turns
    // that null into an IllegalArgumentException naming both the text and the data type.
    IloGanttChartType result = IloGanttChartType.get(initialValue);
    if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
    return result;
    }

  public String convertIloGanttChartTypeToString(EDataType eDataType, Object instanceValue) {
        // A null value stays null. Any other value is written with its toString form, which is the
        // text createIloGanttChartTypeFromString reads back.
        return instanceValue == null ? null : instanceValue.toString();
    }

  public IloGanttConstraintType createIloGanttConstraintTypeFromString(EDataType eDataType, String initialValue) {
    // The same null-to-exception rule as for chart types applies here, using the constraint type
    // enum.
    IloGanttConstraintType result = IloGanttConstraintType.get(initialValue);
    if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
    return result;
    }

  public String convertIloGanttConstraintTypeToString(EDataType eDataType, Object instanceValue) {
        // Null passes through unchanged. Otherwise the value's toString is used, and nothing
        // checks that it is really an IloGanttConstraintType.
        return instanceValue == null ? null : instanceValue.toString();
    }

  @Override
  public IloViewPackage getIloViewPackage() {
        // Returns the package this factory is attached to, cast to IloViewPackage. A factory
        // attached to a different kind of package would make this cast throw.
        return (IloViewPackage)getEPackage();
    }

  /**
   * @deprecated
   */
  @Deprecated
  public static IloViewPackage getPackage() {
        // Reads the static package singleton directly, without looking at which package this
        // instance is attached to.
        return IloViewPackage.eINSTANCE;
    }

} //IloViewFactoryImpl
