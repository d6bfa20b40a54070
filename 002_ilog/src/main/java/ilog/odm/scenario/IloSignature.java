package ilog.odm.scenario;

import ilog.odm.scenario.data.IloColumn;
import ilog.odm.scenario.data.IloForeignKeyDescriptor;

import java.io.Serializable;
import java.util.Iterator;

/**
 * This interface represents a signatures. A signature is a set of columns (that
 * is store as an IloColumn array) that can be available for the different
 * tables (IloTable).
 */
public interface IloSignature extends Serializable {

  /**
   * getColumnIndex reports an unknown column id as -1 rather than throwing, so check for -1 before
   * passing its result to getColumnAt, getDisplayName or getForeignKeyDescriptorsForCol. equals
   * and hashCode are redeclared to keep them consistent; IloSignatureImpl hashes only the id and
   * the columns, so equal signatures always share a hash.
   */
  final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";


  /**
   * Returns the Iterator that enumerate foreignKeyDescriptorId of the signature
   * 
   * @return the Iterator that enumerate foreignKeyDescriptorId of the signature
   */
  Iterator foreignKeyDescriptorIds();

  /**
   * Returns foreignKeyDescriptors that have Id
   * 
   * @param id The id of the requested foreignKeyDescriptor
   * @return the foreignKeyDescriptors that have Id
   */
  IloForeignKeyDescriptor getForeignKeyDescriptorById(String id);

  /**
   * Returns the display name of the column numbered colIdx in this signature
   * 
   * @param colIdx The number of the column
   * @return The display name.
   */
  String getDisplayName(int colIdx);

  /**
   * Returns the signature id of the table that implement this signature.
   * 
   * @return The unique name in a database of the signature .
   */
  String getId();

  /**
   * Returns the number of columns according to the signature.
   * 
   * @return the number of columns in the signature.
   */
  int getColumnsCount();

  /**
   * Returns the index of the column whose id is "name" in the signature of
   * this.
   * 
   * @param name The name of the column to get the index.
   * @return the number of the column whose name is "name", or -1 if there is no
   *         column whose id equal "name".
   */
  int getColumnIndex(String name);

  /**
   * Returns the columns list that composed the signature.
   * 
   * @return an array of the underlying columns.
   */
  IloColumn[] getColumns();
  
  /**
   * Returns a particular column
   * @param colIdx index of the queried column
   * @return the queried column
   */
  IloColumn getColumnAt(int colIdx);

  /**
   * Returns the foreignKeyDescriptor which apply to the column colIdx
   * @param colIdx The index of the column to check
   * @return the foreignKeyDescriptors that apply to the column colIdx
   */
  IloForeignKeyDescriptor[] getForeignKeyDescriptorsForCol(int colIdx);

  /**
   * Note: Please do not use this method.
   * 
   * This method unsafely add a foreignKeyDescriptor
   * without verifying any conditions on the signature.
   * 
   * @param fkey The foreignKeyDescriptor to add
   */
  @Deprecated
  void addForeignKeyDescriptorUnsafe(IloForeignKeyDescriptor fkey);

  /**
   * Returns whether obj equals to this object or not.
   * 
   * @return true if this equals to obj.
   */
  boolean equals(Object obj);

  /**
   * Should be consistent with equals.
   */
  int hashCode();
}
