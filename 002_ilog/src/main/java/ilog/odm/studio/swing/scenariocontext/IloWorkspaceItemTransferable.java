/*
 * Packages one workspace item for Swing data transfer, answering a text request with the item's
 * name and a FLAVOR request with the item object itself. Any other flavor makes getTransferData
 * throw.
 */
package ilog.odm.studio.swing.scenariocontext;

import ilog.odm.datasvc.IloWorkspaceItem;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * SCENARIO TRANSFERABLE CLASS
 */
public class IloWorkspaceItemTransferable implements Transferable {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	private final IloWorkspaceItem _item;
	public final static DataFlavor FLAVOR = new DataFlavor(IloWorkspaceItem.class, "Scenario or Folder");

	public IloWorkspaceItemTransferable(IloWorkspaceItem item) {
		_item = item;
	}

	// Transferable

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {

		if (DataFlavor.stringFlavor.equals(flavor)) {
			// The name is read at request time, so it reflects the item as it is then.
			return _item.getName();
		} else if (flavor.equals(FLAVOR)) {
			return _item;
		}

		// This refusal matches isDataFlavorSupported and the two-element array from
		// getTransferDataFlavors.
		throw new UnsupportedFlavorException(flavor);
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { DataFlavor.stringFlavor, FLAVOR };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		if (flavor.equals(DataFlavor.stringFlavor)) {
			return true;
		} else if (flavor.equals(FLAVOR)) {
			return true;
		}

		return false;
	}
}
