/*
 * Placeholder panel showing the localized empty-page label at the top, padded by 12 pixels on each
 * side, inside a line border in the look-and-feel's "controlDkShadow" color.
 */
package ilog.odm.studio.views.gantt.editor.style;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Placeholder panel showing the empty-page label.
 */
public class IloNoStylePanel extends JPanel {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	public IloNoStylePanel() {
		super(new BorderLayout());
		JLabel label = new JLabel(IloStylePage._bundle.getString("StyleEditor.emptyPage.label"));
		label.setVerticalAlignment(JLabel.TOP);
		label.setBorder(new EmptyBorder(12, 12, 12, 12));
		add(label, BorderLayout.CENTER);
		setBorder(new LineBorder(UIManager.getColor("controlDkShadow")));
	}

}
