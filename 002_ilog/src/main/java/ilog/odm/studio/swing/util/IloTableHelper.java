/*
 * Static Swing helpers for tables: they scroll a cell into view with context around it, pair two
 * tables in a split pane that shares selection and vertical scrolling, size columns from what
 * their renderers produce, save and restore widths keyed by column name, hit-test column edges for
 * resizing, keep listeners attached when a table's model is replaced, and screen keystrokes that
 * would start a cell edit. makeSynchronized wraps each table through makeScrollableTable. That
 * method calls autoResizeTable, which measures each column with getMaxColumnWidth. No mutable
 * static state is kept; the paired pane's state lives in the listeners and borders it installs.
 */
package ilog.odm.studio.swing.util;

import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSplitPaneDivider;

import ilog.odm.studio.swing.util.table.IloTableViewport;
import ilog.ui.utils.IloSwingHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

/**
 * Provides helper methods to manipulate JTable objects.
 * <p>
 * Contains  methods to scroll a JTable to a particular column or row, a synchronized JTable to keep two Tables in sync, auto columns width, 
 * user column width storage, etc.
 * @see JTable
 */
public class IloTableHelper {
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	/**
	 * Scrolls the specified position into view, keeping the table selected row in view.
	 * @param aTable the table.
	 * @param rowIndex the selected row.
	 * @param columnIndex the selected column.
	 */
	public static void scrollToVisible(JTable aTable, int rowIndex,
			int columnIndex) {
		Rectangle cellRect = aTable.getCellRect(rowIndex, columnIndex, true);
		// The viewport is null when the table has no JViewport ancestor; then only the final plain
		// scroll runs.
		JViewport viewport = (JViewport) SwingUtilities.getAncestorOfClass(
				JViewport.class, aTable);

		// The padded scrolling runs only when the cell lies wholly outside the visible area; a
		// partly visible cell gets just the last call.
		if (viewport != null && !viewport.getViewRect().intersects(cellRect)) {
			// The cell is scrolled past twice, first with a rect 33% of the view height above it
			// and then one 67% below it. This leaves the cell roughly a third of the way down the
			// view instead of flush against an edge. With a 300-pixel-high view and the cell at y
			// 900, the rects sit at 801 and 1100.
			double ratio = 0.33;
			Rectangle r = new Rectangle(cellRect);
			r.y = cellRect.y
					- (int) (ratio * viewport.getExtentSize().height);
			aTable.scrollRectToVisible(r);

			r.y = cellRect.y
					+ (int) ((1.0 - ratio) * viewport.getExtentSize().height);
			aTable.scrollRectToVisible(r);

			// The row under the view's top edge is then scrolled fully into view, so the view does
			// not open on a row that is cut in half.
			int topRow = aTable.rowAtPoint(viewport.getViewRect().getLocation());
			Rectangle rect = aTable.getCellRect(topRow, 0, true);
			Point where = viewport.getViewPosition();
			
			aTable.scrollRectToVisible(rect);
		}
		// Runs in every case, so the target cell itself always ends up visible after any padded
		// scroll.
		aTable.scrollRectToVisible(cellRect);
	}

	/**
	 * Makes a synchronized JTable.
	 * @param p1TabTable the Table.
	 * @param p2TabTable the Table.
	 * @return a synchronized JTable.
	 */
	public static JideSplitPane makeSynchronized(JTable p1TabTable,
			final JTable p2TabTable) {
		// Each side gets its own scroll pane with its columns already auto-sized.
		final JScrollPane leftScrollPane = IloTableHelper.makeScrollableTable(p1TabTable);
		final JScrollPane rightScrollPane = IloTableHelper.makeScrollableTable(p2TabTable);

		// The left table takes over the right table's row and column selection models, so a
		// selection in either table shows at the same indexes in both.
		p1TabTable.setSelectionModel(p2TabTable.getSelectionModel());
		p1TabTable.getColumnModel().setSelectionModel(
				p2TabTable.getColumnModel().getSelectionModel());

		final JideSplitPane pane = new JideSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		pane.add(leftScrollPane);
		pane.add(rightScrollPane);
		pane.setDividerSize(6);
		pane.getDividerAt(0).setDividerSize(6);
		pane.setShowGripper(true);		
		// Zero minimum sizes let the divider squeeze either side to nothing, and the zero
		// preferred size on the right makes the pane open with only the left table showing.
		Dimension emptySize = new Dimension(0, 0);
		leftScrollPane.setMinimumSize(emptySize);
		rightScrollPane.setMinimumSize(emptySize);
		rightScrollPane.setPreferredSize(emptySize);// right table initially collapsed

		final JideSplitPaneDivider divider = pane.getDividerAt(0);

		// Both bars scroll by the right table's row height, so one arrow click moves one row on
		// each side.
		leftScrollPane.getVerticalScrollBar().setUnitIncrement(p2TabTable.getRowHeight());
		rightScrollPane.getVerticalScrollBar().setUnitIncrement(p2TabTable.getRowHeight());
		// Only one side shows a vertical bar at a time. It starts on the left because the right
		// side starts collapsed, and applyScrollBarPolicy switches it later.
		leftScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		rightScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);

