/*
 * Renders a tree row as one reused component: an item icon, a gap, seven breakpoint slots, a
 * second gap and the item text, laid out left to right. For each row, getTreeCellRendererComponent
 * takes text and tooltip from the editor, then updateItem resets and refills the icon, slot texts
 * and gap widths from the row's breakpoint object. The text label is then capped so that it plus
 * the breakpoint area fits the editor's maximum width. Icons, fonts and colours live in static
 * fields shared by every instance, and slot widths are measured once per instance so widths can be
 * added up without a layout pass.
 */
package ilog.odm.studio.rules.ui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeCellRenderer;

public class IlrBreakpointRenderer extends JComponent implements
		TreeCellRenderer, IlrStateUser {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Slots 0, 2, 4 and 6 hold the breakpoint kinds 8, 4, 1 and 2, and slots 1, 3 and 5 hold
	 * separators.
	 */
	private final JLabel[] bpLabels;
	private final JLabel itemIcon;
	private ItemLabel itemText;
	private final Filler filler1;
	private final Filler filler2;

	private String longBpToolTip;
	private String itemToolTip;
	private final String colName;

	private int[] bpLabelWidths;
	private int[] markedBpLabelWidths;
	/**
	 * Current per-slot widths, copied from the plain or marked tables as each slot is reset or
	 * highlighted.
	 */
	private int[] widths;

	protected IlrDescriptionEditor editor;

	protected static Icon markIcon = null; // bookmark
	protected static Icon breakpointIcon = null;
	protected static Font breakpointFont = null;
	protected static Font breakpointFont2 = null;
	protected static Color bpForeground = null;
	protected static Color bpBackground = null;

	protected static Icon stopAtIcon = null;

	public IlrBreakpointRenderer(IlrDescriptionEditor editor, String colName) {
		this.colName = colName;
		this.editor = editor;
		loadResources();
		itemIcon = new JLabel();
		filler1 = new Filler(0);
		filler2 = new Filler(0);
		bpLabels = new JLabel[7];
		itemText = new ItemLabel();
		// Initialize breakpoints renderers.
		bpForeground = Color.red;
		// These colours are static, so each new renderer overwrites them for all instances.
		bpBackground = editor.getBackground();
		for (int i = 0; i < 7; i++) {
			bpLabels[i] = new JLabel();
			bpLabels[i].setForeground(bpForeground);
			bpLabels[i].setFont(breakpointFont);
		}
		itemText = new ItemLabel();
		itemText.setFont(editor.getFont());
		itemText.setForeground(editor.getForeground());
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(itemIcon);
		add(filler1);
		for (int i = 0; i < 7; i++)
			add(bpLabels[i]);
		add(filler2);
		add(itemText);
		computeLabelWidths();
	}

	private void loadResources() {
		// Resources are loaded only on the first construction, while breakpointIcon is still null.
		if (breakpointIcon != null)
			return;
		breakpointIcon = IlrUIPreferences
				.getIcon("builder.Breakpoint.icon");
		markIcon = IlrUIPreferences.getIcon("builder.Mark.icon");
		try {
			breakpointFont = new Font("Helvetica", Font.PLAIN, 9);
			breakpointFont2 = new Font("Helvetica", Font.BOLD, 14);
		} catch (Exception e) {
		}
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		String text = "Null";
		if (value != null)
			text = editor.convertValueToText(value, selected, expanded, leaf,
					row, hasFocus);
		itemText.setText(text);
		String tooltip = value == null ? null : editor.getTreeToolTipText(value, row);
		setToolTipText(tooltip);
		if (selected) {
			itemText.setBackground(editor.getSelectionBackground());
			itemText.setForeground(editor.getSelectionForeground());
		} else {
			itemText.setBackground(Color.blue);
			itemText.setForeground(editor.getForeground());
		}
		// updateItem must run before the width cap, because getBreakpointWidth reads the icon, the
		// slot texts and the gap widths it sets.
		updateItem(value);
		BoxLayout layout = (BoxLayout) getLayout();
		// BoxLayout caches size needs, and the gaps and slots change per row, so the cache is
		// dropped before laying out again.
		layout.invalidateLayout(this);
		// For example, with a maximum of 200 and a breakpoint area of 40, the text label is
		// bounded to 160.
		itemText.maxWidth = editor.getTreeItemMaxWidth(row, colName)
				- getBreakpointWidth();
		getLayout().layoutContainer(this);
		return this;
	}

	private int getBreakpointWidth() {
		int size = 0;
		// Only slots with non-null text count, since resetBreakpoints clears every slot to null.
		if (itemIcon.getIcon() != null)
			size = itemIcon.getIcon().getIconWidth() + filler1.getWidth();
		// Only the icon counts while the label widths are not computed.
		if (widths == null)
			return size;
		for (int i = 0; i < 7; i++) {
			if (bpLabels[i].getText() != null)
				size += widths[i];
		}
		size += filler2.getWidth();
		return size;
	}

	public String getToolTipText(MouseEvent event) {
		// The long breakpoint text wins anywhere left of the item text, then the item icon's own
		// tooltip, then the text set by setToolTipText, which JComponent stores under this client
		// property.
		if (longBpToolTip != null && !onItemLabel(event.getX()))
			return longBpToolTip;
		if (onItemIcon(event.getX()))
			return itemToolTip;
		return (String) getClientProperty("ToolTipText");
	}

	public boolean onItemLabel(int x) {
		// Lays out first so the gap sizes and slot contents match the current row.
		getLayout().layoutContainer(this);
		if (x >= getBreakpointWidth())
			return true;
		return false;
	}

	public boolean onItemIcon(int x) {
		if (itemIcon.getIcon() != null
				&& x < itemIcon.getIcon().getIconWidth())
			return true;
		return false;
	}

	private void updateItem(Object value) {
		// value is null or a Node holding an IlrBreakpointObject.
		if (value == null) {
			itemToolTip = null;
			longBpToolTip = null;
			resetBreakpoints();
			itemIcon.setIcon(null);
			filler1.setWidth(0);
			filler2.setWidth(0);
			return;
		}
		// Values that are not a Node holding an IlrBreakpointObject make these casts throw
		// ClassCastException.
		IlrDescriptionTableModel.Node node = (IlrDescriptionTableModel.Node) value;
		IlrBreakpointObject desc = (IlrBreakpointObject) node
				.getUserObject();
		itemToolTip = getItemToolTip(desc);
		filler2.setWidth(0);
		// A mark of -1 means no bookmark, and 8, 4, 1 and 2 pick the slot to highlight.
		int mark = editor.getMarkedBreakpoint(desc);
		// The previous row's slot texts, colours and widths are cleared before this row is filled.
		resetBreakpoints();
		// set the toolTips if necessary
		if (desc.getBreakpoints() == 0) {
			itemIcon.setIcon(getItemIcon(desc));
			longBpToolTip = null;
		} else {
			itemIcon.setIcon(getBreakpointItemIcon(desc));
			longBpToolTip = desc.breakpointToLongString();
			if (hasBreakpointLabel(node, desc)) {
				setJLabels(desc);
				setBreakpointColor(mark);
				filler2.setWidth(3);
			}
		}

		// BookMark icon has precedence over other breakpoints
		if (mark != -1)
			itemIcon.setIcon(markIcon);

		if (itemIcon.getIcon() == null)
			filler1.setWidth(0);
		else
			filler1.setWidth(3);
	}

	private String getJLabel(int value) {
		return IlrBreakpointObject.breakpointToString(value);
	}

	private void setJLabels(IlrBreakpointObject desc) {
		if (desc.hasBreakpoint(8))
			bpLabels[0].setText(getJLabel(8));
		if (desc.hasBreakpoint(4))
			bpLabels[2].setText(getJLabel(4));
		if (desc.hasBreakpoint(1))
			bpLabels[4].setText(getJLabel(1));
		if (desc.hasBreakpoint(2))
			bpLabels[6].setText(getJLabel(2));
		int bps = desc.getBreakpoints();
		// Any total above 8, such as 12, puts a separator after the first slot.
		if (bps > 8)
			bpLabels[1].setText(getJLabel(-1)); // sep JLabel
		if (desc.hasBreakpoint(4)
				&& (desc.hasBreakpoint(1) || desc
						.hasBreakpoint(2)))
			bpLabels[3].setText(getJLabel(-1)); // sep JLabel
		if (desc.hasBreakpoint(1)
				&& desc.hasBreakpoint(2))
			bpLabels[5].setText(getJLabel(-1)); // sep JLabel
	}

	private void setBreakpointColor(int mark) {
		// Maps the marked kind to its slot; other values leave every slot plain.
		int id = -1;
		if (mark == 8)
			id = 0;
		else if (mark == 4)
			id = 2;
		else if (mark == 1)
			id = 4;
		else if (mark == 2)
			id = 6;
		if (id != -1) {
			bpLabels[id].setOpaque(true);
			bpLabels[id].setForeground(bpBackground);
			bpLabels[id].setBackground(bpForeground);
			bpLabels[id].setFont(breakpointFont2);
			// The highlighted slot uses the larger bold font, so its width comes from the marked
			// table.
			widths[id] = markedBpLabelWidths[id];
		}
	}

	private void resetBreakpoints() {
		for (int i = 0; i < 7; i++) {
			bpLabels[i].setText(null);
			bpLabels[i].setOpaque(false);
			bpLabels[i].setForeground(bpForeground);
			bpLabels[i].setBackground(bpBackground);
			bpLabels[i].setFont(breakpointFont);
			widths[i] = bpLabelWidths[i];
		}
	}

	/**
	 * Widths are measured once per instance; the separator slots copy bpLabelWidths[1], so the
	 * plain table must be filled before the marked one.
	 */
	private void computeLabelWidths() {
		if (bpLabelWidths != null)
			return;
		widths = new int[7];
		FontMetrics fontMetrics = getFontMetrics(breakpointFont);
		bpLabelWidths = new int[7];
		computeWidths(fontMetrics, bpLabelWidths);
		markedBpLabelWidths = new int[7];
		fontMetrics = getFontMetrics(breakpointFont2);
		computeWidths(fontMetrics, markedBpLabelWidths);
	}

	private void computeWidths(FontMetrics fm, int[] array) {
		array[0] = SwingUtilities.computeStringWidth(fm,
				getJLabel(8));
		array[1] = SwingUtilities.computeStringWidth(fm, getJLabel(-1)); // JLabel
		// sep
		array[2] = SwingUtilities.computeStringWidth(fm,
				getJLabel(4));
		array[3] = bpLabelWidths[1]; // separator
		array[4] = SwingUtilities.computeStringWidth(fm,
				getJLabel(1));
		array[5] = bpLabelWidths[1]; // separator
		array[6] = SwingUtilities.computeStringWidth(fm,
				getJLabel(2));
	}

	protected Icon getItemIcon(IlrDescription desc) {
		return null;
	}

	protected Icon getBreakpointItemIcon(IlrDescription desc) {
		return breakpointIcon;
	}

	protected String getItemToolTip(IlrDescription desc) {
		return null;
	}

	/**
	 * Tells whether the breakpoint labels are shown for the given node.
	 */
	protected boolean hasBreakpointLabel(IlrDescriptionTableModel.Node node,
			IlrDescription desc) {
		return node.isObjectNode();
	}

	private static class ItemLabel extends JLabel {
		/**
		 * A value of zero or more overrides the width given by the layout, and a negative value
		 * leaves it as given.
		 */
		public int maxWidth = 0;

		public ItemLabel() {
			super();
		}

		public void setBounds(int x, int y, int w, int h) {
			int width = w;
			if (maxWidth >= 0)
				width = maxWidth;
			super.setBounds(x, y, width, h);
		}
	}

	private static class Filler extends Component {
		/**
		 * Minimum, preferred and maximum sizes are the same object, so BoxLayout gives the gap
		 * exactly this width.
		 */
		private Dimension size;

		public Filler(int width) {
			size = new Dimension(width, 2);
		}

		public Dimension getMinimumSize() {
			return size;
		}

		public Dimension getPreferredSize() {
			return size;
		}

		public Dimension getMaximumSize() {
			return size;
		}

		public void setWidth(int width) {
			size = new Dimension(width, 2);

		}

		/**
		 * Returns the requested width rather than the laid-out one, so getBreakpointWidth is
		 * correct before layout.
		 */
		public int getWidth() {
			return size.width;
		}
	}
}
