/*
 * Sorts a table from clicks on its column headers, through the IloSortableTable interface. Each
 * single click on a column, away from a column margin, picks the next sorting order from the
 * column's current one. The sort is submitted as a task to the task service. When the sort
 * finishes, the task queues a header repaint through IloSwingHelper.invokeLater.
 */
package ilog.odm.studio.swing.util.table;

import ilog.odm.studio.swing.util.IloTableHelper;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloResourceProvider;
import ilog.ui.utils.IloSwingHelper;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.table.JTableHeader;

/**
 * Sorting mouse listener for a table header. Each click on a column cycles it
 * through ascending, descending and unsorted orders.
 * 
 */
public class IloSortingListener implements MouseListener {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * 
	 * @param resourceProvider
	 *            For NLS stuff
	 */
	public IloSortingListener(final JTableHeader tableHeader,
			final IloSortableTable table,
			final IloResourceProvider resourceProvider) {
		_tableHeader = tableHeader;
		_table = table;
		_resourceProvider = resourceProvider;
		// Passed with the click x to IloTableHelper.onColumnMargin, so clicks on a column margin
		// cause no sort.
		_margin = 1 * IloTableHelper.getOneCharacterWidth();
	}

	public void mouseClicked(final MouseEvent e) {
		// to many clicks : ignored
		if (e.getClickCount() > 1) {
			// A double click still sorts once, because its first click arrives with a count of 1.
			return;
		}

		// JTableColumnModel returns -1 when x lies past every column, which is handled next.
		final int clickedColumn = _tableHeader.getColumnModel()
				.getColumnIndexAtX(e.getX());

		final int nextColumn;
		final IloSortableTable.SortingOrder nextOrder;

		if (clickedColumn < 0) {
			return;
		} else if (IloTableHelper.onColumnMargin(_tableHeader
				.getColumnModel(), e.getX(), _margin)) {
			return;
		} else {
			final IloSortableTable.SortingOrder pastOrder = _table
					.getSortingOrder(clickedColumn);
			// The cycle is ascending to descending on the same column, then descending to
			// NOT_SORTED, then any other order to ascending.
			if (pastOrder == IloSortableTable.ASCENDING_SORTED) {
				nextOrder = IloSortableTable.DESCENDING_SORTED;
				nextColumn = clickedColumn;
			} else if (pastOrder == IloSortableTable.DESCENDING_SORTED) {
				final int defaultSortingColumn = _table
						.getDefaultSortingColumn(clickedColumn);
				// A negative default keeps the clicked column as the one that is reset.
				if (defaultSortingColumn >= 0) {
					nextColumn = defaultSortingColumn;
				} else {
					nextColumn = clickedColumn;
				}
				nextOrder = IloSortableTable.NOT_SORTED;
			} else {
				nextColumn = clickedColumn;
				nextOrder = IloSortableTable.ASCENDING_SORTED;
			}
		}

		// Sort
		final String sortMsg = _resourceProvider.getFormattedString(
				"TaskService.sortTable", null);
		IloTaskServiceImpl.getInstance().submit(
				new IloTask(sortMsg) {
					public void run(final IloProgressMonitor monitor) {
						// Runs in the submitted task; the header is repainted only after the model
						// is sorted.
						_table.sortSingleColumn(nextColumn, nextOrder);
						IloSwingHelper.invokeLater(
								new Runnable() {
									public void run() {
										_tableHeader.repaint();
									}
								}, "repaint");
					}
				});
	}

	public void mouseEntered(final MouseEvent e) {
	}

	public void mouseExited(final MouseEvent e) {
	}

	public void mousePressed(final MouseEvent e) {
	}

	public void mouseReleased(final MouseEvent e) {
	}

	private final JTableHeader _tableHeader;

	private final IloSortableTable _table;

	private final int _margin;

	private final IloResourceProvider _resourceProvider;
}
