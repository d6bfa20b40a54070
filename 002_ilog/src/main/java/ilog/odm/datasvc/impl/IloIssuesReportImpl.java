/*
 * Keeps a report of error and warning issues as rows of one issues table, which it looks up by
 * name in a table container, and answers count and list queries over those rows. Adding an issue
 * builds a row, encodes the message parameters into one tab-separated string, applies the optional
 * overflow limit and then appends the row. Queries go through three lazily built maps that group
 * the rows by category, by table id and by table id plus row id, each split into a warning list
 * and an error list. Adds, overflow evictions, clearReport and invalidate drop those maps and the
 * cached error and warning flags, so the next query rebuilds them. Report listeners are fed by one
 * listener on the issues table, attached only while at least one report listener is registered.
 */
package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloIssue;
import ilog.odm.datasvc.IloIssuesReportEvent;
import ilog.odm.datasvc.IloIssuesReportListener;
import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloPrecisionSpecifiedColumn;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowAddedEvent;
import ilog.odm.datasvc.IloRowChangedEvent;
import ilog.odm.datasvc.IloRowDeletedEvent;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.datasvc.IloTableEvent;
import ilog.odm.datasvc.IloTableListener;
import ilog.odm.datasvc.internal.IloIssueOverflowRuntimeException;
import ilog.odm.datasvc.internal.IloIssuesReport;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloStringEscaper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

public class IloIssuesReportImpl implements IloIssuesReport {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$
	private static Logger LOG = IloLogger.getDataServiceLogger();

	/**
	 * Name of the issues table. createSchema builds the table under this name, and every method of
	 * the report looks the table up by it.
	 */
	public static final String COMMON_ISSUES_TABLE_NAME = IloSystemModel.COMMON_NAMESPACE + "." + "Issues"; //$NON-NLS-1$ //$NON-NLS-2$
	public static final String COMMON_ISSUES_CATEGORY = "category"; //$NON-NLS-1$
	public static final String COMMON_ISSUES_TYPE = "type"; //$NON-NLS-1$
	public static final String COMMON_ISSUES_MESSAGE_KEY = "msg_key"; //$NON-NLS-1$
	public static final String COMMON_ISSUES_MESSAGE_PARAM = "msg_param"; //$NON-NLS-1$
    public static final String COMMON_ISSUES_TABLE_ID = "table_id"; //$NON-NLS-1$
    public static final String COMMON_ISSUES_ROW_ID = "row_id"; //$NON-NLS-1$
	public static final String COMMON_ISSUES_COLUMN_NAME = "column_name"; //$NON-NLS-1$
    public static final String COMMON_ISSUES_ACKNOWLEGED = "acknowledged"; //$NON-NLS-1$
	
	/**
	 * Column positions in the schema that createSchema builds. Rows are read and written by index,
	 * so these values must follow the column order there.
	 */
	public static final int COMMON_ISSUES_CATEGORY_INDEX = 0;
	public static final int COMMON_ISSUES_TYPE_INDEX = 1;
	public static final int COMMON_ISSUES_MESSAGE_KEY_INDEX = 2;
    public static final int COMMON_ISSUES_MESSAGE_PARAM_INDEX = 3;
	public static final int COMMON_ISSUES_TABLE_ID_INDEX = 4;
	public static final int COMMON_ISSUES_ROW_ID_INDEX = 5;
	public static final int COMMON_ISSUES_COLUMN_NAME_INDEX = 6;
	public static final int COMMON_ISSUES_ACKNOWLEGED_INDEX = 7;
    
    /**
     * Stored values of the type column. They also index the two-list arrays in the caches, so
     * warnings sit at index 0 and errors at index 1.
     */
    private final static int ISSUE_WARNING_TYPE = 0;
    private final static int ISSUE_ERROR_TYPE = 1;
    
    /**
     * Value of issueOverflow that means no limit. enableIssueOverflow rejects negative values, so
     * a real limit can never equal it.
     */
    private static int DISABLED_ISSUE_OVERFLOW = -1;

	private final IloScenario scenario;
	private final IloTableContainer tableContainer;

