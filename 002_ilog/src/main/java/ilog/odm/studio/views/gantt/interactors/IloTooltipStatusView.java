/*
 * Shows interactor status messages in a tooltip-like popup placed just above the top-right corner
 * of the moved activity's selected graphic, or above the mouse pointer when that activity has no
 * selected graphic. Each showStatus hides the previous popup and, when it has a message and an
 * activity, shows a new JToolTip from the chart. Its border icon tells a valid interaction from an
 * invalid one. Finishing or aborting only hides the popup.
 */
package ilog.odm.studio.views.gantt.interactors;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvGanttSheet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;

import javax.swing.Icon;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Displays status information in a window similar to a tooltip.
 */
class IloTooltipStatusView implements IloInteractorStatusView {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private final IlvHierarchyChart chart;
	/**
	 * The single popup this view currently shows, or null; popTooltip replaces it on every call.
	 */
	private Popup tooltipWindow;
	/**
	 * Shift applied to the anchor point: 2 pixels left and 2 pixels down, before the tooltip
	 * height is subtracted.
	 */
	private final int popupXOffset = -2;
	private final int popupYOffset = 2;
	/**
	 * Screen position of the current popup's top-left corner; null whenever tooltipWindow is null.
	 */
	private Point tooltipPosition;

	private final WindowBorder validWindowBorder;

	private final WindowBorder invalidWindowBorder;

	IloTooltipStatusView(IlvHierarchyChart chart, Icon validIcon, Icon invalidIcon) {
		this.chart = chart;
		validWindowBorder = new WindowBorder(validIcon);
		invalidWindowBorder = new WindowBorder(invalidIcon);
	}

	public void showStatus(String statusMessage, boolean validInteraction, IloActivityMoveContext context) {
		popTooltip(statusMessage, validInteraction, context);
	}

	public void finishInteraction() {
		clearStatusBarMessage();
	}

	public void abortInteraction() {
		clearStatusBarMessage();
	}

	public void startInteraction() {}

	private void clearStatusBarMessage() {
		// A null message makes popTooltip hide the current popup and show nothing new.
		popTooltip(null, true, null);
	}

	private void popTooltip(String statusMessage, boolean validInteraction, IloActivityMoveContext context) {
		// Hiding first keeps at most one popup from this view on screen at a time.
		if (tooltipWindow != null) {
			tooltipWindow.hide();
			tooltipWindow = null;
			tooltipPosition = null;
		}

		// Without a message, a context or an activity in that context, the call ends after hiding.
		if (statusMessage != null && context != null && context.getIlvActivity() != null) {

			JToolTip tooltip = chart.createToolTip();
			tooltip.setTipText(statusMessage);
			tooltip.setBorder(validInteraction ? validWindowBorder : invalidWindowBorder);

			PopupFactory popupFactory = PopupFactory.getSharedInstance();

			// Compute tooltip position: above the top-right corner of the activity
			// graphic if it is selected, at the mouse location otherwise
			Point mousePoint;
			// Null when the context's activity has no selected graphic in the chart; the mouse
			// pointer is then the anchor.
			IlvActivityGraphic g = getGraphic(context);
			if (g != null) {
				IlvGanttSheet sheet = context.getHierarchyChart().getGanttSheet();
				IlvRect bbox = g.boundingBox(sheet.getTransformer());
				Frame topFrame = getTopFrame(sheet);
				// The top-right corner of the graphic's bounding box, in sheet pixels, is
				// converted into the top frame's coordinates.
				mousePoint = SwingUtilities.convertPoint(sheet, new Point(bbox.xFloor() + bbox.widthFloor(), bbox.yFloor()), topFrame);
				// Adding the frame's location turns frame coordinates into the screen coordinates
				// that PopupFactory expects.
				mousePoint.x += topFrame.getX();
				mousePoint.y += topFrame.getY();
			} else {
				mousePoint = MouseInfo.getPointerInfo().getLocation();
			}
			Dimension size = tooltip.getPreferredSize();
			// Example: anchor (500, 300) and preferred height 20 give (498, 282), so the tooltip's
			// bottom edge ends 2 pixels below the anchor.
			tooltipPosition = new Point(mousePoint.x + popupXOffset, mousePoint.y + popupYOffset - size.height);

			tooltipWindow = popupFactory.getPopup(chart, tooltip, tooltipPosition.x, tooltipPosition.y);

			tooltipWindow.show();
		}
	}

	Popup getTooltipWindow() {
		return tooltipWindow;
	}

	Point getTooltipPosition() {
		return tooltipPosition;
	}

	/**
	 * Returns the first selected activity graphic whose activity is the very same object as the
	 * context's activity, compared by identity.
	 */
	private IlvActivityGraphic getGraphic(IloActivityMoveContext context) {
		IlvGraphic[] graphics = context.getHierarchyChart().getSelectedGraphics();
		for (IlvGraphic g : graphics) {
			if (g instanceof IlvActivityGraphic) {
				IlvActivityGraphic actG = (IlvActivityGraphic) g;
				if (actG.getActivity() == context.getIlvActivity()) {
					return actG;
				}
			}
		}
		return null;
	}

