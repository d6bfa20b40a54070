package ilog.odm.studio.views.gantt.editor.style;

import com.jidesoft.swing.JideButton;

import ilog.odm.studio.swing.util.icons.IloArrowIcon;
import ilog.odm.studio.swing.util.layout.IloStackLayout;
import ilog.odm.studio.views.gantt.editor.style.commands.IloStyleDisplayNameCommand;
import ilog.odm.studio.views.gantt.editor.style.commands.IloStyleNameCommand;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.MessageFormat;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Description: Panel of the style page in the Gantt chart properties dialog
 * ({@link ilog.odm.studio.views.gantt.editor.style.IloStylePage}): this
 * panel presents the attributes describing a <code>IloStyle</code>. This
 * panel is defined at the abstract level.
 */
public abstract class IloStylePanel extends JPanel {

	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	// Associated page
	private final IloStylePage _page;
	
	// Style name and display name fields
	private final JTextField _styleNameField;
	private final JTextField _styleDisplayNameField;
	
	// Current edited style
	private StyleInfo _info;
	
	// Center panel : this container contains the attribute groups
	// corresponding to the style.
	private final JPanel _centerPanel = new JPanel();
	
	// Is this panel initializing ?
	private final AtomicInteger _initializationLocks = new AtomicInteger(0);
	
	/*-----------------------------------------------------------
	 * Constructors
	 *-----------------------------------------------------------*/
	
