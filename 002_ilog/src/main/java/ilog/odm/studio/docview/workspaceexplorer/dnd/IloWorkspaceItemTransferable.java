/*
 * Offers one workspace explorer row for drag and drop in two flavors: the string flavor returns
 * the workspace item's name, FLAVOR returns the row itself, and any other flavor raises
 * UnsupportedFlavorException.
 */
package ilog.odm.studio.docview.workspaceexplorer.dnd;

import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTableRow;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class IloWorkspaceItemTransferable implements Transferable {
	
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * Built from the same row class as the scenario transferable's FLAVOR, so both have the same
	 * MIME type and representation class, and DataFlavor.equals treats them as one flavor.
	 */
	public static final DataFlavor FLAVOR = new DataFlavor(
			IloWorkspaceExplorerTreeTableRow.class, "Scenario or Folder in WE");

	private final IloWorkspaceExplorerTreeTableRow _item;

	public IloWorkspaceItemTransferable(IloWorkspaceExplorerTreeTableRow item) {
		this._item = item;
	}
	
	public Object getTransferData(DataFlavor flavor)
	throws UnsupportedFlavorException, IOException {

		if (DataFlavor.stringFlavor.equals(flavor)) {
			return _item.getWorkspaceItem().getName();
		}
		else if (flavor.equals(FLAVOR)) {
			return _item;
		}
		else
			throw new UnsupportedFlavorException(flavor);
	}
	
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[]{DataFlavor.stringFlavor, FLAVOR};
	}
		
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		if ( flavor.equals(DataFlavor.stringFlavor) ) return true;
		if ( flavor.equals(FLAVOR) ) return true;
		return false;
	}

}
