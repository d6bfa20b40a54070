/*
 * Persists and restores the state of a workspace explorer panel under one settings node.
 * readSettings applies the view mode first, then the action bar, filter bar, filter criteria and
 * docking layout, then the tree and the table column settings. writeSettings writes the same items
 * in the same order, but only while writing is enabled. Tree and table share one load helper and
 * one save helper, and a boolean picks the "tree" or "table" child node. Saving lists visible
 * columns first in display order, then the other model columns as hidden. In tree mode it also
 * writes the expanded item paths, which saveTree first copies from the model into the tree
 * settings.
 */
package ilog.odm.studio.settings.internal;

import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.TableModelWrapperUtils;

import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerPanel;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTable;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTableModel;
import ilog.odm.studio.docview.workspaceexplorer.settings.IloWorkspaceExplorerTableSettings;
import ilog.odm.studio.docview.workspaceexplorer.settings.IloWorkspaceExplorerTreeSettings;
import ilog.odm.studio.settings.IloSettings;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class IloWorkspaceExplorerSettingsSerializer extends IloJComponentSettingsSerializer<IloWorkspaceExplorerPanel> {
  
  /* Settings are stored under the "workspaceExplorer" node:
   *  - "mode" and "layout" strings,
   *  - "actionBar" and "filterBar" children with the bar and filter states,
   *  - a "tree" and a "table" child, each holding a "header" flag and one
   *    "column" child per column (id, width, visible),
   *  - under "tree" only, an "expandedPath" child with one "expand" child
   *    per expanded item path.
   */

     public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
     public static final String NODE_NAME="workspaceExplorer";
     public static final int DEFAULT_COLUMN_WIDTH=250;
     public static final String TREE_MODE_KEY = "mode";
     public static final String TREE_MODE = "tree";
     public static final String TABLE_MODE = "table";
     public static final String LAYOUT = "layout";
     public static final String ACTION_BAR = "actionBar";
     public static final String FILTER_BAR = "filterBar";
     public static final String VISIBLE = "visible";
     public static final String FILTER = "filter";
     public static final String REGEX = "regex";
     public static final String CASE_SENSITIVE = "caseSensitive";
     public static final String FROM_START= "fromStart";
     public static final String FROM_END = "fromEnd";
     public static final String WILD_CARD = "wildcard";
     public static final String SEARCH_COLUMNS = "searchColumns";
     public static final String TABLE="table";
     public static final String TREE="tree";
     public static final String SHOW_HEADER="header";
     public static final String COLUMN="column";
     public static final String COLUMN_ID="id";
     public static final String COLUMN_VISIBLE="visible";
     public static final String WIDTH="width";
     public static final String EXPANDED_PATH_SET="expandedPath";
     public static final String EXPANDED="expand";
     public static final String EXPANDED_PATH="path";
     
  /**
   * Gates writeSettings only. Reading ignores this flag, so a panel can still be restored while
   * its state is kept from being written back.
   */
  private boolean _enableWrite = true;
  
  /**
   * Constructs a new settings serializer for a workspace explorer
   */
  public IloWorkspaceExplorerSettingsSerializer(){
    super(NODE_NAME);
  }

  /**
   * When set to false, later writeSettings calls do nothing, so whatever the settings node already
   * holds is left unchanged.
   */
  public void setEnableWrite(boolean enableWrite) {
    this._enableWrite = enableWrite;
  }
  
  public boolean getEnableWrite() {
    return this._enableWrite ;
  }
  
  @Override
  public void readSettings(IloWorkspaceExplorerPanel workspaceExplorer, IloSettings settings) {
    // The tree settings and the table settings are both loaded whatever the current mode is, so
    // each view gets back its own column set.
    loadTreeMode(workspaceExplorer, settings);
    loadBarStates(workspaceExplorer, settings);
    loadTree(workspaceExplorer, settings);
    loadTable(workspaceExplorer, settings);
  }

  @Override
  public void writeSettings(IloWorkspaceExplorerPanel workspaceExplorer, IloSettings settings) {
    if (_enableWrite) {
      // Both the "tree" and "table" nodes are written on every save. Only the node matching the
      // model's current mode is refreshed from the live columns; the other is rewritten from its
      // cached settings object.
      saveMode(workspaceExplorer, settings);
      saveBarStates(workspaceExplorer, settings);
      saveTree(workspaceExplorer, settings); // tree expansion paths are cached before the tree settings are saved
      saveTable(workspaceExplorer, settings);
    }
  }

  private void saveMode(IloWorkspaceExplorerPanel workspaceExplorer, IloSettings settings) {
    // The tree table's model may be wrapped (for example for sorting or filtering), so the
    // underlying explorer model is looked up through the wrappers. If none is found, "mode" is not
    // written and any earlier value stays.
    TableModel model = TableModelWrapperUtils.getActualTableModel(workspaceExplorer.getWorkspaceExplorerTreeTable().getModel(), IloWorkspaceExplorerTreeTableModel.class);
    if(model != null){
      boolean treeMode = ((IloWorkspaceExplorerTreeTableModel)model).isTreeMode();
      if (treeMode)
        settings.setString(TREE_MODE_KEY, TREE_MODE);
      else settings.setString(TREE_MODE_KEY, TABLE_MODE);  
    }
  }
  
  private void loadTreeMode(IloWorkspaceExplorerPanel workspaceExplorer,IloSettings settings){
    // The string is null if no mode was ever stored. It is passed on unchanged, so initTreeMode
    // decides what to do when it is missing.
    String mode = settings.getString(TREE_MODE_KEY);
    workspaceExplorer.initTreeMode(mode);
  }

  /**
   * Copies the model's expanded paths into the tree settings only while the model is in tree mode.
   * A save made in table mode therefore keeps the expansion set the tree settings last held.
   */
  private void saveTreeExpansionToCache(IloWorkspaceExplorerPanel workspaceExplorer,IloSettings settings) {
    IloWorkspaceExplorerTreeTable weTreeTable = workspaceExplorer.getWorkspaceExplorerTreeTable();
    IloWorkspaceExplorerTreeTableModel weTTModel = weTreeTable.getWorkspaceExplorerTreeTableModel();
    Set<String> expandedPath = weTTModel.getExpandedItemPaths();
    boolean isTreeMode = weTTModel.isTreeMode();
    // Save expanded path in the tree settings
    IloWorkspaceExplorerTreeSettings tsettings = weTreeTable.getTreeSettings();
    if (isTreeMode) {
      tsettings.setExpandedItems(expandedPath);
    }
  }
  
  /**
   * Each bar uses the first existing child of its name, or adds one if there is none, so repeated
   * saves overwrite values instead of adding duplicate nodes.
   */
  private void saveBarStates(IloWorkspaceExplorerPanel workspaceExplorer, IloSettings settings) {
    IloSettings actionBarSettings = null;
    IloSettings filterBarSettings = null;
    IloSettings[] children = settings.getChildren(ACTION_BAR);
    // Action bar
    if(children==null || children.length==0){
      actionBarSettings = settings.addChild(ACTION_BAR);
    }else{
      actionBarSettings = children[0];
    }
    actionBarSettings.setBoolean(VISIBLE, workspaceExplorer.isActionBarVisible());
    
    children = settings.getChildren(FILTER_BAR);
    // Filter bar
    if(children==null || children.length==0){
      filterBarSettings = settings.addChild(FILTER_BAR);
    }else{
      filterBarSettings = children[0];
    }
    filterBarSettings.setBoolean(VISIBLE, workspaceExplorer.isFilterBarVisible());
    // Filter properties
    QuickTableFilterField field = (QuickTableFilterField)workspaceExplorer.getFilterField();
    int[] columns = field.getSearchingColumnIndices(); 
    // Arrays.toString gives text such as "[0, 2]", or "[]" when the array is empty. loadBarStates
    // parses exactly this format back.
    filterBarSettings.setString(SEARCH_COLUMNS, Arrays.toString(columns));
    filterBarSettings.setString(FILTER, field.getSearchingText());
    filterBarSettings.setBoolean(REGEX, field.isRegexEnabled());
    filterBarSettings.setBoolean(CASE_SENSITIVE, field.isCaseSensitive());
    filterBarSettings.setBoolean(FROM_START, field.isFromStart());
    filterBarSettings.setBoolean(FROM_END, field.isFromEnd());
    filterBarSettings.setBoolean(WILD_CARD, field.isWildcardEnabled());
    // layout
    settings.setString(LAYOUT, workspaceExplorer.getDockingLayout());
  }
  
  private void loadBarStates(IloWorkspaceExplorerPanel workspaceExplorer, IloSettings settings){
    IloSettings[] children = settings.getChildren(ACTION_BAR);
    // Action bar
    if (children!=null && children.length!=0){
      workspaceExplorer.setActionBarVisible(children[0].getBoolean(VISIBLE));
    }
    // Filter bar
    children = settings.getChildren(FILTER_BAR);
    if (children==null || children.length==0){
      // If there is no filter bar node, null is passed so setFilterBarVisible chooses the
      // visibility. The filter field's options and text are left as they are.
      workspaceExplorer.setFilterBarVisible(null);
    } else {
      workspaceExplorer.setFilterBarVisible(children[0].getBoolean(VISIBLE));
      // Filter properties
      QuickTableFilterField field = (QuickTableFilterField)workspaceExplorer.getFilterField();
      field.setRegexEnabled(children[0].getBoolean(REGEX));
      field.setFromStart(children[0].getBoolean(FROM_START));
      field.setFromEnd(children[0].getBoolean(FROM_END));
      field.setWildcardEnabled(children[0].getBoolean(WILD_CARD));
      field.setCaseSensitive(children[0].getBoolean(CASE_SENSITIVE));
      String indices = children[0].getString(SEARCH_COLUMNS);
      if (indices!=null) {
        // Reverses the Arrays.toString format. For example, "[0, 2]" becomes "0, 2", splits into
        // {"0", "2"} and parses to {0, 2}.
        String [] values = indices.replace("[", "").replace("]","").split(", ");
        // For the stored text "[]", removing the brackets leaves "", and split returns one empty
        // string. This test turns that case into a zero-length array, so parseInt is never called
        // on "".
        int[] result = new int[values.length == 1 && values[0].length() == 0 ? 0 : values.length];
        for (int i=0;i<result.length;i++) {
          result[i] = Integer.parseInt(values[i]);
        }
        field.setSearchingColumnIndices(result);
      }
      // The search text is set after all the matching options and search columns have been
      // applied.
      field.setSearchingText(children[0].getString(FILTER));
    }
    // Layout
    String layout= settings.getString(LAYOUT);
    // A missing or empty layout leaves the panel's current docking layout in place.
    if (layout != null && !"".equals(layout)) {
      workspaceExplorer.setDockingLayout(layout);
    }
  }
  
  private void saveTree(IloWorkspaceExplorerPanel workspaceExplorer, IloSettings settings){
    saveTreeExpansionToCache(workspaceExplorer, settings);
    saveSettings(workspaceExplorer, settings, true);
  }
  
  private void loadTree(IloWorkspaceExplorerPanel workspaceExplorer, IloSettings settings){
    loadSettings(workspaceExplorer, settings, true);
  }
  
  private void loadTable(IloWorkspaceExplorerPanel workspaceExplorer, IloSettings settings){
    loadSettings(workspaceExplorer, settings, false);
  }
  
  private void saveTable(IloWorkspaceExplorerPanel workspaceExplorer, IloSettings settings){
    saveSettings(workspaceExplorer, settings, false);
  }

  /**
   * Builds a new settings object, fills it from the stored node, installs it on the tree table and
   * calls updateColumn. With no stored node, the empty new object is installed as it is.
   */
  private void loadSettings(IloWorkspaceExplorerPanel workspaceExplorer, IloSettings settings, boolean isTreeMode){
    IloSettings tableSettings = null;
    String mode = isTreeMode?TREE:TABLE;
    IloSettings[] children = settings.getChildren(mode);
    
    IloWorkspaceExplorerTableSettings tsettings = null;
    tsettings = isTreeMode?new IloWorkspaceExplorerTreeSettings():new IloWorkspaceExplorerTableSettings();
    IloWorkspaceExplorerTreeTable wett = workspaceExplorer.getWorkspaceExplorerTreeTable();
    
    if(children == null || children.length ==0){
      if(isTreeMode) wett.setTreeSettings((IloWorkspaceExplorerTreeSettings)tsettings);
      else wett.setTableSettings(tsettings);
      wett.updateColumn();
      return;
    }
    else {
      tableSettings = children[0];
      
      if(tableSettings.getBoolean(SHOW_HEADER)) {
        tsettings.setShowHeader(true);
      }
      else {
        tsettings.setShowHeader(false);
      }
      
      IloSettings[] columns = tableSettings.getChildren();    
      // If the node returns no children array, the method returns before anything is installed.
      // The header flag read above is then dropped and the tree table keeps its current settings.
      if(columns == null) return;
      
      String id = null;
      // A stored width of 0 is replaced with 100.
      int width = 100;
      boolean visible = false;
      for(int i =0; i<columns.length ; i++){
        if(COLUMN.equals(columns[i].getType())){
          id = columns[i].getString(COLUMN_ID);
          width = columns[i].getInt(WIDTH);
          visible = columns[i].getBoolean(COLUMN_VISIBLE);
          if(width == 0){
            // set to default
            width = 100;
          }
          // The order is the child's position among all children. saveSettings writes the
          // expandedPath child after every column child, so the columns get orders 0 to n-1.
          tsettings.setColumnsOrder(id,i);
          tsettings.setColumnWidth(id, width);
          tsettings.setColumnVisibility(id, visible);
        }
        else if (EXPANDED_PATH_SET.equals(columns[i].getType()) && isTreeMode){
          // loadTreeExpansion puts the paths on the tree settings currently installed and on the
          // model. The next line copies them into the new object, which replaces the installed one
          // below.
          loadTreeExpansion(wett, columns[i]);
          ((IloWorkspaceExplorerTreeSettings)tsettings).setExpandedItems(wett.getTreeSettings().getExpandedItems());
        }
      }
      
      if(isTreeMode) wett.setTreeSettings((IloWorkspaceExplorerTreeSettings)tsettings);
      else wett.setTableSettings(tsettings);
      wett.updateColumn();
    }
  }

  /**
   * Collects the "path" string of every child into a set, so duplicate paths merge into one. The
   * same set goes to both the tree settings and the model.
   */
  private void loadTreeExpansion(IloWorkspaceExplorerTreeTable treeTable, IloSettings expandedsettings){
    IloWorkspaceExplorerTreeSettings treeSettings = treeTable.getTreeSettings();
    IloSettings[] expandedPaths = expandedsettings.getChildren();
    Set<String> expandedPathSet = new HashSet<String>();
    for (IloSettings expandedPath : expandedPaths){
      expandedPathSet.add(expandedPath.getString(EXPANDED_PATH));
    }
    treeSettings.setExpandedItems(expandedPathSet);
    treeTable.getWorkspaceExplorerTreeTableModel().setExpandedItemPaths(expandedPathSet);
  }
  
  /**
   * Clears the existing node's children, or creates the node, so that column and expansion entries
   * are rebuilt from scratch and never pile up across saves.
   */
  private void saveSettings(IloWorkspaceExplorerPanel workspaceExplorer, IloSettings settings, boolean isTreeMode){
    IloSettings internalSettings=null;
    String mode = isTreeMode?TREE:TABLE;
    IloSettings []child = settings.getChildren(mode);
    if(child != null && child.length != 0){
      internalSettings = child[0];
      internalSettings.removeChildren();
    }
    else {
      internalSettings = settings.addChild(mode);
    }    
    IloWorkspaceExplorerTreeTable weTreeTable = workspaceExplorer.getWorkspaceExplorerTreeTable();
    IloWorkspaceExplorerTableSettings tsettings = isTreeMode? weTreeTable.getTreeSettings():weTreeTable.getTableSettings();
    
    // save table or tree settings for current mode
    IloWorkspaceExplorerTreeTableModel model = (IloWorkspaceExplorerTreeTableModel)TableModelWrapperUtils.getActualTableModel(weTreeTable.getModel(), IloWorkspaceExplorerTreeTableModel.class);
    // The settings are refreshed from the live column model only when this call's mode is the one
    // currently shown. Otherwise the cached settings are written as they are.
    if(model.isTreeMode()== isTreeMode){
      tsettings.setShowHeader(weTreeTable.getTableHeader() != null);
      TableColumnModel columnModel = weTreeTable.getColumnModel();
      int len = columnModel.getColumnCount();
      int actualColumn=0;
      // Clearing visibility and order first means columns that have left the column model drop out
      // of the visible list.
      tsettings.resetVisibility();
      tsettings.resetOrder();
      for(int i=0; i<len; i++){
        // Maps view position i through any model wrappers to the actual column, then to the model
        // index used to get the column id.
        actualColumn = TableModelWrapperUtils.getActualColumnAt(weTreeTable.getModel(), i);
        actualColumn = weTreeTable.getColumnModel().getColumn(actualColumn).getModelIndex();
        // When only one column is shown, its width is not recorded, and the width stored earlier
        // for that id is kept.
        if(len != 1) {
          tsettings.setColumnWidth(model.getColumnId(actualColumn), columnModel.getColumn(i).getWidth());
        }
        tsettings.setColumnsOrder(model.getColumnId(actualColumn), i);
        tsettings.setColumnVisibility(model.getColumnId(actualColumn), true);
      }
      if(isTreeMode) weTreeTable.setTreeSettings((IloWorkspaceExplorerTreeSettings)tsettings);
      else weTreeTable.setTableSettings(tsettings);
    }

    // In the mode not currently shown, the header flag comes from the cached settings rather than
    // from the live table header.
    internalSettings.setBoolean(SHOW_HEADER, tsettings.showHeader());
    List<String> ids = tsettings.getVisibleIds();
    IloSettings columnSettings = null;
    // Counts the visible columns so that hidden columns are ordered after them. For example, with
    // 5 model columns of which 3 are visible, the hidden ones get orders 3 and 4.
    int order = 0;
    for(String id: ids){
      columnSettings=internalSettings.addChild(COLUMN);
      columnSettings.setString(COLUMN_ID, id);
      columnSettings.setInt(WIDTH, tsettings.getColumnWidth(id));
      columnSettings.setBoolean(COLUMN_VISIBLE, true);
      order++;
    }
    int columnCount = model.getColumnCount();
    
    String id = null;
    for(int i=0; i<columnCount; i++){
      id = model.getColumnId(i);
      // Every model column missing from the visible list is written as hidden, with its cached
      // width.
      if(!ids.contains(id)){
        columnSettings=internalSettings.addChild(COLUMN);
        columnSettings.setString(COLUMN_ID, id);
        columnSettings.setInt(WIDTH, tsettings.getColumnWidth(id));
        columnSettings.setBoolean(COLUMN_VISIBLE, false);
        tsettings.setColumnsOrder(id, order++);
      }
    }
    
    IloSettings expandedPathSettings = null;
    IloSettings expandedSettings = null;
    // The expandedPath child is added in tree mode even when the set is empty. It comes after the
    // column children, which keeps the column order indices on load contiguous.
    if(isTreeMode){
      Set<String> paths =((IloWorkspaceExplorerTreeSettings)tsettings).getExpandedItems();
        expandedPathSettings =internalSettings.addChild(EXPANDED_PATH_SET);
        for (String path : paths){
          expandedSettings = expandedPathSettings.addChild(EXPANDED);
          expandedSettings.setString(EXPANDED_PATH, path);
        }
    }
  }
}
