package ilog.odm.viewconfig;

/**
 * Description of an IloAction class.
 */
public class IloActionDescription {
  public static final String COPYRIGHT_NOTICE =
          "Copyright IBM Corporation 2005,2012";
  /**
   * Stored as given; nothing here checks that the class exists or can be loaded.
   */
  private final String                  _implementationClass;
  /**
   * Null until setPropertiesAccessor is called.
   */
  private IloPropertiesAccessor _propertiesAccessor;

  /**
   * Creates a IloActionDescription.
   * 
   * @param implementationClassName the name of the implementation class
   */
  public IloActionDescription(final String implementationClassName) {
    _implementationClass = implementationClassName;
  }

  /**
   * Sets the accessor mechanism used to save the properties of this action.
   * 
   * @param propertyAccessor
   */
  public void setPropertiesAccessor(final IloPropertiesAccessor propertyAccessor) {
    _propertiesAccessor = propertyAccessor;
  }

  /**
   * @return the accessor for the properties of this action
   */
  public IloPropertiesAccessor getPropertiesAccessor() {
    return _propertiesAccessor;
  }

  /**
   * @return the name of the action implementation class
   */
  public String getImplementationClass() {
    return _implementationClass;
  }
}
