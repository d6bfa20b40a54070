package ilog.odm.studio.swing.util;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A banner: a bold title and a description on the leading side, an icon on the trailing side.
 */
public class IloBannerPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JLabel _title = new JLabel();
	private final JLabel _description = new JLabel();
	private final JLabel _icon = new JLabel();

	public IloBannerPanel() {
		super(new BorderLayout(8, 4));
		setBorder(BorderFactory.createEmptyBorder(6, 8, 6, 8));
		_title.setFont(_title.getFont().deriveFont(Font.BOLD));
		JPanel texts = new JPanel(new BorderLayout(0, 4));
		texts.setOpaque(false);
		texts.add(_title, BorderLayout.NORTH);
		texts.add(_description, BorderLayout.CENTER);
		add(texts, BorderLayout.CENTER);
		add(_icon, BorderLayout.LINE_END);
	}

	public IloBannerPanel(String title, String description, Icon icon) {
		this();
		setTitle(title);
		setDescription(description);
		setTitleIcon(icon);
	}

	public void setTitle(String title) {
		_title.setText(title);
	}

	/** The description, shown on several lines when needed. */
	public void setDescription(String description) {
		_description.setText(description == null ? null : "<html>" + description + "</html>");
	}

	public void setTitleIcon(Icon icon) {
		_icon.setIcon(icon);
	}
}
