package ilog.odm.studio.swing.util;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.KeyStroke;

import com.jidesoft.spinner.DateSpinner;

/**
 * The date spinner of the studio's date editors: its up and down keys step the field under the
 * caret, page up and down step it ten times.
 */
public class IloDateSpinner extends DateSpinner {
	private static final long serialVersionUID = 1L;

	/** Binds the page keys of the spinner's text field to ten steps up or down. */
	public static void customizeInputMap(final IloDateSpinner spinner) {
		JFormattedTextField field = ((DefaultEditor) spinner.getEditor()).getTextField();
		field.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "pageUp");
		field.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "pageDown");
		field.getActionMap().put("pageUp", new javax.swing.AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(java.awt.event.ActionEvent e) {
				step(spinner, true);
			}
		});
		field.getActionMap().put("pageDown", new javax.swing.AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(java.awt.event.ActionEvent e) {
				step(spinner, false);
			}
		});
	}

	private static void step(IloDateSpinner spinner, boolean up) {
		for (int i = 0; i < 10; i++) {
			Object v = up ? spinner.getNextValue() : spinner.getPreviousValue();
			if (v == null) {
				return;
			}
			spinner.setValue(v);
		}
	}
}
