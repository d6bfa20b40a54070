package ilog.odm.datasvc;

import java.io.File;

/**
 * Models an item contained in a workspace.
 */
public interface IloWorkspaceItem {
  
	/**
	 * Implicitly static and final. IloWorkspaceFolder and IloWorkspace redeclare this name, hiding
	 * this field in those types.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Returns the parent folder for this item.
   */
   IloWorkspaceFolder getParentFolder();

  /**
   * Returns the workspace containing this item.
   */
   IloWorkspace getWorkspace();

  /**
   * Returns the current name of this item.
   */
   String getName();

  /**
   * Deletes this workspace item and all its content (deletion of scenario items will not be forced).
   * @throws IloDataException if deletion failed 
   */
   void delete() throws IloDataException;
 
  /**
   * Deletes this workspace item and all its content.
   * @param force Set to true if the deletion should be forced on all scenario items. Caution: unsaved changes on the scenario item will be lost.   
   * @throws IloDataException if deletion failed 
   */
  void delete(boolean force) throws IloDataException;
  
   /**
    * Tests if this item has been deleted.
    */
    boolean isDeleted();
    
   /**
    * Exports this workspace item as a scenario set into the specified XML file.
    * @param file XML file receiving this item
    * @throws IloDataException if export failed
    */
    void exportAsScenarioSet(File file) throws IloDataException;
     

}
