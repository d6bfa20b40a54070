/*
 * Shows the requirement data of the current scenario in two IloRequirementTable components: one
 * bound to the relaxed-requirement table and one bound to the modified-requirement table. getPanel
 * builds the Swing layout once, and later calls rebind both tables to the data link provider. The
 * changes table is always created, but it is laid out below a vertical split only when priority is
 * visible. Scenario changes and data events go to both tables only while the view is displayed.
 * Focus listeners record the last focused table for Copy, and Jump To Data always reads the
 * selection from the relaxed table's tree.
 */
package ilog.odm.studio.views;

import com.jidesoft.swing.JideSplitPane;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.processingsvc.impl.IloProcessingServiceImpl;
import ilog.odm.processingsvc.internal.IloProcessingServiceHelper;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloTableChangeEvent;
import ilog.odm.scenario.data.event.IloValueChangeEvent;
import ilog.odm.studio.swing.util.IloTableHelper;
import ilog.odm.studio.views.requirements.IloRequirementNode;
import ilog.odm.studio.views.requirements.IloRequirementSelection;
import ilog.odm.studio.views.requirements.IloRequirementTable;
import ilog.odm.viewconfig.IloRequirementViewDescription;
import ilog.odm.viewconfig.IloViewDescription;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

public class IloRequirementView extends IloScenarioView {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * While this is null, getPanel builds the components. closingView resets it so the next
	 * getPanel call rebuilds everything.
	 */
	private JPanel _panel = null;
	private IloRequirementTable _table;
	/**
	 * Created in getPanel even when priority is hidden, so the data listener, scenario refresh and
	 * selection code can always dereference it after the panel is built.
	 */
	private IloRequirementTable _changes;
	private final IloDataListener _dataListener = new DataListener();
	private final IloViewSummary _summary = new Summary();
	/**
	 * Target of copyToClipBoard. initFocusListeners sets it to _table, and each table's focus gain
	 * overwrites it, so getPanel must have run before Copy is used.
	 */
	private JComponent _lastActiveComponent;

	public IloRequirementView(IloViewDescription viewDescription, IloODMApplication application) {
		super(viewDescription, application);
	}

	private IloRequirementViewDescription getRequirementViewDescription() {
		return (IloRequirementViewDescription)getViewDescription();
	}

    /**
     * The base class calls this from setDisplayed(false), after untracking settings. Clearing
     * _panel makes the next getPanel call build fresh tables instead of reusing the released ones.
     */
    @Override
	public void closingView() {
    	_panel = null;
    	_table = null;
    	_changes = null;
    	_lastActiveComponent = null;
		super.closingView();
    }


	@Override
	public void currentScenarioChanged() {
		// Both tables are dereferenced here, so this relies on getPanel having run while the view
		// is displayed.
		if (isDisplayed()) {
			_table.setResultData(getODMApplication().getDataLinkProvider());
			_changes.setResultData(getODMApplication().getDataLinkProvider());
		}
	}

