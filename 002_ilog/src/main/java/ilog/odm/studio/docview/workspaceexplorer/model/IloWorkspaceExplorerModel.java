package ilog.odm.studio.docview.workspaceexplorer.model;

import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloSharable;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.processingsvc.internal.IloProcessingServiceHelper;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.studio.docview.ManualLocks;
import ilog.odm.studio.docview.workspaceexplorer.renderer.IloWorkspaceExplorerNameCellRenderer;
import ilog.odm.studio.security.IloAclHelper;
import ilog.odm.studio.swing.util.icons.IloDefaultIconProvider;
import ilog.odm.studio.swing.util.icons.IloIconProvider;
import ilog.odm.studio.swing.util.table.IloTimestampTableCellRenderer;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloWorkspaceExplorerConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

/**
 * The default Workspace Explorer table model, which receives requests from the
 * <i>Workspace Explorer </i> view. It provides the following methods:
 * <ul>
 * <li><i>getColumnCount</i> &#151; provides the number of columns to be
 * displayed in the table
 * <li><i>getValueAt</i> &#151; provides an object for a given row and column of
 * the table
 * <li><i>getColumnId</i> &#151; provides an internal identifier for a given
 * column of the table, for example, its name or location.
 * <li><i>getColumnName</i> &#151; provides an internationalized name for a
 * column of the table, and uses this as the column header.
 * </ul>
 */
public class IloWorkspaceExplorerModel {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	/**
	 * An interface for classes capable of converting from an instance of
	 * {@link IloWorkspaceItem} to any object of any type.
	 * 
	 * @see ilog.odm.studio.docview.workspaceexplorer.model.IloWorkspaceExplorerModel
	 */
	public interface WorkspaceItemConverter {
		/**
		 * Converts {@link IloWorkspaceItem} into an object of any type. The
		 * conversion may fail if the given input {@link IloWorkspaceItem}
		 * cannot be converted into the object.
		 * 
		 * @param item
		 *            The {@link IloWorkspaceItem} to be converted
		 * @return The converted object whatever result of the conversion is,
		 *         success or failure. Do not return a {@link IloWorkspaceItem}
		 *         as the converted result.
		 */
		public Object convert(IloWorkspaceItem item);

		/**
		 * Returns the Java class that can hold the converted object.
		 * 
		 * @return the Java class that can hold the converted object.
		 */
		public Class<?> getClass(IloWorkspaceItem item);
	}

	protected static class WorkspaceItemConverterAdapter implements
			WorkspaceItemConverter {
		/**
		 * The type checks run in this order and the first match wins, so an item of several of
		 * these types goes to the earliest overload. Other items are returned unchanged.
		 */
		public final Object convert(IloWorkspaceItem item) {
			if (item instanceof IloScenarioLink)
				return convert((IloScenarioLink) item);
			if (item instanceof IloWorkspaceFolder)
				return convert((IloWorkspaceFolder) item);
			if (item instanceof IloWorkspace)
				return convert((IloWorkspace) item);
			// We cannot handle other type.
			return item;
		}

		/**
		 * The overloads return null by default; subclasses override only the item kinds they
		 * support.
		 */
		public Object convert(IloWorkspace item) {
			return null;
		}

		public Object convert(IloWorkspaceFolder item) {
			return null;
		}

		public Object convert(IloScenarioLink item) {
			return null;
		}

		/**
		 * Items of none of these types have no class, so null is returned.
		 */
		public final Class<?> getClass(IloWorkspaceItem item) {
			if (item instanceof IloScenarioLink)
				return getClass((IloScenarioLink) item);
			if (item instanceof IloWorkspaceFolder)
				return getClass((IloWorkspaceFolder) item);
			if (item instanceof IloWorkspace)
				return getClass((IloWorkspace) item);
			// We cannot handle other type.
			return null;
		}

		public Class<?> getClass(IloWorkspace item) {
			return null;
		}

		public Class<?> getClass(IloWorkspaceFolder item) {
			return null;
		}

		public Class<?> getClass(IloScenarioLink item) {
			return null;
		}
	}

