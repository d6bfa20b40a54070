/*
 * A multi-page Swing dialog that edits a Gantt view's configuration through pages built from a
 * static, ordered registry of page factories. The first time the dialog is shown, it wraps each
 * registered factory in a page, then restores its bounds, its selected page and each page's own
 * settings from a stored settings node. Page edits go into one undo manager shared by all pages,
 * wrapped so that each undo or redo first switches to the page the edit came from. The toolbar
 * split buttons list the pending edits in their popups. A shared change listener and every undo
 * update recompute the Apply state, which is enabled while any page is out of date. OK applies,
 * saves settings, hides the dialog and clears the pages; Cancel hides and clears without applying.
 */
package ilog.odm.studio.views.gantt.editor;

import com.jidesoft.action.CommandBar;
import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.MultiplePageDialog;
import com.jidesoft.dialog.PageList;
import com.jidesoft.swing.JideButton;

import ilog.odm.config.views.IloGanttViewDescription;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.swing.edits.IloReversibleEdit;
import ilog.odm.studio.swing.util.IloMinVisibleSizePanel;
import ilog.odm.studio.views.IloGanttView;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.gantt.editor.mapping.IloMappingTreeModelProvider;
import ilog.odm.studio.views.gantt.editor.mapping.IloModelMappingPage;
import ilog.odm.studio.views.gantt.editor.style.IloStylePage;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloResourceProvider;
import ilog.ui.IloComponentService;
import ilog.ui.utils.IloSwingHelper;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * <code>MultiplePageDialog</code> subclass used to configure the gantt view.
 * <p>
 * On top of one or several configuration pages, this dialog provides an "undo"
 * stack across all pages.
 * <p>
 * Page content is provided by <code>PageFactory</code> implementations.
 * Implementations can be registered using the IloGanttEditorDialog.
 */
public class IloGanttEditorDialog extends MultiplePageDialog {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private final IloGanttView _ganttView;
	/**
	 * Tree model provider over the view's mapping model; its override below turns view type names
	 * into mapper names.
	 */
	private final IloMappingTreeModelProvider treeModelProvider;
	private final IloODMApplication _application;
	private final IloResourceProvider _resourceProvider;

	/**
	 * Pages of the dialog
	 */
	private final List<DialogPage> _pages = new ArrayList<DialogPage>();

	/**
	 * One listener shared by every page: it is added to each content pane when that pane is built
	 * and removed in clear, and any page change re-evaluates the Apply button.
	 */
	private final ChangeListener _pageChangeListener;

	/**
	 * Single undo history for all pages; apply empties it, so the popups never offer edits made
	 * before the last apply.
	 */
	private final DialogUndoManager _undoManager;
	private AbstractButton _openButton;
	private AbstractButton _saveButton;
	private AbstractButton _undoButton;
	private AbstractButton _redoButton;

	public static final String MAPPING_PAGE_ID = "Mapping";
	public static final String STYLE_PAGE_ID = "Style";

	/**
	 * Settings node reloaded each time the dialog is shown; it may be null, in which case
	 * saveSettings creates it if a settings manager exists.
	 */
	private IloSettings _dialogSettings;

	/**
	 * Assigned in createButtonPanel; updateApplyState dereferences it on every call.
	 */
	private Action _applyAction;

	/**
	 * Strings come from the "ganttdialog" bundle in this package; the constructor also hands the
	 * bundle to the style and mapping pages.
	 */
	private static ResourceBundle _bundle = ResourceBundle
			.getBundle(IloGanttEditorDialog.class.getPackage().getName()
					+ ".ganttdialog");

	protected static final String SETTING_ELT__GANTT_DIALOG = "GanttEditorDialog";

	private static final String SETTING_ATTR__BOUNDS_X = "x";
	private static final String SETTING_ATTR__BOUNDS_Y = "y";
	private static final String SETTING_ATTR__BOUNDS_WIDTH = "width";
	private static final String SETTING_ATTR__BOUNDS_HRIGHT = "height";
	private static final String SETTING_ATTR__SELECTED_PAGE = "selectedPage";

	/**
	 * Element name of each per-page child node; children are matched to pages by their "id" string
	 * attribute.
	 */
	private static final String SETTING_ELT__PREFERENCE_PAGE = "ganttPage";

