/*
 * Wraps one workspace explorer tree-table row for drag and drop. The row is offered in two
 * flavors: plain text yields the name of the row's workspace item, and FLAVOR yields the row
 * object itself.
 */
package ilog.odm.studio.docview.workspaceexplorer.dnd;

import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTableRow;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * A Transferable for every scenario in workspace explorer's tree.
 */
public class IloScenarioSetItemTransferable implements Transferable {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  private final IloWorkspaceExplorerTreeTableRow _item;
  public static final DataFlavor FLAVOR = new DataFlavor(
      IloWorkspaceExplorerTreeTableRow.class, "Scenario or Folder in WE");

  public IloScenarioSetItemTransferable(IloWorkspaceExplorerTreeTableRow item) {
    this._item = item;
  }

  /**
   * Return the string flavor in addition to the
   * IloWorkspaceExplorerTreeTableRow flavor.
   */
  public DataFlavor[] getTransferDataFlavors() {
    // The order follows Transferable's most-preferred-first convention, so the text form is
    // offered ahead of the row object.
    return new DataFlavor[] { DataFlavor.stringFlavor, FLAVOR };
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    if (flavor.equals(DataFlavor.stringFlavor))
      return true;

    if (flavor.equals(FLAVOR))
      return true;

    return false;
  }

  public Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException, IOException {

    if (DataFlavor.stringFlavor.equals(flavor)) {
      // The name is read from the row when the data is requested, not when the transferable is
      // built.
      return _item.getWorkspaceItem().getName();
    } else if (flavor.equals(FLAVOR)) {
      return _item;
    } else
      throw new UnsupportedFlavorException(flavor);
  }
}