    /**
     * Lazy caches of the issue rows. Each value is a two-element array of lists indexed by type,
     * and null means the map is rebuilt on the next access. They are volatile because the getters
     * read them first without the lock and must see a map that was fully built inside the
     * synchronized block.
     */
    private volatile Map<String, List<IloRow>[]> categoryIssuesMap;
    private volatile Map<String, List<IloRow>[]> tableIssuesMap;
    private volatile Map<IloRowMapKey, List<IloRow>[]> rowIssuesMap;
    
    private int issueOverflow = DISABLED_ISSUE_OVERFLOW;
    /**
     * Three states: null means unknown and is computed on demand, while true and false are cached
     * answers. setErrorAndWarningState only turns a known false into true.
     */
    private Boolean hasErrors = null;
    private Boolean hasWarnings = null;

    /**
     * The scenario also serves as the table container. Keeping it enables the persisted-state
     * shortcut in hasErrors and hasWarnings, and it is passed in report events.
     */
    public IloIssuesReportImpl(IloScenario scenario) {
    	this.scenario = scenario;
    	tableContainer = scenario;
    }
    
    /**
     * Without a scenario, hasErrors and hasWarnings always count rows, and report events carry a
     * null scenario.
     */
    public IloIssuesReportImpl(IloTableContainer table_container) {
    	scenario = null;
    	tableContainer = table_container;
    }

    /**
     * Category, type, message key, message params and acknowledged are declared non-nullable.
     * Table id, row id and column name are nullable, so an issue can be stored without a location.
     * The 1024 given for msg_key and msg_param is passed as a per-column value alongside the name.
     * The int array passed with the columns lists every column index except msg_param and
     * acknowledged.
     */
    public static IloSchemaImpl createSchema() {
        return new IloSchemaImpl(COMMON_ISSUES_TABLE_NAME,
                new IloColumnImpl[] {
                        IloColumnImpl.makeStringColumn(COMMON_ISSUES_CATEGORY, false), // category
                        IloColumnImpl.makeIntegerColumn(COMMON_ISSUES_TYPE, false), // type
                        IloColumnImpl.makeStringColumn(COMMON_ISSUES_MESSAGE_KEY, false, 1024), // msg_key
                        IloColumnImpl.makeStringColumn(COMMON_ISSUES_MESSAGE_PARAM, false, 1024), // msg_param
                        IloColumnImpl.makeStringColumn(COMMON_ISSUES_TABLE_ID, true),
                        IloColumnImpl.makeLongColumn(COMMON_ISSUES_ROW_ID, true),
                        IloColumnImpl.makeStringColumn(COMMON_ISSUES_COLUMN_NAME, true),
                        IloColumnImpl.makeBooleanColumn(COMMON_ISSUES_ACKNOWLEGED, false) // acknowledged
                }, new int[] {
                        COMMON_ISSUES_CATEGORY_INDEX, // category
                        COMMON_ISSUES_TYPE_INDEX, // type
                        COMMON_ISSUES_MESSAGE_KEY_INDEX, // msg_key
                        COMMON_ISSUES_TABLE_ID_INDEX,
                        COMMON_ISSUES_ROW_ID_INDEX,
                        COMMON_ISSUES_COLUMN_NAME_INDEX
                }
        );
    }
        
