/*
 * Static helpers give layouts, labels, separators and containers a shared look built from three
 * constants: a 5-pixel outer border, a 4-pixel gap and a 20-pixel indent. The factory methods
 * build a new object on each call, while the beautify overloads change the component passed in.
 * The status-bar overload also installs a container listener, so it styles children added later as
 * well as those present now.
 */
package ilog.ui.swing;

import com.jidesoft.swing.TitledSeparator;

import ilog.odm.studio.swing.util.layout.IloButtonAreaLayout;
import ilog.odm.studio.swing.util.layout.IloPercentLayout;
import ilog.odm.utils.IloAsianLocaleHelper;
import ilog.views.appframe.swing.IlvDockingBarArea;
import ilog.views.appframe.swing.IlvStatusBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Gathering convenient methods that centralize some ODM UI beautification
 * aspects.
 */
public class ODMBeautifier {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

	public static final int BORDER_WIDTH = 5;
	public static final int GAP = 4;
	public static final int LEFT_INDENT = 20;

	/**
	 * Private constructor. Prevents the class from being instantiated.
	 */
	private ODMBeautifier() {
	}

	public static LayoutManager newButtonAreaLayout() {
		return new IloButtonAreaLayout(BORDER_WIDTH);
	}

	public static LayoutManager createFlowLayout() {
		// The gaps are literal 4s that match GAP only by value, so changing GAP leaves this layout
		// unchanged.
		return new FlowLayout(FlowLayout.LEFT, 4, 4);
	}

	public static BorderLayout createBorderLayout() {
		return new BorderLayout(GAP, GAP);
	}

	public static IloPercentLayout newPercentLayout(int orientation) {
		return new IloPercentLayout(orientation, GAP);
	}

	/**
	 * A read-only, transparent, non-focusable text area that wraps at word boundaries acts as a
	 * label that breaks long messages across lines.
	 */
	public static JTextArea newMultilineLabel(String message) {
		JTextArea label = new JTextArea(message);
		label.setLineWrap(true);
		label.setWrapStyleWord(true);
		label.setEditable(false);
		label.setOpaque(false);
		label.setFocusable(false);
		return label;
	}

	/**
	 * Creates a new instance of TitledSeparator with a bold title font.
	 */
	public static JComponent newTitledSeparator(String title) {
		TitledSeparator separator = new TitledSeparator(title);
		separator.getLabelComponent().setFont(
				IloAsianLocaleHelper.deriveFontBold(separator
						.getLabelComponent().getFont()));
		return separator;
	}
	
	public static Border newLeftIndentBorder() {
		return BorderFactory.createEmptyBorder(0, LEFT_INDENT, 0, 0);
	}

	public static void beautify(JPanel panel) {
		panel.setBorder(BorderFactory.createEmptyBorder(BORDER_WIDTH,
				BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH));
	}

	public static void beautify(IlvDockingBarArea dockingBarArea) {
		// The cast needs the client container to be a JComponent, or it throws ClassCastException.
		// The top side gets no gap; the other three get GAP.
		JComponent clientContainer = (JComponent) dockingBarArea.getClientContainer();
		clientContainer.setBorder(BorderFactory.createEmptyBorder(0, GAP, GAP, GAP));
	}
	
	public static void beautify(IlvStatusBar statusBar) {
		Color dkshadow = UIManager.getColor("controlDkShadow");
		statusBar.setBorder(new TopBorder(dkshadow));
		JPanel configurationsPanel = statusBar.getConfigurationsPanel();
		configurationsPanel.setBorder(BorderFactory.createEmptyBorder());
		for (int i = 0; i < configurationsPanel.getComponentCount(); i++) {
			JComponent c = (JComponent) configurationsPanel.getComponent(i);
			// Only the first child goes without a line and each later one gets a left line, so
			// lines fall only between neighbours: three panels give two lines.
			c.setBorder(i == 0 ? BorderFactory.createEmptyBorder() : new LeftBorder(dkshadow));
		}
		
		configurationsPanel.addContainerListener(new ContainerListener() {
			public void componentRemoved(ContainerEvent e) {
			}
			
			public void componentAdded(ContainerEvent e) {
				// The count already includes the new child, so a count of 1 means it is the only
				// child and gets no line. Existing children are not revisited, and a child added
				// in front of others still gets a left line.
				Component child = e.getChild();
				if (child instanceof JComponent) {
					((JComponent) child).setBorder(
							child.getParent().getComponentCount() == 1 ?
							BorderFactory.createEmptyBorder() :
							new LeftBorder(UIManager.getColor("controlDkShadow")));
				}
			}
		});
		
	}

}