	@Override
	public JPanel getPanel() {
		final boolean showPriority = this.getRequirementViewDescription().isPriorityVisible();

		if (_panel == null) {
			_panel = new JPanel();
			_panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager
			        .getColor("controlDkShadow")), BorderFactory.createEmptyBorder(4, 4, 4, 4)));
			_panel.setLayout(new BorderLayout());

			// Both tables get identical arguments except the scenario table id. This one shows
			// relaxed requirements.
			_table = new IloRequirementTable(getODMApplication().getResourceProvider(), this
			        .getViewDescription().getId(), this.getRequirementViewDescription()
			        .getPrioritySelection(), getODMApplication().getComparisonManager(),
			        getODMApplication().getEditFactory(),
			        new IloOdmAppCurrentScenarioProvider(getODMApplication()),
			        getODMApplication().getDataLinkProvider(),
			        IloTableIds.RelaxedRequirementId().toString(), showPriority);
			// Component names are the keys that trackSettings passes to the settings tracker when
			// it traverses _panel. Renaming them changes which stored settings apply.
			_table.setName("requirementTable");
			_changes = new IloRequirementTable(getODMApplication().getResourceProvider(), this
			        .getViewDescription().getId(), this.getRequirementViewDescription()
			        .getPrioritySelection(), getODMApplication().getComparisonManager(),
			        getODMApplication().getEditFactory(),
			        new IloOdmAppCurrentScenarioProvider(getODMApplication()),
			        getODMApplication().getDataLinkProvider(),
			        IloTableIds.ModifiedRequirementId().toString(), showPriority);
			_changes.setName("changesTable");
			// Takes the column at view index 1 out of the changes table's column model, so the
			// changes table shows one column fewer than the relaxed table.
			_changes.removeColumn(_changes.getColumnModel().getColumn(1));

			// A single popup menu instance is shared by both tables.
			final JPopupMenu menu = getODMApplication().getMenuFactory().makePopupMenu(
			        "RequirementViewPopup");
			_table.setPopupMenu(menu, getODMApplication());
			_changes.setPopupMenu(menu, getODMApplication());
			
			final JPanel topPanel = new JPanel();
			topPanel.setLayout(new BorderLayout());
			final JLabel topLabel = new JLabel(getODMApplication().getResourceProvider().getFormattedString(
			        "RequirementTree.RelaxationTable.title", null)); 
			topPanel.add(topLabel, BorderLayout.NORTH);

			final JScrollPane scrollPane = IloTableHelper.makeScrollableTable(_table);
			topPanel.add(scrollPane, BorderLayout.CENTER);
			
			if (showPriority) {
				final JPanel bottomPanel = new JPanel();
				bottomPanel.setLayout(new BorderLayout());
				final JLabel bottomLabel = new JLabel(getODMApplication().getResourceProvider().getFormattedString(
				        "RequirementTree.PreviousEditTable.title", null)); 
				bottomPanel.add(bottomLabel, BorderLayout.NORTH);

				final JScrollPane scrollPane2 = IloTableHelper.makeScrollableTable(_changes);
				bottomPanel.add(scrollPane2, BorderLayout.CENTER);

				// The height is measured from a sample label, so the top area is about ten text
				// lines tall in any font. A width of 0 leaves the width to the split pane.
				final int lineHeight = new JLabel("A line")
						.getPreferredSize().height;
		        final JideSplitPane split = new JideSplitPane(
						JideSplitPane.VERTICAL_SPLIT);
				split.setName("horizontal");
				topPanel.setPreferredSize(new Dimension(0, lineHeight*10));

				split.add(topPanel);
				split.add(bottomPanel);
				_panel.add(split);
			}
			else
				_panel.add(topPanel);

			// Must run after both tables exist, because it attaches listeners to each of them.
			initFocusListeners();
			
			// traverse=true records settings for every named descendant, including the tables and
			// the split.
			this.trackSettings(_panel, true);
		} else {
			// On later calls the existing tables are only rebound to the current result data.
			_table.setResultData(getODMApplication().getDataLinkProvider());
			_changes.setResultData(getODMApplication().getDataLinkProvider());
		}
		return _panel;
	}

	@Override
	public void showDataLocation(IloDataLocation location, boolean requestFocus) {
		// Nothing happens unless the location names a row that exists in the current scenario. The
		// requirement id is read from column 0 of that row.
		if (!location.hasRow())
			return;
		final IloRow r = location.getRow(getODMApplication().getCurrentScenario());
		if (r == null)
			return;
		final IloCompositeId id = ilog.odm.datasvc.internal.IloTableHelper.getIdValue(r, 0);
		// The two checks are independent. Each compares the location's table with one table id and
		// routes to the matching component.
		if (IloTableIds.RelaxedRequirementId().equals(location.getTable())) {
			_table.showRequirement(id);
			if (requestFocus)
				_table.requestFocusInWindow();
		}
		if (IloTableIds.ModifiedRequirementId().equals(location.getTable())) {
			_changes.showRequirement(id);
			if (requestFocus)
				_changes.requestFocusInWindow();
		}
	}

	private void initFocusListeners() {
		_table.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				_lastActiveComponent = _table;
			}
		});
		_changes.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				_lastActiveComponent = _changes;
			}
		});
		_lastActiveComponent = _table;
	}


	/**
	 * The mapper calls these methods by name. Cut and Paste are mapped to disconnected, so they
	 * stay disabled. Copy gets no state method.
	 */
	@Override
	public void registerMappings(IloMessageMapper mapper) {
		mapper.registerActionStateMethod("ui.view.table.JumpToData", "jumpToDataEnabled"); //$NON-NLS-1$ //$NON-NLS-2$
		mapper.registerActionMethod("ui.view.table.JumpToData", "jumpToData"); //$NON-NLS-1$ //$NON-NLS-2$
		mapper.registerActionMethod("Copy", "copyToClipBoard"); //$NON-NLS-1$ //$NON-NLS-2$
		mapper.registerActionStateMethod("Cut", "disconnected"); //$NON-NLS-1$ //$NON-NLS-2$
		mapper.registerActionStateMethod("Paste", "disconnected"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void copyToClipBoard() {
		final ActionEvent evt = new ActionEvent(_lastActiveComponent, 0, null);
		// "copy" is the standard Swing ActionMap key for the transfer handler's copy action. The
		// event's source is the table being copied.
		_lastActiveComponent.getActionMap().get("copy").actionPerformed(evt); //$NON-NLS-1$
	}

	public boolean jumpToDataEnabled(Action action) {
		// The action starts disabled. It is enabled only when a node is selected in the relaxed
		// table's tree and the data link provider reports that node's requirement id as linked.
		// The method returns true in every case.
		action.setEnabled(false);
		final TreePath path = _table.getTree().getSelectionPath();
		if (path == null)
			return true;
		final IloRequirementNode node = (IloRequirementNode)path
		        .getLastPathComponent();
		final IloCompositeId name = node.getRequirementId();
		if (getODMApplication().getDataLinkProvider().isRequirementLinked(name.toString()))
			action.setEnabled(true);
		return true;
	}

	public void jumpToData() {
		final TreePath path = _table.getTree().getSelectionPath();
		if (path == null)
			return;
		final IloRequirementNode node = (IloRequirementNode)path
		        .getLastPathComponent();
		final IloCompositeId name = node.getRequirementId();
		// If the provider has no location for the id, the call returns without showing anything.
		final IloDataLocation location = getODMApplication().getDataLinkProvider().getDataLocation(name.toString());
		if (location != null)
			getODMApplication().getLocationDisplayer().showDataLocation(location);
	}

	public boolean disconnected(Action action) {
		action.setEnabled(false);
		return true;
	}

	@Override
	public IloViewSummary getSummary() {
		return _summary;
	}

	@Override
	public IloDataListener getDataListener() {
		return _dataListener;
	}

	@Override
	public void showSelection(IloSelectionDescription sel) {
		// Selections of any other type are ignored. A requirement selection is shown in both
		// tables.
		if (sel instanceof IloRequirementSelection) {
			final IloRequirementSelection rsel = (IloRequirementSelection)sel;
			_table.showRequirement(rsel.getRequirementId());
			_changes.showRequirement(rsel.getRequirementId());
		}
	}



	////////////////////////////////////
	// settings files

	@Override
	public String[] getSettingsFiles() {
		return new String [] {
			"requirement/menus.xml"
		};
	}


	/**
	 * Forwards each event to both tables' own listeners, relaxed table first. Events are dropped
	 * while the view is not displayed. Base setDisplayed(false) clears the flag before closingView
	 * nulls the tables, so a later event cannot reach null fields.
	 */
	private class DataListener implements IloDataListener {
		@Override
		public void notificationEnd() {
			if (isDisplayed()) {
				_table.getDataListener().notificationEnd();
				_changes.getDataListener().notificationEnd();
			}
		}

		@Override
		public void notificationStart() {
			if (isDisplayed()) {
				_table.getDataListener().notificationStart();
				_changes.getDataListener().notificationStart();
			}
		}

		@Override
		public void rowAdded(IloAddRowEvent evt) {
			if (isDisplayed()) {
				_table.getDataListener().rowAdded(evt);
				_changes.getDataListener().rowAdded(evt);
			}
		}

		@Override
		public void rowRemoved(IloDeleteRowEvent evt) {
			if (isDisplayed()) {
				_table.getDataListener().rowRemoved(evt);
				_changes.getDataListener().rowRemoved(evt);
			}
		}

		@Override
		public void tableChanged(IloTableChangeEvent evt) {
			if (isDisplayed()) {
				_table.getDataListener().tableChanged(evt);
				_changes.getDataListener().tableChanged(evt);
			}
		}

		@Override
		public void valueChanged(IloValueChangeEvent evt) {
			if (isDisplayed()) {
				_table.getDataListener().valueChanged(evt);
				_changes.getDataListener().valueChanged(evt);
			}
		}

	}

	private class Summary implements IloViewSummary {
		@Override
		public boolean hasRelaxations() {
			// If there is no current scenario, or it has no relaxed-requirement table, the result
			// is false. Otherwise the result is true when that table has at least one row.
			final IloTable t = (getODMApplication().getCurrentScenario() == null) ? null : getODMApplication().getCurrentScenario().getTable(IloTableIds.RelaxedRequirementId().toString());
			if (t == null)
				return false;
			return t.getRows().size() > 0;
		}
		
		@Override
		public boolean isDisplayable() {
			final IloProcessingServiceImpl ps = getODMApplication().getService(IloProcessingServiceImpl.class);
			// Delegates to the processing service helper, using the current scenario and the
			// relaxed-requirement table id.
			return IloProcessingServiceHelper.isDisplayable(ps, getODMApplication().getCurrentScenario(), IloTableIds.RelaxedRequirementId().toString());
		}
	}
}
