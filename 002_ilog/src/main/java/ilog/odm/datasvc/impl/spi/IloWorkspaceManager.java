/*
 * Declares the storage operations for workspaces and their items. Reads return raw IloRow or
 * IloSchemaRowMap data, while mutations return IloRowUpdate. Locking comes from
 * IloLockableManager. IloUserSessionContext builds its recycle bin from getRecycleBin, caches the
 * rows of getWorkspaces keyed by row id, and filters getWorkspace results by the "__RECYCLE_BIN"
 * name.
 */
package ilog.odm.datasvc.impl.spi;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.service.IloService;

import java.io.File;

public interface IloWorkspaceManager extends IloService, IloLockableManager {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  IloRow getRecycleBin() throws IloDataException;

  IloRow createWorkspace() throws IloDataException;

  IloSchemaRowMap getWorkspaces() throws IloDataException;

  IloRow getWorkspace(Long id) throws IloDataException;

  /**
   * Any of the three versions in the returned status may be null, and only non-null ones are
   * written when it is serialized.
   */
  IloUpdateStatus getWorkspaceUpdateStatus(Long id) throws IloDataException;

  IloRowUpdate createFolderItem(Long user_id, Long id, Long folder_id,
      int position) throws IloDataException;

  IloRowUpdate createScenarioLinkItem(Long user_id, Long id, Long scenario_id,
      Long folder_id, int position) throws IloDataException;

  /**
   * Unlike deleteItem, this takes no user, version or folder ids.
   */
  IloRowUpdate delete(Long id, boolean recurse) throws IloDataException;

  IloRowUpdate deleteItem(Long user_id, Long id, Long version_id,
      Long workspace_id, Long folder_id, boolean recurse)
      throws IloDataException;

  IloRowUpdate moveItem(Long user_id, Long id, Long version_id,
      Long workspace_id, Long folder_id, int position)
      throws IloDataException;

  IloSchemaRowMap getWorkspaceItems(Long id, boolean explicit_sorting,
      boolean include_items, Long start) throws IloDataException;

  IloRowUpdate setName(Long user_id, Long id, String name)
      throws IloDataException;

  IloRowUpdate setItemName(Long user_id, Long id, Long version_id,
      String name) throws IloDataException;

  /**
   * Imports from a zip archive on the local file system.
   */
  IloRowUpdate importScenarioSet(Long user_id, Long id,
      Long data_representaition, File zip_file)
      throws IloDataException;

}