		// When either side shows a horizontal bar, the other side is forced to show one too. Both
		// viewports then keep the same height and their rows stay level; when the bar hides, the
		// other side goes back to as-needed.
		rightScrollPane.getHorizontalScrollBar().addComponentListener(
				new ComponentAdapter() {
					@Override
					public void componentShown(ComponentEvent e) {
						leftScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
					}

					@Override
					public void componentHidden(ComponentEvent e) {
						leftScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
					}
				});
		leftScrollPane.getHorizontalScrollBar().addComponentListener(
				new ComponentAdapter() {
					@Override
					public void componentShown(ComponentEvent e) {
						rightScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
					}

					@Override
					public void componentHidden(ComponentEvent e) {
						rightScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
					}
				});
		// Vertical positions are mirrored in both directions. Setting a bar to the value it
		// already has fires no new adjustment event, so the two listeners do not bounce forever.
		leftScrollPane.getVerticalScrollBar().addAdjustmentListener(
				new AdjustmentListener() {

					public void adjustmentValueChanged(AdjustmentEvent e) {
						rightScrollPane.getVerticalScrollBar().setValue(
								leftScrollPane.getVerticalScrollBar().getValue());
					}

				});
		rightScrollPane.getVerticalScrollBar().addAdjustmentListener(
				new AdjustmentListener() {

					public void adjustmentValueChanged(AdjustmentEvent e) {
						leftScrollPane.getVerticalScrollBar().setValue(
								rightScrollPane.getVerticalScrollBar().getValue());
					}

				});

		// A side narrower than this width counts as collapsed for the borders, the bar policy and
		// the divider snapping below. For example, a 17-pixel scroll bar plus the 6-pixel divider
		// gives 23.
		final int magnetSize = leftScrollPane.getVerticalScrollBar().getPreferredSize().width
				+ divider.getDividerSize();

		final Border leftBorder = leftScrollPane.getBorder();
		// The single border reuses the left pane's original border. If calling that border throws,
		// for instance because it is null, a plain line in the look-and-feel's controlDkShadow
		// color is used instead.
		final Border oneTableBorder = new LineBorder(UIManager.getColor("controlDkShadow")) {

			@Override
			public void paintBorder(Component c, Graphics g, int x, int y,
					int width, int height) {
				try {
					leftBorder.paintBorder(c, g, x, y, width, height);
				} catch (Exception e) {
					super.paintBorder(c, g, x, y, width, height);
				}
			}

			@Override
			public Insets getBorderInsets(Component c) {
				try {
					return leftBorder.getBorderInsets(c);
				} catch (Exception e) {
					return super.getBorderInsets(c);
				}
			}
		};
		// While either side is collapsed, the outer pane draws the one border around everything.
		// While both sides are open, the outer pane draws nothing and takes no insets, and each
		// scroll pane draws its own.
		pane.setBorder(new Border() {

			public Insets getBorderInsets(Component c) {
				if (rightScrollPane.getWidth() >= magnetSize
						&& leftScrollPane.getWidth() >= magnetSize) {
					return new Insets(0, 0, 0, 0);
				}

				return oneTableBorder.getBorderInsets(c);
			}

			public boolean isBorderOpaque() {
				return false;
			}

			public void paintBorder(Component c, Graphics g, int x, int y,
					int width, int height) {
				if (rightScrollPane.getWidth() < magnetSize
						|| leftScrollPane.getWidth() < magnetSize) {
					oneTableBorder.paintBorder(c, g, x, y, width, height);
				}
			}

		});
		// The left pane draws its own border only while the right side is open past magnetSize.
		// Otherwise the outer pane's border stands in for it.
		leftScrollPane.setBorder(new Border() {

			public Insets getBorderInsets(Component c) {
				if (rightScrollPane.getWidth() < magnetSize) {
					return new Insets(0, 0, 0, 0);
				}
				return oneTableBorder.getBorderInsets(c);
			}

			public boolean isBorderOpaque() {
				return false;
			}

			public void paintBorder(Component c, Graphics g, int x, int y,
					int width, int height) {
				if (rightScrollPane.getWidth() > magnetSize) {
					oneTableBorder.paintBorder(c, g, x, y, width, height);
				}

			}

		});
		// Mirror of the left pane's rule: the right pane's border depends on the width of the left
		// side.
		rightScrollPane.setBorder(new Border() {

			public Insets getBorderInsets(Component c) {
				if (leftScrollPane.getWidth() < magnetSize) {
					return new Insets(0, 0, 0, 0);
				}
				return oneTableBorder.getBorderInsets(c);
			}

			public boolean isBorderOpaque() {
				return false;
			}

			public void paintBorder(Component c, Graphics g, int x, int y,
					int width, int height) {
				if (leftScrollPane.getWidth() > magnetSize) {
					oneTableBorder.paintBorder(c, g, x, y, width, height);
				}
			}

		});

