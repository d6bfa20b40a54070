/*
 * Paints a translucent two-pixel cue line under the row the drag is over and, through a one-shot
 * timer, toggles that row's expansion once the pointer has stayed on the same row for a second in
 * tree mode. dragOver does the per-move work: it erases the old line, tracks horizontal movement,
 * swaps the hovered row and restarts the timer when the row changes, then draws the new line
 * straight onto the table's graphics. dragExit and drop stop the timer, and the _dropped flag that
 * drop sets keeps a tick that is already queued from acting after the drop.
 */
package ilog.odm.studio.docview.workspaceexplorer.dnd;

import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTable;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTableRow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JTable;
import javax.swing.Timer;

/**
 * Drop target listener that draws a cue line under the hovered row and
 * toggles the expansion of a row when the drag hovers over it.
 */
public class IloGhostDrawerDropTargetListener implements DropTargetListener {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Row under the pointer during the last dragOver, compared by reference to detect a row
	 * change; cleared on dragExit.
	 */
	private IloWorkspaceExplorerTreeTableRow		_lastItem 	= null;
	/**
	 * Area of the last cue line drawn, reused so the next move or exit can repaint exactly that
	 * strip to erase it.
	 */
	private final Rectangle2D 						_raCueLine 	= new Rectangle2D.Float();
	private final Color 							_colorCueLine;
	private Point 									_ptLast		= new Point();
	/**
	 * Horizontal distance moved in one direction, e.g. moves of +3 then +2 give 5, and a following
	 * -1 resets it to 0 before adding, giving -1.
	 */
	private int 									_nLeftRight	= 0;
	private final IloWorkspaceExplorerTreeTable		_table;
	private final Timer								_timerHover; // for hovering
	/**
	 * Set by drop and cleared by dragEnter; the timer checks it so a tick that fires after the
	 * drop changes nothing.
	 */
	private volatile boolean						_dropped	= false;
	
	
	public IloGhostDrawerDropTargetListener(
			IloWorkspaceExplorerTreeTable table) 
	{
		_table			= table;
		// Takes the RGB of the system control shadow with alpha 64 (128 / 2), about a quarter
		// opaque.
		_colorCueLine 	= new Color( SystemColor.controlShadow.getRed(), 
								     SystemColor.controlShadow.getGreen(),
								     SystemColor.controlShadow.getBlue(),
								     128 / 2);
		_timerHover 	= new Timer(1000, new ActionListener(){
				
				public void actionPerformed(ActionEvent e) {
					if ( _dropped )
						return;
					if (_table.getWorkspaceExplorerTreeTableModel().isTreeMode()) {
						_nLeftRight 	= 0;
						// A row with no parent is never toggled.
						if ( _lastItem.getParent() == null )
							return;
						final int row 	= _table.getRowIndex(_lastItem);
						// getRowIndex gives a negative value when the row is no longer shown, so
						// the toggle is skipped.
						if (row < 0  || 
							row >= _table.getRowCount())
							return;
						if ( _lastItem.isExpanded() )
							_table.expandRow(row, false);
						else
							_table.expandRow(row, true);
					}
				}
			}
		);
		// One toggle per hover; the timer only runs again when dragOver restarts it on a new row.
		_timerHover.setRepeats(false);
	}


	public void dragEnter(DropTargetDragEvent dtde) {
		_dropped = false;
	}

	public void dropActionChanged( DropTargetDragEvent dtde ) {
	}

	public void cleanLine() {
		_table.repaint(_raCueLine.getBounds());
	}

	public void dragExit( DropTargetEvent dte ) {		
		_timerHover.stop();
		_lastItem = null;
		_table.repaint(_raCueLine.getBounds());
	}

	public void dragOver(DropTargetDragEvent e) {

		final Point pt = e.getLocation();

		// An unchanged pointer returns here, so the line is not redrawn and the hover timer is not
		// restarted.
		if (pt.equals(_ptLast)) {
			return;
		}

		final int nDeltaLeftRight = pt.x - _ptLast.x;
		if ((_nLeftRight > 0 && nDeltaLeftRight < 0)
				|| (_nLeftRight < 0 && nDeltaLeftRight > 0)) {
			_nLeftRight = 0;
		}
		_nLeftRight += nDeltaLeftRight;

		_ptLast = pt;

		final Graphics2D g2 = (Graphics2D) _table.getGraphics();
		// The old line is erased at once, before the new one is drawn with the table's own
		// graphics.
		_table.paintImmediately(_raCueLine.getBounds());
		int rowIndex = _table.rowAtPoint(pt);
		IloWorkspaceExplorerTreeTableRow closestRow = (IloWorkspaceExplorerTreeTableRow)_table.getRowAt(rowIndex);
		// Moving onto another row resets the sideways count and restarts the one-second hover
		// delay.
		if ( closestRow != _lastItem )
		{
			_nLeftRight	= 0;
			_lastItem	= closestRow;
			_timerHover.restart();
		}
		final IloWorkspaceExplorerTreeTableRow aboveRow	= getRowAboveTarget( e );
		if ( aboveRow != null ) 
		{
			final Rectangle rowBounds = getRowBounds(_table, _table.rowAtPoint( pt ) );
			if (rowBounds == null) {
				g2.dispose();
				return;
			}
			// Full table width, two pixels tall, at the row's bottom edge: a row at y=40 with
			// height 20 gives a line from y=60.
			_raCueLine.setRect(0, rowBounds.y + (int) rowBounds.getHeight(), _table
					.getWidth(), 2);
			g2.setColor(_colorCueLine);
			g2.fill(_raCueLine);
		}
		g2.dispose();
	}
	
	protected IloWorkspaceExplorerTreeTableRow getRowAboveTarget( DropTargetDragEvent e ) {
		int rowIndex = _table.rowAtPoint(e.getLocation());
		IloWorkspaceExplorerTreeTableRow closestRow = (IloWorkspaceExplorerTreeTableRow)_table.getRowAt(rowIndex);
		return closestRow;
	}
	
	protected Rectangle getRowBounds( JTable table, int row ) {
		// Column -1 takes only the row's y and height; x and width are then set from the insets to
		// span the table.
		Rectangle result = table.getCellRect( row, -1, true );
		Insets i = table.getInsets();
		result.x = i.left;
		result.width = table.getWidth() - i.left - i.right;
		return result;
	}
	
	public void drop(DropTargetDropEvent dtde) {
		_dropped = true;
		_timerHover.stop();
	}		

}
