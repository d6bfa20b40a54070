package ilog.odm.studio.swing.dialogs;

import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.TimeZone;
import com.jidesoft.list.QuickListFilterField;
import com.jidesoft.swing.SearchableUtils;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.resource.IloResourceBundle;
import ilog.odm.service.IloOdmService;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.swing.edits.IloReversibleEdit;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.studio.viewsvc.IloViewService;
import ilog.odm.utils.IloIso8601DateFormat;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloViewDescription;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A page for selecting the default time zone preference.
 */
public class IloTimeZonePreferencePage extends JPanel {

	/** Copyright. */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/** Studio application. */
	private final IloStudioApplication _application;

	/** Change listeners. */
	private final List<ChangeListener> _changeListeners = new ArrayList<ChangeListener>();

	/** The initial TimeZone. */
	private TimeZone _initialTimeZone;

	/** Default TimeZone radio button. */
	private JRadioButton _defaultTZRadio;

	/** Radio button for selecting a time zone from the list. */
	private JRadioButton _selectTZRadio;

	/** Label for the offset combo box. */
	private JLabel _offsetLabel;

	private final String _gmtFormat;

	private final String _gmtTimeDisplay;

	private final String _positiveHoursMinutesFormat;

	private final String _negativeHoursMinutesFormat;

	/** Offest combo box. */
	private JComboBox _offsetComboBox;

	/** Time zone ID label. */
	private JLabel _timeZoneIDLabel;

	/** Time zone ID list. */
	private JList _timeZoneIDList;

	private String _timeZoneDisplayFormat = "PreferenceDialog.Date.TimeZone.display.format";

	/** Time zone ID filter field. */
	private QuickListFilterField _timeZoneFilterField;

	/** Indicates whether the preferred TimeZone is being set. */
	private final AtomicBoolean _initializing = new AtomicBoolean(true);

	/** The list of all TimeZones objects. */
	private final List<TimeZone> _timeZones = new ArrayList<TimeZone>();

	private JPanel _tzPanel;

	private JPanel _tzSelectPanel;

	private JPanel _tzInitPanel;

	private final IloResourceProvider _resourceProvider;

