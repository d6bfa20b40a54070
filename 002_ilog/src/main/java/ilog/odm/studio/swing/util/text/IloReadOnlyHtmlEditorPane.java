package ilog.odm.studio.swing.util.text;

import java.awt.Desktop;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

/**
 * A read-only pane of HTML text, with the look of a label; its links open in the browser when
 * the desktop allows it.
 */
public class IloReadOnlyHtmlEditorPane extends JEditorPane {
	private static final long serialVersionUID = 1L;

	public IloReadOnlyHtmlEditorPane() {
		super("text/html", "");
		setEditable(false);
		setOpaque(false);
		putClientProperty(HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		addHyperlinkListener(e -> {
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null
					&& Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				try {
					Desktop.getDesktop().browse(e.getURL().toURI());
				} catch (Exception ex) {
					// not opened
				}
			}
		});
	}
}