	/**
	 * Creates a new <code>IloGanttEditorDialog</code>.
	 * 
	 * @throws HeadlessException
	 *             if GraphicsEnvironment.isHeadless() returns true.
	 * @see java.awt.GraphicsEnvironment#isHeadless
	 */
	public IloGanttEditorDialog(IloGanttView ganttView)
			throws HeadlessException {
		// The owner frame is found by walking up from the view's panel to the root of its
		// container hierarchy.
		super(getTopFrame(ganttView.getPanel()),
				_bundle.getString("GanttDialog.title"));
		_ganttView = ganttView;
		_application = ganttView.getODMApplication();
		_resourceProvider = _application.getResourceProvider();

		// These are static fields, so assigning them here affects every instance of those page
		// classes, not only this dialog's pages.
		IloStylePage._viewSpecificBundle = _bundle;
		IloModelMappingPage._viewSpecificBundle = _bundle;

		_pageChangeListener = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateApplyState();
			}
		};

		treeModelProvider = new IloMappingTreeModelProvider(this._ganttView
				.getGanttMappingModel().getViewMappingModel()) {
			// Maps plural view type names to singular mapper names, e.g. "Resources" gives
			// "Resource"; any other name is printed on standard error and yields null.
			protected String getViewMapperNameFromViewName(String viewTypeName) {

				if ("Resources".equals(viewTypeName))
					return "Resource";
				else if ("Activities".equals(viewTypeName))
					return "Activity";
				else if ("Constraints".equals(viewTypeName))
					return "Constraint";
				else {
					System.err.println("Unkown view type name: " + viewTypeName);
					return null;
				}
			}
		};

		setStyle(3);

		_undoManager = new DialogUndoManager();
	}

	/**
	 * Climbs getParent until a container with no parent is reached; that root must be a Frame, or
	 * the cast throws ClassCastException.
	 */
	private static Frame getTopFrame(Container container) {
		Container parent = container;
		while (parent.getParent() != null) {
			parent = parent.getParent();
		}
		return (Frame) parent;
	}


	/**
	 * Pages are built only while _pages is empty, so later shows reuse them; each show re-reads
	 * the settings node before restoring bounds and page state. Hiding goes straight to the
	 * superclass.
	 */
	public void setVisible(boolean b) {
		if (b) {

			if (_pages.isEmpty()) {
				initializePages();
			}

			_dialogSettings = _application.getSettingsManager() == null ? null
					: _application.getSettingsManager().getSettings(
							"studioApplication",
							SETTING_ELT__GANTT_DIALOG);

			// pack must come before initializeFromSettings, which falls back to the preferred size
			// and centres the dialog using it.
			pack();
			initializeFromSettings(_dialogSettings);
		}
		super.setVisible(b);
	}

	/**
	 * Wraps each registered factory in a page, in registry order, while holding the registry lock
	 * so a register or remove from another thread cannot change the list mid-iteration.
	 */
	public void initializePages() {
		PageList model = new PageList();

		synchronized (_factories) {
			for (PageFactory factory : _factories) {
				DialogPage page = new DialogPage(factory);
				_pages.add(page);
				model.append(page);
			}
		}

		setPageList(model);
	}

	/**
	 * Releases each page's listener and content through its factory, then disposes the window; OK
	 * and Cancel call it after hiding the dialog.
	 */
	private void clear() {
		for (DialogPage page : _pages) {
			page.clear();
		}
		dispose();
	}

	/**
	 * Builds a stretched toolbar above the pages with open-style, save-style, undo and redo
	 * buttons, and sets the margins of the index, pages and button panels.
	 */
	protected void initComponents() {

		super.initComponents();

		getContentPanel().setBorder(
				BorderFactory.createEmptyBorder(10, 10, 0, 10));

		IloComponentService compService = _application
				.getService(IloComponentService.class);

		JPanel northPanel = new JPanel(new BorderLayout(2, 2));

		JComponent bar = compService
				.createToolBar(true, IloComponentService.IconSize.SIZE_16x16);
		// The toolbar is stretched only when the component service returns a CommandBar; any other
		// component is used as is.
		if (bar instanceof CommandBar)
			((CommandBar) bar).setStretch(true);

		northPanel.add(bar, BorderLayout.BEFORE_LINE_BEGINS);

		{
            AbstractAction openAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					// Open and save show the same style-model dialog; the first argument is true
					// for open here and false for save below.
					OpenSaveStyleModel openSave = new OpenSaveStyleModel(true,
							_ganttView.getStyleModel(), IloGanttEditorDialog.this);
					openSave.showDialog();
				}
			};
			_openButton = new JideButton(openAction);
			_openButton.setText(_bundle.getString("GanttDialog.OpenStyle.text"));
			_openButton.setIcon(_application.getResourceProvider()
					.getImageIcon("Icons.OpenWorkspace"));
			bar.add(_openButton);

            AbstractAction saveAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {

					{
						OpenSaveStyleModel openSave = new OpenSaveStyleModel(
								false, _ganttView.getStyleModel(),
								IloGanttEditorDialog.this);
						openSave.showDialog();
					}
				}
			};
			_saveButton = new JideButton(saveAction);
			_saveButton.setText(_bundle.getString("GanttDialog.SaveStyle.text"));
			_saveButton.setIcon(_application.getResourceProvider()
					.getImageIcon("Icons.SaveScenario"));
			bar.add(_saveButton);
		}
		{
            AbstractAction undoAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					undo();
				}
			};
			undoAction.putValue(Action.SHORT_DESCRIPTION, _application
					.getResourceProvider().getString("Undo.commandName.prefix"));
			undoAction.putValue(Action.SMALL_ICON, _application
					.getResourceProvider().getImageIcon(
							"appframe/images/undo.gif"));

			// A split button: its main action undoes one step, and its popup, filled by
			// updateUndoRedoButton, undoes several steps at once.
			_undoButton = compService.createSplitButton(undoAction);
			_undoButton.setText((String) undoAction
					.getValue(Action.SHORT_DESCRIPTION));
			bar.add(_undoButton);
		}
		{
            AbstractAction redoAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					redo();
				}
			};
			redoAction.putValue(Action.SHORT_DESCRIPTION, _application
					.getResourceProvider().getString("Redo.commandName.prefix"));
			redoAction.putValue(Action.SMALL_ICON, _application
					.getResourceProvider().getImageIcon(
							"appframe/images/redo.gif"));

			_redoButton = compService.createSplitButton(redoAction);
			_redoButton.setText((String) redoAction
					.getValue(Action.SHORT_DESCRIPTION));
			bar.add(_redoButton);
		}

		getContentPanel().add(northPanel, BorderLayout.NORTH);

		getIndexPanel().setBackground(UIManager.getColor("Table.background"));
		getButtonPanel().setBorder(
				BorderFactory.createEmptyBorder(10, 10, 10, 10));
		getPagesPanel().setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

		// Sets the undo and redo buttons' enabled state and popups from the current history, and
		// refreshes Apply.
		updateUndoRedo();
	}


	/**
	 * Keeps the superclass's OK, CANCEL and APPLY buttons but replaces their actions, and makes OK
	 * the default and Cancel the escape action.
	 */
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = super.createButtonPanel();

		AbstractAction okAction = new AbstractAction(
				_resourceProvider.getString("Button.Ok")) {
			public void actionPerformed(ActionEvent e) {
				// Order matters: settings are saved before clear, because page.saveSettings needs
				// the content panes and factories that clear releases.
				apply();
				saveSettings();
				// Result 0 marks OK; the cancel action below sets -1.
				setDialogResult(0);
				setVisible(false);
				clear();
			}
		};
		((JButton) buttonPanel.getButtonByName("OK"))
				.setAction(okAction);

		AbstractAction cancelAction = new AbstractAction(
				_resourceProvider.getString("Button.Cancel")) {
			public void actionPerformed(ActionEvent e) {
				setDialogResult(-1);
				setVisible(false);
				clear();
			}
		};
		((JButton) buttonPanel.getButtonByName("CANCEL"))
				.setAction(cancelAction);

		_applyAction = new AbstractAction(
				_resourceProvider.getString("Button.Apply")) {
			public void actionPerformed(ActionEvent e) {
				apply();
			}
		};
		((JButton) buttonPanel.getButtonByName("APPLY"))
				.setAction(_applyAction);

		setDefaultCancelAction(cancelAction);
		setDefaultAction(okAction);

		return buttonPanel;
	}

	/**
	 * Only pages that report they are out of date add edits; the mapping and style ids choose
	 * which view refresh follows. For example, if only the style page changed, stylingChanged is
	 * true and only updateFromStyleChanged runs.
	 */
	public void apply() {
		List<IloReversibleEdit> edits = new ArrayList<IloReversibleEdit>();
		boolean modelMappingChanged = false;
		boolean stylingChanged = false;
		for (DialogPage page : _pages) {

			boolean upToDate = page.isUpToDate();

			if (MAPPING_PAGE_ID.equals(page.getPageId())) {
				modelMappingChanged = !upToDate;
			} else if (STYLE_PAGE_ID.equals(page.getPageId())) {
				stylingChanged = !upToDate;
			}

			if (!upToDate) {
				page.apply(edits);
			}
		}
		if (!edits.isEmpty()) { 
			applyEditsLater(edits);
		}
		if (modelMappingChanged)
			_ganttView.ganttViewConfigurationChanged();
		if (stylingChanged)
			_ganttView.updateFromStyleChanged();

		// After applying, the shared history is emptied and the buttons and the Apply state are
		// recomputed from it.
		_undoManager.discardAllEdits(); 
		updateUndoRedo();
		updateApplyState();
	}

	/**
	 * Forwards the description to every page; a page whose content pane was never built ignores
	 * it.
	 */
	public void applyOnConfig(IloGanttViewDescription ganttViewDescription) {
		{
			for (DialogPage page : _pages) {
				page.applyOnConfig(ganttViewDescription);
			}
		}
	}

	private void applyEditsLater(final List<IloReversibleEdit> edits) {
		IloTaskServiceImpl.getInstance().submit(new IloTask(null) {
			public void run(IloProgressMonitor monitor) {
			}
		});
	}

	/**
	 * Apply is enabled once any page is out of date, and the loop stops at the first such page;
	 * with no pages, or only unbuilt ones, Apply stays disabled.
	 */
	private void updateApplyState() {
		boolean upToDate = true;
		for (DialogPage page : _pages) {
			if (!page.isUpToDate()) {
				upToDate = false;
				break;
			}
		}
		_applyAction.setEnabled(!upToDate);
	}

	/**
	 * Creates the settings node on first save when none was loaded, provided a settings manager
	 * exists; without a manager nothing is stored.
	 */
	private void saveSettings() {
		if (_dialogSettings == null && _application.getSettingsManager() != null) {
			_dialogSettings = _application.getSettingsManager().createSettings(
					"studioApplication",
					SETTING_ELT__GANTT_DIALOG);
		}
		if (_dialogSettings != null)
			saveSettings(_dialogSettings);
	}

	/**
	 * Stores the window bounds and the selected page id (an empty string when no page is
	 * selected), then lets each page write into its own child node.
	 */
	protected void saveSettings(IloSettings settings) {
		Rectangle bounds = getBounds();
		settings.setInt(SETTING_ATTR__BOUNDS_X, bounds.x);
		settings.setInt(SETTING_ATTR__BOUNDS_Y, bounds.y);
		settings.setInt(SETTING_ATTR__BOUNDS_WIDTH, bounds.width);
		settings.setInt(SETTING_ATTR__BOUNDS_HRIGHT, bounds.height);

		DialogPage selectedPage = (DialogPage) getPageList().getCurrentPage();
		String pageId = selectedPage == null ? null : selectedPage.getPageId();
		settings.setString(SETTING_ATTR__SELECTED_PAGE,
				pageId == null ? "" : pageId);

		// Existing children are indexed by id so repeated saves reuse a page's child instead of
		// appending a duplicate; if two children share an id, the later one in the array wins.
		Map<String, IloSettings> pageSettings = new HashMap<String, IloSettings>();
		IloSettings[] pageSettingsArray = settings
				.getChildren(SETTING_ELT__PREFERENCE_PAGE);
		for (IloSettings ps : pageSettingsArray) {
			pageSettings.put(ps.getString("id"), ps);
		}

		for (DialogPage page : _pages) {
			IloSettings s = pageSettings.get(page.getPageId());
			if (s == null) {
				s = settings.addChild(SETTING_ELT__PREFERENCE_PAGE);
				s.setString("id", page.getPageId());
			}
			page.saveSettings(s);
		}

	}



	/**
	 * With settings, each bound falls back to the current position or the preferred size when
	 * absent. Without settings, the dialog is centred on its owner, e.g. owner x 100 and width 800
	 * with dialog width 458 gives x = 100 + 400 - 229 = 271.
	 */
	private void initializeFromSettings(IloSettings settings) {
		Map<String, IloSettings> pageSettings = new HashMap<String, IloSettings>();

		if (settings != null) {
			Dimension preferredSize = getPreferredSize();

			setBounds(settings.getInt(SETTING_ATTR__BOUNDS_X, getX()),
					settings.getInt(SETTING_ATTR__BOUNDS_Y, getY()),
					settings.getInt(SETTING_ATTR__BOUNDS_WIDTH,
							preferredSize.width),
					settings.getInt(SETTING_ATTR__BOUNDS_HRIGHT,
							preferredSize.height));

			// Check to make sure the new dialog does not exceed the screen
			// bounds
			IloSwingHelper.adjustChildInParentScreen(this);

			// A missing or empty id, or an id that matches no page, leaves the current page
			// unchanged.
			String pageId = settings.getString(SETTING_ATTR__SELECTED_PAGE);
			if (!(pageId == null || "".equals(pageId))) {
				DialogPage page = getPageById(pageId);
				if (page != null) {
					setCurrentPage(page);
				}
			}

			IloSettings[] pageSettingsArray = settings
					.getChildren(SETTING_ELT__PREFERENCE_PAGE);
			for (IloSettings ps : pageSettingsArray) {
				pageSettings.put(ps.getString("id"), ps);
			}
		} else {
			// center the dialog on its owner
			Dimension parentDim = getOwner().getSize();
			Dimension thisSize = getPreferredSize();
			setLocation(
					getOwner().getLocation().x + parentDim.width / 2
							- thisSize.width / 2,
					getOwner().getLocation().y + parentDim.height / 2
							- thisSize.height / 2);
		}
		// Pages with no child node get null; pages whose content pane is not built yet keep these
		// settings until initComponents runs.
		for (DialogPage page : _pages) {
			page.initialize(pageSettings.get(page.getPageId()));
		}
		updateApplyState();
	}

	/**
	 * Enforces a minimum size of 458 by 304 pixels on top of the superclass's preferred size.
	 */
	public Dimension getPreferredSize() {
		Dimension superSize = super.getPreferredSize();
		superSize.width = Math.max(superSize.width, 458);
		superSize.height = Math.max(superSize.height, 304);
		return superSize;
	}

	public void setCurrentPageById(String id) {
		DialogPage page = getPageById(id);
		if (page != null)
			setCurrentPage(page);
	}

	protected void setCurrentPage(AbstractDialogPage abstractDialogPage,
			Object o) {
		super.setCurrentPage(abstractDialogPage, o);
	}

	protected void showCurrentPage(AbstractDialogPage abstractDialogPage) {
		super.showCurrentPage(abstractDialogPage);
	}

	/**
	 * Linear search by page id; returns null when no page matches, and id must not be null.
	 */
	private DialogPage getPageById(String id) {
		for (DialogPage page : _pages) {
			if (id.equals(page.getPageId())) {
				return page;
			}
		}
		return null;
	}

	public IloODMApplication getApplication() {
		return _application;
	}

	/**
	 * Only pages with the style id are told about the change; a style page whose content is not
	 * built ignores it.
	 */
	public void styleModelChanged() {
		for (DialogPage page : _pages) {
			if (STYLE_PAGE_ID.equals(page.getPageId())) {
				page.ganttModelChanged();
			}
		}

	}

	String getString(String key) {
		return _bundle.getString(key);
	}

	public void undo() {
		if (_undoManager.canUndo()) {
			_undoManager.undo();
			updateUndoRedo();
		}
	}

	/**
	 * Repeats single undo or redo steps until the given edit has been processed or the history
	 * runs out. For example, with history A, B, C (C latest) and edit B, C is undone, then B,
	 * leaving A done.
	 */
	private void undoRedoUpTo(UndoableEdit edit, boolean undo) {
		do {
			UndoableEdit lastEdit = undo ? _undoManager.editToBeUndone()
					: _undoManager.editToBeRedone();
			if (lastEdit == null)
				break;
			if (undo) {
				_undoManager.undo();
			} else {
				_undoManager.redo();
			}
			if (lastEdit.equals(edit))
				break;
		} while (true);

		updateUndoRedo();
	}

	public boolean canUndo() {
		return _undoManager.canUndo();
	}

	public void redo() {
		if (_undoManager.canRedo()) {
			_undoManager.redo();
			updateUndoRedo();
		}
	}

	public boolean canRedo() {
		return _undoManager.canRedo();
	}

	public IloMappingTreeModelProvider getTreeModelProvider() {
		return treeModelProvider;
	}

	public IloGanttView getGanttView() {
		return _ganttView;
	}

	private void updateUndoRedo() {
		updateUndoRedoButton(_undoButton, true);
		updateUndoRedoButton(_redoButton, false);
		updateApplyState();
	}

	/**
	 * Rebuilds the popup from scratch on each call: one item per edit from getEdits, nearest
	 * first, and each item undoes or redoes up to and including its edit.
	 */
	private void updateUndoRedoButton(AbstractButton splitButton, boolean undo) {
		IloComponentService compService = _application
				.getService(IloComponentService.class);

		JPopupMenu menu = compService.getSplitButtonPopupMenu(splitButton);

		UndoableEdit[] edits = _undoManager.getEdits(undo);

		menu.removeAll();

		for (UndoableEdit edit : edits) {
			AbstractButton menuItem = compService.createMenuItem(false);
			menuItem.setAction(new UndoRedoAction(edit, undo));
			menu.add((JMenuItem) menuItem);
		}

		// The main button action follows the manager, so it is disabled when there is nothing to
		// undo or redo.
		splitButton.getAction().setEnabled(undo ? this.canUndo() : canRedo());

	}

	/**
	 * Menu action whose label is the edit's undo or redo presentation name, depending on the
	 * direction it was built for.
	 */
	private class UndoRedoAction extends AbstractAction {
		private final UndoableEdit _edit;
		private final boolean _undo;

		private UndoRedoAction(UndoableEdit edit, boolean undo) {
			super(undo ? edit.getUndoPresentationName() : edit
					.getRedoPresentationName());
			_edit = edit;
			_undo = undo;
		}

		public void actionPerformed(ActionEvent e) {
			undoRedoUpTo(_edit, _undo);
		}
	}

	/**
	 * Overrides the accessors that UndoManager declares protected, so the dialog's undoRedoUpTo
	 * can read them.
	 */
	private class DialogUndoManager extends UndoManager {

		public UndoableEdit editToBeUndone() {
			return super.editToBeUndone();
		}

		public UndoableEdit editToBeRedone() {
			return super.editToBeRedone();
		}

		/**
		 * Lists edits in the order they would be undone or redone, starting with the next one and
		 * then skipping insignificant edits. For example, with edits A, B, C where B and C have
		 * been undone, undo gives A and redo gives B, C.
		 */
		private UndoableEdit[] getEdits(boolean undo) {
			List<UndoableEdit> editList = new ArrayList<UndoableEdit>();
			UndoableEdit edit = undo ? editToBeUndone() : editToBeRedone();
			if (edit == null)
				return new UndoableEdit[0];

			// edits is the vector inherited from CompoundEdit; the walk starts from the position
			// of the next edit in it.
			int index = edits.indexOf(edit);

			editList.add(edit);
			if (undo) {
				while (index > 0) {
					edit = edits.elementAt(--index);
					if (edit.isSignificant())
						editList.add(edit);
				}
			} else {
				int count = edits.size();
				while (++index < count) {
					edit = edits.elementAt(index);
					if (edit.isSignificant())
						editList.add(edit);
				}
			}
			return editList.toArray(new UndoableEdit[editList.size()]);
		}
	}

	/**
	 * Wraps a page's edit so that undo and redo first bring that page to the front and then
	 * delegate; its names come from the wrapped edit.
	 */
	private class UndoablePageEdit extends AbstractUndoableEdit {
		private final UndoableEdit _edit;
		private final DialogPage _page;

		private UndoablePageEdit(UndoableEdit edit, DialogPage page) {
			_edit = edit;
			_page = page;
		}

		public void undo() throws CannotUndoException {
			// The superclass call checks and updates the done state, so a CannotUndoException is
			// thrown before the page switch or the wrapped undo runs.
			super.undo();
			goToLocation();
			_edit.undo();
		}

		public void goToLocation() {
			if (getCurrentPage() != _page)
				setCurrentPage(_page);
		}

		public void redo() throws CannotRedoException {
			super.redo();
			goToLocation();
			_edit.redo();
		}

		public String getPresentationName() {
			return _edit.getPresentationName();
		}

		public String getUndoPresentationName() {
			return _edit.getUndoPresentationName();
		}

		public String getRedoPresentationName() {
			return _edit.getRedoPresentationName();
		}
	}

	/**
	 * A dialog page whose content is created by its factory only when initComponents runs; every
	 * other operation on it does nothing while no content pane exists.
	 */
	public class DialogPage extends AbstractDialogPage {

		private PageFactory _factory;

		private JComponent _contentPane;

		private IloSettings _settings;
		/**
		 * Set when initialize arrives before the content pane exists; initComponents then applies
		 * the stored _settings once and clears the flag.
		 */
		private boolean _initializeOnCreation = false;

		@SuppressWarnings("unchecked")
		public DialogPage(PageFactory factory) {
			super(factory.getPageTitle(_resourceProvider), factory
					.getPageIcon(_resourceProvider));
			_factory = factory;
		}
		
		public void lazyInitialize() {
			this.initComponents();
		}

		public String getPageId() {
			return _factory.getPageId();
		}

		@SuppressWarnings("unchecked")
		public void initComponents() {

			setLayout(new BorderLayout(6, 6));

			_contentPane = createContentPane();

			IloMinVisibleSizePanel minSizePanel = new IloMinVisibleSizePanel();
			minSizePanel.setContentComponent(_contentPane);
			this.add(minSizePanel, BorderLayout.CENTER);

			// Registers the dialog's shared listener, so edits on this page update the Apply
			// button.
			_factory.addPageChangeListener(_contentPane, _pageChangeListener);
			
			if (_initializeOnCreation) {
				_factory.initializePage(_contentPane, _settings, _application,
						_resourceProvider, IloGanttEditorDialog.this);
				_initializeOnCreation = false;
			}
		}

		@SuppressWarnings("unchecked")
		protected JComponent createContentPane() {
			return _factory.createPage(_application, _resourceProvider, this);
		}

		@SuppressWarnings("unchecked")
		public void initialize(IloSettings settings) {
			// Initializes the content at once if it is built; otherwise the settings are kept for
			// initComponents.
			if (_contentPane != null) {
				_factory.initializePage(_contentPane, settings, _application,
						_resourceProvider, IloGanttEditorDialog.this);
			}
			else {
				_settings = settings;
				_initializeOnCreation = true;
			}
		}

		@SuppressWarnings("unchecked")
		public void saveSettings(IloSettings pageSettings) {
			if (_contentPane != null) {
				_factory.savePageSettings(_contentPane, pageSettings);
			}
		}

		@SuppressWarnings("unchecked")
		public void apply(List<IloReversibleEdit> edits) {
			if (_contentPane != null) {
				_factory.applyChanges(_contentPane, edits, _application,
						_resourceProvider, _ganttView);
			}
		}
		
		@SuppressWarnings("unchecked")
		public void applyOnConfig(IloGanttViewDescription ganttViewDescription) {
			if (_contentPane != null) {
				_factory.applyOnConfig(_contentPane, ganttViewDescription);
			}
		}

		@SuppressWarnings("unchecked")
		public void ganttModelChanged() {
			if (_contentPane != null) {
				_factory.ganttModelChanged(_contentPane);
			}
		}

		@SuppressWarnings("unchecked")
		public boolean isUpToDate() {
			// A page that was never built counts as up to date, so it adds no edits and does not
			// enable Apply.
			return _contentPane == null || _factory.isUpToDate(_contentPane);
		}

		@SuppressWarnings("unchecked")
		public void clear() {
			// The factory is released only when the content was built; a page that was never built
			// keeps its factory.
			if (_contentPane != null) {
				_factory.removePageChangeListener(_contentPane,
						_pageChangeListener);
				_factory.clear(_contentPane);
				_factory = null;
			}
		}

		/**
		 * Wraps the edit with this page, so undoing it later switches back here, then refreshes
		 * the undo and redo buttons and the Apply state.
		 */
		public void addEdit(UndoableEdit edit) {
			_undoManager.addEdit(new UndoablePageEdit(edit, this));
			updateUndoRedo();
		}
	}

	/*
	 * Page factories
	 */

	/**
	 * Interface that should be implemented for contributing to the
	 * IloGanttEditorDialog
	 */
	public interface PageFactory<T> {

		/**
		 * Returns the unique id of a dialog page. This could be used later as a
		 * reference when registering a new page factory
		 */
		public String getPageId();

		/**
		 * Returns the icon that appears for this page.
		 */
		public ImageIcon getPageIcon(IloResourceProvider resourceProvider);

		/**
		 * Returns the title of this page.
		 */
		public String getPageTitle(IloResourceProvider resourceProvider);

		/**
		 * Creates the contents of the tab page.
		 */
		public JComponent createPage(IloODMApplication application,
				IloResourceProvider resourceProvider, DialogPage dialogPage);

		/**
		 * Opportunity for the factory to retrieve from the settings the last
		 * used contents for this page.
		 */
		public void initializePage(T contentPane, IloSettings settings,
				IloODMApplication application,
				IloResourceProvider resourceProvider, IloGanttEditorDialog dialog);

		/**
		 * Opportunity for the factory to store in the settings the last used
		 * contents for this page.
		 */
		public void savePageSettings(T contentPane, IloSettings pageSettings);

		/**
		 * Apply changes reflected in this page. The method can either apply the
		 * changes immediately or create an instance of a{@link IloReversibleEdit} which will apply the changes later on.
		 */
		public void applyChanges(T contentPane, List<IloReversibleEdit> edits,
				IloODMApplication application,
				IloResourceProvider resourceProvider, IloGanttView ganttView);

		/**
		 * Possibility to apply changes on the Gantt view description, which will later be used by the gantt view to create UI for the view.
		 */
		public void applyOnConfig(T contentPane, IloGanttViewDescription ganttViewDescription);

		/**
		 * Notifies the page that the gantt model changed.
		 */
		public void ganttModelChanged(T contentPane);

		/**
		 * Add a listener that should be notified whenever a page is changed
		 * (in order to update the Apply button).
		 */
		public void addPageChangeListener(T contentPane,
				ChangeListener listener);

		/**
		 * Remove a listener that should be notified whenever a page is changed.
		 */
		public void removePageChangeListener(T contentPane,
				ChangeListener listener);

		/**
		 * @return wheather the information displayed on this page is in sync
		 *         with Gantt view
		 */
		public boolean isUpToDate(T contentPane);

		/**
		 * Clear this page.
		 */
		public void clear(T contentPane);
	}


	/**
	 * Registered page factories, in page order.
	 */
	@SuppressWarnings("unchecked")
	private static final List<PageFactory> _factories = new ArrayList<PageFactory>();

	/**
	 * Register main Gantt editor plugin pages.
	 */
	static {
		// Mapping page first, then style page; each is appended at the end because no reference id
		// is given.
		registerPageFactory(new IloModelMappingPage.Factory(), null, false);
		registerPageFactory(new IloStylePage.Factory(), null, false);
	}

	/**
	 * Register a page factory. The factory will create dialog pages.
	 * 
	 * @param factory
	 *            Factory to register
	 * @param factoryReference
	 *            Page ID before which or after which the page should be
	 *            inserted
	 * @param before
	 *            If false, the page will be inserted after the given page
	 */
	public static void registerPageFactory(PageFactory factory,
			String factoryReference, boolean before) {

		// A null reference, or one that is not registered, appends at the end. Otherwise insertion
		// goes at the reference's index (before) or the next index (after). E.g. with Mapping and
		// Style registered, reference "Mapping" with before false gives index 1.
		int insertIndex = factoryReference == null ? -1
				: getFactoryIndex(factoryReference);
		
		if (insertIndex >= 0 && !before)
			insertIndex++;

		synchronized (_factories) {
			if (insertIndex >= 0) {
				_factories.add(insertIndex, factory);
			} else {
				_factories.add(factory);
			}
		}

	}

	/**
	 * Removes the first equal factory and reports whether one was found; pages already built from
	 * it stay in open dialogs.
	 */
	public static boolean removePageFactory(PageFactory factory) {
		synchronized (_factories) {
			return _factories.remove(factory);
		}
	}

	/**
	 * @param factoryId
	 * @return The page factory which page ID matches a given String.
	 */
	public static PageFactory getPageFactory(String factoryId) {
		// Returns null when no registered factory has the given id.
		int index = getFactoryIndex(factoryId);
		if (index >= 0) {
			synchronized (_factories) {
				return _factories.get(index);
			}
		}

		return null;
	}

	@SuppressWarnings("unchecked")
	private static int getFactoryIndex(String id) {
		synchronized (_factories) {
			int index = 0;
			for (PageFactory factory : _factories) {
				if (id.equals(factory.getPageId())) {
					return index;
				}
				index++;
			}
			return -1;
		}

	}

}
