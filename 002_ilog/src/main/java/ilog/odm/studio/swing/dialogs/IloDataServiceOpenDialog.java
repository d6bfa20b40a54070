/*
 * Lists the data service's workspaces in a sortable table and keeps a name text field in step with
 * the row the user selects. The typed name is approved on Enter or on a double click, recorded
 * among recent names, and then passed to the superclass approval. The Create and Delete buttons
 * add a workspace, give it a free name under a lock and open its name cell for editing, or delete
 * it in a background task and drop its row on the UI thread. The inner table model holds its own
 * list of workspaces, sorted by name only when it is loaded, and renames through cell editing. The
 * reviewer studio type and permission checks turn editing, creating and deleting off.
 */
package ilog.odm.studio.swing.dialogs;

import com.ibm.icu.text.DateFormat;
import com.jidesoft.grid.AbstractJideCellEditor;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.swing.JideButton;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.impl.IloLockableHelper;
import ilog.odm.scenario.IloInvalidDataException;
import ilog.odm.security.IloSecurityException;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.studio.security.IloAclHelper;
import ilog.odm.studio.swing.util.table.IloTableExt;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloIso8601DateFormat;
import ilog.odm.utils.IloResourceProvider;
import ilog.oplodm.service.IloOplOdmLauncher;
import ilog.oplodm.util.IloJavaProperties;
import ilog.ui.IloSwingTaskService;
import ilog.ui.utils.IloSwingHelper;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RootPaneContainer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Dialog box to open a IBM WebSphere ILOG ODM workspace. The dialog box lists
 * the workspaces of the data service and lets the user create, rename and
 * delete them.
 */
public class IloDataServiceOpenDialog extends IloAbstractDataServiceDialog {
	/**
	 * The copyright string.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static final long serialVersionUID = 4024345094135557230L;

	/**
	 * Capacity of the recent-names map built in init.
	 */
	private static final int PREVIOUS_ENTRIES = 8;

	/**
	 * Table model to display the workspaces.
	 */
	protected DataServiceTableModel _dsModel;
	/**
	 * Table to display the workspaces.
	 */
	protected IloTableExt _table;
	/**
	 * Text field to edit the workspace name.
	 */
	protected JTextField _nameField;
	/**
	 * Button to create a new workspace.
	 */
	protected JButton _createButton;
	/**
	 * Button to delete an existing workspace
	 */
	protected JButton _deleteButton;

	/** Set while the name field is updated programmatically, so that its action does not approve the selection. */
	private boolean onevent = false;
	
	/**
	 * Recently approved workspace names.
	 */
	protected Map<String, String> _previous;

	/**
	 * Constructs a dialog box using the given application context.
	 */
	public IloDataServiceOpenDialog(IloResourceProvider provider,
			IloApplicationContext applicationContext) {
		super(provider, applicationContext);
	}