	/**
	 * Returns the item itself, typed as IloWorkspaceItem.
	 */
	protected static WorkspaceItemConverter IDENTITY_CONVERTER = new WorkspaceItemConverter() {

		public Object convert(IloWorkspaceItem item) {
			return item;
		}

		public Class<?> getClass(IloWorkspaceItem item) {
			return IloWorkspaceItem.class;
		}
	};

	/**
	 * Used for columns whose id has no registered converter, so every cell in them is null.
	 */
	protected static WorkspaceItemConverter NULL_CONVERTER = new WorkspaceItemConverter() {
		public Object convert(IloWorkspaceItem item) {
			return null;
		}

		public Class<?> getClass(IloWorkspaceItem item) {
			return null;
		}
	};

	// column names, do not translate
	public static final String NAME = "name"; //$NON-NLS-1$
	public static final String PATH = "path"; //$NON-NLS-1$
	public static final String LAST_MODIFICATION_DATE = "lastModificationDate"; //$NON-NLS-1$
	public static final String LAST_MODIFIER = "lastModifier"; //$NON-NLS-1$

	// column indices
	public final static int NAME_COLUMN = 0;
	public final static int PATH_COLUMN = 1;
	public final static int MODIFIED_COLUMN = 2;
	public final static int MODIFIED_BY_COLUMN = 3;

	private final IloResourceProvider _resourceProvider;
	private final IloApplicationContext _applicationContext;
	private final IloWorkspaceService _workspaceService;
	private final IloWorkspaceExplorerConfig _config;
	private final List<String> _columnIds;
	private final List<String> _columnNames;
	private final List<WorkspaceItemConverter> _columnConverters;
	private final Map<String, WorkspaceItemConverter> _converters;
	private final Map<String, TableCellRenderer> _renderers;
	private boolean _treeMode;
	private final boolean _multiUserMode;
	private final IloDataService.ConcurrencyMode _concurrencyMode;

	/**
	 * Creates a new model of the Workspace Explorer.
	 * 
	 * @param applicationContext
	 *            the application context
	 * @param config
	 *            the workspace explorer view configuration.
	 * @param provider
	 *            a resource provider to localize strings in the UI.
	 */
	public IloWorkspaceExplorerModel(IloApplicationContext applicationContext,
			IloWorkspaceExplorerConfig config, IloResourceProvider provider) {
		_applicationContext = applicationContext;
		_resourceProvider = provider;
		_config = config;
		_workspaceService = _applicationContext
				.getService(IloWorkspaceService.class);
		IloDataService dataService = _applicationContext
				.getService(IloDataService.class);
		_multiUserMode = dataService.isMultiUserMode();
		_concurrencyMode = dataService.getRepositoryProfile()
				.getConcurrencyMode();
		_columnIds = new ArrayList<String>();
		_columnNames = new ArrayList<String>();
		_columnConverters = new ArrayList<WorkspaceItemConverter>();
		_converters = new HashMap<String, WorkspaceItemConverter>();
		_renderers = new HashMap<String, TableCellRenderer>();
		// Converters and renderers must be registered before init, because init looks converters
		// up by column id. Subclass overrides of these methods run from this constructor, before
		// the subclass's own fields are initialized.
		registerConverters();
		registerRenderers();
		init(config);
	}