	/**
	 * Constructor.
	 * @param page the page containing this panel.
	 */
	public IloStylePanel(final IloStylePage page) {
		// Gaps of 6 pixels separate the header, the center panel and the panel border.
		super(new BorderLayout(6, 6));
		_page = page;
		
		// Create header panel
		final JPanel northBarPanel = new JPanel(new BorderLayout());
		add(northBarPanel, BorderLayout.NORTH);
		
		// Panel title
		northBarPanel.add(new JLabel(MessageFormat.format(getString("StyleEditor.titlePage.format"), getPageTitle())), BorderLayout.NORTH);
				
		// Creates the properties panel (display name and name fields)
		final JPanel propertiesPanel = new JPanel(new IloStackLayout(10, 23, false));
		// Style name
		JPanel fPanel = new JPanel(new BorderLayout(2, 2));
		fPanel.add(createPropertyLabel(getString("StyleEditor.name.text")), BorderLayout.LINE_START);
		_styleNameField = createTextField();
		// Enter and focus loss both lead to styleNameEdited, which posts a command only when the
		// text differs from the model.
		_styleNameField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				styleNameEdited();
			}
		});
		_styleNameField.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(final FocusEvent event) {
			}
			@Override
			public void focusLost(final FocusEvent event) {
				// Skipped while the panel refreshes its fields from the model, so a focus change
				// during a refresh posts no command.
				if(!isInitializing())
					styleNameEdited();
			}
		});
		fPanel.add(_styleNameField, BorderLayout.CENTER);
		propertiesPanel.add(fPanel);
		
		// Display name
		fPanel = new JPanel(new BorderLayout(2, 2));
		fPanel.add(createPropertyLabel(getString("StyleEditor.displayName.text")), BorderLayout.LINE_START);
		_styleDisplayNameField = createTextField();
		_styleDisplayNameField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				// Skipped while the panel refreshes its fields, so only user edits post a display
				// name command.
				if(!isInitializing())
					styleDisplayNameEdited();
			}
		});
		_styleDisplayNameField.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(final FocusEvent event) {
			}
			@Override
			public void focusLost(final FocusEvent event) {
				styleDisplayNameEdited();
			}
		});
		fPanel.add(_styleDisplayNameField, BorderLayout.CENTER);
		propertiesPanel.add(fPanel);
		northBarPanel.add(propertiesPanel, BorderLayout.SOUTH);		
		add(northBarPanel, BorderLayout.NORTH);
		
		// Creates center panel
		_centerPanel.setLayout(new BorderLayout(0, 12));
		// Holds the attribute groups built with createGroupPanel; collapsing a group lays this
		// panel out again.
		add(_centerPanel, BorderLayout.CENTER);
		
		// Border
		setBorder(new CompoundBorder(new LineBorder(UIManager.getColor("controlDkShadow")), new EmptyBorder(0, 6, 12, 6)));
	}
	
	/**
	 * Creates a label with the specified string as the text.
	 */
	protected JLabel createPropertyLabel(final String text) {
		final JLabel label = new JLabel(text);
		label.setVerticalAlignment(SwingConstants.CENTER);
		return label;
	}
    
	/*-----------------------------------------------------------
	 * Style messages
	 *-----------------------------------------------------------*/
	
	// Retrieves a string message (method shortcut)
	protected String getString(final String key) {
		return IloStylePage.getString(key);
	}
	
	/*-----------------------------------------------------------
	 * Style edition
	 *-----------------------------------------------------------*/
	
	/**
	 * Returns the center panel of the style panel.
	 * @return the center panel.
	 */
	public JPanel getCenterPanel() {
		return _centerPanel;
	}
	
	/**
	 * Returns the page title (ie the category of style beeing editing : style, style group or style set).
	 * @return the page title.
	 */
	protected abstract String getPageTitle();
	
	/**
	 * Returns the style selector description.
	 * @return the selector description.
	 */
	protected abstract String getSelectorDescription();
	
	// All text fields have the same width
	private JTextField createTextField() {
		final JTextField textField = new JTextField();
		// Fixes the preferred width at 90 pixels but keeps the look-and-feel height, so both
		// fields line up whatever their text.
		textField.setPreferredSize(new Dimension(90, textField.getPreferredSize().height));
		return textField;
	}
	
	/**
	 * Initializes the style panel with the specified <code>StyleInfo</code>.
	 * @param info the specified <code>StyleInfo</code>.
	 */
	public void initialize(final StyleInfo info) {
		// The fields are set without raising the initialization counter; setText fires no action
		// event, and the listeners react only to Enter and focus loss.
		_info = info;
		_styleNameField.setText(info.getName());
		_styleDisplayNameField.setText(info.getDisplayName());
	}
	
	/**
	 * Updates the panel when the style name is changed.
	 */
	public void styleNameChanged() {
		// Bracketing with start/stopInitialize makes isInitializing() true during the refresh, so
		// listeners that check it post no command.
		startInitialize();
		_styleNameField.setText(getStyleInfo().getName());
		stopInitialize();
	}
	
	/**
	 * Updates the style name field and posts a command on the style page
	 * stack.
	 */
	protected void styleNameEdited() {
		String oldName = getStyleInfo().getName();
		String newName = _styleNameField.getText();
		// Equal values, including both null, post nothing, so repeated Enter or focus loss adds no
		// undo entry. A null name and an empty field count as different.
		if (!sameValues(oldName, newName)) {
			// Style name has been modified : posts an undoable command to change the style name
			getStylePage().doCommand(new IloStyleNameCommand(getStylePage(), getStyleInfo(), this, newName));
		}
	}
	
	// Compares two objects (null is allowed)
	private static boolean sameValues(final Object value1, final Object value2) {
		return value1 == null ? value2 == null : value1.equals(value2);
	}
	
	/**
	 * Returns the style name field of the panel.
	 * @return the style name field.
	 */
	public JTextField getStyleNameField() {
		return _styleNameField;
	}
	
	/**
	 * Updates the style display name field and posts a command on the style page
	 * stack.
	 */
	protected void styleDisplayNameEdited() {
		String oldName = getStyleInfo().getDisplayName();
		String newName = _styleDisplayNameField.getText();
		if (!sameValues(oldName, newName)) {
			// Style display name has been modified : posts an undoable command to change the style display name
			getStylePage().doCommand(new IloStyleDisplayNameCommand(getStylePage(), getStyleInfo(), this, newName));
		}
	}
	
	/**
	 * Updates the panel when the style display name is changed.
	 */
	public void styleDisplayNameChanged() {
		// Same bracketing as styleNameChanged, so refreshing the field from the model posts no new
		// command.
		startInitialize();
		_styleDisplayNameField.setText(getStyleInfo().getDisplayName());
		stopInitialize();
	}
	
	/**
	 * Returns the style display name field of the panel.
	 * @return the style display name field.
	 */
	public JTextField getStyleDisplayNameField() {
		return _styleDisplayNameField;
	}
	
	/**
	 * Returns the current style.
	 * @return the current style.
	 */
	public StyleInfo getStyleInfo() {
		return _info;
	}
	
	/**
	 * Returns the page that contains this panel.
	 * @return the page.
	 */
	public IloStylePage getStylePage() {
		return _page;
	}
	
	/*-----------------------------------------------------------
	 * Style group management
	 *-----------------------------------------------------------*/
	
	// Property name to collapsed state
	private static final String COLLAPSED_PROPERTY = "CollapsedProperty";
	// Property name a collapsed description panel
	private static final String COLLAPSED_DESCRIPTION_PROPERTY = "CollapsedDescriptionProperty";
	// Property name as content panel
	private static final String CONTENT_PANEL_PROPERTY = "ContentPanelProperty";
	
	/**
	 * Creates a panel with the specified name. The returned panel is used
	 * to group style attributes together. It contains a title and a collapse button.
	 * @param titleKey specifies the group ID. 
	 * @return the container.
	 */
	protected Container createGroupPanel(final String titleKey) {
		final JPanel groupPanel = new JPanel(new BorderLayout(2, 2));
		
		// Header panel
		final JPanel headerPanel = new JPanel(new BorderLayout(12, 2));
		groupPanel.add(headerPanel, BorderLayout.NORTH);
		
		// Title
		headerPanel.add(new JLabel(MessageFormat.format(getString("StyleEditor.titlePanel.format"), getString(titleKey))), BorderLayout.LINE_START);
		
		// Collapsed description panel
		final JLabel collapsedLabel = new JLabel(); 
		collapsedLabel.setForeground(UIManager.getColor("controlText"));
		// Stored as client properties on the group panel so setCollapsedDescription and
		// getContentPane can find these children from the returned Container.
		groupPanel.putClientProperty(COLLAPSED_DESCRIPTION_PROPERTY, collapsedLabel);
		// Hidden until the group is collapsed, where it stands in for the hidden content.
		collapsedLabel.setVisible(false);
		headerPanel.add(collapsedLabel, BorderLayout.CENTER);
		
		// Content panel
		final JPanel contentPane = new JPanel();
		groupPanel.putClientProperty(CONTENT_PANEL_PROPERTY, contentPane);
		contentPane.setBorder(new EmptyBorder(0, 12, 0, 0));
		groupPanel.add(contentPane, BorderLayout.CENTER);
		
		// Create collapse/expand button
		final Icon collapsedIcon = new IloArrowIcon(1, 4, UIManager.getColor("controlDkShadow"));
		final Icon expandedIcon = new IloArrowIcon(5, 4, UIManager.getColor("controlDkShadow"));
		final JideButton collapseButton = new JideButton(expandedIcon);
		// Property indicating if style group is collapsed
		collapseButton.putClientProperty(COLLAPSED_PROPERTY, Boolean.FALSE);
		// The collapsed flag lives on the button as a Boolean client property, starting at FALSE
		// (expanded); each click flips it and swaps the icon, the content and the summary label.
		collapseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				boolean collapsed = (Boolean) collapseButton.getClientProperty(COLLAPSED_PROPERTY);
				collapsed = !collapsed;
				collapseButton.putClientProperty(COLLAPSED_PROPERTY, collapsed);
				collapseButton.setIcon(collapsed ? collapsedIcon : expandedIcon);
				contentPane.setVisible(!collapsed);
				collapsedLabel.setVisible(collapsed);
				// Hiding the content changes the group's height, so the center panel must be laid
				// out and painted again.
				_centerPanel.revalidate();
				_centerPanel.repaint();
			}
		});
		headerPanel.add(collapseButton, BorderLayout.LINE_END);
		
		return groupPanel;
	}
	
	/**
	 * Updates the text of collapsed description panel.
	 * @param groupPanel the style group panel.
	 * @param description the new description (ID).
	 */
	protected void setCollapsedDescription(final Container groupPanel, final String description) {
		// groupPanel must come from createGroupPanel, or the cast fails or no label is found.
		// description is a message key, not display text.
		final JLabel label = (JLabel) ((JPanel) groupPanel).getClientProperty(COLLAPSED_DESCRIPTION_PROPERTY);
		label.setText(getString(description));
	}
	
	/**
	 * Returns the content panel of the specified style group panel.
	 * @param groupPanel the style group panel.
	 * @return the content panel.
	 * @see		IloStylePanel#createGroupPanel(String)
	 */
	protected Container getContentPane(final Container groupPanel) {
		// groupPanel must come from createGroupPanel; any other JPanel yields null.
		return (Container) ((JPanel) groupPanel).getClientProperty(CONTENT_PANEL_PROPERTY);
	}
	
	/*-----------------------------------------------------------
	 * Initialization management
	 *-----------------------------------------------------------*/
	
	/**
	 * Starts the style panel initialization.
	 */
	public void startInitialize() {
		// A counter rather than a flag, so start/stop pairs may nest; every start needs a matching
		// stop or isInitializing stays true.
		_initializationLocks.incrementAndGet();
	}
	
	/**
	 * Stops the style panel initialization.
	 */
	public void stopInitialize() {
		_initializationLocks.decrementAndGet();
	}
	
	/**
	 * Returns <code>true</code> if the style panel is initializing.
	 * @return <code>true</code> if the style panel is initializing.
	 */
	public boolean isInitializing() {
		// True while at least one startInitialize has no matching stopInitialize yet.
		return _initializationLocks.get() != 0;
	}
	
}
