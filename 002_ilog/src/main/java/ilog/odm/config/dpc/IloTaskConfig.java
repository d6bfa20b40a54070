package ilog.odm.config.dpc;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * Task configuration interface.
 * <p>
 * Configuration objects provide default configuration values for task
 * instances. Configuration is defined by a configuration class, which
 * is a Java class that references custom task controller and input/output
 * implementations.
 * </p>
 * <p>
 * Configurations are also built around an ordered list of parameter objects
 * that provide additional default configuration values for each task instance.
 * </p>
 * <p>
 * The following features are supported:
 * <ul>
 * <li>{@link #getName <em>Name</em>}</li>
 * <li>{@link #getDescription <em>Description</em>}</li>
 * <li>{@link #getControllerClass <em>Controller Class</em>}</li>
 * <li>{@link #getInputOutputClass <em>Input Output Class</em>}</li>
 * <li>{@link #getExecutionControllerClass <em>Execution Controller Class</em>}</li>
 * <li>{@link #getParameters <em>Parameters</em>}</li>
 * <li>{@link #getConfiguration <em>Configuration</em>}</li>
 * <li>{@link #isRunnable <em>Runnable</em>}</li>
 * <li>{@link #getUUID <em>UUID</em>}</li>
 * </ul>
 * </p>
 * 
 * @model
 */
public interface IloTaskConfig extends EObject {
  static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Returns the value of the '<em><b>Name</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @return the value of the '<em>Name</em>' attribute.
   * @see #setName(String)
   * @see ilog.odm.config.dpc.IloDpcPackage#getIloTaskConfig_Name()
   * @model
   */
  String getName();

  /**
   * Sets the value of the '{@link ilog.odm.config.dpc.IloTaskConfig#getName <em>Name</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @param value the new value of the '<em>Name</em>' attribute.
   * @see #getName()
   * @generated
   */
  void setName(String value);

  /**
   * Returns the value of the '<em><b>Description</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @return the value of the '<em>Description</em>' attribute.
   * @see #setDescription(String)
   * @see ilog.odm.config.dpc.IloDpcPackage#getIloTaskConfig_Description()
   * @model
   */
  String getDescription();

  /**
   * Sets the value of the '{@link ilog.odm.config.dpc.IloTaskConfig#getDescription <em>Description</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @param value the new value of the '<em>Description</em>' attribute.
   * @see #getDescription()
   * @generated
   */
  void setDescription(String value);

  /**
   * Returns the value of the '<em><b>Controller Class</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <p>
   * This value denotes the Java class that implements the controller function
   * for the custom task.
   * </p>
   * <!-- end-user-doc -->
   * @return the value of the '<em>Controller Class</em>' attribute.
   * @see #setControllerClass(String)
   * @see ilog.odm.config.dpc.IloDpcPackage#getIloTaskConfig_ControllerClass()
   * @model
   */
  String getControllerClass();

  /**
   * Sets the value of the '{@link ilog.odm.config.dpc.IloTaskConfig#getControllerClass <em>Controller Class</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @param value the new value of the '<em>Controller Class</em>' attribute.
   * @see #getControllerClass()
   * @generated
   */
  void setControllerClass(String value);

  /**
   * Returns the value of the '<em><b>Input Output Class</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <p>
   * This value denotes the Java class that implements the input
   * and output data for the custom task.
   * </p>
   * <!-- end-user-doc -->
   * @return the value of the '<em>Input Output Class</em>' attribute.
   * @see #setInputOutputClass(String)
   * @see ilog.odm.config.dpc.IloDpcPackage#getIloTaskConfig_InputOutputClass()
   * @model
   */
  String getInputOutputClass();

  /**
   * Sets the value of the '{@link ilog.odm.config.dpc.IloTaskConfig#getInputOutputClass <em>Input Output Class</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @param value the new value of the '<em>Input Output Class</em>' attribute.
   * @see #getInputOutputClass()
   * @generated
   */
  void setInputOutputClass(String value);

  /**
   * Returns the value of the '<em><b>Execution Controller Class</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <p>
   * This value denotes the Java class that implements the execution controller function
   * for the custom task.
   * </p>
   * <!-- end-user-doc -->
   * @return the value of the '<em>Execution Controller Class</em>' attribute.
   * @see #setExecutionControllerClass(String)
   * @see ilog.odm.config.dpc.IloDpcPackage#getIloTaskConfig_ExecutionControllerClass()
   * @model
   */
  String getExecutionControllerClass();

  /**
   * Sets the value of the '{@link ilog.odm.config.dpc.IloTaskConfig#getExecutionControllerClass <em>Execution Controller Class</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @param value the new value of the '<em>Execution Controller Class</em>' attribute.
   * @see #getExecutionControllerClass()
   * @generated
   */
  void setExecutionControllerClass(String value);

  /**
   * Returns the value of the '<em><b>Configuration</b></em>' container reference.
   * <!-- begin-user-doc -->
   * <p>
   * Each configuration is part of a collection of configuration objects.
   * </p>
   * <!-- end-user-doc -->
   * @return the value of the '<em>Configuration</em>' container reference.
   * @see #setConfiguration(IloDecisionProcessConfiguration)
   * @see ilog.odm.config.dpc.IloDpcPackage#getIloTaskConfig_Configuration()
   * @see ilog.odm.config.dpc.IloDecisionProcessConfiguration#getTasks
   * @model opposite="tasks"
   */
  IloDecisionProcessConfiguration getConfiguration();

  /**
   * Sets the value of the '{@link ilog.odm.config.dpc.IloTaskConfig#getConfiguration <em>Configuration</em>}' container reference.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @param value the new value of the '<em>Configuration</em>' container reference.
   * @see #getConfiguration()
   * @generated
   */
  void setConfiguration(IloDecisionProcessConfiguration value);

  /**
   * Returns the value of the '<em><b>Runnable</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <p>
   * This flag indicates whether this custom task can be run from the user
   * interfaces.
   * </p>
   * <!-- end-user-doc -->
   * @return the value of the '<em>Runnable</em>' attribute.
   * @see #setRunnable(boolean)
   * @see ilog.odm.config.dpc.IloDpcPackage#getIloTaskConfig_Runnable()
   * @model default="false"
   */
  boolean isRunnable();

  /**
   * Sets the value of the '{@link ilog.odm.config.dpc.IloTaskConfig#isRunnable <em>Runnable</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @param value the new value of the '<em>Runnable</em>' attribute.
   * @see #isRunnable()
   * @generated
   */
  void setRunnable(boolean value);

  /**
   * Returns the value of the '<em><b>Parameters</b></em>' containment reference list.
   * The list contents are of type {@link ilog.odm.config.dpc.IloTaskParameter}.
   * It is bidirectional and its opposite is '{@link ilog.odm.config.dpc.IloTaskParameter#getTask <em>Task</em>}'.
   * <p>
   * This list holds additional configuration parameters used by the custom task.
   * </p>
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @return the value of the '<em>Parameters</em>' containment reference list.
   * @see ilog.odm.config.dpc.IloDpcPackage#getIloTaskConfig_Parameters()
   * @see ilog.odm.config.dpc.IloTaskParameter#getTask
   * @model opposite="task"
   */
  EList<IloTaskParameter> getParameters();

  /**
   * Retrieve the boolean value of a parameter from the {@link #getParameters parameters list}.
   * @param name The name of parameter.
   * @param defaultValue The value to return if the parameter is not found.
   * @return The current boolean value if the parameter is found and the default value otherwise.
   */
  boolean getBooleanParameter(String name, boolean defaultValue);

  /**
   * Retrieve the string value of a parameter from the {@link #getParameters parameters list}.
   * @param name The name of parameter.
   * @param defaultValue The value to return if the parameter is not found.
   * @return The current string value of the parameter if it exists and the default value otherwise.
   */
  String getStringParameter(String name, String defaultValue);

  /**
   * Retrieve the double float value of a parameter from the {@link #getParameters parameters list}.
   * @param name The name of parameter.
   * @param defaultValue The value to return if the parameter is not found.
   * @return The current double float value of the parameter if it exists and the default value otherwise.
   */
  double getDoubleParameter(String name, double defaultValue);

  /**
   * Retrieve the integer value of a parameter from the {@link #getParameters parameters list}.
   * @param name The name of parameter.
   * @param defaultValue The value to return if the parameter is not found.
   * @return The current integer value of the parameter if it exists and the default value otherwise.
   */
  int getIntegerParameter(String name, int defaultValue);

  /**
   * Update the value of a parameter from the {@link #getParameters parameters list}.
   * @param name The name of parameter.
   * @param value The value to update.
   */
  void setBooleanParameter(String name, boolean value);
  
  /**
   * Update the value of a parameter from the {@link #getParameters parameters list}.
   * @param name The name of parameter.
   * @param value The value to update.
   */
  void setStringParameter(String name, String value);
  
  /**
   * Update the value of a parameter from the {@link #getParameters parameters list}.
   * @param name The name of parameter.
   * @param value The value to update.
   */
  void setDoubleParameter(String name, double value);
  
  /**
   * Update the value of a parameter from the {@link #getParameters parameters list}.
   * @param name The name of parameter.
   * @param value The value to update.
   */
  void setIntegerParameter(String name, int value);
  
  /**
   * Returns the value of the '<em><b>UUID</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <p>
   * The unique identifier value for this task configuration.
   * </p>
   * <!-- end-user-doc -->
   * @return the value of the '<em>UUID</em>' attribute.
   * @see ilog.odm.config.dpc.IloDpcPackage#getIloTaskConfig_UUID()
   * @model id="true" transient="false" volatile="true"
   *   extendedMetaData="kind='attribute'"
   * @generated
   */
  String getUUID();

} // IloTaskConfig
