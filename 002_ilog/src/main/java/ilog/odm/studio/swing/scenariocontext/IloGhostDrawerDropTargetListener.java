/*
 * Drop target listener for a JTree that draws a translucent cue line under the row nearest the
 * pointer and toggles that branch open or closed once the pointer has rested on it for one second.
 * dragOver tracks the pointer, erases and redraws the cue line, and restarts a one-shot Swing
 * timer whenever the nearest path changes; the timer's action expands or collapses that path. drop
 * and dragExit stop the timer and repaint the cue area. The _dropped flag is set on drop and
 * cleared on dragEnter, and while it is set the timer action returns without toggling.
 */
package ilog.odm.studio.swing.scenariocontext;

import java.awt.Color;
import java.awt.Graphics2D;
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

import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.TreePath;

/**
 * A drop target listener to handle drop on tree with ghost drawing
 * 
 */
class IloGhostDrawerDropTargetListener implements DropTargetListener {
	private TreePath _pathLast = null;

	private final Rectangle2D _raCueLine = new Rectangle2D.Float();

	/**
	 * Same RGB as the system control shadow with alpha 64 of 255, so rows stay visible under the
	 * line.
	 */
	private final Color _colorCueLine;

	private Point _ptLast = new Point();

	/**
	 * Net horizontal movement in the current direction. It is zeroed on a reversal, on a change of
	 * nearest path, or when the hover timer fires. Example: at +5, a move 3 pixels left resets it
	 * to 0 and it then becomes -3.
	 */
	private int _nLeftRight = 0;

	private final JTree _tree;

	private final Timer _timerHover;

	private volatile boolean _dropped = false;
	
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	public IloGhostDrawerDropTargetListener(JTree tree) {
		_tree = tree;
		_colorCueLine = new Color(SystemColor.controlShadow.getRed(),
				SystemColor.controlShadow.getGreen(),
				SystemColor.controlShadow.getBlue(), 64);

		_timerHover = new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// expand the path for the branch node beyond which the mouse is
				// hovering

				if (_dropped) {
					return;
				}

				_nLeftRight = 0;

				// the root will always be selected

				if (_tree.isRootVisible()
						&& _tree.getRowForPath(_pathLast) == 0) {
					return;
				}

				if (_tree.isExpanded(_pathLast)) {
					_tree.collapsePath(_pathLast);
				} else {
					_tree.expandPath(_pathLast);
				}
			}
		});

		_timerHover.setRepeats(false);
	}

	// methods for DropTargetListener

	public void dragEnter(DropTargetDragEvent dtde) {
		_dropped = false;
	}

	public void cleanLine() {
		_tree.repaint((_raCueLine.getBounds()));
	}

	public void dragExit(DropTargetEvent dte) {
		_timerHover.stop();
		_pathLast = null;
		_tree.repaint(_raCueLine.getBounds());
	}

	public void dragOver(DropTargetDragEvent dtde) {

		Point pt = dtde.getLocation();

		// Very strange but if I don't handle it
		// it can happen after the "Drop" when you
		// move the mouse in the tree

		if (pt.equals(_ptLast)) {
			return;
		}

		int nDeltaLeftRight = pt.x - _ptLast.x;

		if ((_nLeftRight > 0 && nDeltaLeftRight < 0)
				|| (_nLeftRight < 0 && nDeltaLeftRight > 0)) {

			_nLeftRight = 0;
		}

		_nLeftRight += nDeltaLeftRight;
		_ptLast = pt;

		// Repaints the previous cue area first, since the line is drawn straight onto the tree's
		// graphics and is not part of normal painting.
		_tree.paintImmediately(_raCueLine.getBounds());

		TreePath closestPath = _tree.getClosestPathForLocation(pt.x, pt.y);

		if (closestPath != _pathLast) {

			_nLeftRight = 0;

			_pathLast = closestPath;

			_timerHover.restart();
		}

		TreePath path = getTreePathAboveTarget(dtde);

		if (path != null) {
			Rectangle raPath = _tree.getPathBounds(path);

			if (raPath == null) {
				return;
			}

			// Two pixels high across the full tree width, just below the row: a row at y 40 with
			// height 18 gives a line at y 58.
			_raCueLine.setRect(0, raPath.y + (int) raPath.getHeight(), _tree
					.getWidth(), 2);

			Graphics2D g2 = (Graphics2D) _tree.getGraphics();
			g2.setColor(_colorCueLine);
			g2.fill(_raCueLine);
			g2.dispose();
		}
	}

	protected TreePath getTreePathAboveTarget(DropTargetDragEvent dtde) {

		Point pt = dtde.getLocation();

		return _tree.getClosestPathForLocation(pt.x, pt.y);
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	public void drop(DropTargetDropEvent dtde) {
		_dropped = true;

		_timerHover.stop();

		cleanLine();
	}
}