	protected void init(IloWorkspaceExplorerConfig config) {
		_treeMode = config.getMode() == IloWorkspaceExplorerConfig.WorkspaceExplorerMode.TREE;

		int index = 0;
		int count = config.getColumnCount();
		// An empty config is filled with its defaults and counted again, so the table never starts
		// with zero columns because of an empty config.
		if (count == 0) {
			config.completeDefaults();
			count = config.getColumnCount();
		}
		for (int i = 0; i < count; ++i) {
			String columnId = config.getColumnId(i);
			String columnName = config.getColumnName(i);
			// The last-modifier column is only kept in multi-user mode.
			if (!_multiUserMode && IloWorkspaceExplorerModel.LAST_MODIFIER.equals(columnId))
				continue;
			WorkspaceItemConverter converter = getConverter(columnId);
			_columnIds.add(columnId);
			// A null name falls back to the resource key "WorkspaceExplorerView.table.columnName."
			// plus the column id; a given name is passed through globalization instead.
			if (columnName == null) {
				columnName = _resourceProvider
						.getString("WorkspaceExplorerView.table.columnName." + columnId); //$NON-NLS-1$
			} else {
				columnName = IloOdmResourceProvider.getResourceProvider()
						.getGlobalizedString(columnName);
			}
			_columnNames.add(columnName);
			// Columns without a converter get NULL_CONVERTER, so this list never holds null.
			_columnConverters.add((converter == null) ? NULL_CONVERTER : converter);
			++index;
		}
	}

	protected void registerConverters() {
		addConverter(NAME, new WorkspaceItemConverter() {

			public Object convert(IloWorkspaceItem item) {
				if (item != null) {
					return item.getName();
				}
				return null;
			}

			public Class<?> getClass(IloWorkspaceItem item) {
				return String.class;
			}

		});
		addConverter(PATH, new WorkspaceItemConverter() {

			// Builds the folder chain between the workspace and the item, excluding both. For an
			// item in folder B inside folder A inside the workspace, this gives "A / B"; an item
			// directly in the workspace gives "". The item must be non-null, while getValueAt
			// already filters out null.
			public Object convert(IloWorkspaceItem item) {
				IloWorkspaceFolder parent = item.getParentFolder();
				if (parent != null && parent != item.getWorkspace()) {
					String parentPath = convert(parent).toString();

					return (parentPath.length() == 0) ? parent.getName()
							: parentPath + " / " + parent.getName();
				}
				return ""; //$NON-NLS-1$
			}

			public Class<?> getClass(IloWorkspaceItem item) {
				return String.class;
			}

		});
		// The date and modifier columns only have values for scenario links; folders and
		// workspaces get null.
		addConverter(LAST_MODIFICATION_DATE, new WorkspaceItemConverterAdapter() {
			public Object convert(IloScenarioLink item) {
				return item.getScenario().getLastModificationDate();
			}

			public Class<?> getClass(IloScenarioLink item) {
				return Date.class;
			}
		});
		addConverter(LAST_MODIFIER, new WorkspaceItemConverterAdapter() {
			public Object convert(IloScenarioLink item) {
				return item.getScenario().getLastModifier();
			}

			public Class<?> getClass(IloScenarioLink item) {
				return IloUser.class;
			}
		});
	}

	protected void registerRenderers() {
		IloIconProvider iconProvider = new IloDefaultIconProvider(
				_applicationContext, _resourceProvider);
		addRenderer(NAME, new IloWorkspaceExplorerNameCellRenderer(
				_workspaceService, _resourceProvider, iconProvider));
		addRenderer(LAST_MODIFICATION_DATE, new IloTimestampTableCellRenderer());
	}

	protected final void addConverter(String key, WorkspaceItemConverter comverter) {
		_converters.put(key, comverter);
	}

	protected final WorkspaceItemConverter getConverter(String key) {
		return _converters.get(key);
	}

	protected final void addRenderer(String key, TableCellRenderer renderer) {
		_renderers.put(key, renderer);
	}

	protected final TableCellRenderer getRenderer(String key) {
		return _renderers.get(key);
	}

	protected IloApplicationContext getApplicationContext() {
		return _applicationContext;
	}

	protected IloWorkspaceExplorerConfig getConfig() {
		return _config;
	}

	protected IloResourceProvider getResourceProvider() {
		return _resourceProvider;
	}

