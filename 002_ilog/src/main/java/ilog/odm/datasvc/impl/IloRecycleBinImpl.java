/*
 * Implements the recycle bin as a workspace. It caches its child list until invalidated, empties
 * itself by deleting each top-level child, and restores a single scenario link into a folder
 * outside any bin. Item deletion goes through the workspace manager. getChildren reloads the tree
 * from persistence only when the invalidate flag is set and the requested folder is the bin's own
 * row. Restore and delete run as callbacks inside runProtected, and delete resets the in-memory
 * tree when the persistent update fails.
 */
package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloRecycleBin;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.datasvc.impl.spi.IloAbstractDataManager;
import ilog.odm.datasvc.impl.spi.IloRowUpdate;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.persist.IloPersistentRow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Internal implementation of the Recycle Bin.
 */
public class IloRecycleBinImpl extends IloAbstractWorkspace implements IloRecycleBin {
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

  public static final String RECYCLE_BIN_NAME = "__RECYCLE_BIN"; //$NON-NLS-1$

  /**
   * Starts true, so the first getChildren call on the bin's root row reloads the tree. It is set
   * back to false after each reload.
   */
  public boolean invalidate = true;

  public IloRecycleBinImpl(IloAbstractDataManager data_manager, IloRow wpo) {
    super(data_manager, (IloPersistentRow) wpo);
  }
  
  /**
   * Only marks the cache stale; the reload happens on the next getChildren call for the bin's root
   * row.
   */
  void	invalidate(){
    this.invalidate = true;
  }
  


  protected List<IloWorkspaceItem> getChildren(IloPersistentRow folder) {
	// Only a request for the bin's own row, matched by global row id, triggers the refresh.
	// Sub-folders reuse whatever the last refresh loaded.
	if (invalidate && getPo().getGlobalRowId().equals(folder.getGlobalRowId())){
	    super.refresh();
	    this.invalidate = false;
	}
	return super.getChildren(folder);
  }
  
  public void empty() {
    runProtectedWithNoThrow(false, new Callable<Void>() {
      public Void call() throws Exception {
        // The list is copied first, so the deletions, which change the tree, do not alter the list
        // being iterated.
        List<IloWorkspaceItem> children = new ArrayList<IloWorkspaceItem>(getChildren());
        for (IloWorkspaceItem child : children) {
          child.delete(false);
        }
        return null;
      }});
  }

  public void setName(String name) throws IloDataException {
    throw new IloDataException("ilog.odm.datasvc.CannotRenameRecycleBin"); //$NON-NLS-1$
  }

  public void restore(final IloWorkspaceItem itemToRestore, final IloWorkspaceFolder targetFolder)
      throws IloDataException {
    runProtected(false, new Callable<Void>() {
      public Void call() throws Exception {
        {
          // Walks from the target up through every ancestor, so restoring anywhere under a recycle
          // bin, at any depth, is rejected.
          IloWorkspaceFolder testFolder = targetFolder;
          while (testFolder != null) {
            if (testFolder instanceof IloRecycleBin) {
              throw new IloRuntimeDataException("You cannot restore an item into a Recycle Bin"); //$NON-NLS-1$
            }
            testFolder = testFolder.getParentFolder();
          }
        }
        if (!itemToRestore.getWorkspace().equals(IloRecycleBinImpl.this)) {
          throw new IloRuntimeDataException("The Recycle Bin can only restore items that are in it"); //$NON-NLS-1$
        }
        if (!(itemToRestore instanceof IloScenarioLink)) {
          throw new IloRuntimeDataException("Restoring a whole folder is not yet supported"); //$NON-NLS-1$
        }
        IloScenarioLink scenarioToRestore = (IloScenarioLink)itemToRestore;
        // The new link to the same scenario is created in the target before the bin entry is
        // removed, so if creation throws, the item stays in the bin.
        targetFolder.createChildScenarioLink(-1, scenarioToRestore.getScenario());
        IloWorkspaceItem itemToRemoveFromBin = itemToRestore;
        IloWorkspaceFolder parent = scenarioToRestore.getParentFolder();
        // Delete now empty folders in the bin
        while (parent != null && parent != IloRecycleBinImpl.this && parent.getChildren().size() == 1) {
          // Climbs while each ancestor holds only the chain being removed. Example: for bin > A >
          // B > link, where B holds only the link and A holds only B, the item to remove ends as
          // A. The climb stops at the bin itself.
          itemToRemoveFromBin = parent;
          parent = parent.getParentFolder();
        }
        itemToRemoveFromBin.delete(false);
        return null;
      }});
  }

  protected void delete(final IloWorkspaceItemImpl toDelete, final boolean move_to_recycle_bin) throws IloDataException {
    runProtected(true, new Callable<Void>() {
      public Void call() throws Exception {
        // Stays true unless updateTree completes, so an exception from deleteItem or updateTree
        // makes the finally block call resetTree.
        boolean rollback = true;
        try {
          IloWorkspaceFolderImpl parent = (IloWorkspaceFolderImpl) getParentFolder(toDelete.getPo());
          IloRowUpdate data_update = getDataManager().getWorkspaceManager().deleteItem(
            getPo().getRowId(),
            getParentId(parent.getPo()), getItemVersion(parent.getPo()),
            toDelete.getPo().getRowId(), getItemVersion(toDelete.getPo()),
            move_to_recycle_bin);
          // The second argument is true when the parent folder itself has no parent id.
          updateTree(data_update, getParentId(parent.getPo()) == null);
          rollback = false;
          return null;
        }
        finally {
          if (rollback) {
            resetTree();
          }
        }
      }});
  }

  public Long getRowId() {
    return getPo().getRowId();
  }

}