		// On every resize of either side, the vertical bar moves to the right pane when that pane
		// is open and to the left pane otherwise. Layout is redone only if a policy actually
		// changed, which avoids extra revalidation on every resize.
		ComponentAdapter applyScrollBarPolicy = new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				int p2NewPolicy;
				int p1NewPolicy;
				if (rightScrollPane.getWidth() > magnetSize) {
					p2NewPolicy = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
					p1NewPolicy = JScrollPane.VERTICAL_SCROLLBAR_NEVER;
				} else {
					p2NewPolicy = JScrollPane.VERTICAL_SCROLLBAR_NEVER;
					p1NewPolicy = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
				}

				boolean doLayout = false;

				if (p1NewPolicy != leftScrollPane.getVerticalScrollBarPolicy()) {
					leftScrollPane.setVerticalScrollBarPolicy(p1NewPolicy);
					doLayout = true;
				}
				if (p2NewPolicy != rightScrollPane.getVerticalScrollBarPolicy()) {
					rightScrollPane.setVerticalScrollBarPolicy(p2NewPolicy);
					doLayout = true;
				}
				if (doLayout) {
					pane.invalidate();
					pane.validate();
					pane.repaint();
				}
			}
		};
		leftScrollPane.addComponentListener(applyScrollBarPolicy);
		rightScrollPane.addComponentListener(applyScrollBarPolicy);

		// The divider snaps shut near either edge. Take a pane 800 wide, a 6-pixel divider and
		// magnetSize 23: a location of 20 snaps to 0 and hides the left table. A location of 780
		// leaves the right side 14 wide, so it snaps to 794 and hides the right table.
		pane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY,
				new PropertyChangeListener() {
					// Guards against re-entry, because the setDividerLocation calls below fire
					// this same property event again.
					private boolean _isNotifying;

					public void propertyChange(PropertyChangeEvent evt) {
						if (_isNotifying) {
							return;
						}
						_isNotifying = true;

						try {
							int newLocation = ((Number) evt.getNewValue()).intValue();
							if (newLocation <= magnetSize) {
								pane.setDividerLocation(divider, 0);
							}
							int p2TargetWidth = pane.getWidth() - newLocation
									- divider.getDividerSize();
							if (p2TargetWidth <= magnetSize) {
								pane.setDividerLocation(0, pane.getWidth()
										- divider.getDividerSize());
							}
							// While the right side is collapsed, its view is scrolled horizontally
							// to start at the column under the left view's top-right corner. The
							// runnable is handed to IloSwingHelper.invokeLater.
							if (rightScrollPane.getWidth() == 0) {
								IloSwingHelper.invokeLater(
										new Runnable() {
											public void run() {
												Rectangle p1View = leftScrollPane.getViewport().getViewRect();
												int columnToFocus = p1TabTable.columnAtPoint(new Point(p1View.x + p1View.width, p1View.y));
												// columnAtPoint gives -1 when that corner lies past
												// the last column, and the right view is then left
												// where it is.
												if (columnToFocus != -1) {
													Rectangle rectangleToFocus = p2TabTable.getCellRect(0, columnToFocus, true);
													rightScrollPane.getViewport()
															.setViewPosition(new Point(rectangleToFocus.x,
																	rightScrollPane.getViewport().getViewPosition().y));
												}
											}
										}, "paint");
							}
						} finally {
							_isNotifying = false;
						}
					}
				});
		return pane;
	}

	/**
	 * Makes a scrollable JTable.
	 * @param p1TabTable the JTable.
	 * @return a scrollable JTable.
	 */
	public static JScrollPane makeScrollableTable(JTable p1TabTable) {
		// Place the component in a scrollpane.
		JScrollPane scrollPane = new JScrollPane();
		// The viewport background takes the table's color, so the empty area below the last row
		// matches the table.
		scrollPane.setViewport(new IloTableViewport(p1TabTable));
		JViewport viewport = scrollPane.getViewport();
		viewport.setBackground(p1TabTable.getBackground());

		// Columns are sized from header and cell content with 5 pixels of padding, measuring every
		// row because -1 sets no row limit.
		autoResizeTable(p1TabTable, true, 5, -1);

		// An empty corner is filled with a blank cell from a default header renderer, so the
		// top-left corner looks like part of the column header strip.
		if (scrollPane.getCorner(
				JScrollPane.UPPER_LEFT_CORNER) == null) {
			Component ulc = (new JTableHeader())
					.getDefaultRenderer()
					.getTableCellRendererComponent(null, "", false, false, -1, 0);
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(ulc, BorderLayout.CENTER);
			scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, panel);
		}

		// The other three corners get empty panels if nothing is there yet.
		String[] corners = new String[] { JScrollPane.LOWER_LEFT_CORNER,
				JScrollPane.UPPER_RIGHT_CORNER, JScrollPane.LOWER_RIGHT_CORNER };
		for (int i = 0; i < corners.length; i++) {
			if (scrollPane.getCorner(corners[i]) == null) {
				Component rh = new JTableHeader().getDefaultRenderer()
						.getTableCellRendererComponent(null, "", false, false,
								-1, 0);

				JPanel panel = new JPanel(new BorderLayout());
				scrollPane.setCorner(corners[i], panel);
			}

		}
		return scrollPane;
	}

	/**
	 * Captures the column widths of the table.
	 * @param aTable the table.
	 * @return the column widths of the table.
	 */
	public static Map<String,Integer> captureColumnWidths(JTable aTable) {
		// Keys are column names, so two columns with the same name keep only the last one's width.
		// The stored values are actual current widths, not preferred widths.
		Map<String,Integer> widths = new HashMap<String,Integer>();
		TableColumnModel cnt = aTable.getColumnModel();
		int columnCount = aTable.getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			widths.put(aTable.getColumnName(i), aTable.getColumnModel().getColumn(i).getWidth());
		}
		return widths;
	}

	/**
	 * Restores the column widths of the table.
	 * @param aTable the table.
	 * @param widths the column widths.
	 */
	public static void restoreColumnWidths(JTable aTable,
			Map<String,Integer> widths) {
		// Only preferred widths are set, and the table's resize mode decides the final widths.
		// Columns whose names are missing from the map keep their current width.
		TableColumnModel cnt = aTable.getColumnModel();
		int columnCount = aTable.getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			Integer width = widths.get(aTable.getColumnName(i));
			if (width != null) {
				aTable.getColumnModel().getColumn(i).setPreferredWidth(width);
			}
		}
	}

	/**
	 * Resizes the table. 
	 * @param aTable the table.
	 * @param includeColumnHeaderWidth
	 * @param columnPadding
	 * @param maxRowCount
	 * @return the With of the Table.
	 */
	public static int autoResizeTable(JTable aTable,
			boolean includeColumnHeaderWidth, int columnPadding, int maxRowCount) {
		// Returns the sum of the computed widths plus one intercell gap between each pair of
		// neighbouring columns, or 0 when there are no columns. Widths of 50, 80 and 30 with a
		// 1-pixel gap give 162.
		int columnCount = aTable.getColumnCount();
		int tableWidth = 0;
		Dimension spacing = aTable.getIntercellSpacing();
		if (columnCount > 0) {
			int[] p2ColumnsWidth = new int[columnCount];
			for (int i = 0; i < columnCount; i++) {
				p2ColumnsWidth[i] = getMaxColumnWidth(aTable, i,
						includeColumnHeaderWidth, columnPadding, maxRowCount);
				tableWidth += p2ColumnsWidth[i];
			}
			tableWidth += (columnCount - 1) * spacing.width;

			TableColumnModel tableColumnModel = aTable.getColumnModel();
			for (int i = 0; i < columnCount; i++) {
				TableColumn tableColumn = tableColumnModel.getColumn(i);
				tableColumn.setPreferredWidth(p2ColumnsWidth[i]);
			}

			// Setting preferred widths alone does not resize the columns on screen; laying out and
			// repainting applies them right away.
			aTable.invalidate();
			aTable.doLayout();
			aTable.repaint();
		}
		return tableWidth;
	}

	/**
	 * Starts from the column's current preferred width, so the result is never below that width
	 * plus columnPadding. Cell renderers are asked for row i and this column index.
	 */
	private static int getMaxColumnWidth(JTable aTable, int columnNo,
			boolean includeColumnHeaderWidth, int columnPadding,
			int maxRowCount) {
		TableColumn column = aTable.getColumnModel().getColumn(columnNo);
		// Get the column header width. If specified, use the specified
		// column header renderer, otherwise use JTableHeader default
		// renderer.
		Component comp = null;

		int maxWidth = aTable.getColumnModel().getColumn(columnNo)
				.getPreferredWidth();
		// The header is measured only when asked for and when the table has a header. The column's
		// own renderer is used first, then the header's default renderer.
		if (includeColumnHeaderWidth && aTable.getTableHeader() != null) {
			TableCellRenderer headerRenderer = column.getHeaderRenderer();
			headerRenderer = (headerRenderer == null) ? aTable.getTableHeader()
					.getDefaultRenderer() : headerRenderer;
			if (headerRenderer != null) {
				comp = headerRenderer.getTableCellRendererComponent(aTable,
						column.getHeaderValue(), false, false, 0, columnNo);
				// Text components are measured by the pixel width of their text in their own font.
				// Any other component is measured by its preferred width.
				if (comp instanceof JTextComponent) {
					String text = null;
					Font font = null;
					FontMetrics fontMetrics = null;
					if (comp instanceof JTextComponent) {
						JTextComponent jtextComp = (JTextComponent) comp;
						text = jtextComp.getText();
						font = jtextComp.getFont();
						fontMetrics = jtextComp.getFontMetrics(font);
					} else {
						JLabel jlabel = (JLabel) comp;
						text = jlabel.getText();
						font = jlabel.getFont();
						fontMetrics = jlabel.getFontMetrics(font);
					}
					maxWidth = Math.max(maxWidth,
							SwingUtilities.computeStringWidth(fontMetrics, text));
				} else {
					maxWidth = Math.max(maxWidth, comp.getPreferredSize().width);
				}
			} else {
				// A non-String header value makes this cast throw ClassCastException; the error is
				// printed and the header is left out of the width.
				try {
					String headerText = (String) column.getHeaderValue();
					JLabel defaultLabel = new JLabel(headerText);
					Font font = defaultLabel.getFont();
					FontMetrics fontMetrics = defaultLabel.getFontMetrics(font);
					maxWidth = Math.max(maxWidth, SwingUtilities
							.computeStringWidth(fontMetrics, headerText));
				} catch (ClassCastException ce) {
					System.err.println("Can't work out the header column width... "
									+ ce);
				}
			}
		}

		int cellWidth = 0;
		// A negative maxRowCount measures all rows; otherwise only the first min(maxRowCount,
		// rowCount) rows. For example, 10 on a 4-row table gives 4.
		int rowCount = maxRowCount >= 0 ? Math.min(maxRowCount, aTable
				.getRowCount()) : aTable.getRowCount();

		String text = null;
		for (int i = 0; i < rowCount; i++) {
			TableCellRenderer tableCellRenderer = aTable.getCellRenderer(i,
					columnNo);
			// A row with no renderer counts as width 0.
			comp = tableCellRenderer == null ? null : tableCellRenderer
					.getTableCellRendererComponent(aTable, aTable.getValueAt(i,
							columnNo), false, false, i, columnNo);
			if (comp instanceof JTextComponent) {
				FontMetrics fontMetrics = null;
				String textValue = null;
				Font font = null;
				if (comp instanceof JTextComponent) {
					JTextComponent jtextComp = (JTextComponent) comp;
					textValue = jtextComp.getText();
					text = textValue;
					font = jtextComp.getFont();
					fontMetrics = jtextComp.getFontMetrics(font);
				} else {
					JLabel jlabel = (JLabel) comp;
					textValue = jlabel.getText();
					text = textValue;
					font = jlabel.getFont();
					fontMetrics = jlabel.getFontMetrics(font);
				}
				int textWidth = SwingUtilities.computeStringWidth(fontMetrics,
						text);
				maxWidth = Math.max(maxWidth, textWidth);
			} else {
				cellWidth = (comp == null) ? 0 : comp.getPreferredSize().width;
				maxWidth = Math.max(maxWidth, cellWidth);
			}
		}
		// Padding is added once per column, not once per measured cell.
		return maxWidth + columnPadding;
	}

	/**
	 * Returns the width of one character of the default label font.
	 * @return the width of one character of the default label font.
	 */
	public static int getOneCharacterWidth() {
		// A JLabel has a font metric configured
		return (new JLabel("1")).getPreferredSize().width;
	}

	/**
	 * Determines if cursor is on column margin.
	 * @param columnModel the table column model.
	 * @param x a x pixel coordinates.
	 * @param margin the margin value.
	 * @return <code>true</code> if this point is on the column margin.
	 */
	public static boolean onColumnMargin(TableColumnModel columnModel, int x,
			int margin) {
		// True when x falls within margin pixels of a column edge, as found by
		// getColumnMarginIndex.
		return getColumnMarginIndex(columnModel, x, margin) != -1;
	}

	/**
	 * Walks the columns, subtracting each width so that x becomes relative to the next column's
	 * left edge. Within margin to the right of a left edge, it returns the column to that edge's
	 * left, or 0 at the very first edge. Just inside a column's right edge, it returns that
	 * column. Further inside, or past the last column, it returns -1. With widths 100,100 and
	 * margin 3: x=98 gives 0, x=101 gives 0, x=50 gives -1.
	 */
	static int getColumnMarginIndex(TableColumnModel columnModel, int x,
			int margin) {
		int columnCount = columnModel.getColumnCount();
		for (int column = 0; column < columnCount; column++) {
			if (0 <= x && x <= margin) {
				return column > 0 ? column - 1 : 0;
			}
			x -= columnModel.getColumn(column).getWidth();
			if (x < 0 && 0 > x + margin) {
				return -1;
			} else if (x < 0 && 0 <= x + margin) {
				return column;
			}
		}
		return -1;
	}

	/**
	 * Returns an int value indicating the column being resized at the given point.
	 * @param header the table header.
	 * @param p a point.
	 * @param column a column.
	 * @return the column being resized, or -1.
	 */
	public static int getResizingColumn(JTableHeader header, Point p, int column) {
		// A -1 column means the point is over no column, and it is passed straight through.
		if (column == -1) {
			return -1;
		}
		Rectangle r = header.getHeaderRect(column);
		// The header rect is shrunk by 3 pixels on each side. A point still inside it is away from
		// both edges, so no column is being resized.
		r.grow(-3, 0);
		if (r.contains(p)) {
			return -1;
		}
		// Near the left edge in left-to-right order, the column to the left is the one being
		// resized, and that is -1 for column 0. Right-to-left orientation swaps the sides. Column
		// 2 at x 200 to 299 with p.x 201 gives 1.
		int midPoint = r.x + r.width / 2;
		int columnIndex;
		if (header.getComponentOrientation().isLeftToRight()) {
			columnIndex = (p.x < midPoint) ? column - 1 : column;
		} else {
			columnIndex = (p.x < midPoint) ? column : column - 1;
		}
		return columnIndex;
	}

	/**
	 * Adds a column model listener to a Table.
	 * @param table the table.
	 * @param listener a column model listener.
	 */
	public static void addTableColumnModelListener(final JTable table,
			final TableColumnModelListener listener) {
		// When the table's column model is replaced, the listener moves from the old model to the
		// new one so it keeps getting events. The current model is registered right away.
		table.addPropertyChangeListener("columnModel",
				new PropertyChangeListener() {

					public void propertyChange(PropertyChangeEvent evt) {
						((TableColumnModel) evt.getOldValue())
								.removeColumnModelListener(listener);
						((TableColumnModel) evt.getNewValue())
								.addColumnModelListener(listener);
					}

				});
		table.getColumnModel().addColumnModelListener(listener);
	}

	/**
	 * Adds a TableModelListener to a Table.
	 * @param table the table.
	 * @param listener a TableModelListener.
	 */
	public static void addTableModelListener(final JTable table,
			final TableModelListener listener) {
		// Same hand-over as for column models, applied to the table's data model.
		table.addPropertyChangeListener("model",
				new PropertyChangeListener() {

					public void propertyChange(PropertyChangeEvent evt) {
						((TableModel) evt.getOldValue())
								.removeTableModelListener(listener);
						((TableModel) evt.getNewValue())
								.addTableModelListener(listener);
					}

				});
		table.getModel().addTableModelListener(listener);
	}

	/**
	 * Return true if the table is about to enter edit mode, but the specified key wasn't meant to trigger it. For instance, to change the focus, because
     * the selected cell is about to be changed.
	 * @param component a component.
     * @param anAccelerator the KeyStroke of the key.
     * @param anEvent the KeyEvent.
     * @param condition a condition value. 
     * @param pressed true if the key is pressed.
     * @return true if the table is about to enter edit mode.
	 */
	public static boolean isUnexpectedEdit(JTable component, KeyStroke anAccelerator, KeyEvent anEvent, int condition,
			boolean pressed) {
        // Returns false while a cell is already being edited. After that, each check below can
        // overwrite the flag, so later checks win.
        if (component.isEditing()) {
            return false;
        }
        int keyCode = anEvent.getKeyCode();
        boolean isUnexpectedEdit = false;
        // Ctrl or Alt combinations, Delete, and action keys other than F2 start as unexpected
        // edits.
        if (anEvent.isControlDown() || anEvent.isAltDown()) {
            isUnexpectedEdit = true;
        }
        if (keyCode == KeyEvent.VK_DELETE) {
            isUnexpectedEdit = true;
        }
        if (anEvent.isActionKey() && anEvent.getKeyCode() != KeyEvent.VK_F2) {
            isUnexpectedEdit = true;
        }
        // For a binding that is active when a child has focus, with the table itself focused,
        // navigation keys are cleared. So is any keystroke bound in the table's UI ancestor input
        // map.
        if (condition == JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT && component
                .hasFocus()) {
            if (keyCode != KeyEvent.VK_ESCAPE && 
                (keyCode == KeyEvent.VK_UP ||
                 keyCode == KeyEvent.VK_DOWN ||
                 keyCode == KeyEvent.VK_LEFT ||
                 keyCode == KeyEvent.VK_RIGHT ||
                 keyCode == KeyEvent.VK_KP_UP ||
                 keyCode == KeyEvent.VK_KP_DOWN ||
                 keyCode == KeyEvent.VK_KP_LEFT ||
                 keyCode == KeyEvent.VK_KP_RIGHT ||
                 keyCode == KeyEvent.VK_END ||
                 keyCode == KeyEvent.VK_HOME ||
                 keyCode == KeyEvent.VK_PAGE_UP ||
                 keyCode == KeyEvent.VK_PAGE_DOWN ||
                 ((SwingUtilities.getUIInputMap(component, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT) != null) && SwingUtilities.getUIInputMap(component, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(anAccelerator) != null))) {
                isUnexpectedEdit = false;
            }
        }
        // Space and Escape are always unexpected, even if they were cleared above.
        if (keyCode == KeyEvent.VK_SPACE || keyCode == KeyEvent.VK_ESCAPE) {
            isUnexpectedEdit = true;
        }
        // Shift+F10 is allowed. Its key code comes from the event, but Shift comes from the
        // accelerator's modifiers.
        if (keyCode == KeyEvent.VK_F10 && 
            (anAccelerator.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
            isUnexpectedEdit = false;
        }
        // An accelerator on Left or Right is never treated as unexpected, and this last check
        // overrides everything above.
        if (anAccelerator.getKeyCode() == KeyEvent.VK_RIGHT || anAccelerator.getKeyCode() == KeyEvent.VK_LEFT
        ) {
            isUnexpectedEdit = false;
        }
        return isUnexpectedEdit;
	}

}
