package ilog.odm.datasvc;

import java.io.File;
import java.util.List;

/**
 * Models a folder in a workspace tree.
 */
public interface IloWorkspaceFolder extends IloWorkspaceItem
{
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Changes the name of this folder.
   * @param name new name of this folder
   * @throws IloNotFoundException if there is no folder to rename.
   * @throws IloAlreadyExistsException if a workspace item exists with the new name.
   * @throws IloDataException if the new name is invalid.
   */
   void setName(String name) throws IloDataException;

  /**
   * Moves the specified child to a new order index within the children list of this folder.
   * 
   * @param index the new order index
   * @param child the child to move
   */
   void moveChild(int index, IloWorkspaceItem child) throws IloDataException;

  /**
   * Returns the workspace items of this folder.
   */
   List<IloWorkspaceItem> getChildren();

  /**
   * Imports a scenario set into this folder.
   * @param file XML file containing a scenario set.
   */
   IloWorkspaceItem importScenarioSet(File file) throws IloDataException;

  /**
   * Exports this folder as a scenario set into the specified XML file.
   * @param file XML file receiving this folder
   */
   void exportAsScenarioSet(File file) throws IloDataException;

  /**
   * Creates a scenario in the specified position and links it with this workspace using the default scenario name.
   * @param index order index of the new scenario
   * @throws IloIndexOutOfBoundsException if order index is less than zero or greater
   *   than (or equal to) the number of children.
   */
   IloScenarioLink createChildScenario(int index) throws IloDataException;

  /**
   * Creates a scenario from the given parent scenario in the specified position.
   */
   IloScenarioLink createChildScenario(int index, IloScenario parent) throws IloDataException;

  /**
   * Creates a link to the given scenario in the specified position.
   */
   IloScenarioLink createChildScenarioLink(int index, IloScenario parent) throws IloDataException;
   /**
    * Creates a scenario folder in the specified position and links it with this workspace.
    */
   IloWorkspaceFolder createChildFolder(int index) throws IloDataException;
}
