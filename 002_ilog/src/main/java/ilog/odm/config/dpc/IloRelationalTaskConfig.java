package ilog.odm.config.dpc;

import org.eclipse.emf.common.util.EList;

/**
 * Base interface for configuration of relational tasks.
 * <p>
 * This interface extends {@link IloTaskConfig} by adding lists of
 * input tables and output tables.
 * <p>
 * The following features are supported:
 * <ul>
 * <li>{@link #getInputTables() <em>Input Tables</em>}</li>
 * <li>{@link #getOutputTables() <em>Output Tables</em>}</li>
 * </ul>
 * </p>
 * 
 * @model
 */
public interface IloRelationalTaskConfig extends IloTaskConfig {
  /**
   * Interface fields are implicitly public, static and final, so every implementer inherits this
   * constant. It hides the same-named field of IloTaskConfig, so a simple-name reference made
   * through this interface resolves to this one.
   */
  static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  /**
   * Returns the value of the '<em><b>Input Tables</b></em>' attribute list.
   * The list contents are of type {@link java.lang.String}.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * 
   * @return the value of the '<em>Input Tables</em>' attribute list.
   * @see ilog.odm.config.dpc.IloDpcPackage#getIloRelationalTaskConfig_InputTables()
   * @model
   */
  EList<String> getInputTables();

  /**
   * Returns the value of the '<em><b>Output Tables</b></em>' attribute list.
   * The list contents are of type {@link java.lang.String}.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * 
   * @return the value of the '<em>Output Tables</em>' attribute list.
   * @see ilog.odm.config.dpc.IloDpcPackage#getIloRelationalTaskConfig_OutputTables()
   * @model
   */
  EList<String> getOutputTables();

} // IloRelationalTaskConfig
