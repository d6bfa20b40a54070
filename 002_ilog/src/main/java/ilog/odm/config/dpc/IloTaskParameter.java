package ilog.odm.config.dpc;

import org.eclipse.emf.ecore.EObject;

/**
 * Model interface for a task parameter.
 * <p>
 * Parameters are exposed as characteristics of a task. They allow
 * for the configuration of its behavior.
 * <p>
 * The following features are supported:
 * <ul>
 * <li>{@link #getName <em>Name</em>}</li>
 * <li>{@link #getValue <em>Value</em>}</li>
 * <li>{@link #getType <em>Type</em>}</li>
 * <li>{@link #getTask <em>Task</em>}</li>
 * </ul>
 * </p>
 * 
 * @model
 */
public interface IloTaskParameter extends EObject {
  static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Returns the value of the '<em><b>Name</b></em>' attribute.
   * <p> 
   * The name of the property.
   * </p>
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @return the value of the '<em>Name</em>' attribute.
   * @see #setName(String)
   * @see ilog.odm.config.dpc.IloDpcPackage#getIloTaskParameter_Name()
   * @model
   */
  String getName();

  /**
   * Sets the value of the '{@link ilog.odm.config.dpc.IloTaskParameter#getName <em>Name</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @param value the new value of the '<em>Name</em>' attribute.
   * @see #getName()
   * @generated
   */
  void setName(String value);

  /**
   * Returns the value of the '<em><b>Value</b></em>' attribute.
   * <p>
   * The value of the property. The format varies depending on the type.
   * </p>
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @return the value of the '<em>Value</em>' attribute.
   * @see #setValue(String)
   * @see ilog.odm.config.dpc.IloDpcPackage#getIloTaskParameter_Value()
   * @model
   */
  String getValue();

  /**
   * Sets the value of the '{@link ilog.odm.config.dpc.IloTaskParameter#getValue <em>Value</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @param value the new value of the '<em>Value</em>' attribute.
   * @see #getValue()
   * @generated
   */
  void setValue(String value);

  /**
   * Returns the value of the '<em><b>Type</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <p>
   * This value denotes the <em>type</em> of the parameter property. Depending on
   * what the <em>type</em> is, the format of the parameter value changes.
   * </p>
   * <!-- end-user-doc -->
   * @return the value of the '<em>Type</em>' attribute.
   * @see ilog.odm.config.dpc.IloParameterType
   * @see #setType(IloParameterType)
   * @see ilog.odm.config.dpc.IloDpcPackage#getIloTaskParameter_Type()
   * @model
   */
  IloParameterType getType();

  /**
   * Sets the value of the '{@link ilog.odm.config.dpc.IloTaskParameter#getType <em>Type</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @param value the new value of the '<em>Type</em>' attribute.
   * @see ilog.odm.config.dpc.IloParameterType
   * @see #getType()
   * @generated
   */
  void setType(IloParameterType value);

  /**
   * Returns the value of the '<em><b>Task</b></em>' container reference.
   * It is bidirectional and its opposite is '{@link ilog.odm.config.dpc.IloTaskConfig#getParameters <em>Parameters</em>}'.
   * <!-- begin-user-doc -->
   * <p>
   * Each parameter is part of a custom task configuration.
   * </p>
   * <!-- end-user-doc -->
   * @return the value of the '<em>Task</em>' container reference.
   * @see #setTask(IloTaskConfig)
   * @see ilog.odm.config.dpc.IloDpcPackage#getIloTaskParameter_Task()
   * @see ilog.odm.config.dpc.IloTaskConfig#getParameters
   * @model opposite="parameters"
   */
  IloTaskConfig getTask();

  /**
   * Sets the value of the '{@link ilog.odm.config.dpc.IloTaskParameter#getTask <em>Task</em>}' container reference.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @param value the new value of the '<em>Task</em>' container reference.
   * @see #getTask()
   * @generated
   */
  void setTask(IloTaskConfig value);

} // IloTaskParameter
