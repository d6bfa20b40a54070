/*
 * A placeholder for the detail area when no mapping entry is selected: a top-aligned label inside
 * a padded line border. Its text is built by inserting the empty-page title and description
 * resources into the empty-page format resource.
 */
package ilog.odm.studio.views.gantt.editor.mapping;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class NoMappingItemPanel extends JPanel {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
		public NoMappingItemPanel() {
			super(new BorderLayout());
			JLabel label = new JLabel(
					MessageFormat.format(IloViewMappingPanel.getString("IloModelMappingEditor_emptyPageTitleFormat"), 
											IloViewMappingPanel.getString("IloModelMappingEditor_emptyPageTitle"), 
											IloViewMappingPanel.getString("IloModelMappingEditor_emptyPageDescription")));
			label.setVerticalAlignment(JLabel.TOP);
			label.setBorder(new EmptyBorder(12, 12, 12, 12));
			add(label, BorderLayout.CENTER);
			setBorder(new LineBorder(UIManager.getColor("controlDkShadow")));
		}
}