	/**
	 * Initializes the dialog and the map of previous entries.
	 */
	@Override
	protected void init() {
		super.init();
		_previous = new LinkedHashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, String> entry) {
				// removeEldestEntry runs after each insertion, so the ninth distinct name evicts
				// the oldest one and the map never holds more than 8 names.
				return size() > IloDataServiceOpenDialog.PREVIOUS_ENTRIES;
			}
		};
	}

	/**
	 * Sets the application context in which this dialog box operates.
	 * 
	 * @param applicationContext
	 *            The application context.
	 */
	@Override
	public void setApplicationContext(IloApplicationContext applicationContext) {
		super.setApplicationContext(applicationContext);
		_dsModel.setApplicationContext(applicationContext);
	}

	// ---------------------------------------------------------- Access

	/**
	 * Returns the index of the selected workspace in the table based on current
	 * selection. May be -1.
	 * 
	 * @return The index of the selected workspace.
	 */
	protected int getSelectedIndex() {
		// The selection model works in view rows, which can differ from model rows once the user
		// sorts by a column.
		final int sortedIndex = _table.getSelectionModel()
				.getMinSelectionIndex();
		// A negative view index such as -1 (no selection) is passed through unchanged. Otherwise
		// it is mapped to the model row that getWorkspace and getValueAt expect.
		final int selected = sortedIndex < 0 ? sortedIndex : ((SortableTable) this._table)
				.getActualRowAt(sortedIndex);
		return selected;
	}

	/**
	 * Gets the workspace selected by the user.
	 * 
	 * @return The workspace. May return <code>null</code>.
	 */
	public IloWorkspace getSelectedWorkspace() {
		final String name = _nameField.getText();
		final int selected = getSelectedIndex();
		// A selected row wins only while the text field still shows its name. If the user typed
		// "B" over a selected "A", the lookup below finds "B" instead, or returns null.
		if (selected >= 0) {
			IloWorkspace workspace = _dsModel.getWorkspace(selected);
			if (name == null || name.equals(workspace.getName()))
				return workspace;
		}
		// Falls back to an exact, case-sensitive match over every model row, so a typed name that
		// matches no workspace yields null.
		if (name != null) {
			final int count = _dsModel.getRowCount();
			for (int i = 0; i < count; i++) {
				IloWorkspace workspace = _dsModel.getWorkspace(i);
				if (name.equals(workspace.getName()))
					return workspace;
			}
		}
		return null;
	}

	/**
	 * Gets the workspace name selected by the user. You can use this method
	 * when a workspace that is not listed in the dialog box is selected, that
	 * is, the workspace does not exist in the data service.
	 * 
	 * @return The workspace name.
	 */
	public String getSelectedWorkspaceName() {
		final String selectedItem = _nameField.getText();
		return selectedItem;
	}

	/**
	 * Adds a previous entry.
	 */
	protected void addPreviousEntry(String previous) {
		// Removing before putting moves a repeated name to the end, so insertion order runs from
		// oldest to newest and eviction drops the oldest.
		_previous.remove(previous);
		_previous.put(previous, previous);
		final List<String> elements = new ArrayList<String>(_previous.keySet());
		Collections.reverse(elements);
	}

	/**
	 * Tests if the user selection or text field content is approvable.
	 * 
	 * @return <code>true</code> if approvable; <code>false</code> otherwise.
	 */
	@Override
	protected boolean canApproveSelection() {
		final String selectedItem = _nameField.getText();
		// Any non-empty text passes, including text of only spaces, and the name need not exist in
		// the table.
		return selectedItem != null && selectedItem.length() > 0;
	}

	/**
	 * Called by the UI when a valid selection has been detected.
	 */
	@Override
	protected void approveSelection() {
		if (canApproveSelection()) {
			// The name is recorded only when approval goes ahead, so an empty field leaves the
			// recent names unchanged.
			addPreviousEntry(getSelectedWorkspaceName());
			super.approveSelection();
		}
	}

	/**
	 * Creates a new workspace with a unique default name and starts editing its name.
	 */
	protected void createSelection() {
		IloWorkspace workspace = null;
		try {
			// A security failure stops here with an error dialog, before any naming or table
			// change is made.
			workspace = _dataService.createWorkspace();
		} catch (IloSecurityException e) {
			showError("Error.Security.title",
					getMessage("DataServiceDialog.Open.createError",
									e.getLocalizedMessage()), e);
			return;
		}

		try {
			// The default name is chosen and set while the workspace lock is held.
			IloLockableHelper.runWithLock(workspace,
			    1,
			    new IloLockableHelper.LockedRunnable<IloWorkspace>() {
				    public void run(IloWorkspace workspace) throws IloDataException {
				    	String initialValue = _provider.getFormattedString(
								"DataServiceDialog.NewWorkspace.newWorkspace", null);
				      {
				        String newVal = initialValue;
				        int i = 1;
				        // Appends " #1", " #2", and so on to the resource text until
				        // isWorkspaceNameValid accepts a name. With a base of "W" the tries are
				        // "W", "W #1", "W #2".
				        while (!isWorkspaceNameValid(newVal))
				          newVal = initialValue + " #" + i++;
				        workspace.setName(newVal);
				      }
				    }
			    }
			);
		} catch (IloSecurityException e) {
			//ignore
		} catch (IloDataException e) {
			// ignore
		}

		if (workspace != null) {
			_nameField.setText(workspace.getName());
			getDSTableModel().addWorkspace(workspace);
			// addWorkspace appends without sorting, so the new workspace is the last model row,
			// and this maps it to its view row for editing.
			final int index = ((SortableTableModel) _table.getModel())
					.getSortedRowAt(_dsModel.getRowCount() - 1);
			// Editing starts on a later UI event, after the table has handled the data change
			// fired by addWorkspace.
			IloSwingHelper.invokeLater(new Runnable() {
				public void run() {
					_table.editCellAt(index, DataServiceTableModel.WORKSPACE_NAME);
				}
			}, null);
		}
	}

	/**
	 * Deletes the selected workspace in a background task.
	 */
	protected void deleteSelection() {

		final RootPaneContainer oldContainer = IloSwingTaskService
				.changeDefaultContainer(_dialog);
		// The selection is read on the UI thread when the button is pressed.
		final IloWorkspace workspace = getSelectedWorkspace();
		// The deletion runs on a task thread, so UI work below is sent to the UI thread.
		IloTaskServiceImpl.getInstance().submit(new IloTask(null) {
			private static final long serialVersionUID = 1L;

			@Override
			public void run(IloProgressMonitor monitor) {
				// With no matching workspace the task does nothing except restore the default
				// container.
				if (workspace != null) {
					try {
						workspace.delete();
						// The row is removed only after the delete succeeds, and on the UI thread,
						// because the table model is read by Swing.
						IloSwingHelper.invokeLater(new Runnable() {
							public void run() {
								getDSTableModel().removeWorkspace(workspace);
							}
						}, null);
					} catch (IloSecurityException e) {
						// showError posts its dialog to the UI thread, so it can be called from
						// this task thread.
						showError("Error.Security.title",
								getMessage(
												"DataServiceDialog.Open.deleteError",
												e.getLocalizedMessage()), e);
					} catch (IloDataException e) {
						showError("Error.Basic.title",
								getMessage(
												"DataServiceDialog.Open.deleteError",
												e.getLocalizedMessage()), e);
					}
				}
				// Restores the container saved before submitting, on both the success and the
				// error path.
				IloSwingTaskService.changeDefaultContainer(oldContainer);
			}
		});
	}

	/**
	 * Factory method for creating the table model.
	 */
	protected DataServiceTableModel createDSTableModel() {
		return new DataServiceTableModel(_applicationContext, this._provider);
	}

	/**
	 * Accessor for the table model.
	 */
	protected DataServiceTableModel getDSTableModel() {
		return _dsModel;
	}

	/**
	 * Builds the UI to select a workspace.
	 */
	@Override
	protected JComponent buildSelectorUI() {
		_dsModel = createDSTableModel();
		_table = new IloTableExt() {
			private static final long serialVersionUID = 1L;

			@Override
			public TableCellEditor getCellEditor(int row, int column) {
				// The editor is fetched each time a cell is edited, so the click count is set on
				// every use.
				TableCellEditor cellEditor = super.getCellEditor(row, column);
				// Three clicks start an edit, which leaves a double click free to approve the
				// selection through the mouse listener below.
				if (cellEditor instanceof AbstractJideCellEditor) {
					((AbstractJideCellEditor) cellEditor)
							.setClickCountToStart(3);
				}
				return cellEditor;
			}
		};
		// The model must be set before the column model is read below, because the columns come
		// from the model's column count.
		_table.setModel(_dsModel);
		_table.setSortable(true);

		_table.setAutoResizeMode(IloTableExt.AUTO_RESIZE_ALL_COLUMNS);

		// Workspace name and icon
		DefaultTableCellRenderer workspaceNameRenderer = new DefaultTableCellRenderer();
		workspaceNameRenderer.setIcon(_provider.getImageIcon("Icons.workspace"));
		_table.getColumnModel().getColumn(DataServiceTableModel.WORKSPACE_NAME)
				.setCellRenderer(workspaceNameRenderer);

		// Workspace last modification date
		_table.getColumnModel()
				.getColumn(DataServiceTableModel.DATE_MODIFIED)
				.setCellRenderer(
						new DefaultTableCellRenderer.UIResource() {
							private static final long serialVersionUID = 1L;
							com.ibm.icu.text.DateFormat formatter;

							@Override
							public void setValue(Object value) {
								// The formatter is built on first use and then reused for every
								// date cell.
								if (formatter == null) {
									formatter = IloIso8601DateFormat
											.getDateTimeInst(
													com.ibm.icu.text.DateFormat.SHORT,
													com.ibm.icu.text.DateFormat.SHORT);
								}
								// A workspace with no modification date shows an empty cell
								// instead of a formatting error.
								setText((value == null) ? "" : formatter
										.format(value));
							}
						});

		_table.setFocusable(true);
		_table.setShowGrid(false);
		_table.getTableHeader().setReorderingAllowed(false);
		_table.getColumnModel().setColumnMargin(0);

		TableColumn column = _table.getColumnModel().getColumn(
				DataServiceTableModel.WORKSPACE_NAME);
		if (column != null) {
			// Gives the name column twice its default preferred width relative to the other
			// columns.
			column.setPreferredWidth(column.getPreferredWidth() * 2);
		}
		_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Manage selection changes
		_table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						// Skips the intermediate events fired while a mouse drag is still changing
						// the selection.
						if (e.getValueIsAdjusting())
							return;
						final int selected = getSelectedIndex();
						if (selected >= 0 && selected < _dsModel.getRowCount()) {
							final String workspaceName = (String) _dsModel
									.getValueAt(selected,
											DataServiceTableModel.WORKSPACE_NAME);
							// The flag is raised around the programmatic text change, as the
							// field's comment explains.
							onevent = true;
							_nameField.setText(workspaceName);
							onevent = false;
							_deleteButton.setEnabled(IloAclHelper
									.hasDeletePermission(
											_applicationContext,
											getSelectedWorkspace()));
						} else {
							// An empty selection with rows present moves the selection to a row
							// instead of clearing the field.
							int lastRowIndex = _dsModel.getRowCount() - 1;
							if (lastRowIndex >= 0) {
								// In single-selection mode Swing keeps only the second index, so
								// this selects the last view row. It fires this listener again,
								// and that nested call takes the branch above.
								_table.getSelectionModel().setSelectionInterval(0,
										lastRowIndex);
								// The new selection is read back through getSelectedIndex, so the
								// value comes from the right model row even when the table is
								// sorted.
								int selectedLastRowIndex  = getSelectedIndex();
								final String workspaceName = (String) _dsModel
										.getValueAt(selectedLastRowIndex,
												DataServiceTableModel.WORKSPACE_NAME);
								onevent = true;
								_nameField.setText(workspaceName);
								onevent = false;
								_deleteButton.setEnabled(IloAclHelper
										.hasDeletePermission(
												_applicationContext,
												getSelectedWorkspace()));
							} else {
								onevent = true;
								_nameField.setText("");
								onevent = false;
								_deleteButton.setEnabled(false);
							}
						}
						// Checked after every branch, so the reviewer type leaves Delete disabled
						// whatever the selection and permission.
						if (IloOplOdmLauncher.getODMStudioType() == IloOplOdmLauncher.ODMStudioType.ODM_REVIEWER) {
							_deleteButton.setEnabled(false);
						}
					}
				});

		// Manage double clicks to call approveSelection
		_table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only exactly two clicks approve; a triple click starts the name editor instead.
				if (e.getClickCount() == 2) {
					approveSelection();
				}
			}
		});
		return _table;
	}

	/**
	 * Builds the UI to give a name to a workspace.
	 */
	@Override
	protected JPanel buildNameUI() {
		JPanel namePanel = new JPanel(new BorderLayout());
		namePanel.setBorder(BorderFactory.createEmptyBorder(0, 6, 6, 6));
		JLabel nameLabel = new JLabel(_provider.getFormattedString("DataServiceDialog.Open.name", 
				null));
		nameLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));
		namePanel.add("West", nameLabel);

		_nameField = new JTextField();
		namePanel.add("Center", _nameField);
		
		// Pressing Enter in the field approves whatever name it holds, even a name that is not in
		// the table.
		_nameField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!onevent)
					approveSelection();
			}
		});
		// Reviewers can still select a row but cannot type a name.
		if (IloOplOdmLauncher.getODMStudioType() == IloOplOdmLauncher.ODMStudioType.ODM_REVIEWER) {
			_nameField.setEditable(false);
		}
		return namePanel;
	}

	/**
	 * Builds the additional UI (on top of the table).
	 */
	@Override
	protected void buildHeaderUI(JPanel headerPanel) {
		super.buildHeaderUI(headerPanel);
		JPanel buttonPanel = new JPanel(new FlowLayout());
		_createButton = createJideButton(_provider.getFormattedString(
				"DataServiceDialog.Open.createWorkspace", null), _provider
				.getImageIcon("Icons.newWorkspace"));
		_createButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createSelection();
			}
		});
		buttonPanel.add(_createButton);

		_deleteButton = createJideButton(_provider.getFormattedString(
				"DataServiceDialog.Open.deleteWorkspace", null), _provider
				.getImageIcon("Icons.delWorkspace"));
		_deleteButton.setDisabledIcon(_provider
				.getImageIcon("disable:Icons.delWorkspace"));
		_deleteButton.setEnabled(false);
		_deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteSelection();
			}
		});
		buttonPanel.add(_deleteButton);
		headerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 1));
		headerPanel.add("East", buttonPanel);
		final boolean reviewer = IloOplOdmLauncher.getODMStudioType() == IloOplOdmLauncher.ODMStudioType.ODM_REVIEWER; 
		// Create depends on both the studio type and the create permission, and is fixed when the
		// header is built.
		_createButton.setEnabled(! reviewer  && IloAclHelper
				.hasCreateWorkspacePermission(_applicationContext));
		// Delete stays off until the selection listener checks the delete permission for a
		// selected workspace.
		_deleteButton.setEnabled(false);
	}

	private static JideButton createJideButton(String name, Icon icon) {
		JideButton button = new JideButton(name, icon);
		button.setHorizontalAlignment(JideButton.CENTER);
		return button;
	}

	/**
	 * Serves the workspace list to the table by model row. Its own list only changes through the
	 * add, remove and rename paths below and when the context is set again.
	 */
	protected class DataServiceTableModel extends AbstractTableModel {
		private static final long serialVersionUID = -5406775285519715703L;

		/**
		 * Column indexes; the table shows only the first getColumnCount of them, so WORKSPACE_ID
		 * appears only in developer mode.
		 */
		static final int WORKSPACE_NAME = 0;
		static final int DATE_MODIFIED = 1;
		static final int LAST_MODIFIER = 2;
		static final int WORKSPACE_ID = 3;

		protected IloDataService _dataService;
		protected IloResourceProvider _provider;
		protected List<IloWorkspace> _workspaces;
		/**
		 * 1 in developer mode and 0 otherwise, added to the column count to show or hide the ID
		 * column.
		 */
		private final int _devMode;
		
		
		private final Comparator<IloWorkspace> _comparator=  new Comparator<IloWorkspace>() {
			public int compare(IloWorkspace w0, IloWorkspace w1) {
				// Null workspaces compare as equal to anything. Names are compared ignoring case,
				// so "alpha" sorts before "Beta".
				if (w0 == null || w1 == null)
					return 0;
				return w0.getName().compareToIgnoreCase(w1.getName());
			}
		};

		public DataServiceTableModel(IloApplicationContext applicationContext,
				IloResourceProvider provider) {
			_provider = provider;
			setApplicationContext(applicationContext);
			_devMode = IloJavaProperties.isDeveloperMode() ? 1 : 0;
		}

		public IloDataService getDataService() {
			return _dataService;
		}

		public void setApplicationContext(
				IloApplicationContext applicationContext) {
			// Reloads the whole list from the data service, replacing any rows added or removed
			// since, and sorts it once by name.
			_dataService = applicationContext
					.getService(IloDataService.class);
			_workspaces = new ArrayList<IloWorkspace>(_dataService.getWorkspaces());
			Collections.sort(_workspaces, _comparator);
			fireTableDataChanged();
		}

		public void addWorkspace(IloWorkspace workspace) {
			// Appends at the end without sorting, which createSelection relies on to find the new
			// row.
			_workspaces.add(workspace);
			fireTableDataChanged();
		}
		
		public void removeWorkspace(IloWorkspace workspace) {
			// Removal uses the list's equality test, so it drops the first element equal to the
			// workspace.
			_workspaces.remove(workspace);
			fireTableDataChanged();
		}

		public IloWorkspace getWorkspace(int index) {
			return _workspaces.get(index);
		}

		public int indexOf(IloWorkspace workspace) {
			return _workspaces.indexOf(workspace);
		}

		@Override
		public int getColumnCount() {
			// In multi-user mode there are 3 columns (name, date, author), or 4 with the ID in
			// developer mode. In single-user mode there are only name and date.
			return ((ilog.odm.datasvc.internal.IloDataService)_dataService).isMultiUserMode() ? 3 + _devMode : 2;
		}

		@Override
		public int getRowCount() {
			return _workspaces.size();
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case WORKSPACE_NAME:
				return _provider.getFormattedString("DataServiceDialog.Table.Name", null);
			case DATE_MODIFIED:
				return _provider.getFormattedString("DataServiceDialog.Table.Date", null);
			case LAST_MODIFIER:
				return _provider.getFormattedString("DataServiceDialog.Table.Author", null);
			case WORKSPACE_ID:
				return _provider.getFormattedString("DataServiceDialog.Table.ID", null);
			default:
				// Unknown indexes fall back to the default spreadsheet-style names of
				// AbstractTableModel.
				return super.getColumnName(columnIndex);
			}
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case WORKSPACE_NAME:
				return String.class;
			case DATE_MODIFIED:
				return Date.class;
			case LAST_MODIFIER:
				return String.class;
			case WORKSPACE_ID:
					return String.class;
			default:
				return Object.class;
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only the name column can be edited, and only outside the reviewer type and with
			// update permission on that row's workspace.
			return columnIndex == WORKSPACE_NAME
			         && IloOplOdmLauncher.getODMStudioType() != IloOplOdmLauncher.ODMStudioType.ODM_REVIEWER
			         && IloAclHelper.hasUpdatePermission(_applicationContext, getWorkspace(rowIndex));
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			IloWorkspace workspace = _workspaces.get(rowIndex);
			switch (columnIndex) {
			case WORKSPACE_NAME:
				return workspace.getName();
			case DATE_MODIFIED:
				return workspace.getLastModificationDate();
			case LAST_MODIFIER:
				IloUser user = workspace.getLastModifier();
				// A workspace without a last modifier shows an empty author cell.
				return user == null ? null : user.getName();
			case WORKSPACE_ID:
				return workspace.getPersistentID();
			default:
				return null;
			}
		}

	      @Override
	  	public void setValueAt(final Object value, int rowIndex, int columnIndex) {
			  final String name = (String) value;
	
		      // An empty or null edit is dropped, so the name never becomes blank.
		      if (name==null || name.length()==0) 
		    	  return;
			  
		      IloWorkspace tmpworkspace = getWorkspace(rowIndex);
		      // Committing an unchanged name returns early, without taking the lock.
		      if (name.equals(tmpworkspace.getName())) return;
			  
			  final IloWorkspace workspace = tmpworkspace;
	        try {
	          // The rename and the table refresh run while the workspace lock is held. The
	          // comparator is not applied again, so the row keeps its place in the model list.
	          IloLockableHelper.runWithLock(workspace, 1, new IloLockableHelper.LockedRunnable<IloWorkspace>() {
	              public void run(IloWorkspace workspace) throws IloDataException {
	                
			          workspace.setName(name);
			          fireTableDataChanged();
	                }
	            }
	          );
	        }  catch (IloSecurityException e) {
	        		showError("Error.Security.title", getMessage("DataServiceDialog.Open.renameError",
								e.getLocalizedMessage()), e);
			  } catch (IloDataException e) {
 					showError("Error.Basic.title", getMessage("DataServiceDialog.Open.renameError",
								e.getLocalizedMessage()), e);
			  } catch (IloInvalidDataException e) {
				  // When the exception text equals the data service's object-removed message, the
				  // workspace is treated as deleted elsewhere.
				  if (_provider.getFormattedString("ilog.odm.datasvc.ObjectRemoved", null).equals(e.getMessage())) { 
					showError(	"Error.Basic.title",
								getMessage("DataServiceDialog.Open.renameError",
											getMessage("Persistency.workspace.deleted.message", workspace.getName())),
								e);
					// The stale workspace is dropped so the table stops offering a workspace that
					// is gone.
					_workspaces.remove(workspace);
					fireTableDataChanged();
			  } else {
					showError("Error.Basic.title", getMessage("DataServiceDialog.Open.renameError",
								e.getLocalizedMessage()), e);
			  }
 			}
	      }
	}
	
	private void showError(final String titleKey, final String message,
			final Throwable t) {
		// Every error dialog is built and shown on the UI thread, whichever thread reports it.
		IloSwingHelper.invokeLater(new Runnable() {
			public void run() {
				IloODMErrorDialog dialog = new IloODMErrorDialog(_provider.getFormattedString(titleKey,
                        null), _provider);
				dialog.showError(_dialog,message, t);
			}
		}, null);
	}

    /**
     * Formats a resource message with the given arguments, such as an exception's localized
     * message.
     */
    private String getMessage(String key, Object... args) {
        return _provider.getFormattedString(key, args);
    }

}