	/**
	 * Returns the number of columns of the table model.
	 * 
	 * @return the number of columns of the table model.
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public final int getColumnCount() {
		return _columnIds.size();
	}

	/**
	 * Returns the column identifier associated with the given column index.
	 * 
	 * @param columnIndex
	 *            the index of the column.
	 * @return The column unique identifier.
	 */
	public final String getColumnId(int columnIndex) {
		return _columnIds.get(columnIndex);
	}

	/**
	 * Returns the column index associated with the given column id.
	 * 
	 * @return the column index associated with the given column id, or -1 if the
	 *         given id does not identify any column.
	 */
	public final int getColumnIndexById(String id) {
		// Returns -1 for a column that is not configured or was skipped in init.
		return _columnIds.indexOf(id);
	}

	/**
	 * Returns the name of the column of the specified index.
	 * 
	 * @param columnIndex
	 *            the index of the column.
	 * @return the column name.
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public final String getColumnName(int columnIndex) {
		return _columnNames.get(columnIndex);
	}

	/**
	 * Returns true if the value in the cell can be edited.
	 * 
	 * @param item
	 *            The data object
	 * @param columnIndex
	 *            the index of the column
	 * @return true when the cell can be edited.
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(IloWorkspaceItem item, int columnIndex) {
		// Only the name column is editable, and only when the user has update permission on the
		// item.
		return NAME.equals(_columnIds.get(columnIndex))
				&& IloAclHelper.hasUpdatePermission(getApplicationContext(), item);
	}

	/**
	 * Returns the value for the cell of the given item at
	 * <code>columnIndex</code>.
	 *
	 * @param item
	 *            The data object
	 * @param columnIndex
	 *            the index of the column
	 * 
	 * @return A value to be shown in the workspace explorer table.
	 */
	public Object getValueAt(IloWorkspaceItem item, int columnIndex) {
		if (item == null)
			return null;
		// A column id with no registered converter shows the item itself, matching the
		// IloWorkspaceItem class reported by getCellClassAt.
		WorkspaceItemConverter converter = getConverter(getColumnId(columnIndex));
		return (converter == null) ? (Object) item : converter
				.convert(item);
	}

	/**
	 * Returns the java class of the value for the cell of the given item at
	 * <code>columnIndex</code>.
	 *
	 * @param workspaceItem
	 *            The data object
	 * @param columnIndex
	 *            the index of the column
	 * 
	 * @return The java class of the value shown in the workspace explorer table.
	 */
	public Class<?> getCellClassAt(IloWorkspaceItem workspaceItem, int columnIndex) {
		WorkspaceItemConverter converter = getConverter(getColumnId(columnIndex));
		return (converter == null) ? (Class<?>) IloWorkspaceItem.class
				: (Class<?>) converter.getClass(workspaceItem);
	}

	/**
	 * Returns true if the table row represents an item matching the current filter
	 * value.
	 * 
	 * @return true if the item is accepted.
	 */
	public boolean accept(IloWorkspaceItem item) {
		// Accepts every item; subclasses can narrow the filter.
		return true;
	}

	/**
	 * Returns the default cell renderer for a particular column of the table.
	 * 
	 * @param item
	 *            the item that is to be displayed
	 * @param column
	 *            the index of the column
	 * @return a cell renderer to be used to render a particular cell
	 */
	public TableCellRenderer getCellRenderer(IloWorkspaceItem item, int column) {
		return getRenderer(getColumnId(column));
	}

	/**
	 * Returns the indices of all columns included in searches done via incremental
	 * search or the filter button search.
	 * 
	 * @return the indices of all columns included in searches done via incremental
	 *         search or the filter button search.
	 */
	public int[] getSearchFields() {
		// Every column is searchable. For example, four columns give {0, 1, 2, 3}.
		int columnCount = getColumnCount();
		int[] fields = new int[columnCount];
		for (int i = 0; i < columnCount; ++i)
			fields[i] = i;
		return fields;
	}

	/**
	 * Sets the mode in which the table model operates, either tree or list mode.
	 * 
	 * @param isTreeMode
	 *            . <code>true</code> for tree, <code>false</code> for list.
	 */
	public void setTreeMode(boolean isTreeMode) {
		_treeMode = isTreeMode;
	}