	Frame getTopFrame(Component c) {
		if (c instanceof Frame) {
			return (Frame) c;
		}
		return getTopFrame(c.getParent());
	}

	/**
	 * Tooltip border: a one-pixel rectangle, with the status icon painted inside the widened left
	 * inset.
	 */
	private class WindowBorder implements Border {

		private final Icon _icon;
		private final Color _borderColor;
		private static final int BORDER_WIDTH = 1;
		private static final int H_INSIDE_MARGIN = 2;
		private static final int V_INSIDE_MARGIN = 2;
		private static final int ICON_TEXT_GAP = 2;
		private final Insets insets;

		private WindowBorder(Icon icon) {
			_icon = icon;
			_borderColor = UIManager.getColor("InternalFrame.borderColor");
			// With a 16-pixel icon the insets are top 3, left 21 (2+1+16+2), bottom 3 and right 3;
			// without an icon the left inset is 5.
			insets = new Insets(BORDER_WIDTH + V_INSIDE_MARGIN, V_INSIDE_MARGIN + BORDER_WIDTH + (icon != null ? icon.getIconWidth() : 0) + ICON_TEXT_GAP, BORDER_WIDTH + V_INSIDE_MARGIN, BORDER_WIDTH + H_INSIDE_MARGIN);
		}

		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			Color oldColor = g.getColor();

			g.setColor(_borderColor);
			g.drawRect(x, y, width - 1, height - 1);

			if (_icon != null) {
				_icon.paintIcon(c, g, x + BORDER_WIDTH + H_INSIDE_MARGIN, y + BORDER_WIDTH + V_INSIDE_MARGIN);
			}

			g.setColor(oldColor);
		}

		public Insets getBorderInsets(Component c) {
			return insets;
		}

		public boolean isBorderOpaque() {
			return false;
		}

	}

	/**
	 * Balloon-shaped border: a filled body with a triangular tail along its bottom-left.
	 */
	private class BalloonWindowBorder implements Border {

		private final Icon _icon;
		private final Color _borderColor;
		private final Color _backgroundColor;
		private static final int BORDER_RADIUS = 0;
		private static final int BALLON_QUEUE_LENGTH = 6;
		private static final int BALLON_QUEUE_WIDTH = 8;
		private static final int BALLON_QUEUE_START = 6;
		private static final int H_INSIDE_MARGIN = 2;
		private static final int V_INSIDE_MARGIN = 2;
		private final Insets insets;

		private BalloonWindowBorder(Icon icon, Color backgroundColor) {
			_icon = icon;
			_borderColor = UIManager.getColor("controlHighlight");
			// The bottom inset adds the tail length so the text stays above the tail.
			insets = new Insets(V_INSIDE_MARGIN, H_INSIDE_MARGIN + (icon != null ? icon.getIconWidth() : 0), V_INSIDE_MARGIN + BALLON_QUEUE_LENGTH, H_INSIDE_MARGIN);
			_backgroundColor = backgroundColor;
		}

		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			Color oldColor = g.getColor();

			g.setColor(_backgroundColor);
			g.fillRoundRect(x, y, width - 1, height - BALLON_QUEUE_LENGTH, BORDER_RADIUS, BORDER_RADIUS);
			int bottom = y + height - BALLON_QUEUE_LENGTH;
			// The balloon queue is drawn as a triangle below the body
			int[] xs = { x + BALLON_QUEUE_START, x + BALLON_QUEUE_START, x + BALLON_QUEUE_START + BALLON_QUEUE_WIDTH - 1 };
			int[] ys = { bottom, bottom + BALLON_QUEUE_LENGTH, bottom };
			g.fillPolygon(xs, ys, xs.length);

			g.setColor(_borderColor);
			g.drawRoundRect(x, y, width - 1, height - BALLON_QUEUE_LENGTH, BORDER_RADIUS, BORDER_RADIUS);
			g.drawLine(x + BALLON_QUEUE_START, bottom, x + BALLON_QUEUE_START, bottom + BALLON_QUEUE_LENGTH);
			g.drawLine(x + BALLON_QUEUE_START, bottom + BALLON_QUEUE_LENGTH, x + BALLON_QUEUE_START + BALLON_QUEUE_WIDTH, bottom);

			if (_icon != null) {
				_icon.paintIcon(c, g, x + H_INSIDE_MARGIN + BORDER_RADIUS, y + V_INSIDE_MARGIN + BORDER_RADIUS);
			}

			g.setColor(oldColor);
		}

		public Insets getBorderInsets(Component c) {
			return insets;
		}

		public boolean isBorderOpaque() {
			return false;
		}

	}
}