	/**
	 * Constructor.
	 * 
	 * @param application
	 *            Studio application
	 * @param rp
	 *            resource provider
	 */
	public IloTimeZonePreferencePage(final IloStudioApplication application,
			IloResourceProvider rp) {
		super(new BorderLayout(12, 12));
		_application = application;
		_resourceProvider = rp;

		_gmtFormat = _resourceProvider
				.getString("PreferenceDialog.Date.DisplayOffset.format");
		_gmtTimeDisplay = _resourceProvider
				.getString("PreferenceDialog.Date.DisplayOffset.gmtTime");
		_positiveHoursMinutesFormat = _resourceProvider
				.getString("PreferenceDialog.Date.hoursMinutesFormat.positive.format");
		_negativeHoursMinutesFormat = _resourceProvider
				.getString("PreferenceDialog.Date.hoursMinutesFormat.negative.format");

		// build configuration panel
		JPanel radioPanel = new JPanel(new BorderLayout(1, 0));
		ButtonGroup tzGroup = new ButtonGroup();

		_tzPanel = new JPanel(new BorderLayout(0, 2));

		// add default time zone preferences
		TimeZone defaultTimeZone = TimeZone.getDefault();
		// The label is built once with the JVM default zone's raw offset at construction time.
		_defaultTZRadio = new JRadioButton(rp.getFormattedString(
				"PreferenceDialog.Date.UseDefaultTimeZone", new Object[] {
						defaultTimeZone.getDisplayName(),
						getOffsetDisplay(defaultTimeZone.getRawOffset()) }));
		_defaultTZRadio.setName("defaultTZRadio");
		// An empty mnemonic string throws StringIndexOutOfBoundsException.
		_defaultTZRadio.setMnemonic(rp.getString(
				"PreferenceDialog.Date.UseDefaultTimeZone.mnemonic").charAt(0));
		_defaultTZRadio.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (!_initializing.get()) {
					enableSelectTimeZone(false);
					notifyChange();
				}

			}
		});
		radioPanel.add(_defaultTZRadio, BorderLayout.NORTH);
		_tzPanel.add(radioPanel, BorderLayout.NORTH);
		tzGroup.add(_defaultTZRadio);

		// add select a time zone
		_selectTZRadio = new JRadioButton(
				rp.getString("PreferenceDialog.Date.SelectTimeZone"));
		_selectTZRadio.setName("selectTZRadio");
		_selectTZRadio.setMnemonic(rp.getString(
				"PreferenceDialog.Date.SelectTimeZone.mnemonic").charAt(0));
		_selectTZRadio.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (!_initializing.get()) {
					enableSelectTimeZone(true);
					notifyChange();
				}

			}
		});
		radioPanel.add(_selectTZRadio, BorderLayout.SOUTH);
		tzGroup.add(_selectTZRadio);

		_tzSelectPanel = new JPanel(new BorderLayout(12, 12));
		_tzSelectPanel.setBorder(new EmptyBorder(0, 23, 0, 0));
		JPanel tzOffsetPanel = new JPanel(new BorderLayout(6, 1));
		JPanel tzSubOffsetPanel = new JPanel(new BorderLayout(6, 1));

		_offsetLabel = new JLabel(
				rp.getString("PreferenceDialog.Date.offsetLabel"));

		_offsetLabel.setDisplayedMnemonic(rp.getString(
				"PreferenceDialog.Date.offsetLabel.mnemonic").charAt(0));
		tzSubOffsetPanel.add(_offsetLabel, BorderLayout.NORTH);

		_offsetComboBox = new JComboBox();
		_offsetComboBox.setName("rowOffsetComboBox");
		_offsetComboBox.setRenderer(new OffsetComboRenderer());
		_offsetComboBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Index 0 is "all time zones", which uses the extended display format; a single
				// offset uses the plain one.
				_timeZoneDisplayFormat = _offsetComboBox
						.getSelectedIndex() == 0 ? "PreferenceDialog.Date.TimeZone.extended.display.format"
						: "PreferenceDialog.Date.TimeZone.display.format";
				updateIDsList();
				// notifyChange does nothing while initializing, so offset changes made during
				// setup are not reported.
				notifyChange();
			}
		});
		_offsetLabel.setLabelFor(_offsetComboBox);
		tzSubOffsetPanel.add(_offsetComboBox, BorderLayout.SOUTH);

		tzOffsetPanel.add(tzSubOffsetPanel, BorderLayout.NORTH);
		_tzSelectPanel.add(tzOffsetPanel, BorderLayout.BEFORE_LINE_BEGINS);

		JPanel tzIDPanel = new JPanel(new BorderLayout(6, 2));

		JPanel tzLabelPanel = new JPanel(new BorderLayout(2, 1));

		_timeZoneIDLabel = new JLabel(
				rp.getString("PreferenceDialog.Date.TimeZoneID"));

		_timeZoneIDLabel.setDisplayedMnemonic(rp.getString(
				"PreferenceDialog.Date.TimeZoneID.mnemonic").charAt(0));
		tzLabelPanel.add(_timeZoneIDLabel, BorderLayout.NORTH);

		_timeZoneFilterField = new QuickListFilterField() {
			@Override
			protected String convertElementToString(Object o) {
				// Filtering matches the zone's display name in the application locale, not its ID.
				return ((TimeZone) o).getDisplayName(_application.getLocale());
			}

		};
		_timeZoneFilterField.setHintText(rp
				.getString("PreferenceDialog.Date.Filter.TimeZone"));
		tzLabelPanel.add(_timeZoneFilterField, BorderLayout.SOUTH);
		tzIDPanel.add(tzLabelPanel, BorderLayout.NORTH);

		JScrollPane timeZoneIdScrollPane = new JScrollPane();
		timeZoneIdScrollPane.setName("timeZoneIDScrollPane");
		_timeZoneIDList = new JList() {
			/**
			 * @see javax.swing.JList#processComponentKeyEvent(java.awt.event.KeyEvent)
			 */
			@Override
			protected void processComponentKeyEvent(KeyEvent e) {
				super.processComponentKeyEvent(e);
				// The typed ESC is consumed only after the list has handled it, so it goes no
				// further than the list.
				if (e.getID() == KeyEvent.KEY_TYPED && e.getKeyChar() == '\u001B') {
					// Consume a typed ESC key.
					e.consume();
				}
			}
		};
		_timeZoneIDList.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!_initializing.get()) {
					notifyChange();
				}
			}
		});
		_timeZoneIDList.setName("timeZoneIDList");
		_timeZoneIDList.setCellRenderer(new TimeZoneRenderer());
		_timeZoneIDLabel.setLabelFor(_timeZoneIDList);
		timeZoneIdScrollPane.setViewportView(_timeZoneIDList);
		SearchableUtils.installSearchable(_timeZoneIDList);
		tzIDPanel.add(timeZoneIdScrollPane, BorderLayout.CENTER);

		_tzSelectPanel.add(tzIDPanel, BorderLayout.CENTER);

		_tzInitPanel = new JPanel(new BorderLayout());
		JLabel initTZLabel = new JLabel(
				rp.getString("PreferenceDialog.Date.initializingTimeZones"));
		initTZLabel.setBorder(new EmptyBorder(0, 23, 0, 0));
		initTZLabel.setEnabled(false);
		_tzInitPanel.add(initTZLabel, BorderLayout.NORTH);
		_tzPanel.add(_tzInitPanel, BorderLayout.CENTER);
		add(_tzPanel);

		// Building the zone list for every available ID runs off the event thread so the dialog
		// opens at once. The thread starts last because it uses every component built above.
		Thread tzInitThread = new Thread(new Runnable() {
			@Override
			public void run() {
				initializeTimeZones();
			}
		});
		tzInitThread.start();
	}

	/**
	 * Initializes the preference page from the application.
	 * 
	 * @param application
	 *            the studio application
	 */
	public void initialize(IloStudioApplication application) {
		IloResourceBundle rb = IloOdmResourceProvider.getResourceProvider();
		_initialTimeZone = rb.getUTimeZone();
		// Until the background load finishes the lists are empty, so only the zone is stored.
		// initializeTimeZones selects it when it completes.
		if (!_initializing.get()) {
			selectTimeZone(_initialTimeZone, true);
		}

	}

	/**
	 * Applies changes from the page.
	 * 
	 * @param edits
	 *            edits
	 * 
	 * @param application
	 *            studio application
	 */
	public void apply(List<IloReversibleEdit> edits,
			IloStudioApplication application) {
		boolean invalidate = false;

		// Nothing is pushed when the selection still equals the initial zone, when no zone is
		// selected, and also while initializing.
		if (!isTimeZoneUpToDate() && getSelectedTimeZone() != null) {
			IloResourceBundle rb = IloOdmResourceProvider
					.getResourceProvider();
			TimeZone timeZone = getSelectedTimeZone();
			// The chosen zone is stored in the shared resource bundle and then copied to each open
			// view.
			rb.setUTimeZone(timeZone);
			invalidate = true;

			// Transmit time zone to all scenario views.
			IloViewService viewService = application.getViewService();
			for (String id: viewService.getViewIds()) {
				IloScenarioView scenarioView = viewService.getView(id);
				setScenarioViewTimeZone(scenarioView, timeZone);
			}
		}

		// The frame is repainted only after a zone actually changed, so views redraw their dates.
		if (invalidate) {
			application.getFrame().invalidate();
			application.getFrame().repaint();
		}
	}

	/**
	 * Set the given scenario view's time zone to the given time zone.
	 * 
	 * @param scenarioView
	 *            the scenario view
	 * 
	 * @param timeZone
	 *            the desired time zone
	 */
	private void setScenarioViewTimeZone(IloScenarioView scenarioView,
			TimeZone timeZone) {
		final IloViewDescription desc = scenarioView.getViewDescription();
		// Views without a description are skipped.
		if (null != desc) {
			desc.setTimeZone(timeZone);
		}
	}

	/**
	 * Preference page factory.
	 */
	public static final class Factory
			implements
			IloPreferencesDialog.PreferencePageFactory<IloTimeZonePreferencePage> {
		/**
		 * @see IloPreferencesDialog.PreferencePageFactory#getPageId()
		 */
		@Override
		public String getPageId() {
			return "TimeZone";
		}

		/**
		 * @see IloPreferencesDialog.PreferencePageFactory#getPageIcon(IloResourceProvider)
		 */
		@Override
		public ImageIcon getPageIcon(IloResourceProvider rp) {
			return rp.getImageIcon("Icons.preferenceDialog.time.large");
		}

		/**
		 * @see IloPreferencesDialog.PreferencePageFactory#getPageTitle(IloResourceProvider)
		 */
		@Override
		public String getPageTitle(IloResourceProvider rp) {
			return rp.getString("PreferenceDialog.TimeZone");
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public JComponent createPage(IloStudioApplication application,
				IloOdmService service, IloResourceProvider rp) {
			return new IloTimeZonePreferencePage(application, rp);
		}

		/**
		 * @see IloPreferencesDialog.PreferencePageFactory#initializePage(IloPreferencesPageComponent,
		 *      IloSettings, IloStudioApplication, IloOdmService,
		 *      IloResourceProvider)
		 */
		@Override
		public void initializePage(IloTimeZonePreferencePage page,
				IloSettings settings, IloStudioApplication application,
				IloOdmService service, IloResourceProvider resourceProvider) {
			page.initialize(application);
		}

		/**
		 * @see IloPreferencesDialog.PreferencePageFactory#savePageSettings(IloPreferencesPageComponent, IloSettings)
		 */
		@Override
		public void savePageSettings(IloTimeZonePreferencePage page,
				IloSettings settings) {
		}

		/**
		 * @see IloPreferencesDialog.PreferencePageFactory#applyChanges(IloPreferencesPageComponent,
		 *      List, IloStudioApplication, IloOdmService,
		 *      IloResourceProvider)
		 */
		@Override
		public void applyChanges(IloTimeZonePreferencePage page,
				List<IloReversibleEdit> edits,
				IloStudioApplication application, IloOdmService service,
				IloResourceProvider resourceProvider) {
			page.apply(edits, application);
		}

		/**
		 * @see IloPreferencesDialog.PreferencePageFactory#addPageChangeListener(IloPreferencesPageComponent,
		 *      ChangeListener)
		 */
		@Override
		public void addPageChangeListener(IloTimeZonePreferencePage page,
				ChangeListener changeListener) {
			page.addChangeListener(changeListener);
		}

		/**
		 * @see IloPreferencesDialog.PreferencePageFactory#removePageChangeListener(IloPreferencesPageComponent, ChangeListener)
		 */
		@Override
		public void removePageChangeListener(IloTimeZonePreferencePage page,
				ChangeListener changeListener) {
			page.removeChangeListener(changeListener);
		}

		/**
		 * @see IloPreferencesDialog.PreferencePageFactory#isUpToDate(IloPreferencesPageComponent)
		 */
		@Override
		public boolean isUpToDate(IloTimeZonePreferencePage page) {
			return page.isUpToDate();
		}

		/**
		 * @see IloPreferencesDialog.PreferencePageFactory#clear(IloPreferencesPageComponent)
		 */
		@Override
		public void clear(IloTimeZonePreferencePage page) {
		}
	}

	/**
	 * Adds a change listener.
	 * 
	 * @param changeListener
	 *            the change listener to add
	 */
	public void addChangeListener(ChangeListener changeListener) {
		_changeListeners.add(changeListener);
	}

	/**
	 * Removes a change listener.
	 * 
	 * @param changeListener
	 *            the change listener to remove
	 */
	public void removeChangeListener(ChangeListener changeListener) {
		_changeListeners.remove(changeListener);
	}

	/**
	 * Notifies all listeners about a change.
	 */
	protected void notifyChange() {
		// Suppresses events caused by setup and by programmatic selection.
		if (!_initializing.get()) {
			ChangeEvent e = new ChangeEvent(this);
			for (ChangeListener listener : _changeListeners) {
				listener.stateChanged(e);
			}
		}
	}

	/**
	 * Indicates whether the page is up to date.
	 * 
	 * @return <code>true</code> if the page is up to date
	 */
	public boolean isUpToDate() {
		return isTimeZoneUpToDate();
	}

	/**
	 * Returns the selected time zone.
	 * 
	 * @return the selected time zone
	 */
	public TimeZone getSelectedTimeZone() {
		// The default choice maps to IloIso8601DateFormat's default, not to TimeZone.getDefault(),
		// which is used only for the radio label.
		if (_defaultTZRadio.isSelected()) {
			return IloIso8601DateFormat.getDefault();
		}
		// Null when nothing is selected in the filtered list.
		return (TimeZone) _timeZoneIDList.getSelectedValue();
	}

	/**
	 * Selects a time zone in the GUI.
	 * 
	 * @param timeZone
	 *            time zone to select
	 * @param selectRadio
	 *            if true, selects the corresponding radio button
	 */
	public void selectTimeZone(TimeZone timeZone, boolean selectRadio) {
		// Raised so that the selection events fired below neither notify listeners nor run the
		// radio handlers. It is cleared on exit whatever its state was on entry.
		_initializing.set(true);
		String timeZoneID = timeZone.getID();
		timeZoneID.equalsIgnoreCase("UTC");
		TimeZone defaultZone = IloIso8601DateFormat.getDefault();

		boolean isDefault = timeZone.equals(defaultZone);

		if (isDefault) {
			if (selectRadio) {
				_defaultTZRadio.setSelected(true);
			}
		} else {
			if (selectRadio) {
				_selectTZRadio.setSelected(true);
			}

			// An Integer selection means the list is narrowed to one offset, so the combo is
			// switched to this zone's raw offset and the list is rebuilt before selecting. With
			// "all time zones" selected, the list already holds every zone.
			if (_offsetComboBox.getSelectedItem() instanceof Integer) {
				_offsetComboBox.setSelectedItem(Integer.valueOf(timeZone
						.getRawOffset()));
				updateIDsList();
			}
			// The second argument scrolls the list so the selected zone is visible.
			_timeZoneIDList.setSelectedValue(timeZone, true);
		}
		enableSelectTimeZone(!isDefault);
		_initializing.set(false);
	}

	/**
	 * Test whether this page is changed or up to date.
	 * @return <code>true</code> if no change was made to this page, <code>false</code> otherwise.
	 */
	public boolean isTimeZoneUpToDate() {
		// Never up to date while initializing. A null _initialTimeZone throws, so initialize()
		// must run first. An empty list selection yields null, which does not match the initial
		// zone.
		return !(_initializing.get()) && _initialTimeZone.equals(getSelectedTimeZone());
	}

	/**
	 * Enables the widgets used to select a time zone in detail.
	 * 
	 * @param enable
	 *            <code>true</code> if the widgets must be enabled,
	 *            <code>false</code> otherwise
	 */
	private void enableSelectTimeZone(boolean enable) {
		_offsetLabel.setEnabled(enable);
		_offsetComboBox.setEnabled(enable);

		_timeZoneIDLabel.setEnabled(enable);
		_timeZoneIDList.setEnabled(enable);
		_timeZoneFilterField.setEnabled(enable);
	}

	/**
	 * Initializes time zones combo boxes.
	 */
	private void initializeTimeZones() {
		final String[] ids = TimeZone.getAvailableIDs();

		List<Integer> offsetsList = new ArrayList<Integer>();

		for (String id : ids) {
			TimeZone timeZone = IloIso8601DateFormat.getTimeZone(id);
			_timeZones.add(timeZone);
			int offset = timeZone.getRawOffset();

			// Offsets are de-duplicated here and sorted after, so the combo lists each raw offset
			// once in ascending order.
			if (!offsetsList.contains(offset)) {
				offsetsList.add(offset);
			}
		}

		int[] offsets = new int[offsetsList.size()];
		for (int i = 0; i < offsets.length; i++) {
			offsets[i] = offsetsList.get(i).intValue();
		}

		Arrays.sort(offsets);

		final DefaultComboBoxModel model = new DefaultComboBoxModel();
		final String allTimeZonesText = _resourceProvider
				.getString("PreferenceDialog.Date.AllTimeZones.text");


		// Index 0 is the "all time zones" text, and every later entry is an Integer offset. The
		// combo listener and the renderers rely on this layout.
		model.addElement(allTimeZonesText);
		for (int i : offsets) {
			Integer offset = Integer.valueOf(i);
			model.addElement(offset);
		}

		// The models are installed on the event thread. The flag is cleared there only after the
		// select panel replaces the "initializing" label. User actions before then report no change.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				_offsetComboBox.setModel(model);
				// Selecting index 0 fires the combo listener, which fills the zone list with every zone in
				// the extended display format.
				_offsetComboBox.setSelectedIndex(0);
				_tzPanel.remove(_tzInitPanel);
				_tzPanel.add(_tzSelectPanel, BorderLayout.CENTER);
				_tzPanel.revalidate();
				_tzPanel.repaint();
				// Applies the selection that initialize() recorded. If initialize() ran before the load
				// finished, it only stored _initialTimeZone, and this is where that zone is shown. If it
				// has not run yet, it selects the zone itself.
				if (_initialTimeZone != null) {
					selectTimeZone(_initialTimeZone, true);
				}
				_initializing.set(false);
			}
		});

	}

	/**
	 * Updates IDs list.
	 */
	private void updateIDsList() {
		final int rawOffset;

		Object selItem = _offsetComboBox.getSelectedItem();

		if (selItem instanceof Integer) {
			rawOffset = ((Integer) _offsetComboBox.getSelectedItem())
					.intValue();
		} else {
			// MIN_VALUE means no offset filter. It is safe as a marker only because no raw offset
			// takes that value.
			rawOffset = Integer.MIN_VALUE;
		}

		List<TimeZone> timeZoneArrayList = new ArrayList<TimeZone>();
		for (TimeZone timeZone : _timeZones) {
			if (rawOffset == Integer.MIN_VALUE
					|| timeZone.getRawOffset() == rawOffset) {
				timeZoneArrayList.add(timeZone);
			}
		}

		// sort the IDs using the current locale
		Collections.sort(timeZoneArrayList, new Comparator<TimeZone>() {
			@Override
			public int compare(TimeZone o1, TimeZone o2) {
				return String.CASE_INSENSITIVE_ORDER.compare(o1
						.getDisplayName(_application.getLocale()), o2
						.getDisplayName(_application.getLocale()));
			}
		});

		DefaultListModel model = new DefaultListModel();
		for (TimeZone id : timeZoneArrayList) {
			model.addElement(id);
		}
		_timeZoneFilterField.setListModel(model);
		// The list shows the filter field's filtered view of the model, so the selected value
		// always comes from the visible, filtered zones.
		_timeZoneIDList.setModel(_timeZoneFilterField.getDisplayListModel());
		_timeZoneFilterField.setList(_timeZoneIDList);
		// Selects the first zone after each rebuild, so changing the offset changes the selected
		// zone.
		_timeZoneIDList.setSelectedIndex(0);
	}

	/**
	 * Returns string representation of time zone offset.
	 * 
	 * @param offset
	 *            offset
	 * @return offset display
	 */
	private String getOffsetDisplay(int offset) {
		int hours = offset / (60 * 60 * 1000);
		// Integer division truncates toward zero, so the remainder keeps the offset's sign and
		// only its magnitude is kept. For -12600000 ms, hours is -3 and the remainder is -1800000,
		// giving 30 minutes.
		int minutes = Math.abs((offset - (hours * 60 * 60 * 1000)) / (60 * 1000));

		// A zero offset shows the GMT text alone, with no hours and minutes.
		if (hours == 0 && minutes == 0) {
			return _gmtTimeDisplay;
		}
		// The sign comes from the offset itself rather than from hours, so -1800000 ms (hours 0,
		// minutes 30) still takes the negative format.
		return MessageFormat
				.format(_gmtFormat, new Object[] {
						(hours == 0 && minutes == 0) ? ""
								: MessageFormat
										.format(offset > 0 ? _positiveHoursMinutesFormat
												: _negativeHoursMinutesFormat,
												new Object[] {
														Integer.valueOf(Math
																.abs(hours)),
														Integer.valueOf(minutes) }) });
	}

	/**
	 * Represent the time zone offset in a readable format.
	 */
	private class OffsetComboRenderer extends DefaultListCellRenderer {

		/**
		 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList,
		 *      java.lang.Object, int, boolean, boolean)
		 */
		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected,
					cellHasFocus);

			// Non-Integer values are the "all time zones" text at index 0.
			if (value instanceof Integer) {
				setText(getOffsetDisplay(((Integer) value).intValue()));
			} else {
				setText((String) value);
			}
			return this;
		}
	}

	/**
	 * Represent the time zone in a readable format.
	 */
	private class TimeZoneRenderer extends DefaultListCellRenderer {

		/**
		 * Reused for each cell. It holds the display name, the ID and the offset text, in the
		 * order the format's arguments expect.
		 */
		private final Object[] _formatParams = new Object[3];

		/**
		 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, 
		 *      java.lang.Object, int, boolean, boolean)
		 */
		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {

			super.getListCellRendererComponent(list, value, index, isSelected,
					cellHasFocus);
			TimeZone tz = (TimeZone) value;
			_formatParams[0] = tz.getDisplayName(_application.getLocale());
			_formatParams[1] = tz.getID();
			_formatParams[2] = getOffsetDisplay(tz.getRawOffset());

			// The format key follows the current combo choice, so the same renderer shows extended
			// text when all zones are listed.
			setText(_resourceProvider.getFormattedString(_timeZoneDisplayFormat,
					_formatParams));

			return this;
		}
	}
}