	/**
	 * Returns true if the mode of the table is set to tree.
	 * 
	 * @return true if the mode of the table is set to tree else false.
	 */
	public boolean isTreeMode() {
		return _treeMode;
	}

	/**
	 * Returns the tooltip for the specified data object.
	 * 
	 * @param item
	 *            the item for which to return a tooltip
	 * @param column
	 *            the index of the column
	 * @return the tooltip of the data object
	 */
	public String getTooltipAt(IloWorkspaceItem item, int column)
	{
		// In single-user mode no lock information is shown: scenario links get their description
		// and all other items their name.
		if (!_multiUserMode)
		{
			if (item instanceof IloScenarioLink) {
				return IloWorkspaceExplorerNameCellRenderer.getWorkspaceItemDescription(item, _workspaceService, _resourceProvider);
			}
			else {
				return item.getName();
			}
		}

		IloSharable sharable = null;
		String resourcePrefix = null;
		if (item instanceof IloWorkspace)
		{
			sharable = (IloWorkspace) item;
			resourcePrefix = "IloWorkspace."; //$NON-NLS-1$
		}
		else if (item instanceof IloScenarioLink)
		{
			sharable = ((IloScenarioLink) item).getScenario();
			resourcePrefix = "IloScenario."; //$NON-NLS-1$
		}
		else
			return item.getName();

		if (sharable != null)
		{
			// Refresh locks
			((IloLockable) sharable).refreshLocks();
			Collection<IloLock> infos = ((IloLockable) sharable).getLocks();
			IloResourceProvider resourceProvider = getResourceProvider();

			// With no locks, the tooltip shows the last modifier and date; this needs
			// getLastModifier() to be non-null.
			if (infos.isEmpty())
			{
				// Not locked.
				StringBuffer buffer = new StringBuffer();
				buffer.append("<html><table cellspacing='2' cellpadding='2' border='0'><tr><td>"); //$NON-NLS-1$
				String message = resourceProvider.getFormattedString("IloLock.last", //$NON-NLS-1$
						new Object[] { sharable.getLastModifier().getName(),
								sharable.getLastModificationDate() });
				buffer.append(message);
				buffer.append("</td></tr></table></html>"); //$NON-NLS-1$
				return buffer.toString();
			}
			else
			{
				// The three maps are keyed by initial locker name, so each map holds at most one
				// lock per user.
				Map<String, ilog.odm.datasvc.internal.IloLock> checkLocks = new HashMap<String, ilog.odm.datasvc.internal.IloLock>();
				Map<String, ilog.odm.datasvc.internal.IloLock> readLocks = new HashMap<String, ilog.odm.datasvc.internal.IloLock>();
				Map<String, ilog.odm.datasvc.internal.IloLock> writeLocks = new HashMap<String, ilog.odm.datasvc.internal.IloLock>();

				for (Iterator<IloLock> it = infos.iterator(); it.hasNext();)
				{
					// Every lock returned here must be the internal IloLock type, or this cast
					// throws.
					ilog.odm.datasvc.internal.IloLock info = (ilog.odm.datasvc.internal.IloLock) it.next();
					// Lock types other than 1 and 2 are ignored, so a sharable holding only such
					// locks yields a table with no lock rows.
					switch (info.getLockType())
					{
						// read lock; description code 1001 marks a check lock
						case 1:
							if (info
									.getDescriptionCode() == 1001)
							{
								addToLocksIfNewOrOlderThanPrevious(info, checkLocks);
							}
							else
							{
								addToLocksIfNewOrOlderThanPrevious(info, readLocks);
							}
							break;

						// write lock
						case 2:
							addToLocksIfNewOrOlderThanPrevious(info, writeLocks);
							break;

						default:
							break;
					}
				}

				// A locker who also holds a write or check lock is dropped from the read list, so
				// each initial locker shows in at most one of the read and check sections. The
				// write and check maps are not pruned against each other.
				readLocks.keySet().removeAll(writeLocks.keySet());
				readLocks.keySet().removeAll(checkLocks.keySet());

				StringBuffer message = new StringBuffer();
				message.append("<html>"); //$NON-NLS-1$
				message.append("<table cellspacing='2' cellpadding='2' border='0'>"); //$NON-NLS-1$

				boolean isWaitingForSolve = false;
				boolean isSolving = false;
				// Solve state only applies to scenarios, so for a workspace both flags stay false
				// and the write header falls through to the concurrency mode.
				if (sharable instanceof IloScenario) {
					IloTaskController.TaskState state = IloProcessingServiceHelper.getOptimizationState((IloScenario)sharable);
					if (state == IloTaskController.TaskState.RUNNING) {
						isSolving = true;
					} else if (state == IloTaskController.TaskState.READY) {
						isWaitingForSolve = true;
					}
				}
				
				if (item instanceof IloScenarioLink)
				{
					message.append("<tr>");
					message.append("<td valign='top' align='left' colspan='10'>");
					message.append(IloWorkspaceExplorerNameCellRenderer.getWorkspaceItemDescription(item, _workspaceService, _resourceProvider));
					message.append("</td>");
					message.append("</tr>");
				}
				
				if (!readLocks.isEmpty())
				{
					boolean headerAdded = false;
					for (Iterator<ilog.odm.datasvc.internal.IloLock> it = readLocks.values().iterator(); it.hasNext();)
					{
						ilog.odm.datasvc.internal.IloLock readLock = it.next();
						message.append("<tr>"); //$NON-NLS-1$
						if (!headerAdded)
						{
							// REVIEW - this is based on the assumption each locker has only one lock
							message.append("<td valign='top' align='left' rowspan='" + readLocks.size() + "'>"); //$NON-NLS-1$
							message.append(resourceProvider
									.getString(resourcePrefix + "usedBy")); //$NON-NLS-1$
							message.append("</td>"); //$NON-NLS-1$
							headerAdded = true;
						}
						message.append("<td>").append(getLockerNames(readLock, isSolving)).append("</td>"); //$NON-NLS-1$
						message.append("<td>") //$NON-NLS-1$
								.append(resourceProvider.getFormattedString(
										"IloLock.since", new Object[] { readLock.getLockStartDate() })) //$NON-NLS-1$
								.append("</td>"); //$NON-NLS-1$
						message.append("</tr>"); //$NON-NLS-1$
					}
				}
				if (!checkLocks.isEmpty())
				{
					boolean headerAdded = false;
					for (Iterator<ilog.odm.datasvc.internal.IloLock> it = checkLocks.values().iterator(); it.hasNext();)
					{
						ilog.odm.datasvc.internal.IloLock checkLock = it.next();
						message.append("<tr>"); //$NON-NLS-1$
						if (!headerAdded)
						{
							// REVIEW - this is based on the assumption each locker has only one lock
							message.append("<td valign='top' align='left' rowspan='" + checkLocks.size() + "'>"); //$NON-NLS-1$
							message.append(resourceProvider
									.getString(resourcePrefix + "checkedBy")); //$NON-NLS-1$
							message.append("</td>"); //$NON-NLS-1$
							headerAdded = true;
						}
						message.append("<td>").append(getLockerNames(checkLock, isSolving)).append("</td>"); //$NON-NLS-1$
						message.append("<td>") //$NON-NLS-1$
								.append(resourceProvider.getFormattedString(
										"IloLock.since", new Object[] { checkLock.getLockStartDate() })) //$NON-NLS-1$
								.append("</td>"); //$NON-NLS-1$
						message.append("</tr>"); //$NON-NLS-1$
					}
				}
				if (!writeLocks.isEmpty())
				{
					boolean headerAdded = false;
					for (Iterator<ilog.odm.datasvc.internal.IloLock> it = writeLocks.values().iterator(); it.hasNext();)
					{
						ilog.odm.datasvc.internal.IloLock writeLock = it.next();
						boolean persistent = writeLock.isPersistent();
						boolean session = ManualLocks.isManualLock(writeLock);

						message.append("<tr>"); //$NON-NLS-1$
						if (!headerAdded)
						{
							// REVIEW - this is based on the assumption each locker has
							// only one lock
							message.append("<td valign='top' align='left' rowspan='" + writeLocks.size() + "'>"); //$NON-NLS-1$
							// Header precedence is solving, then waiting for solve, then locked or
							// edited by concurrency mode.
							if (isSolving)
								message.append(resourceProvider.getFormattedString("IloScenario.beingSolvedFor", null));
							else if (isWaitingForSolve)
								message.append(resourceProvider.getFormattedString("IloScenario.waitingForSolveFor", null));
							else if (_concurrencyMode == IloDataService.ConcurrencyMode.CONCURRENT) {
								message.append(resourceProvider.getString(resourcePrefix + "lockedBy")); //$NON-NLS-1$
							}
							else {
								message.append(resourceProvider.getString(resourcePrefix + "editedBy")); //$NON-NLS-1$
							}
							message.append("</td>"); //$NON-NLS-1$
							headerAdded = true;
						}
						message.append("<td>").append(getLockerNames(writeLock, isSolving || isWaitingForSolve)).append("</td>"); //$NON-NLS-1$
						message.append("<td>") //$NON-NLS-1$
								.append(resourceProvider.getFormattedString(
										"IloLock.since", new Object[] { writeLock.getLockStartDate() })) //$NON-NLS-1$
								.append("</td>"); //$NON-NLS-1$
						// During a solve or a wait, an empty cell takes the place of the lock-kind
						// cell. Otherwise a persistent lock wins over a session lock, and a lock
						// that is neither gets no cell.
						if (isSolving||isWaitingForSolve) {
							message.append("<td></td>");
						} else {
							if (persistent)
								message.append("<td>") //$NON-NLS-1$
										.append(resourceProvider
												.getString(resourcePrefix + "permanentLock")) //$NON-NLS-1$
										.append("</td>"); //$NON-NLS-1$
							else if (session)
								message.append("<td>") //$NON-NLS-1$
										.append(resourceProvider
												.getString(resourcePrefix + "sessionLock")) //$NON-NLS-1$
										.append("</td>"); //$NON-NLS-1$
						}
						message.append("</tr>"); //$NON-NLS-1$
					}
				}
				message.append("</table>"); //$NON-NLS-1$
				return message.toString();
			}
		}

		// Reached only when a scenario link returns a null scenario.
		return null;
	}