    /**
     * Each parameter's toString is escaped and followed by a tab, so the result ends with a tab:
     * {"a", 3} gives "a\t3\t". A null array gives null, which leaves msg_param unset.
     */
    private String getParams(Object[] params) {
        if (params != null) {
            StringBuffer sb = new StringBuffer();
            for (Object param : params) {
                sb.append(IloStringEscaper.escape(param.toString()) + "\t"); //$NON-NLS-1$
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Decoding splits on tabs, and the trailing tab produces no empty final token: "a\t3\t" gives
     * {"a", "3"}. Every decoded parameter is a String, whatever its type was when stored. An empty
     * string gives an empty array and null gives null.
     */
    private Object[] getParams(String params) {
        if (params != null) {
            List<String> params_list = new ArrayList<String>();
            Scanner scanner = new Scanner(params).useDelimiter("\t"); //$NON-NLS-1$
            while (scanner.hasNext()) {
                params_list.add(IloStringEscaper.unescape(scanner.next()));
            }
            return params_list.toArray();
        }
        return null;
    }    
	
	/**
	 * The issue is appended to the list for its type under the key, and both lists are created the
	 * first time a key is seen. The stored type value (0 or 1) is used directly as the array
	 * index. Null keys are ignored.
	 */
	private void addIssueInMap(Map map, IloRow issue, Object issue_key_value) {
        if (issue_key_value != null) {
            List<IloRow>[] typed_issues = (List<IloRow>[])map.get(issue_key_value);
            if (typed_issues == null) {
                typed_issues = new List[2];
                typed_issues[0] = new ArrayList<IloRow>();
                typed_issues[1] = new ArrayList<IloRow>();
                map.put(issue_key_value, typed_issues);
            }
            typed_issues[issue.getIntValue(COMMON_ISSUES_TYPE_INDEX)].add(issue);            
        }	
	}
	
	/**
	 * Takes the same lock as the map builders. The next get*IssueMap call rebuilds from the table.
	 */
	private synchronized void resetRowsCache() {
        categoryIssuesMap = null;
        tableIssuesMap = null;
        rowIssuesMap = null;
	} 
    
    /**
     * Sets both flags back to unknown so the next hasErrors or hasWarnings call recounts.
     */
    private void resetErrorAndWarningState() {
        hasErrors = null;
        hasWarnings = null;        
    }
	
	/**
	 * Double-checked lazy build. The rows are fetched before taking the lock, and the field is
	 * read again inside the lock so only one thread builds and publishes the map. The cast
	 * requires the issues table to be an IloOrderedTable. Rows with a null category are skipped.
	 */
	private Map<String, List<IloRow>[]> getCategoryIssueMap() {
        Map<String, List<IloRow>[]> map = categoryIssuesMap;
        if (map == null) {
            IloOrderedTable table = (IloOrderedTable)tableContainer.getTable(COMMON_ISSUES_TABLE_NAME);
            List<IloRow> rows = table.getOrderedRows();
            synchronized (this) {
                map = categoryIssuesMap;
                if (map == null) {
                    // TODO make sure this cache is reset anytime assess is lost (dispose) 
                    map = new HashMap<String, List<IloRow>[]>();
                	for (IloRow row : rows) {
                        String category_id = (String)row.getValue(COMMON_ISSUES_CATEGORY_INDEX);
                        if (category_id != null) {
                            addIssueInMap(map, row, category_id);
                        }
                	}
                    categoryIssuesMap = map;
                }
            }            
        }
    	return map;
    }

    /**
     * Same pattern, keyed by the table id stored in each issue. Issues without a location are left
     * out, so a table filter in filter never matches them.
     */
    private Map<String, List<IloRow>[]> getTableIssueMap() {
        Map<String, List<IloRow>[]> map = tableIssuesMap;
        if (map == null) {
            IloOrderedTable table = (IloOrderedTable)tableContainer.getTable(COMMON_ISSUES_TABLE_NAME);
            List<IloRow> rows = table.getOrderedRows();
            synchronized (this) {
                map = tableIssuesMap;
                if (map == null) {
                    // TODO make sure this cache is reset anytime assess is lost (dispose) 
                    map = new HashMap<String, List<IloRow>[]>();
                    for (IloRow row : rows) {
                        String table_id = (String)row.getValue(COMMON_ISSUES_TABLE_ID_INDEX);
                        if (table_id != null) {
                            addIssueInMap(map, row, row.getValue(COMMON_ISSUES_TABLE_ID_INDEX));
                        }
                    }
                    tableIssuesMap = map;
                }
            }
        }
        return map;
    }
    
    /**
     * Keyed by table id and row id together. An issue that names a table but no row is absent from
     * this map, so it never matches a row filter.
     */
    private Map<IloRowMapKey, List<IloRow>[]> getRowIssueMap() {
        Map<IloRowMapKey, List<IloRow>[]> map = rowIssuesMap;
        if (map == null) {
            IloOrderedTable table = (IloOrderedTable)tableContainer.getTable(COMMON_ISSUES_TABLE_NAME);
            List<IloRow> rows = table.getOrderedRows();
            synchronized (this) {
                map = rowIssuesMap;
                if (map == null) {
                    // TODO make sure this cache is reset anytime assess is lost (dispose) 
                    map = new HashMap<IloRowMapKey, List<IloRow>[]>();
                    for (IloRow row : rows) {
                        String table_id = (String)row.getValue(COMMON_ISSUES_TABLE_ID_INDEX);
                        Long row_id = (Long)row.getValue(COMMON_ISSUES_ROW_ID_INDEX);
                        if (table_id != null && row_id != null) {
                            addIssueInMap(map, row, new IloRowMapKey(table_id, row_id));
                        }
                    }
                    rowIssuesMap = map;
                }
            }
        }
        return map;
    }    

    // Set string value without raising exception if value is too long
    // Return true if successful
    private boolean setString(IloRow row, int index, String value, boolean truncate) {
        try {
            row.setStringValue(index, value);
            return true;
        } catch (IloRuntimeDataException e) {
            // Any IloRuntimeDataException is taken as an overlong value. With truncate set, the
            // value is cut to the column precision, which requires that column to be an
            // IloPrecisionSpecifiedColumn. Even after truncating, the method returns false, so the
            // caller knows the stored value differs from the one given.
            if (truncate) {
               IloPrecisionSpecifiedColumn column = (IloPrecisionSpecifiedColumn)row.getTableSchema().getColumnAtIndex(index);
               String truncated_value = value.substring(0, column.getColumnPrecision());
               row.setStringValue(index, truncated_value);
            }
            return false;
        }
       }
    
    /**
     * The message key is written first and truncated if needed. If the key was cut, the params are
     * not written at all. If the params don't fit, they are not truncated and stay unset. In both
     * cases the full key and parameters are written to standard output and logged at fine level.
     */
    private void setErrorMessage(IloRow row, String message, Object[] params) {
        boolean truncated = !setString(row, COMMON_ISSUES_MESSAGE_KEY_INDEX, message, true);
        if (!truncated) {
            truncated = !setString(row, COMMON_ISSUES_MESSAGE_PARAM_INDEX, getParams(params), false);
        }
        if (truncated) {
            System.out.println(" Error message tuncated :\n" + "" + message + "\n" + getParams(params));
            LOG.fine(" Error message tuncated :\n" + message + "\n" + getParams(params));
        }
    }
    
    /**
     * Decides whether a new row may be added. With no limit, or with fewer rows than the limit, it
     * returns true. At the limit, a new warning is dropped and the method returns false. A new
     * error evicts the first warning found and returns true, resetting the caches because a row
     * was removed. If every row is already an error, it throws with the limit as parameter.
     * Example: limit 3 and a table holding 2 errors and 1 warning; a new error evicts the warning,
     * is added, and the size stays 3.
     */
    private boolean checkOverflow(IloTable issuesTable, IloRow issue_row) {
        if (issueOverflow != DISABLED_ISSUE_OVERFLOW && (issuesTable.getRows().size() >= issueOverflow)) {
            if (issue_row.getIntValue(COMMON_ISSUES_TYPE_INDEX) == ISSUE_WARNING_TYPE) {
                return false; // do nothing
            }
            for (IloRow row : issuesTable.getRows()) {
                if (row.getIntValue(COMMON_ISSUES_TYPE_INDEX) == ISSUE_WARNING_TYPE) {
                    resetErrorAndWarningState();
                    resetRowsCache();
                    issuesTable.removeRow(row);
                    return true;
                }
            }
            throw new IloIssueOverflowRuntimeException("ilog.odm.datasvc.IssuesOverflow", new Object[]{issueOverflow}); //$NON-NLS-1$
        } else {
            return true;
        }
    }
    
    /**
     * An unknown (null) flag stays null and is recounted later, and this method never sets a flag
     * back to false.
     */
    private void setErrorAndWarningState(IloIssue issue) {
        if (hasErrors != null && hasErrors == false && issue.getType() == IloIssue.IssueType.ERROR) {
            hasErrors = true;
        }
        if (hasWarnings != null && hasWarnings == false && issue.getType() == IloIssue.IssueType.WARNING) {
            hasWarnings = true;
        }        
    }    
  
    public IloIssue addIssue(String categoryId, IloIssue.IssueType type, String message, Object[] params) {
        return addIssue(categoryId, type, message, params, (IloDataLocation)null);
    }
    /**
     * A null type is stored as a warning. The issue wrapper is returned even when checkOverflow
     * drops a warning, in which case its row was never added to the table.
     */
    public IloIssue addIssue(String categoryId, IloIssue.IssueType type, String message, Object[] params, IloDataLocation location) {
    	if (categoryId == null)
    		throw new IllegalArgumentException("Invalid null category");
    	IloTable issuesTable = tableContainer.getTable(COMMON_ISSUES_TABLE_NAME);
    	IloPersistentRow issueRow = (IloPersistentRow)issuesTable.makeNewRow();

        issueRow.setValueInternal(COMMON_ISSUES_CATEGORY_INDEX, categoryId);
        issueRow.setValueInternal(COMMON_ISSUES_TYPE_INDEX, (type == IloIssue.IssueType.ERROR)?ISSUE_ERROR_TYPE:ISSUE_WARNING_TYPE);
        
        setErrorMessage(issueRow, message, params);
        
        // Store location in issue
        if (location != null && !location.equals(IloDataLocation.NO_LOCATION)) { 
            issueRow.setValueInternal(COMMON_ISSUES_TABLE_ID_INDEX, location.getTable());
            if (location.hasRow()) {
                if (location.getRowId() != null) {
                    issueRow.setValueInternal(COMMON_ISSUES_ROW_ID_INDEX, location.getRowId());
                } else {
                    IloRow row = location.getRow(tableContainer);
                    if (row != null) {
                        issueRow.setValueInternal(COMMON_ISSUES_ROW_ID_INDEX, row.getRowId());
                    }
                }                
            }
            // The column is stored by name; getLocation turns it back into an index through the
            // schema.
            issueRow.setValueInternal(COMMON_ISSUES_COLUMN_NAME_INDEX, location.getColumnId(tableContainer.getSchemaCatalog()));
        }
        issueRow.setValueInternal(COMMON_ISSUES_ACKNOWLEGED_INDEX, false);
        IloIssue issue = new IloIssueImpl(issueRow);
        
        // Overflow
        if (checkOverflow(issuesTable, issueRow)) {
            setErrorAndWarningState(issue);
            resetRowsCache();
            issuesTable.addRow(issueRow);
        }
    	return issue;    	
    }
    
    /**
     * Copies the values of an existing issue row into a new row of this report's table. The
     * overflow check reads the type from the source row passed in.
     */
    public IloIssueImpl addIssue(IloRow issueRow) {
        IloTable issuesTable = tableContainer.getTable(COMMON_ISSUES_TABLE_NAME);
        IloRow new_issue_row = issuesTable.makeNewRow(issueRow.getValues());
        IloIssueImpl issue = new IloIssueImpl(new_issue_row);
        
        // Overflow
        if (checkOverflow(issuesTable, issueRow)) {
            setErrorAndWarningState(issue);
            resetRowsCache();
            issuesTable.addRow(new_issue_row);
        }
    	return issue;    	
    }    
	
    /**
     * Removes the issues of one category, or of all categories when categoryId is null. When
     * acknowledged is true, only issues already acknowledged are removed; when false, the flag is
     * ignored. endModifications is called in finally, so the batch is closed even if a removal
     * throws.
     */
    public void clearReport(String categoryId, boolean acknowledged) {
        IloOrderedTable table = (IloOrderedTable)tableContainer.getTable(COMMON_ISSUES_TABLE_NAME);
        try {
            table.beginModifications(false);
            List<IloRow> rows = table.getOrderedRows();
            for (int i=(rows.size()-1); i>=0; i--) { // Need to iterate downward because removeRow shift rows 
                IloRow row = rows.get(i);
                if ((categoryId == null || categoryId.equals(row.getValue(COMMON_ISSUES_CATEGORY_INDEX))) && 
                    (!acknowledged || row.getBooleanValue(COMMON_ISSUES_ACKNOWLEGED_INDEX))) {
                    table.removeRowAtIndex(i);                    
                }
            }
            // Rows were removed directly through the table, so both the caches and the flags are
            // reset here.
            this.invalidate(); // Reset hasError & hasWarning state. 
        } finally {
            table.endModifications();
        }

    }

    /**
     * Concatenates the requested type lists in the order given by issue_types.
     */
    private List<IloRow> getTypedIssues(List<IloRow>[] typed_issues, int[] issue_types) {
        List<IloRow> issue_rows = new ArrayList<IloRow>();
        for (int issue_type : issue_types) {
            issue_rows.addAll(typed_issues[issue_type]);     
        }
        return issue_rows;
    }
        
    /**
     * Starts from the category map, taking all categories when categoryId is null, then narrows
     * with retainAll against the table's list and then the row's list. A missing map entry empties
     * the result. Each narrowing step is skipped once the result is empty, so the other maps are
     * not built needlessly. With a null category, the order follows HashMap iteration and is
     * unspecified.
     */
    private List<IloRow> filter(String categoryId, IloTable table, IloRow row, int[] issue_types) {
        List<IloRow> issue_rows = new ArrayList<IloRow>();
        
        Map<String, List<IloRow>[]> category_issue_map= getCategoryIssueMap();
        if (categoryId == null) {
            for (List<IloRow>[] typed_issues : category_issue_map.values()) {
                issue_rows.addAll(getTypedIssues(typed_issues, issue_types));
            }        
        } else {
            List<IloRow>[] typed_issues = category_issue_map.get(categoryId);
            if (typed_issues != null) {
                issue_rows.addAll(getTypedIssues(typed_issues, issue_types));
            }
        }
        
        if (!issue_rows.isEmpty() && table != null) {
            List<IloRow>[] typed_issues = getTableIssueMap().get(table.getId());
            if (typed_issues != null) {
                issue_rows.retainAll(getTypedIssues(typed_issues, issue_types));
            } else {
                issue_rows.clear();
            }
        }
        
        if (!issue_rows.isEmpty() && row != null) {
            // The key is built from the schema id of the given row's table and the row's id.
            List<IloRow>[] typed_issues = getRowIssueMap().get(new IloRowMapKey(row.getTableSchema().getId(), row.getRowId()));
            if (typed_issues != null) {
                issue_rows.retainAll(getTypedIssues(typed_issues, issue_types));
            } else {
                issue_rows.clear();
            }            
        }
        
        return issue_rows;
    }
    
    /**
     * A null type counts both kinds. Example: WARNING gives types {0}, so only the warning lists
     * are read.
     */
    public int getIssuesCount(String categoryId, IloIssue.IssueType type, IloTable table, IloRow row) {
        int[] types = new int[] {ISSUE_ERROR_TYPE, ISSUE_WARNING_TYPE};
        if (type == IloIssue.IssueType.ERROR)
            types = new int[] {ISSUE_ERROR_TYPE};
        else if (type == IloIssue.IssueType.WARNING)
            types = new int[] {ISSUE_WARNING_TYPE};
        List<IloRow> issue_rows = filter(categoryId, table, row, types);
        return issue_rows.size();
    }

    /**
     * Each matching row is wrapped in a new IloIssueImpl. Within each category group, warnings
     * come before errors.
     */
    public List<IloIssue> getIssues(String categoryId, IloTable table, IloRow row) {
        List<IloRow> issue_rows = filter(categoryId, table, row, new int[] {ISSUE_WARNING_TYPE, ISSUE_ERROR_TYPE});
        List<IloIssue> issues = new ArrayList<IloIssue>(issue_rows.size());
        for (IloRow issue_row : issue_rows) {
            issues.add(new IloIssueImpl(issue_row));
        }
        return issues;
    }
    	
    /**
     * Live view over one issue row. Each getter reads the row at call time, and setAcknowledged
     * writes straight to the row.
     */
    private class IloIssueImpl implements ilog.odm.datasvc.internal.IloIssue {
    	private final IloRow row;
    	
    	private IloIssueImpl(IloRow row) {
    		if (row == null)
    			throw new IllegalArgumentException("Invalid null row");
    		this.row = row;
    	}

        public Long getRowId() {
            return row.getRowId();
        }
        
        /**
         * Reads a value named "__TCN", which is not among the columns declared by createSchema.
         */
        public Long getVersion() {
            return (Long)row.getValue("__TCN"); //$NON-NLS-1$
        }

    	public String getCategory() {
    		return row.getStringValue(COMMON_ISSUES_CATEGORY_INDEX);
    	}
    	
    	/**
    	 * Returns null for an issue with no table. The column index is -1 when no column name was
    	 * stored; otherwise the name is looked up in that table's schema from the container's
    	 * catalog. The row id may be null.
    	 */
    	public IloDataLocation getLocation() {
          	String table_id = (String)row.getValue(COMMON_ISSUES_TABLE_ID_INDEX);
           	Long row_id = (Long)row.getValue(COMMON_ISSUES_ROW_ID_INDEX);
        	String column_id = (String)row.getValue(COMMON_ISSUES_COLUMN_NAME_INDEX);       	
    		
    		if (table_id != null) {
        		int column_index = -1;
        		if (column_id != null) {
            		IloSchema schema = tableContainer.getSchemaCatalog().getTableSchema(table_id);
            		column_index = schema.getColumnIndex(column_id);
        		}
        		return new IloDataLocation(table_id, column_index, row_id);
    		}
    		return null;
    	}

    	/**
    	 * Formats through the resource provider using the decoded parameters, which are all
    	 * strings at this point.
    	 */
    	public String getLocalizedMessage() {
    		return (getMessageKey() == null)?null:IloOdmResourceProvider.getResourceProvider().getFormattedString(getMessageKey(), getMessageParameters());
    	}

    	public String getMessageKey() {
    		return row.getStringValue(COMMON_ISSUES_MESSAGE_KEY_INDEX);
    	}

    	public Object[] getMessageParameters() {
    		return getParams(row.getStringValue(COMMON_ISSUES_MESSAGE_PARAM_INDEX));
    	}

    	/**
    	 * Any stored value other than 1 reads as WARNING.
    	 */
    	public IloIssue.IssueType getType() {
    		return (row.getIntValue(COMMON_ISSUES_TYPE_INDEX) == ISSUE_ERROR_TYPE)?IloIssue.IssueType.ERROR:IloIssue.IssueType.WARNING;
        }
    	
        public boolean getAcknowledged() {
            return row.getBooleanValue(COMMON_ISSUES_ACKNOWLEGED_INDEX);
        }

        /**
         * Writes to the row only; the report's caches and error and warning flags are not reset.
         */
        public void setAcknowledged(boolean acknowleged) {
            row.setBooleanValue(COMMON_ISSUES_ACKNOWLEGED_INDEX, acknowleged);
        }

       public String toString() {
    		return row.toString();
       }

    }
  
    /**
     * Key for the row map. getRowIssueMap only builds keys with both fields set. hashCode uses
     * only the row id, which stays consistent with equals because equal keys share that id.
     */
    private class IloRowMapKey {
        private final String schemaId;
        private final Long rowId;
        
        public IloRowMapKey(String schema_id, Long row_id) {
            schemaId = schema_id;
            rowId = row_id;
        }
        
        public boolean equals(Object obj) {
            if (obj != null && (obj instanceof IloRowMapKey)) {
                if (obj != this) {
                    IloRowMapKey key = (IloRowMapKey)obj;
                    if (!schemaId.equals(key.schemaId) || !rowId.equals(key.rowId)) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        }
        
        public int hashCode() {
            return rowId.hashCode();
        }        
    }

    /**
     * Zero is accepted. With limit 0, each new warning is dropped, and a new error on an empty
     * table finds no warning to evict and throws.
     */
    public void enableIssueOverflow(int issue_overflow) {
        if (issue_overflow < 0)
            throw new IllegalArgumentException("Invalid issue overflow");
        issueOverflow = issue_overflow;
    }
    
    public void disableIssueOverflow() {
        issueOverflow = DISABLED_ISSUE_OVERFLOW;
    }

    /**
     * For a scenario where either the scenario or its issues table is unmodified, reads bit 0 of
     * the persisted "state" long instead of counting rows; this path requires the scenario to be
     * an IloScenarioImpl. Otherwise it counts error issues across all categories once and keeps
     * the answer until a reset.
     */
    public boolean hasErrors() {
    	if (scenario != null && 
    	    ((!scenario.isModified()) || 
         	 (!tableContainer.getTable(COMMON_ISSUES_TABLE_NAME).isModified())
         	)
    	   ) {
             long state = ((IloScenarioImpl)scenario).getPo().getLongValue("state");
             boolean hasErrors = ((state & 0x00000001L) != 0);
             return hasErrors;
    	} else {
            if (hasErrors == null) {
            	hasErrors = getIssuesCount(null, IloIssue.IssueType.ERROR, null, null) != 0;
            }
            return hasErrors;
    	} 
    }

    /**
     * Same logic as hasErrors, but reads bit 1 (mask 2) of the state and counts warnings.
     */
    public boolean hasWarnings() {
    	if (scenario != null && 
    	    ((!scenario.isModified()) || 
         	 (!tableContainer.getTable(COMMON_ISSUES_TABLE_NAME).isModified())
         	)
    	   ) {
             long state = ((IloScenarioImpl)scenario).getPo().getLongValue("state");
             boolean hasWarnings = ((state & 0x00000002L) != 0);
             return hasWarnings;	
    	} else {
            if (hasWarnings == null) {
            	hasWarnings = getIssuesCount(null, IloIssue.IssueType.WARNING, null, null) != 0;
            }
            return hasWarnings;
    	} 
    }

    /**
     * Public reset for callers that change issue rows outside addIssue and clearReport.
     */
    public void invalidate() {
        resetErrorAndWarningState();
        resetRowsCache();
    }
        	
    /**
     * True only when the container's catalog holds the issues schema.
     */
    public boolean isFeatureSupported() {
        return (tableContainer.getSchemaCatalog().getTableSchema(COMMON_ISSUES_TABLE_NAME) != null);
    }
    
    /**
     * A plain cast, which throws ClassCastException if the public report is not also the internal
     * type.
     */
    public static IloIssuesReport asInternal(ilog.odm.datasvc.IloIssuesReport issuesReport) {
        return (IloIssuesReport) issuesReport;
    }

    /**
     * Copy-on-write, so fireIssuesChanged can iterate while listeners are being added or removed.
     */
    private final List<IloIssuesReportListener> _listeners = new CopyOnWriteArrayList<IloIssuesReportListener>();
    
    
    private void installListener() {
        ilog.odm.datasvc.internal.IloTable table = (ilog.odm.datasvc.internal.IloTable) tableContainer.getTable(COMMON_ISSUES_TABLE_NAME);
        table.addListener(_issueTableListener);
    }
    
    private void uninstallListener() {
        ilog.odm.datasvc.internal.IloTable table = (ilog.odm.datasvc.internal.IloTable) tableContainer.getTable(COMMON_ISSUES_TABLE_NAME);
        table.removeListener(_issueTableListener);
    }
    
    /**
     * The table listener is attached when the first report listener arrives. Adding the same
     * listener twice registers it twice.
     */
    public void addIssuesReportListener(IloIssuesReportListener listener) {
        if (_listeners.size() == 0)
            installListener();
        _listeners.add(listener);        
    }
    
    /**
     * The table listener is detached only when this call takes the list from non-empty to empty.
     * Removing an unknown listener, or removing from an empty list, leaves it attached or detached
     * as before.
     */
    public void removeIssuesReportListener(IloIssuesReportListener listener) {
        int beforeSize = _listeners.size();
        _listeners.remove(listener);
        if (beforeSize > 0) {
            if (_listeners.size() == 0) {
                uninstallListener();
            }
        }
    }
        
    /**
     * Builds one event carrying this report and the scenario, which is null for container-based
     * reports, and sends it to each listener in turn.
     */
    protected void fireIssuesChanged() {
        IloIssuesReportEvent event = new IloIssuesReportEvent(this, this.scenario);
        for (IloIssuesReportListener listener : _listeners) {
            listener.issuesReportChanged(event);
        }
    }

    /**
     * Every table notification except a state change becomes one report-changed event;
     * notifyChanges gives a single event for its whole list.
     */
    private final IloTableListener _issueTableListener = new IloTableListener() {

        public void notifyRowDeleted(IloRowDeletedEvent evt) {
            fireIssuesChanged();
        }

        public void notifyStateChanged(IloTableEvent evt) {
        }

        public void notifyRowChanged(IloRowChangedEvent evt) {
             fireIssuesChanged();
         }

         public void notifyRowAdded(IloRowAddedEvent evt) {
             fireIssuesChanged();
         }

        public void notifyContentLoaded(IloTableEvent evt) {
            fireIssuesChanged();
        }

        public void notifyContentChanged(IloTableEvent evt) {
            fireIssuesChanged();
        }

        public void notifyChanges(List<IloTableEvent> events) {
        	fireIssuesChanged();
        }
    };

    /**
     * Pass-throughs to the issues table so callers can group several changes into one batch. The
     * false argument matches the one clearReport uses.
     */
    public void beginModifications() {
        tableContainer.getTable(COMMON_ISSUES_TABLE_NAME).beginModifications(false);        
    }

    public void endModifications() {
        tableContainer.getTable(COMMON_ISSUES_TABLE_NAME).endModifications();
    }
}
