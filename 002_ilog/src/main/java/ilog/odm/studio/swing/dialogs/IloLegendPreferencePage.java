package ilog.odm.studio.swing.dialogs;

import com.jidesoft.swing.PartialEtchedBorder;

import ilog.odm.service.IloOdmService;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.swing.edits.IloReversibleEdit;
import ilog.odm.studio.swing.util.layout.IloStackLayout;
import ilog.odm.studio.views.IloAbstractLegendManager;
import ilog.odm.studio.views.impl.IloLegendManagerImpl;
import ilog.odm.utils.IloResourceProvider;
import ilog.powerops.swing.editor.ColorEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A preference page for the legend
 */
public class IloLegendPreferencePage extends JPanel {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$
	
	/**
	 * Constructor
	 * @param application The hosting application
	 * @param rp The resource provider
	 */
	public IloLegendPreferencePage(IloStudioApplication application, IloResourceProvider rp) {
		// The 6-pixel gaps separate the header (NORTH), the editor rows (CENTER) and the reset row
		// (SOUTH).
		super(new BorderLayout(6,6));
		_application = application;
		_provider = rp;
		
		// Every editor's checkbox and colour editors share this listener. Events are dropped by
		// notifyChange until initialize clears _initializing.
		_changeListener = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				notifyChange();
			}
			
		};

		_titlePanel = new JPanel();
		// The header uses the same layout and COLUMN_SPACING as each LegendEditor row, so header
		// labels sit above the matching row columns.
		_titlePanel.setLayout(new IloStackLayout(10,COLUMN_SPACING,false));
		add(_titlePanel,BorderLayout.NORTH);
		_editorsPanel = new JPanel(new IloStackLayout(1, 6));
		add(_editorsPanel,BorderLayout.CENTER);
		JPanel resetPanel = new JPanel(new BorderLayout());
		_resetButton = new JButton(rp.getString("PreferenceDialog.resetButton.text")); //$NON-NLS-1$
		// The mnemonic is the first character of the resource string. An empty string throws
		// StringIndexOutOfBoundsException.
		_resetButton.setMnemonic(rp.getString("PreferenceDialog.resetButton.mnemonic").charAt(0)); //$NON-NLS-1$
		_resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resetPage();
			}
			
		});
		resetPanel.add(_resetButton,BorderLayout.LINE_END);
		add(resetPanel, BorderLayout.SOUTH);
		resetPanel.setBorder(new CompoundBorder(new PartialEtchedBorder(1, 2),new EmptyBorder(0,0,6,0)));
	}

	/**
	 * Initialize the preference page. 
	 * @param application The hosting application
	 */
	public void initialize(IloStudioApplication application) {
		IloLegendManagerImpl legendManager = IloLegendManagerImpl.LegendManager();
		
		// We initialize the GUI
		_editorsPanel.removeAll();
		// One editor row per style, in the order the legend manager returns them.
		for (IloAbstractLegendManager.Style style : legendManager.getStyles()) {
			LegendEditor editor = new LegendEditor(style,_provider);
			_editorsPanel.add(editor);
			_legendEditors.add(editor);
		}
		
		// We need to align the size of the elements within each legend editors. 
		int maxTitleSize = 0;
		int maxPreviewWidth = 0;
		Dimension pref = null;
		for (LegendEditor e : _legendEditors) {
			pref = e.getCheckBox().getPreferredSize();
			maxTitleSize = Math.max(maxTitleSize,pref.width);
			pref = e.getPreviewLabel().getPreferredSize();
			maxPreviewWidth = Math.max(maxPreviewWidth,pref.width);
		}
		
		// We create the header of the page.
		_titlePanel.removeAll();
		JLabel showLabel = new JLabel(_provider.getString("PreferenceDialog.Show")); //$NON-NLS-1$
		Dimension showLabelSize = showLabel.getPreferredSize();
		// The "Show" header and the checkbox column take the larger width. For example, checkboxes
		// of 80 and 95 px and a 60 px header all become 95 px.
		maxTitleSize = Math.max(showLabelSize.width,maxTitleSize);
		showLabelSize.width = maxTitleSize;
		showLabel.setPreferredSize(showLabelSize);
		_titlePanel.add(showLabel);
		JLabel previewLabel = new JLabel(_provider.getString("PreferenceDialog.Preview")); //$NON-NLS-1$
		_titlePanel.add(previewLabel);
		Dimension previewLabelSize = previewLabel.getPreferredSize();
		// Whichever is wider wins: either the header grows to the widest preview, or every preview
		// grows to the header's width below.
		if (previewLabelSize.width < maxPreviewWidth ) {
			previewLabelSize.width = maxPreviewWidth;
			previewLabel.setPreferredSize(previewLabelSize);
		} else {
			maxPreviewWidth = previewLabelSize.width;
		}
	
		// We normalize the size of the labels within each legend editor.
		for (LegendEditor e : _legendEditors) {
			pref = e.getCheckBox().getPreferredSize();
			pref.width = maxTitleSize;
			e.getCheckBox().setPreferredSize(pref);
			
			pref = e.getPreviewLabel().getPreferredSize();
			pref.width = maxPreviewWidth;
			e.getPreviewLabel().setPreferredSize(pref);
		}
		
		// We create the header.
		_titlePanel.add(new JLabel(_provider.getString("PreferenceDialog.HighlightStyle"))); //$NON-NLS-1$

		// The reset button state is computed while notifications are still suppressed.
		updateReset();

		// The change listener is now active.
		_initializing = false;
	}
	
	/**
	 * Apply the new preferences
	 * @param edits The list of edits
	 * @param application The calling application
	 */
	public void apply(List<IloReversibleEdit> edits, IloStudioApplication application) {
		IloLegendManagerImpl legendManager = IloLegendManagerImpl.LegendManager();
		// Each editor writes to the legend manager only if its row differs from its style.
		for (LegendEditor editor : _legendEditors)
			editor.apply(legendManager,edits, application);
	}
	
	/**
	 * This page can be reset to its default settings. 
	 * This function is called when the corresponding button is clicked.
	 */
	public void resetPage() {
		// Each editor's colours return to the style defaults, and its visibility checkbox is kept.
		// Listeners are then told the page changed.
		for (LegendEditor editor : _legendEditors)
			editor.reset();
		notifyChange();
		updateReset();
	}
	
	/**
	 * Update the reset button's state.
	 */
	public void updateReset() {
		// Reset is enabled as soon as any row's colours differ from its defaults. With no editors
		// it stays disabled.
		boolean canReset = false;
		for (LegendEditor editor : _legendEditors)
			if (editor.canReset()) {
				canReset = true;
				break;
			}
		_resetButton.setEnabled(canReset);
	}
	
	/**
	 * This is the factory used by the preferences dialog to instantiate the page.
	 */
	public static final class Factory implements IloPreferencesDialog.PreferencePageFactory<IloLegendPreferencePage> {
		public String getPageId() {
			return "Legend"; //$NON-NLS-1$
		}

		public ImageIcon getPageIcon(IloResourceProvider rp) {
			return rp.getImageIcon("Icons.preferenceDialog.legend.large"); //$NON-NLS-1$
		}

		public String getPageTitle(IloResourceProvider rp) {
			return rp.getString("PreferenceDialog.TextHighlighting"); //$NON-NLS-1$
		}

		/**
		 * Construction only builds the frame. The rows are built later, when initializePage calls
		 * initialize.
		 */
		public JComponent createPage(IloStudioApplication application, IloOdmService service, IloResourceProvider rp) {
			return new IloLegendPreferencePage(application,rp);
		}

		public void initializePage(IloLegendPreferencePage page, IloSettings settings, IloStudioApplication application, IloOdmService service, IloResourceProvider resourceProvider) {
			page.initialize(application);
		}

		/**
		 * There is nothing to save because apply writes straight into the legend manager.
		 */
		public void savePageSettings(IloLegendPreferencePage page, IloSettings settings) {
			// Nothing to do here.
		}

		public void applyChanges(IloLegendPreferencePage page, List<IloReversibleEdit> edits, IloStudioApplication application, IloOdmService service, IloResourceProvider resourceProvider) {
			page.apply(edits,application);
		}	

		public void addPageChangeListener(IloLegendPreferencePage page, ChangeListener changeListener) {
			page.addChangeListener(changeListener);
		}
	
		public void removePageChangeListener(IloLegendPreferencePage page, ChangeListener changeListener) {
			page.removeChangeListener(changeListener);
		}

		public boolean isUpToDate(IloLegendPreferencePage page) {
			return page.isUpToDate();
		}

		public void clear(IloLegendPreferencePage page) {
			// Nothing to do...	
		}
	};
	
	/**
	 * Add a ChangeListener to be notified when the state of the page changes.
	 * @param changeListener The listener
	 */
	public void addChangeListener(ChangeListener changeListener) {
		_changeListeners.add(changeListener);
	}
	
	/**
	 * Remove a ChangeListener for the page.
	 * @param changeListener The listener
	 */
	public void removeChangeListener(ChangeListener changeListener) {
		_changeListeners.remove(changeListener);
	}

	protected void notifyChange() {
		// Change events are ignored while the page is being built.
		if (!_initializing) {
			updateReset();
			ChangeEvent e = new ChangeEvent(this);
			for (ChangeListener listener : _changeListeners)
				listener.stateChanged(e);
		}
	}
	
	/**
	 * The page is up to date only if every row matches its style. With no editors it returns true.
	 */
	public boolean isUpToDate() {
		for (LegendEditor editor : _legendEditors) {
			if (!editor.isUpToDate())
				return false;
		}
		return true;
	}
	
	/**
	 * Adapter to display a ColorField editor in a preference page of the class
	 */
	private static class ColorField extends ColorEditor {

		/**
		 * The sole constructor
		 * @param provider The resource provider
		 * @param icon The icon to display
		 * @param replaceColor The color to be replaced
		 */
		private ColorField(IloResourceProvider provider,ImageIcon icon, Color replaceColor) {
			super(provider,icon,replaceColor);
		}
		
	}
	
	/**
	 * This panel edits the display of a legend.
	 * It consists of the following elements:
	 * - a checkbox to display it or not in the legend
	 * - a example of the text format used for this style
	 * - two editors for the foreground and background colors
	 */
	public class LegendEditor extends JPanel {

		/**
		 * Create a LegendEditor 
		 * @param style The style for this editor
		 * @param provider The resource provider
		 */
		private LegendEditor(IloAbstractLegendManager.Style style, IloResourceProvider provider) {
			super(new IloStackLayout(10,COLUMN_SPACING,false));
			_style = style;
			_checkBox = new JCheckBox();
			_checkBox.setText(provider.getString(style.getTitleKey()));
			_checkBox.setSelected(_style.isShowing());
			// A checkbox toggle reaches the page listeners and updates the reset button.
			_checkBox.addChangeListener(_changeListener);
			add(_checkBox);
			_previewLabel = new JLabel(provider.getString("PreferenceDialog.Preview.sample.text")); //$NON-NLS-1$
			_previewLabel.setOpaque(true);
			_previewLabel.setBorder(BorderFactory.createEmptyBorder(2,3,2,3));
			add(_previewLabel);
			// Color.green is passed as the colour to be replaced in the icon.
			_bgEditor = new ColorField(provider,provider.getImageIcon("Icons.preferenceDialog.paintbackground"),Color.green); //$NON-NLS-1$
			_bgEditor.setName("backgroundEditor"); //$NON-NLS-1$
			_bgEditor.addChangeListener(_changeListener);
			// This one listener is shared by both colour editors, so either change repaints the
			// sample.
			ChangeListener updatePreviewListener = new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					updatePreview();
				}		
			};
			_bgEditor.addChangeListener(updatePreviewListener);
			add(_bgEditor);
			_fgEditor = new ColorField(provider,provider.getImageIcon("Icons.preferenceDialog.paintforeground"),Color.green); //$NON-NLS-1$
			_fgEditor.setName("foregroundEditor"); //$NON-NLS-1$
			_fgEditor.addChangeListener(_changeListener);
			_fgEditor.addChangeListener(updatePreviewListener);
			add(_fgEditor);
			setAlignmentX(Component.LEFT_ALIGNMENT);
			
			_bgEditor.setColor(_style.getBackground());
			_fgEditor.setColor(_style.getForeground());
			// This sets the sample colours once, whether or not setColor fired the listeners
			// above.
			updatePreview();
		}
		
		/**
		 * @return The label displaying a text in the style being edited.
		 */
		public JLabel getPreviewLabel() {
			return _previewLabel;
		}
		/**
		 * @return The selection box for this style.
		 */
		public JCheckBox getCheckBox() {
			return _checkBox;
		}
		/**
		 * @return <code>true</code> if the editor applied the preference to the legend or initialized itself against the legend.
		 */
		public boolean isUpToDate() {
			// The row is up to date only when both colours and the visibility flag equal those of
			// the current style.
			return compareColors(_bgEditor.getColor(), _style.getBackground()) && compareColors(_fgEditor.getColor(), _style.getForeground()) && _checkBox.isSelected() == _style.isShowing();
		}
		private boolean compareColors(Color color1, Color color2) {
			// This is a null-tolerant equality check: a null editor colour stands for a fully
			// transparent one, as in reset and deriveStyle, so it equals null or any such colour.
			return (color1 == null)?color2==null || color2.getAlpha()==0:color1.equals(color2);
		}
		
		/**
		 * Apply the preference to style to the legend manager
		 * @param legendManager The legend manager
		 * @param edits Controls the changes that can be undone.
		 * @param application The hosting application 
		 */
		public void apply(IloLegendManagerImpl legendManager, List<IloReversibleEdit> edits, IloStudioApplication application) {
			// An unchanged row derives no new style.
			if (!isUpToDate()) {
				IloAbstractLegendManager.Style newStyle = _style.deriveStyle(_bgEditor.getColor(), _fgEditor.getColor());
				newStyle.setShowing(_checkBox.isSelected());
				try  {
					// _style is replaced only if the manager accepts the style. On a
					// PropertyVetoException it keeps the previous style, so the row still reports
					// it is not up to date.
					legendManager.setStyle(newStyle);
					_style = newStyle;
				} catch (PropertyVetoException e) {

				}
			}
		}
		
		/**
		 * Reset this style attributes except for its visibility.
		 */
		public void reset() {
			Color bgColor = null;
			// A fully transparent default background is put into the editor as null, not as the
			// transparent colour.
			if (_style.getDefaultBackground().getAlpha() != 0) {
				bgColor = _style.getDefaultBackground();
			}
			_bgEditor.setColor(bgColor);
			_fgEditor.setColor(_style.getDefaultForeground());
			updatePreview();		
		}
		
		/**
		 * 
		 * @return <code>true</code> if the preview attributes can be reset.
		 */
		public boolean canReset() {
			return !compareColors(_bgEditor.getColor(), _style.getDefaultBackground()) || !compareColors(_fgEditor.getColor(), _style.getDefaultForeground());
		}
		
		private void updatePreview() {
			_previewLabel.setBackground(_bgEditor.getColor());
			_previewLabel.setForeground(_fgEditor.getColor());
		}

		private IloAbstractLegendManager.Style _style;
		private final ColorEditor _bgEditor;
		private final ColorEditor _fgEditor;
		private final JLabel _previewLabel;
		private final JCheckBox _checkBox;
	}
	
	/**
	 * This component displays an icon with a modified color
	 */
	private static class ColorDisplay extends JComponent {

		/**
		 * Creates a ColorDisplay 
		 * @param icon The icon to use
		 * @param replaceColor The color that needs to be replaced
		 */
		private ColorDisplay(ImageIcon icon, Color replaceColor) {
			// An untouched copy of the icon is kept. Recolouring always starts from it, because
			// pixels already recoloured in _image would no longer match _replaceColor.
			_origImage = new BufferedImage(icon.getIconWidth(),icon.getIconHeight(),BufferedImage.TYPE_INT_ARGB);
			_replaceColor = replaceColor.getRGB();
			Graphics g = _origImage.createGraphics();
			icon.paintIcon(this, g, 0, 0);
			g.dispose();
			_image = new BufferedImage(icon.getIconWidth(),icon.getIconHeight(),BufferedImage.TYPE_INT_ARGB);
			g = _image.createGraphics();
			icon.paintIcon(this, g, 0, 0);
			g.dispose();
		}
		
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.drawImage(_image, 0, 0,this);
		}
		
		public Color getColor() {
			return _color;
		}
		
		public void setColor(Color color) {
			int width = _image.getWidth();
			int height = _image.getHeight();
			// There is one ARGB int per pixel; a 16x16 icon gives 256 entries.
			int [] rgbArray = new int[width * height];
			_origImage.getRGB(0, 0, _image.getWidth(), _image.getHeight(),rgbArray, 0, width);
			// color must not be null; a null colour throws NullPointerException here.
			int colorRGB = color.getRGB();
			int count = rgbArray.length;
			// Only pixels whose ARGB value, alpha included, exactly equals the replace colour are
			// changed.
			for (int i = 0; i < count; i++)
				if (rgbArray[i] == _replaceColor)
					rgbArray[i] = colorRGB;
			_image.setRGB(0, 0, width, height, rgbArray, 0, width);
			_color = color;
		}
		
		private final BufferedImage _origImage;
		private final BufferedImage _image;
		private final int _replaceColor;
		private Color _color;
	}
		
	private final IloStudioApplication _application;
	private final IloResourceProvider _provider;
	
	private final ChangeListener _changeListener;
	private final List<ChangeListener> _changeListeners = new ArrayList<ChangeListener>();
	private final List<LegendEditor> _legendEditors = new ArrayList<LegendEditor>();
	private final JPanel _titlePanel;
	private final JPanel _editorsPanel;
	private final JButton _resetButton;
	private boolean _initializing = true;
	/**
	 * This gap is shared by the header and every editor row so their columns line up.
	 */
	private static final int COLUMN_SPACING = 12;
}
