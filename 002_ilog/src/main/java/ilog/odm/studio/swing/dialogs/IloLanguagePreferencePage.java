/*
 * Lets the user pick the application language, either by ticking a default-locale check box or by
 * choosing one of the supported locales from a list. Factory connects the page to the preferences
 * dialog and hands initialization, applying, change listening and the up-to-date check to the
 * page. The expected order is: construct the page, call initialize to select the row for the
 * application's current language, then call apply to clear or save the language preference through
 * the language manager. Change events stay silent until initialize has finished.
 */
package ilog.odm.studio.swing.dialogs;

import com.ibm.icu.util.ULocale;

import ilog.odm.service.IloOdmService;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.docview.IloGlobalActionHandler;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.swing.edits.IloReversibleEdit;
import ilog.odm.utils.IloResourceProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Language settings panel.
 */
public class IloLanguagePreferencePage
        extends JPanel {

    // -----------------------------------------------------------
    // Public constants
    // -----------------------------------------------------------
    
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  
    
    // -----------------------------------------------------------
    // Public static classes
    // -----------------------------------------------------------

    public static final class
            Factory
            implements
            IloPreferencesDialog.PreferencePageFactory<IloLanguagePreferencePage> {

        public String getPageId() {
            return "Language";
        }

        public ImageIcon getPageIcon(IloResourceProvider rp) {
            return rp.getImageIcon("Icons.preferenceDialog.languages.large");
        }

        public String getPageTitle(IloResourceProvider rp) {
            return rp.getString("PreferenceDialog.Language");
        }

        /**
         * The service argument is not used; the new page has no list selection until
         * initializePage calls initialize.
         */
        public JComponent createPage(
                IloStudioApplication application,
                IloOdmService service,
                IloResourceProvider rp) {
            return new IloLanguagePreferencePage(application, rp);
        }

        /**
         * Only the application is needed, because the page reads the current locale from it; the
         * settings and resource provider are ignored.
         */
        public void initializePage(
                IloLanguagePreferencePage page,
                IloSettings settings,
                IloStudioApplication application,
                IloOdmService service,
                IloResourceProvider resourceProvider) {
            page.initialize(application);
        }

        /**
         * Does nothing, because the language choice is written only in applyChanges, through the
         * language manager.
         */
        public void savePageSettings(
                IloLanguagePreferencePage page,
                IloSettings settings) {
        }

        /**
         * The page does not add anything to the edits list, so a language change is not recorded
         * as a reversible edit.
         */
        public void applyChanges(
                IloLanguagePreferencePage page,
                List<IloReversibleEdit> edits,
                IloStudioApplication application,
                IloOdmService service,
                IloResourceProvider resourceProvider) {
            page.apply(edits, application);
        }

        public void addPageChangeListener(
                IloLanguagePreferencePage page,
                ChangeListener changeListener) {
            page.addChangeListener(changeListener);
        }

        public void removePageChangeListener(
                IloLanguagePreferencePage page,
                ChangeListener changeListener) {
            page.removeChangeListener(changeListener);
        }

        public boolean isUpToDate(IloLanguagePreferencePage page) {
            return page.isUpToDate();
        }

        /**
         * Nothing to reset, so this method is empty.
         */
        public void clear(IloLanguagePreferencePage page) {
        }
    }

    // -----------------------------------------------------------
    // Private static classes
    // -----------------------------------------------------------

    private static class LocaleNode {

        /**
         * Looked up through LOCALE_ACTION_MAPPER from the locale; its NAME and SHORT_DESCRIPTION
         * values give this node its display strings.
         */
        private final Action _action; // Localized action representing this
                                      // locale
        private final ULocale _locale;

        private LocaleNode(IloStudioApplication application, ULocale locale) {
            _action =
                    application.getAction(IloGlobalActionHandler.LOCALE_ACTION_MAPPER
                            .get(locale));
            _locale = locale;
        }

        /**
         * Compares language codes only, so country and variant are ignored: a node for fr_CA
         * matches a locale fr_FR. The argument must not be null.
         */
        public boolean sameLanguage(Locale locale) {
            final String thisLanguage = _locale.getLanguage();
            return thisLanguage != null
                    && thisLanguage.equals(locale.getLanguage());
        }

        /**
         * The list renderer replaces this text with getTitle, so this value is seen only where the
         * node is turned into a string directly.
         */
        public String toString() {
            return (String) _action
                    .getValue(Action.SHORT_DESCRIPTION);
        }

        public ULocale getLocale() {
            return _locale;
        }

        /**
         * The action's NAME value is used as a resource key, and the provider turns it into the
         * localized title shown in the list.
         */
        public String getTitle(IloResourceProvider rp) {
            return rp.getString((String) _action
                    .getValue(Action.NAME));
        }
    }

    // -----------------------------------------------------------
    // Private attributes
    // -----------------------------------------------------------

    private final IloStudioApplication _application;

    /**
     * When selected, the default locale applies and the list is disabled; apply checks this box
     * before it looks at the list.
     */
    private final JCheckBox _defaultLocaleCheck;

    private JList _localeList;

    private final List<ChangeListener> _changeListeners = new ArrayList<ChangeListener>();

    /**
     * Index of the row that initialize selected, or -1 when no supported locale shares the
     * application's language.
     */
    private int _initialIndex;

    /**
     * Stays true until initialize finishes, so the selection changes made while the page is set up
     * do not reach change listeners.
     */
    private boolean _initializing = true;

    // -----------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------

    /**
     * Constructs a new <code>IloLanguagePreferencePage</code>
     * 
     * @param application
     *            studio application
     * @param rp
     *            Language PreferencePage resource provider
     */
    public IloLanguagePreferencePage(final IloStudioApplication application,
            final IloResourceProvider rp) {
        super(new BorderLayout(6, 6));
        _application = application;
        _defaultLocaleCheck =
                new JCheckBox(rp.getString("Menu.language.default.label"));
        // The order of steps matters here: the list is still enabled only when the box has just
        // been ticked. In that case the row whose language matches the default locale is selected
        // before the list is disabled. Unticking leaves the previous selection in place and only
        // enables the list again.
        _defaultLocaleCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	int size = _localeList.getModel().getSize();
        		for (int i = 0; i< size; i++) {
        		  LocaleNode ln = (LocaleNode)_localeList.getModel().getElementAt(i);
        		  if((_localeList.isEnabled()) && 
        		     (ln.sameLanguage(application.getLanguageManager().getDefaultLocale().toLocale()))
    			    ){
        			  _localeList.setSelectedIndex(i);
        			  break;
        		  }	
        		}
        		// The list can be used only while the default-locale box is cleared.
        		_localeList.setEnabled(!_defaultLocaleCheck.isSelected());
        		notifyChange();
            }
        });
        add(_defaultLocaleCheck, BorderLayout.PAGE_START);
        // One node for each entry of SUPPORTED_ULOCALES, in the same order, so list indices follow
        // that order.
        final DefaultListModel model = new DefaultListModel<LocaleNode>();
       for (ULocale locale : IloResourceProvider.SUPPORTED_ULOCALES)
            model.addElement(new LocaleNode(application, locale));
        _localeList = new JList<LocaleNode>(model);
        add(new JScrollPane(_localeList));
        _localeList.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list,
                    Object value,
                    int index,
                    boolean isSelected,
                    boolean cellHasFocus) {
                super.getListCellRendererComponent(list,
                        value,
                        index,
                        isSelected,
                        cellHasFocus);
                if (value instanceof LocaleNode)
                    setText(((LocaleNode) value).getTitle(rp));
                return this;
            }
        });
        // Every selection change notifies listeners, including the selections made in code by the
        // check box listener and initialize; notifyChange drops the ones made during
        // initialization.
        _localeList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                notifyChange();
            }
        });
        // Ticks the box when the application's language equals the default locale's language,
        // comparing language codes only. For example, an English application with an English
        // default starts with the list disabled.
        if (application
                .getLocale()
                .getLanguage()
                .equals(application.getLanguageManager().getDefaultLocale().toLocale().getLanguage())) {// User
                                                                                // language
                                                                                // preference
            // is default language
            _defaultLocaleCheck.setSelected(true);
            _localeList.setEnabled(false);
        }
    }

    // -----------------------------------------------------------
    // Public methods
    // -----------------------------------------------------------

    /**
     * Initializes page.
     * 
     * @param application
     *            studio application
     */
    public void initialize(IloStudioApplication application) {
        // Selects the first node whose language matches the application locale and records its
        // index. If a node matches, the check box keeps the state the constructor gave it.
        final Locale locale = application.getLocale();
        final ListModel model = _localeList.getModel();
        for (int i = 0; i < model.getSize(); ++i) {
            final LocaleNode node = (LocaleNode) model.getElementAt(i);
            if (node.sameLanguage(locale)) {
                _localeList.setSelectedIndex(i);
                _initialIndex = i;
                _initializing = false;
                return;
            }
        }
        // No supported locale shares the application's language, so the page falls back to the
        // default locale with the list disabled.
        _initialIndex = -1;
        _defaultLocaleCheck.setSelected(true);
        _localeList.setEnabled(false);
        _initializing = false;
    }

    /**
     * Applies changes, provided that <code>initialize(IloStudioApplication)</code> has been
     * previously called.
     * 
     * @param edits
     *            list of edits
     * @param application
     *            studio application
     */
    public void apply(final List<IloReversibleEdit> edits,
    		IloStudioApplication application) {
    	
		// A ticked box clears the stored preference; otherwise the selected node's full locale is
		// saved. The else branch needs a selected row, which initialize sets whenever a node
		// matches.
		if (_defaultLocaleCheck.isSelected()) {
			application.getLanguageManager()
					.clearODMLanguagePreferenceAndNotifyUser();
		} else {
			final LocaleNode node = (LocaleNode) _localeList.getSelectedValue();
			application.getLanguageManager().saveODMLanguagePreference(
					node.getLocale());
		}
	}

    // -----------------------------------------------------------
    // Listener methods
    // -----------------------------------------------------------

    /**
     * Adds a listener for changes.
     * 
     * @param changeListener
     *            listener
     */
    public void addChangeListener(ChangeListener changeListener) {
        _changeListeners.add(changeListener);
    }

    /**
     * Removes a listener for changes.
     * 
     * @param changeListener
     *            listener
     */
    public void removeChangeListener(ChangeListener changeListener) {
        _changeListeners.remove(changeListener);
    }

    /**
     * Notifies changes to the listeners of this <code>IloLanguagePreferencePage</code>
     */
    protected void notifyChange() {
        // Setup selections made before initialize returns are not reported.
        if (!_initializing) {
            final ChangeEvent e = new ChangeEvent(this);
            for (ChangeListener listener : _changeListeners)
                listener.stateChanged(e);
        }
    }

    /**
     * Is the selected language the user's selected language ?
     */
    public boolean isUpToDate() {
        // Compares only the language of the selected row with the user-selected locale, without
        // reading the check box. With no selection the result is false.
        final LocaleNode selected = (LocaleNode) _localeList.getSelectedValue();
        return selected == null
                ? false
                : selected.sameLanguage(_application.getLanguageManager().getUserSelectedLocale());
    }
}
