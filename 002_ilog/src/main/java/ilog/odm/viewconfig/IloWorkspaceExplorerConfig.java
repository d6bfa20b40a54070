/*
 * Holds the display settings for a workspace explorer: filter and toolbar flags, a tree or table
 * mode, a model class name, action commands and a list of columns. Each column is stored across
 * three parallel lists, and column index i reads the same position in each. completeDefaults is
 * meant to run once the settings are filled in. It turns the toolbar off when no action commands
 * were added, and it adds four default columns when none were added.
 */
package ilog.odm.viewconfig;

import java.util.ArrayList;
import java.util.List;

public class IloWorkspaceExplorerConfig {
	
	public static final String LAST_MODIFIER = "lastModifier";
    public static final String LAST_MODIFICATION_DATE = "lastModificationDate";

	public static final String NAME = "name";
	
	public static enum WorkspaceExplorerMode {
		TREE , TABLE 		 
	}

	private boolean _filtersVisible = true ;
	private boolean _filtersEnabled = true;
	private boolean _toolbarVisible = false;
	private boolean _toolbarEnabled = false;
	private final List<String> _actionCommands = new ArrayList<String>();
	private WorkspaceExplorerMode _mode = WorkspaceExplorerMode.TREE;
	private String _modelClass = null;
	
	public static final String PATH = "path";

	/**
	 * Only addColumn writes to these three lists, and it appends to all of them together, so their
	 * sizes stay equal and getColumnCount can read the id list alone.
	 */
	private final List<String> _columnIds = new ArrayList<String>();
	private final List<String> _columnNames = new ArrayList<String>();
	private final List<String> _renderers = new ArrayList<String>();
	
	/**
	 * Both checks see only what has been added so far. With no columns, it adds name, path,
	 * lastModifier and lastModificationDate with null names and renderers, so getColumnCount
	 * becomes 4.
	 */
	public void completeDefaults() {
		if (_actionCommands.isEmpty()) {
			_toolbarEnabled = false;
			_toolbarVisible = false;
		}
		if (_columnIds.isEmpty()) {
			addColumn(NAME, null, null);
			addColumn(PATH, null, null);
			addColumn(LAST_MODIFIER, null ,null);
			addColumn(LAST_MODIFICATION_DATE, null, null);
		}
	}
	
	public void setFiltersVisible(boolean b) {
		_filtersVisible = b;
	}

	public void setFiltersEnabled(boolean b) {
		_filtersEnabled = b;
	}

	public void setToolbarVisible(boolean b) {
		_toolbarVisible = b;
	}

	public void setToolbarEnabled(boolean b) {
		_toolbarEnabled = b;
	}
	
	public void setMode(WorkspaceExplorerMode mode) {
		_mode = mode;
	}
		
	public void setModelClass(String modelClass) {
		_modelClass = modelClass;
	}

	public boolean isFiltersVisible() {
		return _filtersVisible;
	}
	
	public boolean isFiltersEnabled() {
		return _filtersEnabled;
	}
	
	public boolean isToolbarVisible() {
		return _toolbarVisible;
	}
	
	public boolean isToolbarEnabled() {
		return _toolbarEnabled;
	}
	
	public WorkspaceExplorerMode getMode() {
		return _mode;
	}
	
	public String getModelClass() {
		return _modelClass;
	}

	public void addActionCommand(String actionCommand) {
		_actionCommands.add(actionCommand);
	}
	
	/**
	 * Returns the internal list itself, so any change the caller makes also changes this config.
	 */
	public List<String> getActionCommands() {
		return _actionCommands;
	}
	
	public void addColumn(String columnId, String name, String renderer) {
		_columnIds.add(columnId);
		_columnNames.add(name);
		_renderers.add(renderer);
	}

	public int getColumnCount() {
		return _columnIds.size();
	}
	
	public String getColumnId(int index) {
		return _columnIds.get(index);
	}
	
	public String getColumnName(int index) {
		return _columnNames.get(index);
	}
	
	public String getRenderer(int index) {
		return _renderers.get(index);
	}
	
	public static final String COPYRIGHT_NOTICE = 
			  "Copyright Example Vendor 2005,2012";

}
