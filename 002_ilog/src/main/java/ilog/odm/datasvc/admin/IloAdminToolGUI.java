/*
 * Builds and runs a Swing admin screen for one data service: a sortable user table whose columns
 * are the user name, one checkbox per user right and, when roles exist, a read-only roles column,
 * plus buttons to add and remove users, empty the recycle bin and test connection performance.
 * `initialize` must run before the panel is used, because it fills the column titles and right ids
 * that `UsersTableModel` reads, and it creates that model from the service's user list. Edits in
 * the table go straight to `IloDataAdminService`, and failures are shown in message dialogs.
 * `AdminToolDialog` hosts the panel, supplies roles from an ACL security manager when there is
 * one, and opens a role editor for the selected user.
 */
package ilog.odm.datasvc.admin;

import com.ibm.icu.text.Collator;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.ToolTipSupport;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.IloUserAlreadyExistsException;
import ilog.odm.datasvc.internal.IloDataAdminService;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.resource.IloResourceBundle;
import ilog.odm.scenario.IloDecisionService;
import ilog.odm.security.IloAuthorizationManager;
import ilog.odm.security.IloSecurityException;
import ilog.odm.security.IloSecurityManager;
import ilog.odm.security.acl.IloRole;
import ilog.odm.security.impl.IloAclContextSecurityManager;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.IloOdmService;
import ilog.odm.service.IloOdmServiceFactory;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.studio.swing.dialogs.IloAbstractDialog;
import ilog.odm.studio.swing.dialogs.IloODMErrorDialog;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.utils.IloCredential;
import ilog.odm.utils.IloLogger;
import ilog.ui.IloSwingTaskService;
import ilog.ui.utils.IloSwingHelper;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * User and Roles management GUI {@link JPanel}
 */
public class IloAdminToolGUI {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private static Logger LOG = IloLogger.getLogger(IloAdminToolGUI.class
			.getName());

	private static final int COLUMN_USER_NAME = 0;

	/**
	 * Static and set by `initialize` to the index of the roles column; it stays -1 when no roles
	 * column is added, so it is shared by every instance in the JVM.
	 */
	public static int COLUMN_USER_ROLE = -1;

	/**
	 * Column index of the first user-right column; `initialize` sets it to 1, right after the name
	 * column.
	 */
	private int _firstColumnUserRights;

	private final IloAdminToolPanel _panel;

	private IloDataAdminService _adminService;

	private UsersTableModel _userModel;

	/**
	 * Header titles in column order, so its size is the table's column count.
	 */
	private final List<String> _userColNames = new ArrayList<String>();

	/**
	 * Right ids parallel to the right columns: column c maps to entry c -
	 * `_firstColumnUserRights`.
	 */
	private final List<String> _userRightIds = new ArrayList<String>();

	/**
	 * Constructor
	 * 
	 * @param userManagementAvailable whether user management stuff is
	 *            available, i.e. not a public repository
	 */
	public IloAdminToolGUI(boolean userManagementAvailable) {
		_panel = new IloAdminToolPanel(userManagementAvailable);
	}

	/**
	 * Admin tool panel
	 */
	public JPanel getPanel() {
		return _panel;
	}

	/**
	 * Ressource bundle used by the admin tool
	 * 
	 * @return an {@link IloResourceBundle}, never <code>null</code>
	 */
	public IloResourceBundle getResources() {
		return _adminService.getResources();
	}

