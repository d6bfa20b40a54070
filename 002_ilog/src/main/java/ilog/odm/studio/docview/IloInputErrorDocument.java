/*
 * Keeps the list of localized input errors and warnings for the current scenario, and gives each
 * scenario its own undo history. addIssue localizes an issue and appends it as a message;
 * removeIssue and clearIssues take messages out again. fixIssues deletes the rows behind the
 * selected issues as one composite undoable edit, or, when no rows can be found, acknowledges the
 * issues and rebuilds the error report. Undo calls are routed to a per-scenario UndoManager,
 * except while addAppFrameworkEdit has set isAddingEdit, when the superclass's own manager is
 * used. Each per-scenario manager also forwards every new edit to addAppFrameworkEdit, so the
 * framework keeps a record of it too.
 */
package ilog.odm.studio.docview;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloIssue;
import ilog.odm.datasvc.IloIssuesReport;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.impl.IloIssuesReportImpl;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDataEventHelper;
import ilog.odm.scenario.data.event.IloTableEventUtil;
import ilog.odm.studio.checking.IloErrorContainer;
import ilog.odm.studio.checking.IloIssueLocalizer;
import ilog.odm.studio.docview.appframefixes.IloAbstractDocument;
import ilog.odm.studio.docview.appframefixes.IloMessageMapperImpl;
import ilog.odm.studio.swing.inputdata.IloInputErrorModel;
import ilog.odm.studio.views.IloEditFactory;
import ilog.odm.studio.views.IloRuleView;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.views.impl.IloStudioDataManager;
import ilog.odm.utils.IloLogger;
import ilog.ui.utils.IloSwingHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class IloInputErrorDocument extends IloAbstractDocument implements IloErrorContainer, IloScenarioUndoManagerDocument {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	

	private static final Logger LOG   = IloLogger.getDesktopStudioLogger();

	/**
	 * Filled lazily by getUndoManager(IloScenario). discardAllEditsFromAllScenarios empties the
	 * managers' edits but keeps the managers.
	 */
	HashMap<IloScenario, UndoManager> _undoManagers = new  HashMap<IloScenario, UndoManager>();
	// This vector contains all error messages
	private final Vector<IloInputErrorModel.Message> _errors =
		new Vector<IloInputErrorModel.Message>();

	/**
	 * Injected through the setter. areIssuesFixable and fixIssues dereference it, so it must be
	 * set before either is called.
	 */
	private IloStudioDataManager _studioDataManager;
	/**
	 * True only inside addAppFrameworkEdit. While it is set, getUndoManager, canUndo and canRedo
	 * fall back to the superclass.
	 */
	private boolean isAddingEdit = false;
	
	public void setStudioDataManager( IloStudioDataManager studioDataManager ){
		_studioDataManager = studioDataManager;
	}
	
	public IloStudioDataManager getStudioDataManager(){
		return _studioDataManager;
	}
	
	/**
	 * Always false, so this document never reports unsaved changes.
	 */
	public boolean isModified() {
		return false;
	}

	protected void registerMappings(IloMessageMapperImpl mapper) {
	}

	// ----------------------------------------------------------------------
	// Errors
	// ----------------------------------------------------------------------

	/**
	 * Adds an error to this error container.
	 * 
	 * @param issue
	 *            the issue to add.
	 */
	public void addIssue(IloIssue issue) {
		// The message is localized before the type is checked. Issues that are neither WARNING nor
		// ERROR are dropped.
		IloIssue.IssueType type = issue.getType();

		String message = getLocalizedMessage(issue);
		if (type == IloIssue.IssueType.WARNING) {
			addWarning(issue, message);
		} else if (type == IloIssue.IssueType.ERROR) {
			addError(issue, message);
		}
	}

	// ----------------------------------------------------------------------

	/**
	 * Removes this issue from the error container.
	 * 
	 * @param issue
	 *            The issue to remove.
	 */
	protected void removeIssue(IloIssue issue) {
		// Walks backwards so that removing by index does not skip the next element. Every matching
		// message is removed, duplicates included, using the static equals on category, type and
		// location.
		int i = _errors.size();
		while (--i >= 0) {
			final IloInputErrorModel.Message message = _errors.get(i);
			IloIssue candidateIssue = message.getIssue();
			if (issue != null && equals(issue, candidateIssue)) {
				_errors.remove(i);
			}
		}
	}

	// ----------------------------------------------------------------------
	/**
	 * Gets the rows that are related to the this issue.
	 * 
	 * @param issue
	 *            the tested issue.
	 * @return the rows that can be retrieved from the current scenario.
	 */
	protected Collection<IloRow> getRelatedRows(IloIssue issue) {
		// Returns one row only when the location resolves to a row in the current scenario and the
		// preferred view for its table and column is not a rule view. Otherwise the list is empty,
		// which makes fixIssues acknowledge the issue instead.
		IloDataLocation location = issue.getLocation();
		if (location != null) {
			IloScenarioDocument scenarioDocument = getStudioApplication()
					.getScenarioContextDocument().getCurrentScenarioDocument();
			IloScenarioView viewImpl = scenarioDocument.getPreferredViewImpl(
					location.getTable(), location.getColIndex());
			// RuleView : not suitable to remove rows
			if (!(viewImpl instanceof IloRuleView)) {
				IloRow row = location.getRow(getCurrentScenario());
				if (row != null) {
					return Collections.singletonList(row);
				}
			}
		}
		return Collections.emptyList();
	}

	// ----------------------------------------------------------------------

	/**
	 * Check if issues are suitable to a row removal action
	 * 
	 * @param issues
	 *            a collection of issues
	 */
	public boolean areIssuesFixable(Collection<IloIssue> issues) {
		// Stops at the first issue that decides the answer. No location, a rule view or a
		// single-row table gives false; a location with a row gives true; a location without a row
		// moves on to the next issue. An empty collection gives false. Example: [issue without a
		// row in a normal table, issue with a row] gives true.
		for (IloIssue issue : issues) {
			IloDataLocation location = issue.getLocation();
			if (location == null) {
				return false;
			} else {
				// RuleView : not suitable to remove rows
				IloScenarioDocument scenarioDocument = getStudioApplication()
						.getScenarioContextDocument()
						.getCurrentScenarioDocument();
				IloScenarioView viewImpl = scenarioDocument
						.getPreferredViewImpl(location.getTable(), location
								.getColIndex());
				if (viewImpl instanceof IloRuleView) {
					return false;
				}
				// Single row
				IloSchema tableSchema = this.getStudioDataManager().getSchemaCatalog()
						.getTableSchema(location.getTable());
				if (tableSchema != null && tableSchema.isSingleRow()) {
					return false;
				}
				if (location != null && location.hasRow()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Fixes a list of issues: removes the rows related to the issues, or
	 * acknowledges the issues that have no related row.
	 * 
	 * @param issues
	 *            the issues to fix
	 */

	public void fixIssues(
			Collection<IloIssue> issues) {
		IloScenario scenario = getCurrentScenario();
		boolean ack = false;
		if (!issues.isEmpty()) {
			// A LinkedHashSet merges rows shared by several issues and keeps them in first-seen
			// order.
			Set<IloRow> rows = new LinkedHashSet<IloRow>();
			for (IloIssue issue : issues) {
				Collection<IloRow> relatedRows = getRelatedRows(issue);
				if (!relatedRows.isEmpty()) {
					rows.addAll(relatedRows);
				} else {
					ack = true;
					issue.setAcknowledged(true);
				}
			}
			IloEditFactory editFactory = this._studioDataManager.getEditFactory();

			IloCompositeEvent composite = new IloCompositeEvent(this);
			// Rows are deleted only if at least one stored message's issue points at one of them.
			List<IloIssue> clearedIssues = getIssuesFromRows(rows);
			if (!clearedIssues.isEmpty()) {
				List<IloRow> orows = new ArrayList<IloRow>(rows);
				// Each row's index is taken before anything is deleted, because each deletion
				// shifts the rows after it.
				final Map<IloRow, Integer> indexes = new HashMap<IloRow, Integer>();
				for (IloRow row : orows) {
					indexes
							.put(row, IloTableEventUtil.getIndexInTable(row,
									scenario.getTable(row.getTableSchema()
											.getId())));
				}
				// Sorted by table id, then by ascending index within the table.
				Collections.sort(orows, new Comparator<IloRow>() {
					public int compare(IloRow row1, IloRow row2) {
						int compare = row1.getTableSchema().getId().compareTo(
								row2.getTableSchema().getId());
						if (compare == 0) {
							compare = indexes.get(row1).compareTo(
									indexes.get(row2));
						}
						return compare;
					}
				});
				// Walking from the end deletes higher indices first within each table, so the
				// stored indices of the remaining rows stay valid. Example: rows at 2 and 5 in
				// table T produce delete-5, then delete-2.
				int i = orows.size();
				while (--i >= 0) {
					IloRow row = orows.get(i);
					IloSchema tableSchema = row.getTableSchema();
					String tableId = tableSchema.getId();
					IloTable table = getCurrentScenario().getTable(tableId);
					composite
							.addEvent(IloDataEventHelper
									.newDeleteRowEvent(this, table, row,
											indexes.get(row).intValue()));
				}
				// All deletions go in as one registered edit, so a single undo restores every
				// removed row.
				editFactory
						.registerEditEvent(
								composite,
								IloSelectionDescription.NoSelection(),
								IloSelectionDescription.NoSelection(),
								this
										.getStudioApplication()
										.getResourceProvider()
										.getFormattedString(
												"Menu.RemoveRelatedRows", null));
			} else if (ack) {
				// Reached only when no row was deleted and at least one issue was acknowledged.
				// The report is cleared and a fresh error report is built for the scenario.
				IloIssuesReport issuesReport = scenario.getIssuesReport();
				IloIssuesReportImpl.asInternal(issuesReport).clearReport(null, true);
				getStudioApplication().getScenarioContextDocument().getCurrentScenarioDocument().newErrorReport(scenario);
			}
		}
	}

	// ------------------------------------------------------------------------------------------------

	protected List<IloIssue> getIssuesFromRows(Collection<IloRow> rows) {
		// Walking backwards and inserting at index 0 returns issues in the same order as in
		// _errors. An issue without a location maps to a null row.
		IloScenario scenario = getCurrentScenario();
		List<IloIssue> clearedIssues = new ArrayList<IloIssue>();
		int i = _errors.size();
		while (--i >= 0) {
			final IloInputErrorModel.Message message = _errors.get(i);
			IloIssue issue = message.getIssue();
			if (issue != null) {
				IloDataLocation location = issue
						.getLocation();
				IloRow relatedRow = location == null ? null : location.getRow(scenario);
				if (rows.contains(relatedRow)) {
					clearedIssues.add(0, issue);
				}
			}
		}
		return clearedIssues;
	}

	// ----------------------------------------------------------------------

	private String getLocalizedMessage(IloIssue issue) {
		IloScenarioDocument scenarioDocument = getStudioApplication()
				.getScenarioContextDocument().getCurrentScenarioDocument();
		// A new localizer is built on every call, from the current scenario document and the
		// shared resource provider.
		IloIssueLocalizer localizer = new IloIssueLocalizer(scenarioDocument,
				IloOdmResourceProvider.getResourceProvider());
		return localizer.getLocalizedMessage(scenarioDocument.getScenario(),
				issue);
	}

	private void addError(IloIssue issue, String message) {
		// The third argument is true for errors and false for warnings.
		_errors.add(new IloInputErrorModel.Message(issue, message, true));
	}

	private void addWarning(IloIssue issue, String message) {
		_errors.add(new IloInputErrorModel.Message(issue, message, false));
	}

	// ----------------------------------------------------------------------

	/**
	 * Send an "errorChanged" event to everyone.
	 */
	public void refreshViews() {
		// Views receive "errorChanged" with null arguments, and the notification is posted under
		// the given task name.
		IloSwingHelper.smartInvokeLater(new Runnable() {
			public void run() {
				notifyViews("errorChanged", null, null);
			}
		}, "notifyErrorChanged");
	}

	/**
	 * Clears all errors.
	 */
	public void clearIssues() {
		// Only empties the list; views learn of it only through refreshViews.
		_errors.clear();
	}

	// ----------------------------------------------------------------------

	Vector<IloInputErrorModel.Message> getErrors() {
		// Returns the live vector, not a copy, so callers in the package see and can change the
		// stored messages.
		return _errors;
	}
	
	/**
	 * Returns the undo manager for the current {@link IloScenario scenario}.
	 */
	public UndoManager getUndoManager() {
		
		// Edits that the superclass adds during addAppFrameworkEdit go to the superclass's own
		// manager, not the per-scenario one.
		if (this.isAddingEdit) {
			return super.getUndoManager();
		}
		
		IloScenario currentScenario = this.getCurrentScenario();
		return getUndoManager(currentScenario);
	}
	
	/**
	 * @see ilog.odm.studio.docview.appframefixes.IloAbstractDocument#addAppFrameworkEdit(javax.swing.undo.UndoableEdit)
	 */
	public void addAppFrameworkEdit(UndoableEdit edit) {
		
		// The finally block resets the flag even if super.addEdit throws.
		try {
			this.isAddingEdit = true;
			super.addEdit(edit);
		} finally {
			this.isAddingEdit = false;
		}
	}
	
	 public boolean canUndo() {
		 
		 if (this.isAddingEdit) {
			 return super.canUndo();
		 }
		 
		 return this.getUndoManager().canUndo();
	 }

	 /**
	  * The edit goes to the per-scenario manager, whose addEdit also hands it to
	  * addAppFrameworkEdit, so it ends up in both histories.
	  */
	 public void addEdit(javax.swing.undo.UndoableEdit anEdit) {
		 this.getUndoManager().addEdit(anEdit);
	 }
	 
	 public boolean canRedo() {
		 if (this.isAddingEdit) {
			 return super.canRedo();
		 }
		 return this.getUndoManager().canRedo();
	 }
	 
	 public void redo() {
		 this.getUndoManager().redo();
	 }
	 
	 public void undo() {
		 this.getUndoManager().undo();
	 }
	 
	 /**
	  * Discards all undoable edits from all scenarios.
	  */
	 public void discardAllEditsFromAllScenarios() {

			// Calls super directly to reach the framework's manager whatever the flag says.
			super.getUndoManager().discardAllEdits();

			for(UndoManager m : _undoManagers.values()) {
				m.discardAllEdits();	
			}
	 }
	 
	 /**
	  * Returns the undo manager for the specified scenario.
	  *
	  * @param scenario A scenario, or null for the global undo manager.
	  * @return The undo manager for the specified scenario.
	  * @see ilog.odm.studio.docview.appframefixes.IloAbstractDocument#addAppFrameworkEdit(javax.swing.undo.UndoableEdit)
	  */
	public UndoManager getUndoManager(IloScenario scenario) {

		// Default to global undo manager if current scenario is not defined!
		if (scenario == null) {
			// With no scenario, the scenario context document's manager is returned, and it is not
			// cached in the map.
			return getStudioApplication().getScenarioContextDocument().getUndoManager();
		}
		
		UndoManager undoManager = _undoManagers.get(scenario);

		if (undoManager == null) {
			undoManager = new UndoManager() {
				
				// Mirrors each edit into the framework history first, then records it locally.
				public synchronized boolean addEdit(UndoableEdit anEdit) {
					IloInputErrorDocument.this.addAppFrameworkEdit(anEdit);
					return super.addEdit(anEdit);
				}
				
			};
			_undoManagers.put(scenario, undoManager);
		}

		return undoManager;
	}
	  
	// ----------------------------------------------------------------------

	private static boolean equals(IloIssue issue1, IloIssue issue2) {
		// Locations are compared with equals, and two null locations count as equal. The first
		// issue's category and type must not be null.
		return issue1.getCategory().equals(issue2.getCategory())
				&& issue1.getType().equals(issue2.getType())
				&& (issue1.getLocation() == null ? issue2.getLocation() == null
						: issue1.getLocation().equals(issue2.getLocation()));
	}


}
