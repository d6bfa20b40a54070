package ilog.odm.studio.docview.appframefixes;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * A label with a tool tip takes the mouse events of its area; the fix hands the clicks and presses
 * that a label of the panel receives on to its parent, as if the label were not there.
 */
public class IloAppFrameFixForJide {
	private static final String FIXED = "IloAppFrameFixForJide.fixed";

	public static void applyFixForLabelMouseEvents(Container panel) {
		for (Component c : panel.getComponents()) {
			if (c instanceof JLabel && ((JLabel) c).getClientProperty(FIXED) == null) {
				final JLabel label = (JLabel) c;
				label.putClientProperty(FIXED, Boolean.TRUE);
				label.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent e) {
						forward(label, e);
					}

					@Override
					public void mouseReleased(MouseEvent e) {
						forward(label, e);
					}

					@Override
					public void mouseClicked(MouseEvent e) {
						forward(label, e);
					}
				});
			} else if (c instanceof Container) {
				applyFixForLabelMouseEvents((Container) c);
			}
		}
	}

	private static void forward(JLabel label, MouseEvent e) {
		Container parent = label.getParent();
		if (parent != null) {
			parent.dispatchEvent(SwingUtilities.convertMouseEvent(label, e, parent));
		}
	}
}