	/**
	 * Initializes this admin tool with a given {@link IloDataAdminService}.
	 * 
	 * @param adminService
	 * @throws Exception
	 */
	public void initialize(IloDataAdminService adminService, boolean hasRoles)
			throws Exception {
		// The service must be stored first, since `getResources` and the `UsersTableModel`
		// constructor below both read it.
		_adminService = adminService;

		{
			_userColNames.add(getResources().getFormattedString(
					"IloAdminToolPanel_user_name_column_title", null));
			// Example: with rights [r1, r2] and roles, the columns are name 0, r1 1, r2 2, roles
			// 3, so `COLUMN_USER_ROLE` becomes 3.
			_firstColumnUserRights = 1;
			_userRightIds.addAll(_adminService.getPossibleUserRights(false));
			for (String rightId : _userRightIds) {
				try {
					_userColNames.add(getResources().getFormattedString(rightId,
							null));
				} catch (MissingResourceException ex) {
					// A right with no translated title falls back to its raw id as the header.
					LOG.fine("Missing ressource for right:" + rightId);
					_userColNames.add(rightId);
				}
			}
			if (hasRoles) {
				_userColNames.add(getResources().getFormattedString(
						"IloAdminToolPanel_user_roles", null));
				COLUMN_USER_ROLE = _userColNames.size() - 1;
			} else {
				// Without roles the role button is taken out of its container, so it can't be
				// shown or clicked.
				_panel._roleButton.getParent().remove(_panel._roleButton);
			}
		}

		SortableTableModel sortedModel;
		// The model is created only here, after the column lists are full, because the table reads
		// the column count and names from those lists.
		sortedModel = new ToolTipSortableTableModel(_userModel = new UsersTableModel()) {

			private static final long serialVersionUID = 1L;

			@Override
			protected Comparator<?> getComparator(int columnIndex) {
				// The name column sorts with a locale-aware `Collator`; other columns keep the
				// default comparator.
				if (columnIndex == COLUMN_USER_NAME)
					return Collator.getInstance();
				return super.getComparator(columnIndex);
			}

		};
		// Forces the comparators above to be used even for plain string values.
		sortedModel.setAlwaysUseComparators(true);
		_panel._usersTable.setModel(sortedModel);
		_panel._usersTable.setMultiColumnSortable(false);
		_panel._usersTable.setAutoResort(false);
		_panel._usersTable.setOptimized(true);
		_panel._addUserButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				addUser();
			}

		});
		_panel._removeUserButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// An open editor is cancelled first, so a pending edit is not applied to a row
				// that is about to be deleted.
				if (_panel._usersTable.isEditing())
					_panel._usersTable.getCellEditor().cancelCellEditing();
				IloUser user = getSelectedUser();

				if (user != null) {
					removeUser(user);
					_panel._removeUserButton.requestFocusInWindow();
				}
			}

		});
		_panel._usersTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					public void valueChanged(ListSelectionEvent e) {
						refreshEnabledState();
					}

				});
		_panel._emptyRecycleBinButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				emptyRecycleBin();
			}

		});

		// Starts with rows sorted by user name.
		_panel._usersTable.sortColumn(0);

		_userModel.addTableModelListener(new TableModelListener() {

			public void tableChanged(TableModelEvent e) {
				// After a single-row update, the edited column is selected again later on the
				// Swing thread, so focus stays on the cell just changed.
				if (e.getType() == TableModelEvent.UPDATE
						&& e.getFirstRow() == e.getLastRow()) {
					IloSwingHelper.invokeLater(new Runnable() {

						public void run() {
							_panel._usersTable.setColumnSelectionInterval(e
									.getColumn(), e.getColumn());
						}

					}, "setColumnSelectionInterval");
				}
			}

		});

		// Sets the initial button states and the recycle bin count label.
		refreshEnabledState();
		refreshRecycleBin();

		_panel._runConnectionPerformanceTest
				.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						runConnectionPerformanceTest();
					}

				});

		clearConnectionPerformanceLabel();

	}

	public SortableTable getTable() {
		return _panel._usersTable;
	}

	/**
	 * The close button
	 */
	public JButton getCloseButton() {
		return _panel._closeButton;
	}

	public JButton getRoleButton() {
		return _panel._roleButton;
	}

	/**
	 * Disposes the admin tool
	 */
	public void dispose() {
		// After this, `getResources` and every service call fail, so nothing else may be called on
		// this instance.
		_adminService = null;
	}

	private IloUser getSelectedUser() {
		// Converts the selected view row to a model row; with no selection, or when the table
		// rejects the index, the result is null.
		int viewRow = _panel._usersTable.getSelectedRow();

		int modelRow;
		try {
			modelRow = _panel._usersTable.getActualRowAt(viewRow);
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (modelRow != -1 && modelRow < _userModel.getRowCount()) {
			return _userModel.get(modelRow);
		}

		return null;
	}

	private void refreshRecycleBin() {
		try {
			// The label shows the number of children in the recycle bin; a security or data
			// failure leaves it blank.
			_panel._recycleBinStateLabel.setText(getResources()
					.getFormattedString("IloAdminToolPanel_recycleBinSize",
							new Object[] { new Integer(_adminService.getRecycleBin().getChildren().size()) }));
		} catch (IloSecurityException e) {
			_panel._recycleBinStateLabel.setText("");
		} catch (IloDataException e) {
			_panel._recycleBinStateLabel.setText("");
		}

		refreshEnabledState();
	}

	private void refreshEnabledState() {
		// Remove and role actions both need a selected user.
		_panel._removeUserButton.setEnabled(getSelectedUser() != null);
		_panel._roleButton.setEnabled(getSelectedUser() != null);

		// We must guess the recycle bin state
		
		boolean clearRecycleBinEnabled = false;
		try {
			// The empty-bin button is enabled only when the bin has children; any security or data
			// failure leaves it disabled.
			clearRecycleBinEnabled = !_adminService.getRecycleBin().getChildren().isEmpty();
		} catch (IloSecurityException e) {
		} catch (IloDataException e) {
		}
		_panel._emptyRecycleBinButton.setEnabled(clearRecycleBinEnabled);
	}

	public void runConnectionPerformanceTest() {

		// Shows the repository tab and clears old results before the new test starts.
		_panel.activateRepositoryTab();

		clearConnectionPerformanceLabel();

		IloSwingTaskService.executeTaskWithProgressGUI(new IloTask(
				getResources().getFormattedString(
						"IloAdminToolPanel_performance_running", null)) {

			@Override
			public void run(IloProgressMonitor monitor) {
				try {
					// The measurement runs inside the progress task, and only the label update is
					// passed back to the Swing event thread.
					final IloDataAdminService.IloConnectionPerformance performances = _adminService
							.getConnectionPerformance();

					IloSwingHelper.executeInSwingEventThreadNoThrow(
							new Runnable() {

								public void run() {
									updateConnectionPerformanceLabel(performances);
								}

							}, "updateConnectionPerformance");

				} catch (Exception ex) {
					// Failures are logged and shown in an error dialog with the details; the
					// quality display stays cleared.
					LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
					IloODMErrorDialog errorDialog = new IloODMErrorDialog(
							getResources().getFormattedString(
									"Error.Basic.title", null), getResources());
					errorDialog.showErrorDetail(_panel, ex
							.getLocalizedMessage(), ex);
				}
			}
		}, IloSwingTaskService.findRootPaneContainer(getPanel()));

	}

	private void clearConnectionPerformanceLabel() {
		_panel.clearQualities();
	}

	private void updateConnectionPerformanceLabel(
			IloDataAdminService.IloConnectionPerformance performances) {
		// Logs the results with a message code before it shows the load and save qualities.
		IloStudioMessageCodes.CIVOC0003I_PERF_RESULTS.log(performances);
		_panel.setQualities(performances.getLoadQuality(), performances
				.getSaveQuality());
	}

	private void emptyRecycleBin() {
		IloSwingTaskService.executeTaskWithProgressGUI(new IloTask(
				getResources().getFormattedString(
						"IloAdminToolPanel_emptyingRecycleBin", null)) {

			@Override
			public void run(IloProgressMonitor monitor) {
				try {
					// After the bin is emptied, the count label and button states are refreshed on
					// the Swing thread.
					_adminService.getRecycleBin().empty();

					IloSwingHelper.executeInSwingEventThreadNoThrow(
							new Runnable() {

								public void run() {
									refreshRecycleBin();
								}

							}, "refreshRecycleBin");

				} catch (Exception ex) {
					JOptionPane.showMessageDialog(_panel, ex
							.getLocalizedMessage(), null,
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}, IloSwingTaskService.findRootPaneContainer(getPanel()));
		
		// Refreshes once more right after the task is handed off, as well as from inside the task.
		refreshRecycleBin();
	}

	
	public List<IloRole> getRoles() {
		// Default: no role list, so the roles column stays empty and the role panel lists no
		// names; `AdminToolDialog` overrides this.
		return null;
	}

	
	public IloRoleManagementPanel getRolePanel() {
		// Builds the editor for the selected user; its available names come from `getRoles()` and
		// its assigned set from the service.
		final IloUser user = getSelectedUser();
		final IloRoleManagementPanel rolePanel = new AclRoleManagementPanel(user);

		List<String> roleNames = new ArrayList<String>();
		
		if(getRoles() != null)
		for (IloRole role : getRoles()) {
			roleNames.add(role.getName());
		}

		rolePanel.initialize(user.getName(), roleNames, getRoles(user));

		return rolePanel;
	}

	private void addUser() {
		IloUser user = _userModel.addUser();
		if (user != null) {
			// The new user is appended to the model, so its model index is turned into a view row
			// before it is selected and its name cell opened for editing.
			int userPos = _panel._usersTable
					.getSortedRowAt(_userModel.indexOf(user));
			_panel._usersTable.getSelectionModel().setSelectionInterval(userPos,
					userPos);
			_panel._usersTable.editCellAt(userPos, 0);
		}
	}

	private void removeUser(IloUser user) {
		try {
			// Keeps the view index so the selection can stay at the same position after the row is
			// gone.
			int selectedIndex = _panel._usersTable.getSelectedRow();
			if (_userModel.removeUser(user)) {
				// after having removed the element, select the element at the
				// same index of the removed one.
				selectedIndex = Math.min(selectedIndex,
						_panel._usersTable.getRowCount() - 1);
				_panel._usersTable.getSelectionModel().setSelectionInterval(
						selectedIndex, selectedIndex);
			}

		} catch (Exception ex) {
			LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
			JOptionPane.showMessageDialog(_panel, ex.getLocalizedMessage(),
					null, JOptionPane.ERROR_MESSAGE);
		}
	}

	public final class AclRoleManagementPanel extends IloRoleManagementPanel {

		private final IloUser user;

		private static final long serialVersionUID = 1L;

		private AclRoleManagementPanel(IloUser user) {
			this.user = user;
		}

		@Override
		public void finish() {

			try {
				// remove roles of the user
				Set<String> roles = new HashSet<String>(IloAdminToolGUI.this.getRoles(user));
				for (String role : roles) {
					IloAdminToolGUI.this.removeRole(user, role);
				}

				// add the assigned roles to the user
				Object[] assignedRoles = getAssignedRoles();

				for (Object roleName : assignedRoles) {
					IloAdminToolGUI.this.addRole(user, (String) roleName);
				}

			} catch (Exception ex) {
				// Any other failure is logged and shown; the panel repaints either way so the
				// roles column shows the current state.
				LOG.log(Level.SEVERE, ex.toString(), ex);
				JOptionPane.showMessageDialog(this, ex.toString(), null,
						JOptionPane.ERROR_MESSAGE);
			}

			IloAdminToolGUI.this.getPanel().repaint();
		}

	}

	private static class AdminToolDialog extends IloAbstractDialog {

		private static final long serialVersionUID = 1L;

		private final IloAdminToolGUI _adminTool;

		public AdminToolDialog(IloDataService dataService) throws Exception {
			// The dialog title is formatted with the admin service's application data id.
			super(dataService
							.getAdminService()
							.getResources()
							.getFormattedString(
									"IloAdminToolPanel_title",
									new Object[] { dataService.getAdminService().getAppDataId() }),
					null);

			final IloApplicationContext applicationContext = dataService
					.getApplicationContext();
			
				_adminTool = new IloAdminToolGUI(true) {
					@Override
					public List<IloRole> getRoles() {
						// Roles come from the access controller only when the security manager is
						// an `IloAclContextSecurityManager`; otherwise this returns null.
						IloAuthorizationManager securityManager = applicationContext
						.getService(IloSecurityManager.class);
						if (securityManager instanceof IloAclContextSecurityManager) {
							IloAclContextSecurityManager contextSecurityManager = (IloAclContextSecurityManager) securityManager;
							return contextSecurityManager
							.getAccessController().getRoles();
						}
						return null;
					}
					
				};
				
				IloDataAdminService adminService = dataService.getAdminService();				
				IloAuthorizationManager securityManager = applicationContext.getService(IloSecurityManager.class);
				// A roles column is added whenever any security manager is present, even one that
				// is not ACL based; in that case the column shows empty strings.
				_adminTool.initialize(adminService, securityManager != null);

			setLayout(new BorderLayout());
			add(_adminTool.getPanel(), BorderLayout.CENTER);

			_adminTool.getCloseButton().addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							cancelSelection();
						}
					});
			_adminTool.getRoleButton().addActionListener(
					new ActionListener() {

						public void actionPerformed(ActionEvent e) {
							showRolePanel(applicationContext);
						}

					});

					_adminTool.getTable().addMouseListener(new MouseAdapter() {

						@Override
						public void mouseClicked(MouseEvent e) {
							// double click
							if (e.getClickCount() == 2) {
								// A double click opens the role editor when the selected column is
								// the roles column.
								SortableTable target = (SortableTable) e
										.getSource();
								int column = target.getSelectedColumn();
								if (column == COLUMN_USER_ROLE) {
									showRolePanel(applicationContext);
								}
							}
						}

					});

		}

		private void showRolePanel(final IloApplicationContext context) {
			final IloRoleManagementPanel rolePanel = _adminTool.getRolePanel();
			// The panel must sit inside a `JDialog`, because its root pane's parent is cast to one
			// to serve as owner.
			final JDialog roleDialog = new JDialog((JDialog)_adminTool._panel
					.getRootPane().getParent());
			roleDialog.pack();

			// After the first pack, the size is raised to at least 660 by 480.
			if (roleDialog.getWidth() < 660)
				roleDialog.setSize(660, roleDialog.getHeight());
			if (roleDialog.getHeight() < 480)
				roleDialog.setSize(roleDialog.getWidth(), 480);
			roleDialog
					.setTitle(_adminTool.getResources().getFormattedString(
							"IloRoleManagementTool_title", null));

			roleDialog.getContentPane().setLayout(new BorderLayout());
			roleDialog.getContentPane().add(rolePanel, BorderLayout.CENTER);

			roleDialog.setLocationRelativeTo(_adminTool._panel
					.getRootPane().getParent());

			roleDialog.pack();

			rolePanel.getCancelButton().addActionListener(
					new ActionListener() {

						public void actionPerformed(ActionEvent e) {
							roleDialog.dispose();
						}

					});

			rolePanel.getFinishButton().addActionListener(
					new ActionListener() {

						public void actionPerformed(ActionEvent e) {
							// On finish the ACL security manager, if present, is told to update
							// user roles before the dialog closes.
							IloAuthorizationManager securityManager = context
									.getService(IloSecurityManager.class);
							if (securityManager instanceof IloAclContextSecurityManager) {
								IloAclContextSecurityManager contextSecurityManager = (IloAclContextSecurityManager) securityManager;
								contextSecurityManager.updateUsersRoles();
							}
							roleDialog.dispose();
						}

					});

			roleDialog.setVisible(true);

		}

		@Override
		protected void cancelSelection() {
			// Releases the admin tool before the dialog closes.
			_adminTool.dispose();
			super.cancelSelection();
		}

	}

	/**
	 * Lauches the administration tool.
	 * 
	 * @param parent
	 * @param decisionService
	 */
	public static void launchAdminTool(Frame parent,
	                                   IloDecisionService decisionService) {
	    launchAdminTool(parent,decisionService.getDataService());
	}

	/**
	 * Launches the administration tool.
	 * 
	 * @param parent
	 * @param dataService
	 */
	public static void launchAdminTool(Frame parent, IloDataService dataService) {
		// The system look and feel is set before the dialog is built; any failure while building
		// or showing it is reported with the exception's text.
		IloSwingHelper.installSystemLookAndFeel();
		try {
			AdminToolDialog dlg = new AdminToolDialog(dataService);
			dlg.showDialog(parent);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null, ex.toString(), null,
					JOptionPane.ERROR_MESSAGE);
		}
	}

	private class UsersTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private final List<IloUser> _users;

		public UsersTableModel() {
			// Snapshot of the service's users taken at creation; after that the model changes only
			// through its own add and remove.
			_users = new ArrayList<IloUser>(_adminService.getUsers(false));
		}

		public IloUser get(int rowIndex) {
			return _users.get(rowIndex);
		}

		public int indexOf(IloUser user) {
			return _users.indexOf(user);
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case COLUMN_USER_NAME:
				return String.class;
			default:
				// Right columns report `Boolean`, so the table shows them as checkboxes; the name
				// and roles columns are strings.
				if (columnIndex >= _firstColumnUserRights
						&& columnIndex != COLUMN_USER_ROLE)
					return Boolean.class;
				return String.class;
			}
		}

		@Override
		public String getColumnName(int column) {
			return _userColNames.get(column);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// The roles column is read-only; roles are changed through the role editor.
			if (columnIndex == COLUMN_USER_ROLE)
				return false;
			return true;
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			IloUser user = _users.get(rowIndex);

			switch (columnIndex) {
			case COLUMN_USER_NAME:
				// COLUMN_USER_NAME
				if (value != null && value.toString().length() == 0) {
					setValueAt(user.getName(), rowIndex, columnIndex);
				} else {
					changeUserName(user, value.toString());
				}
				break;
			default:
				// roles or rights
				if (columnIndex == COLUMN_USER_ROLE) {
					setValueAt(getRoles(user), rowIndex, columnIndex);
				} else {
					// Example: column 2 with `_firstColumnUserRights` 1 maps to
					// `_userRightIds[1]`.
					String rightId = _userRightIds.get(columnIndex
							- _firstColumnUserRights);
					changeUserRight(user, rightId, ((Boolean) value)
							.booleanValue());
				}
			}

			// Fired after every edit, even a failed one, so the cell shows the value the service
			// now holds.
			fireTableCellUpdated(rowIndex, columnIndex);
		}

		private void changeUserName(IloUser user, String value) {
			try {
				_adminService.changeUserName(user, value);
			} catch (IloUserAlreadyExistsException ex) {
				// A duplicate name gets its own localized message; every other failure shows the
				// exception text.
				JOptionPane.showMessageDialog(_panel,
						getResources().getFormattedString(
								"IloAdminToolPanel_userAlreadyExists", null),
						getResources().getFormattedString(
								"IloAdminToolPanel_userAlreadyExists_title",
								null),
						JOptionPane.ERROR_MESSAGE);
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(_panel, ex
						.getLocalizedMessage(), null,
						JOptionPane.ERROR_MESSAGE);
			}
		}

		private void changeUserRight(IloUser user, String rightId, boolean state) {
			try {
				// A checked box adds the right and an unchecked one removes it; errors are only
				// shown, and the next repaint shows the stored state.
				if (state)
					_adminService.addUserRight(user, rightId);
				else
					_adminService.removeUserRight(user, rightId);
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(_panel, ex
						.getLocalizedMessage(), null,
						JOptionPane.ERROR_MESSAGE);
			}
		}

		public IloUser addUser() {
			try {
				final String NEW_USER_NAME = getResources()
						.getFormattedString("IloAdminToolPanel_new_user_name",
								null);

				// Tries suffixes counting up from 0 until `existsUser` finds no user with that
				// name, e.g. X0 taken gives X1.
				int n = 0;
				String newName = NEW_USER_NAME + n;

				while (existsUser(newName)) {
					newName = NEW_USER_NAME + n;
					n++;
				}

				IloUser user = _adminService.createUser(newName);
				// The new user goes at the end of the model list, so the inserted row is the last
				// index.
				_users.add(user);
				fireTableRowsInserted(_users.size() - 1, _users.size() - 1);
				return user;
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(_panel, ex
						.getLocalizedMessage(), null,
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
		}

		private boolean existsUser(String name) {
			// Checks against the service's current users, not the model's snapshot.
			Collection<IloUser> users = _adminService.getUsers(false);
			for (Iterator<IloUser> it = users.iterator(); it.hasNext();) {
				IloUser user = it.next();
				if (name.equals(user.getName()))
					return true;
			}
			return false;
		}

		private boolean removeUser(IloUser user) {
			// Using model value, and model position.
			try {
				// The model index is read before removal, so the deleted-rows event names the
				// right row.
				int index = this.indexOf(user);
				_adminService.removeUser(user);
				_users.remove(user);

				fireTableRowsDeleted(index, index);
				return true;
			} catch (Exception ex) {
				LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
				JOptionPane.showMessageDialog(_panel, ex
						.getLocalizedMessage(), null,
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		@Override
		public int getColumnCount() {
			return _userColNames.size();
		}

		@Override
		public int getRowCount() {
			return _users.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			IloUser user = _users.get(rowIndex);

			switch (columnIndex) {
			case COLUMN_USER_NAME:
				// COLUMN_USER_NAME,
				return user.getName();
			default:
				if (columnIndex < _firstColumnUserRights)
					return null;
				if (columnIndex == IloAdminToolGUI.COLUMN_USER_ROLE) {
					Set<String> roles = getRoles(user);
					String rolesString = "";
					// Builds a comma-separated list in the order of `getRoles()`, keeping only
					// roles the user has; e.g. roles [a, b, c] and user set {b, a} give "a, b, "
					// trimmed to "a, b".
					if (getRoles() != null && roles.size() > 0) {
						for (IloRole role : getRoles()) {
							if (roles.contains(role.getName())) {
								rolesString += role.getName() + ", ";
							}
						}
						if (rolesString.length() > 0)
							rolesString = rolesString.substring(0,
									rolesString.length() - 2);
					}
					return rolesString;
				}

				// Right columns give `TRUE` or `FALSE` from the user's current rights.
				String rightId = _userRightIds.get(columnIndex
						- _firstColumnUserRights);
				return ((user.hasRight(rightId)) ? Boolean.TRUE : Boolean.FALSE);

			}
		}

	}

	//----------------------------------------------------------------------------
	// Roles support
	//----------------------------------------------------------------------------

	private Set<String> getRoles(IloUser user) {
		try {
			// A data failure shows as no roles rather than an error.
			return _adminService.getUserRoles(user);
		} catch (IloDataException e) {
			return Collections.emptySet();
		}
	}

	private void addRole(IloUser user, String role) {
		try {
			_adminService.addUserRole(user, role);
		} catch (IloDataException e) {
			// Add failures are logged and shown; remove failures below are ignored.
			LOG.log(Level.SEVERE, e.getLocalizedMessage(), e);
			JOptionPane.showMessageDialog(_panel, e.getLocalizedMessage(),
					null, JOptionPane.ERROR_MESSAGE);
		}

	}

	private void removeRole(IloUser user, String role) {
		try {
			_adminService.removeUserRole(user, role);
		} catch (IloDataException e) {
		}
	}

	//----------------------------------------------------------------------------
	// Tooltips
	//----------------------------------------------------------------------------

	private static abstract class ToolTipSortableTableModel extends
			SortableTableModel implements ToolTipSupport {

		public ToolTipSortableTableModel(TableModel model) {
			super(model);
		}

		/**
		 * The header tooltip is the full column title.
		 */
		public String getToolTipText(int columnIndex) {
			return this.getColumnName(columnIndex);
		}

	}
	
	public static void main(String[] args) throws Exception {
		// Arguments: a config file, user name and password, and an optional fourth argument
		// "force" passed to `setLogin`.
		IloOdmService svc = IloOdmServiceFactory.createOdmService(new File(args[0]));
		IloCredential credential = new IloCredential(args[1],args[2]);
		svc.setLogin(credential,args.length > 3 && args[3].equalsIgnoreCase("force"));
		// use the platform default certificate validation
		TrustManagerFactory trustManagerFactory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null keystore makes the factory use the platform's default trust store; the first X509
		// trust manager found is given to the service before `initialize`.
		trustManagerFactory.init((KeyStore) null);
		for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
			if (trustManager instanceof X509TrustManager) {
				svc.setTrustManager((X509TrustManager) trustManager);
				break;
			}
		}
		svc.initialize();
		
		IloSwingHelper.installSystemLookAndFeel();

		JFrame frame = new JFrame("Role Manager");
		// Closing the host frame ends the whole JVM.
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		
		frame.setVisible(true);
		
		try {
			// The data service is cast to `IloDataService`, which the dialog requires.
			AdminToolDialog dlg = new AdminToolDialog((IloDataService)svc.getDataService());
			dlg.showDialog(frame);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null, ex.toString(), null,
					JOptionPane.ERROR_MESSAGE);
		}		
	}

}