	private String getLockerNames(ilog.odm.datasvc.internal.IloLock lock, boolean techUserLock) {
		// If the lock is held directly, or a solve is running or waiting, only the initial
		// locker's name is shown; otherwise the text shows the locker acting on behalf of the
		// initial locker.
		if (techUserLock || lock.getLocker().equals(lock.getInitialLocker())) {
			return lock.getInitialLocker().getName();
		}
		return getResourceProvider().getFormattedString("IloScenario.onbehalf", new Object[] {
				lock.getLocker().getName(), lock.getInitialLocker().getName() });
	}

	/**
	 * Add the given lock to the given map under the key given by initial locker             
	 */
	private void addToLocksIfNewOrOlderThanPrevious(ilog.odm.datasvc.internal.IloLock lock, Map<String, ilog.odm.datasvc.internal.IloLock> locks) {
		// Locks are keyed by the initial locker's name and only the earliest one is kept. For
		// example, locks by the same user starting at 10:00 and 09:30 leave the 09:30 one. The
		// comparison is strict, so on equal start times the first lock seen stays.
		String lockerName = lock.getInitialLocker().getName();
		IloLock currentLock = locks.get(lockerName);
		if (currentLock == null ||
			lock.getLockStartDate().getTime() < currentLock.getLockStartDate().getTime()) {
			locks.put(lockerName,lock);
		}
	}

}
