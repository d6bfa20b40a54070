package ilog.oplodm.mapping;

import ilog.concert.IloException;
import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloDataType;
import ilog.odm.datasvc.IloForeignKey;
import ilog.odm.datasvc.IloIssue;
import ilog.odm.datasvc.IloIssuesReport;
import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.data.IloForeignKeyDescriptorImpl;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.utils.IloDateUtils;
import ilog.odm.utils.IloLogger;
import ilog.opl.IloCustomOplDataSource;
import ilog.opl.IloOplDataHandler;
import ilog.opl.IloOplDataSource;
import ilog.opl.IloOplElement;
import ilog.opl.IloOplElementDefinition;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModelDefinition;
import ilog.oplodm.util.IloReportHandler;

import java.io.ByteArrayOutputStream;
import java.lang.ref.SoftReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An advanced class containing methods to manage the ODM to OPL mapping. This class is internal.
 * <p>
 * The basic use of this class is:
 * <ul> <li>construct a new mapping handler from an OPL factory and an OPL model definition.
 * <li>add the mappings from the ODM model to the OPL model using {@link #addMappings(IloMappingDefinitionsList)}
 * <li>optionally set the debug mode
 * <li>add the OPL data source returned by {@link #getOplDatasource()} to the OPL model, since the ODM to OPL mapping
 * is late bound and the data source must be provided after the mappings have been defined.
 * </ul>
 * The mapping takes place while OPL reads the data from that data source. In debug mode the generated OPL data can
 * then be queried using the {@link #getDebugOplData()} method.
 */
public final class IloRMToOplMappingHandler extends IloMappingHandlerBase {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Max number of mapping errors for one table
   */
  public static final int MAX_MAPPING_ISSUES_FOR_AN_ITEM = 100;

  /**
   * the logger for this package
   */
  private static Logger LOG = IloLogger.getDataServiceLogger();

  /**
   * Data source allowing to load data coming from the ODM connector into an OPL model.
   */
  private OplDatasource _oplDatasource;

  /**
   * Opl factory
   */
  private final IloOplFactory _oplFactory;

  /**
   * OPL Data handler used to access the OPL element to store the data.
   * It is either the handler of the data source or, in debug mode, a handler forwarding to both it and the debug
   * data serializer.
   */
  private IloOplDataHandler _dataHandler;
  
  /**
   * True if the mapping handler is in debug mode.
   */
  private boolean _isDebug;
  /**
   * OPL Data handler writing to _debugOplDataS.
   */
  private IloOplDataHandler _debugHandler;
  /**
   * OPL data serializer used to store in a String the output of the mapping, hence allowing to retrieve the result in
   * a generic way.
   */
  private ByteArrayOutputStream _debugOplDataS;

  /**
   * Table container used to retrieve the tables.
   */
  private IloTableContainer _tableContainer;

  /**
   * Statement to be ran as a prepare by the Opl engine prior to any mapping.
   */
  private String _oplPrepareScript;

  /**
   * helper field to count errors for the <b>current</b> mapped item in case we want to stop after too many problems
   */
  private int _nbMappingIssuesForThisItem;

  /**
   * tells if there were errors at all in the mapping (we don't stop immediately to emit as many errors as possible)
   */
  private boolean _hadMappingIssues;

  /**
   * Constructor.
   * 
   * @param oplFactory
   *          The Opl factory to be used.
   * @param oplModelDef
   *          The Opl model definition to be used.
   * @param oplReportHandler
   *          The Opl reportHandler to be used to report messages.
   * @param odmIssuesReport
   *          The ODM issues report, or <code>null</code>.
   */
  public IloRMToOplMappingHandler(IloOplFactory oplFactory, IloOplModelDefinition oplModelDef,
      IloReportHandler oplReportHandler, IloIssuesReport odmIssuesReport) {
    super(oplModelDef, oplReportHandler, odmIssuesReport);
    
    _oplFactory = oplFactory;
    _isDebug = false;
    // The data source exists from construction, so it can be handed to OPL before mappings are
    // added; the mapping runs only when OPL reads it.
    _oplDatasource = new OplDatasource(oplFactory);
  }

  /**
   * overridden to take care of the special prepare statement
   */
  public void addMappings(IloMappingDefinitionsList mappingDS) throws IloException {
    super.addMappings(mappingDS);
    // A later call to addMappings replaces the stored prepare script, possibly with null.
    _oplPrepareScript = mappingDS.getPrepareOplScript();
  }

  /**
   * executes prepare script if we have one
   */
  private void executePrepareScriptIfNeeded() {
    if (_oplPrepareScript != null) {
      // The prepare script and the invoke below go to the data source's handler directly, not to
      // _dataHandler, so they do not appear in the debug output.
      _oplDatasource.getDataHandler().executePrepare(_oplPrepareScript);
      // The script is cleared after running, so a later read of the data source does not run it
      // again.
      _oplPrepareScript = null;
    }
  }

  /**
   * set the table provider.
   * 
   * @param tableProvider
   *          current table container
   */
  public final void setTableProvider(IloTableContainer tableProvider) {
    _tableContainer = tableProvider;
  }

  /**
   * Provides the current table container
   * 
   * @return the table provider
   */
  public IloTableContainer getTableProvider() {
    return _tableContainer;
  }

  /**
   * Enabled the debugging of data mapping. When enable the Opl data sent to the OPL element are also stored in a String
   * that can be retrieved later using {@link #getDebugOplData()}
   * 
   * @param debug
   *          <code>false</code> for normal operation (low performance overhead), and <code>true</code> to use the debug
   *          mode (higher performance overhead)
   */
  public void setDebugMode(boolean debug) {
    // The mode is read at the start of each mapping run, so a change applies from the next read.
    _isDebug = debug;
  }

  /**
   * Writes the data of all mappings to OPL. Called when OPL reads the data source.
   */
  private void performMapping() {
    // The handler is rebuilt on every read. In debug mode a fresh stream is used, so the debug
    // output holds only the latest mapping.
    if (_isDebug) {
      _debugOplDataS = new ByteArrayOutputStream();
      _debugHandler = _oplFactory.createOplDataSerializer(_debugOplDataS);
      _dataHandler = new DualDispatchDataHandler(_debugHandler
          , _oplDatasource.getDataHandler());
    } else {
      // No need to use the dual dispatcher if I'm not in debug mode
      _dataHandler = _oplDatasource.getDataHandler();
      _debugHandler = null;
      _debugOplDataS = null;
    }

    // The prepare script must run before any mapper writes data.
    executePrepareScriptIfNeeded();
    
    _hadMappingIssues = false;
    for (Iterator<IloMapper> it = _mappings.iterator(); it.hasNext();) {
      // get each mapping definition, fetch table and push info into OPL
      IloRMToOplMapper def = (IloRMToOplMapper) it.next();
      // The error count is reset for each mapper, so the limit applies per mapped item and not to
      // the whole run.
      _nbMappingIssuesForThisItem = 0;
      
      try {
        def.write();
        if(def.getMappingDef().getInvokeOplScriptMethodName()!=null) {
          // The OPL script method runs only after the element's data has been fully written.
          _oplDatasource.getDataHandler().invoke(def.getMappingDef().getOplElementName(), def.getMappingDef().getInvokeOplScriptMethodName());
        }
      } catch (StopMappingException ex) {
        // too many errors for this item: go on with the next one
        LOG.fine("stopped mapping for table " + def.getMappingDef().getTableID() + ", continuing to next one");
      } catch (Exception ex) {
        // reportMappingError may itself throw StopMappingException once the limit is crossed. That
        // is ignored so the loop still goes on to the next mapper.
        try {
          reportMappingError(def, null, null, -1, ex);
        } catch (StopMappingException e) {
          // ignore
        }
      }
    }
    
    // The loop runs every mapper before failing, so one read reports as many errors as possible.
    // It then throws a single exception if any issue was recorded.
    if (hadMappingErrors()) {
      _oplReportHandler.error("ilog.odm.datasvc.ide.opl.SomeMappingErrorsFromODMToOpl");
      //ODM reports too
      if(_odmIssuesReport!=null) {
        _odmIssuesReport.addIssue("check", IloIssue.IssueType.ERROR,
            "ilog.odm.datasvc.ide.SomeMappingErrorsFromODMToOpl", new Object[0]);
      }
      throw new IloRuntimeDataException("ilog.odm.datasvc.MappingErrorsException");            
    }
  }

  private boolean mustStopMapping() {
    // The limit is passed on the 101st issue for an item. Issues 1 to 100 are reported one by one;
    // the 101st reports "too many" and aborts the item.
    return _nbMappingIssuesForThisItem > IloRMToOplMappingHandler.MAX_MAPPING_ISSUES_FOR_AN_ITEM;
  }

  private boolean hadMappingErrors() {
    return _hadMappingIssues;
  }

  /**
   * Reports an exception in mapping by adding an issue in OPL and, if an issues report is available, in ODM.
   * The table id is taken from the table if given, otherwise from the mapping definition of the mapper.
   * 
   * @param mapper the mapper that failed
   * @param table the table being mapped, or <code>null</code>
   * @param row the row being mapped, or <code>null</code>
   * @param columnIndex the index of the column being mapped, or -1
   * @param ex the exception to report
   * @throws StopMappingException exception thrown when we want to stop the mapping of the current item
   */
  private void reportMappingError(IloRMToOplMapper mapper, IloTable table, IloRow row, int columnIndex, Exception ex)
      throws StopMappingException {
    // The counter is increased before the limit check, so the issue that crosses the limit is
    // counted. That issue is reported only as "too many", not with its own details.
    _nbMappingIssuesForThisItem++;
    _hadMappingIssues = true;
    // When no table is given, the table id comes from the mapping definition.
    String tableId = table != null ? table.getId() : mapper.getMappingDef().getTableID();

    if (mustStopMapping()) {
      _oplReportHandler.error("too_many_mapping_errors", new Object[] { tableId });
      if(_odmIssuesReport!=null) {
        _odmIssuesReport.addIssue("check", IloIssue.IssueType.ERROR,
          "ilog.odm.datasvc.TooManyMappingErrors", new Object[] {tableId},
          new IloDataLocation(tableId, -1, (IloRowKey) null));
      }
      throw new StopMappingException(tableId);
    }
    if (row != null) {
      String rowDesc = "";
      IloRowKey rowKey = row.getRowKey();
      // The row key items are joined with ';', so a key (3, "A") is shown as "3;A".
      for (int i = 0; i < rowKey.getColumnCount(); i++) {
        rowDesc += (i != 0 ? ";" : "") + rowKey.getItem(i);
      }
      _oplReportHandler.error("mapping_error_fetching_with_row", new Object[] { mapper.getMappingDef()
          .getOplElementName(), tableId, rowDesc, row.getRowId(), ex.getMessage() });
    } else {
      _oplReportHandler.error("mapping_error_fetching", new Object[] { mapper.getElementDef().getName(), tableId,
          ex.getMessage() });
    }
    // the stack trace is cumbersome, just show it in debugging LOG            
    LOG.log(Level.FINE, "Stack for previous mapping exception was:", ex);
    if (_odmIssuesReport != null) {
      IloDataLocation location = null;
      if (row != null) {
        // The location uses the given column index, which is -1 when the column is not known.
        location = new IloDataLocation(tableId, columnIndex, row.getRowKey());
      } else {
        location = IloDataLocation.NO_LOCATION;
      }
      _odmIssuesReport.addIssue("check", IloIssue.IssueType.ERROR,
          "ilog.odm.datasvc.MappingErrorODMRowToOpl", new Object[] { ex.getLocalizedMessage() }, location);
    } else {
      LOG.fine("No issue reporter in data mapping, can't report error in ODM for error : " + ex.getLocalizedMessage());
    }
    if (_isDebug) {
      LOG.log(Level.FINE, "Data from ODM was: {0}", new Object[] { _debugOplDataS == null ? null : _debugOplDataS.toString() });
    }
  }

  /**
   * Retrieves the OPL data string generated by the latest mapping. This is used only when the mapping handler is in
   * debug mode.
   * 
   * @return the OPL data string or <code>null</code> if the mapping handler was not in debug mode.
   */
  public String getDebugOplData() {
    // Switching debug off hides any output captured earlier.
    if (!_isDebug) { // Returns null if I'm not in debug mode
      return null;
    }
    // Debug mode is on, but OPL has not read the data source yet.
    if (_debugHandler == null || _debugOplDataS == null) {
      return "(Mapper OPL datasource never called)";
    }
    // Explicitly ends the element of the debug serializer before reading its output
    _debugHandler.endElement();
    return _debugOplDataS.toString();
  }

  /**
   * The handler for the {@link IloCustomOplDataSource custom data source} used to load data into the OPL model.
   */
  class OplDatasource extends IloCustomOplDataSource {
    /**
     * Constructor
     * 
     * @param oplFactory
     *          the factory
     */
    OplDatasource(IloOplFactory oplFactory) {
      super(oplFactory);
    }

    public void customRead() {
      // Called by OPL when it reads the data
      performMapping();
    }
  }

  /**
   * Returns the data handler to call to write the mapped data.
   * 
   * @return the handler
   */
  private IloOplDataHandler getDataHandler() {
    return _dataHandler;
  }
  
  /**
   * Returns the OPL Data source that must be added to the OPL engine in order for it to get the mapped data.
   * 
   * @return the OPL data source
   */
  public IloOplDataSource getOplDatasource() {
    return _oplDatasource;
  }

  /**
   * Only relational-model-to-OPL mapping definitions are accepted by this handler.
   */
  protected boolean isGoodMappingType(IloMappingDefinition mappingDef) {
    return mappingDef.isRMToOpl();
  }

  protected IloMapper addMapping(IloMappingDefinition mappingDef) throws IloException {
    IloOplElementDefinition currentEltDef = _oplModelDef.getElementDefinition(mappingDef.getOplElementName());
    // A top-level mapping has no parent mapper and no field prefix.
    MapperBuilderVisitor mapperBuilder = new MapperBuilderVisitor(mappingDef, null, currentEltDef, null, null);
    IloMapper mapper = mapperBuilder.completeMapping();
    addMapper(mapper);
    return mapper;
  }

  protected MapperBuilderVisitorBase createMapperBuilder(IloMappingDefinition currentMapping, IloMapper currentMapper,
      IloOplElementDefinition currentEltDef, String currentPrefix, MapperBuilderVisitorBase parentBuilder) {
    MapperBuilderVisitor mapperBuilder = new MapperBuilderVisitor(currentMapping, currentMapper, currentEltDef,
        parentBuilder, currentPrefix);
    return mapperBuilder;
  }

  /**
   * common stuff for "simple values" and tuples
   */
  abstract class IloValueMapper extends IloRMToOplMapper implements ValueMapper {
    /**
     * constructor
     * 
     * @param mappingHandler
     *          the mapping handler
     */
    public IloValueMapper(IloRMToOplMappingHandler mappingHandler) {
      super(mappingHandler);
    }

    public void write() throws Exception {
      // The table must be an IloOrderedTable. Any other type fails the cast, which performMapping
      // reports as a mapping error.
      IloOrderedTable table = (IloOrderedTable) getTable();
      List<IloRow> rows = table.getOrderedRows();
      // Only the first row is used. An empty table writes nothing for the element, not even an
      // empty start/end pair.
      if (rows.size() > 0) {
        // call write on the first row only - the values in other rows should be equal
        IloRow row = rows.get(0);
        IloOplDataHandler hdl = IloRMToOplMappingHandler.this.getDataHandler();
        hdl.startElement(_mappingDef.getOplElementName());
        try {
          writeValue(row, false);
        } finally {
          hdl.endElement();
        }
      } else {
        LOG.fine("trying to map simple values from table " + _mappingDef.getTableID()
            + ", but the table has no rows. Nothing mapped to OPL.");
      }
    }

    /**
     * write the value
     * @param row
     *          the row containing the the value
     * @param isIndex
     *          true if this is used to write an index
     */
    abstract void writeValue(IloRow row, boolean isIndex) throws Exception;
    
  }
  
  /**
   *  Base implementation for common functions of simple types.
   */
  abstract class IloSimpleValueMapper extends IloValueMapper implements SimpleValueMapper 
  { 
    private String _columnID;
    public IloSimpleValueMapper(IloRMToOplMappingHandler mappingHandler) {
      super(mappingHandler);
    }
    private int _columnIndex = -1;
    
    public void setColumnID(String columnID) {
      _columnID = columnID;
    }
    public String getColumnID() {
      return _columnID;
    }
    
    /**
     * -1 means both "not looked up yet" and "column not found". A missing column is therefore
     * looked up again, and throws, on every call.
     */
    public int getColumnIndex() throws IloDataMappingException {
      if (_columnIndex == -1) {
        IloSchema tableSchema = getTable().getTableSchema();
        _columnIndex =  tableSchema.getColumnIndex(getColumnID());
      }
      if(_columnIndex == -1) {
        throw new IloDataMappingException("ilog.odm.datasvc.MappingCannotFindColumn",
            new Object[] { getColumnID(), getMappingDef().getTableID() });
      }
      return _columnIndex;
    }
    
    /**
     * Sets the default value to be used for the output. 
     * @param value
     *        The default value as a String.
     */
    abstract public void setDefaultOplValue(String value);
    
  }
  
  class IloActiveTestMapper extends IloSimpleValueMapper {
    public IloActiveTestMapper() {
      super(IloRMToOplMappingHandler.this);
    }
    
    /**
     * Nothing is written here; the mapper is used only through isActive, called by the tuple
     * mapper.
     */
    public void writeValue(IloRow row, boolean isIndex) throws IloException {
      // Does not actually write a value.
    }
    
    /**
     * Checks if a row is active.
     */
    boolean isActive(IloRow row) throws IloDataMappingException {
      // The active flag is read as a boolean from the mapped column.
      boolean active = row.getBooleanValue(getColumnIndex());
      return active;
    }
    
    /**
     * @inheritDoc
     */
    @Override
    public void setDefaultOplValue(String value) {
    }
  }

  /**
   * Class to map int data type. This class can map:
   * <li>normal int value to OPL int
   * <li>a boolean value to OPL as 0/1 integer
   * <li>a date, time or timestamp value to the number of increments since the reference time of the date mapping
   */
  class IloIntMapper extends IloSimpleValueMapper {
    /**
     * True if we are mapping to a boolean value of OPL
     * The type of the column is determined once at runtime.
     */
    private boolean _isMappingToBool = false;
    /**
     * Temporary flag to lazily check the type of the mapping
     */
    private boolean _isMappingToBoolChecked = false;

    /**
     * True if we are mapping from a date column
     * The type of the column is determined once at runtime.
     */
    private boolean _isMappingFromDate = false;
    /**
     * Temporary flag to lazily check the type of the mapping
     */
    private boolean _isMappingFromDateChecked = false;

    /**
     * True if we are mapping from a time column
     * The type of the column is determined once at runtime.
     */
    private boolean _isMappingFromTime = false;
    /**
     * Temporary flag to lazily check the type of the mapping
     */
    private boolean _isMappingFromTimeChecked = false;

    /**
     * True if we are mapping from a timestamp column
     * The type of the column is determined once at runtime.
     */
    private boolean _isMappingFromTimestamp = false;
    /**
     * Temporary flag to lazily check the type of the mapping
     */
    private boolean _isMappingFromTimestampChecked = false;
    
    /**
     * Default value for this attribute
     */
    private int _defaultOplValue = 0;

    /**
     * Constructor for the integer mapper.
     */
    public IloIntMapper() {
      super(IloRMToOplMappingHandler.this);
    }

    /**
     * Checks if the column being mapped is of type Boolean.
     * @return
     *        <code>true<code> if true value is a boolean; <code>false<code> otherwise.
     * @throws IloDataMappingException
     */
    private boolean isMappingToBool() throws IloDataMappingException {
      if (!_isMappingToBoolChecked) {
        IloColumn column = getTable().getTableSchema().getColumnAtIndex(getColumnIndex());
        // The result is cached only once the column and its data type are known. Otherwise the
        // check is repeated on the next call.
        if (column != null && column.getDataType() != null) {
          _isMappingToBool = column.getDataType().getJavaClass().isAssignableFrom(java.lang.Boolean.class);
          _isMappingToBoolChecked = true;
        }
      }
      return _isMappingToBool;
    }
    /**
     * Checks if the column being mapped is of type DATE.
     * @return
     *        <code>true<code> if true value is a <code>IloDataType.DATE</code>; <code>false<code> otherwise.
     * @throws IloDataMappingException
     */
    private boolean isMappingFromDate() throws IloDataMappingException {
      // The checked flag is set only when the column is a DATE, so for other columns the schema is
      // consulted again on every call. The same holds for the time and timestamp checks.
      if (!_isMappingFromDateChecked) {
        IloColumn column = getTable().getTableSchema().getColumnAtIndex(getColumnIndex());
        if (column != null && IloDataType.DATE.equals(column.getDataType())) {
          _isMappingFromDate = true;
          _isMappingFromDateChecked= true;
        }
      }
      return _isMappingFromDate;
    }
    /**
     * Checks if the column being mapped is of type TIME.
     * @return
     *        <code>true<code> if true value is a <code>IloDataType.TIME</code>; <code>false<code> otherwise.
     * @throws IloDataMappingException
     */
    private boolean isMappingFromTime() throws IloDataMappingException {
      if (!_isMappingFromTimeChecked) {
        IloColumn column = getTable().getTableSchema().getColumnAtIndex(getColumnIndex());
        if (column != null && IloDataType.TIME.equals(column.getDataType())) {
          _isMappingFromTime = true;
          _isMappingFromTimeChecked = true;
        }
      }
      return _isMappingFromTime;
    }
    /**
     * Checks if the column being mapped is of type TIMESTAMP.
     * @return
     *        <code>true<code> if true value is a <code>IloDataType.TIMESTAMP</code>; <code>false<code> otherwise.
     * @throws IloDataMappingException
     */
    private boolean isMappingFromTimestamp() throws IloDataMappingException {
      if (!_isMappingFromTimestampChecked) {
        IloColumn column = getTable().getTableSchema().getColumnAtIndex(getColumnIndex());
        if (column != null && IloDataType.TIMESTAMP.equals(column.getDataType())) {
          _isMappingFromTimestamp = true;
          _isMappingFromTimestampChecked = true;
        }
      }
      return _isMappingFromTimestamp;
    }

    /**
     * Sets the default value to be used for the output. 
     * @param value
     *        Default value as a String.
     */
    public void setDefaultOplValue(String value) {
      if (value != null) {
        // A null keeps the current default. A string that is not an integer makes parseInt throw
        // NumberFormatException.
        _defaultOplValue = Integer.parseInt(value);
      }
    }
    
    public void writeValue(IloRow row, boolean isIndex) throws IloDataMappingException {
      int value = this._defaultOplValue;
      // An empty cell always yields the default value, whatever the column type. The type checks
      // below are reached only for non-null cells.
      if (row.getValue(getColumnIndex()) == null) {
        value = _defaultOplValue;
      } else if (isMappingToBool()) {
        if (row.getValue(getColumnIndex()) == null) {            
          value = 0;
        } else { 
          value = row.getBooleanValue(getColumnIndex()) ? 1 : 0;
        }
      } else if (isMappingFromDate()) {
        if (row.getValue(getColumnIndex()) == null) { 
          // case of unloaded date
          value = 0;
        } else {
          java.sql.Date dateValue = row.getDateValue(getColumnIndex());
          InternalDateMapping dateMapping = IloRMToOplMappingHandler.this.getInternalDateMapping(IloDataType.DATE);
          if (dateMapping == null) {
            throw new IloDataMappingException("ilog.odm.datasvc.DateMappingInfoMissing",
                new Object[] { getColumnID(), getTable().getId() });
          }
          if (!dateMapping.isResolved()) {
            // need to resolve the dates from ranges
            try {
              // Reference time and increment become available only once the mapping is resolved.
              // If resolving fails, the conversion is skipped, the error is reported and the row
              // is written as 0.
              dateMapping.resolve(IloRMToOplMappingHandler.this.getTableProvider());
            } catch (IloException e) {
              // just use 0 as value
              value = 0;
              IloRMToOplMappingHandler.this.reportMappingError(this, getTable(), row, getColumnIndex(), e);
            }
          }
          if (dateMapping.isResolved()) {
          // The result is the number of increments between the value and the reference time. A
          // date 10 days after the reference with a 2-day increment gives 5. Dates before the
          // reference give negative counts, and division truncates toward zero, so 3 days before
          // with a 2-day increment gives -1.
          long valueMillis = IloDateUtils.getInstance().normalizeSqlDateMillies(dateValue.getTime());
          long referenceMillis = IloDateUtils.getInstance().normalizeSqlDateMillies(dateMapping.getReferenceTime().getTime());
          int incrementMillis = 0;
          // only day and week increments apply to dates
          if (dateMapping.getIncrementUnit().equals(IloOdmTimeUnit.DAY) ||
              dateMapping.getIncrementUnit().equals(IloOdmTimeUnit.WEEK)) {
            // For any other unit the increment stays 0 and the zero-increment error below is
            // raised. A date column mapped with an hour unit therefore fails.
            incrementMillis = dateMapping.getIncrement() * dateMapping.getIncrementUnit().getMilliseconds();
          }
          long longValue = valueMillis - referenceMillis;
          if (incrementMillis == 0) {
            throw new IloDataMappingException("ilog.odm.datasvc.MappingZeroIncrement",
                new Object[] {getColumnID(), getTable().getId()});
          }
          longValue /= incrementMillis;
          int intValue = (int) longValue;
          // The count is computed in long and then rejected if it does not fit in an int, so it is
          // never wrapped into a wrong OPL value.
          if (intValue != longValue) {
            throw new IloDataMappingException("ilog.odm.datasvc.MappingValueTooLarge",
                new Object[] { getColumnID(), getTable().getId() });
          }
          value = intValue;
          }
        }
      } else if (isMappingFromTime()) {
        if (row.getValue(getColumnIndex()) == null) { 
          // case of unloaded time
          value = 0;
        } else {
          java.sql.Time dateValue = row.getTimeValue(getColumnIndex());
          InternalDateMapping dateMapping = IloRMToOplMappingHandler.this.getInternalDateMapping(IloDataType.TIME);
          if (dateMapping == null) {
            throw new IloDataMappingException("ilog.odm.datasvc.TimeMappingInfoMissing",
                new Object[] { getColumnID(), getTable().getId() });
          }
          if (!dateMapping.isResolved()) {
            // need to resolve the dates from ranges
            try {
              dateMapping.resolve(IloRMToOplMappingHandler.this.getTableProvider());
            } catch (IloException e) {
              // just use 0 as value
              value = 0;
              IloRMToOplMappingHandler.this.reportMappingError(this, getTable(), row, getColumnIndex(), e);
            }
          }
          if (dateMapping.isResolved()) {
          long valueMillis = IloDateUtils.getInstance().normalizeSqlTimeMillies(dateValue.getTime());
          long referenceMillis = IloDateUtils.getInstance().normalizeSqlTimeMillies(dateMapping.getReferenceTime().getTime());
          int incrementMillis = 0;
          // only second, minute and hour increments apply to times
          if (dateMapping.getIncrementUnit().equals(IloOdmTimeUnit.SECOND) ||
              dateMapping.getIncrementUnit().equals(IloOdmTimeUnit.MINUTE) ||
              dateMapping.getIncrementUnit().equals(IloOdmTimeUnit.HOUR)) {
            // For a time column, any unit other than second, minute or hour leaves the increment
            // at 0 and raises the zero-increment error.
            incrementMillis = dateMapping.getIncrement() * dateMapping.getIncrementUnit().getMilliseconds();
          }
          long longValue = valueMillis - referenceMillis;
          if (incrementMillis == 0) {
            throw new IloDataMappingException("ilog.odm.datasvc.MappingZeroIncrement",
                new Object[] {getColumnID(), getTable().getId()});
          }
          longValue /= incrementMillis;
          int intValue = (int) longValue;
          if (intValue != longValue) {
            throw new IloDataMappingException("ilog.odm.datasvc.MappingValueTooLarge",
                new Object[] { getColumnID(), getTable().getId() });
          }
          value = intValue;
          }
        }
      } else if (isMappingFromTimestamp()) {
        if (row.getValue(getColumnIndex()) == null) { 
          // case of unloaded Timestamp
          value = 0;
        } else {
          java.util.Date dateValue = row.getTimestampValue(getColumnIndex());
          InternalDateMapping dateMapping = IloRMToOplMappingHandler.this.getInternalDateMapping(IloDataType.TIMESTAMP);
          if (dateMapping == null) {
            throw new IloDataMappingException("ilog.odm.datasvc.TimestampMappingInfoMissing",
                new Object[] { getColumnID(), getTable().getId() });
          }
          if (!dateMapping.isResolved()) {
            // need to resolve the dates from ranges
            try {
              dateMapping.resolve(IloRMToOplMappingHandler.this.getTableProvider());
            } catch (IloException e) {
              // just use 0 as value
              value = 0;
              IloRMToOplMappingHandler.this.reportMappingError(this, getTable(), row, getColumnIndex(), e);
            }
          }
          if (dateMapping.isResolved()) {
          long longValue = 0;
          // A java.sql.Timestamp carries nanoseconds, so the difference is computed in BigInteger
          // nanoseconds. This lets sub-millisecond increments count correctly.
          if (dateValue instanceof java.sql.Timestamp) {
            BigInteger valueNanos = getNanos(dateValue);
            BigInteger referenceNanos = getNanos(dateMapping.getReferenceTime());
            
            BigInteger bigValue = valueNanos.subtract(referenceNanos);
            long incrementNanos = 0;
            if (dateMapping.getIncrementUnit().equals(IloOdmTimeUnit.NANOSECOND)) 
              incrementNanos = dateMapping.getIncrement();
            else if (dateMapping.getIncrementUnit().equals(IloOdmTimeUnit.MICROSECOND)) 
              incrementNanos = dateMapping.getIncrement() * NANOS_IN_MICRO.longValue();
            else if (dateMapping.getIncrementUnit().getMilliseconds()!=-1) {
             incrementNanos = dateMapping.getIncrement() * dateMapping.getIncrementUnit().getMilliseconds() * NANOS_IN_MILLI.longValue();
            }
              if (incrementNanos == 0) {
                throw new IloDataMappingException("ilog.odm.datasvc.MappingZeroIncrement",
                    new Object[] {getColumnID(), getTable().getId()});
              }
              // BigInteger division truncates toward zero, like the long division on the other
              // paths. The int range check follows at the end.
              longValue = bigValue.divide(BigInteger.valueOf(incrementNanos)).longValue();
          }
          else { // in other case we got a java.util.Date
            // A plain java.util.Date also goes through nanoseconds when the unit is below a
            // millisecond. Here the zero check runs on the raw increment, before the microsecond
            // scaling.
            if (dateMapping.getIncrementUnit().equals(IloOdmTimeUnit.NANOSECOND) || 
                dateMapping.getIncrementUnit().equals(IloOdmTimeUnit.MICROSECOND)) { 
              // ajust with nanos for that case as well.
              BigInteger valueNanos = getNanos(dateValue);
              BigInteger referenceNanos = getNanos(dateMapping.getReferenceTime());
              
              BigInteger bigValue = valueNanos.subtract(referenceNanos);
              long incrementNanos = dateMapping.getIncrement();
              if (incrementNanos == 0) {
                throw new IloDataMappingException("ilog.odm.datasvc.MappingZeroIncrement",
                    new Object[] {getColumnID(), getTable().getId()});
              }
              if (dateMapping.getIncrementUnit().equals(IloOdmTimeUnit.MICROSECOND)) 
                incrementNanos *= NANOS_IN_MICRO.longValue();
              longValue = bigValue.divide(BigInteger.valueOf(incrementNanos)).longValue();
            } else {
              // Units of a millisecond or more use plain millisecond arithmetic on the Date
              // values.
              long valueMillis = dateValue.getTime();
              long referenceMillis = dateMapping.getReferenceTime().getTime();
              int incrementMillis = 0;
              if (dateMapping.getIncrementUnit().getMilliseconds()!=-1) {
                incrementMillis = dateMapping.getIncrement() * dateMapping.getIncrementUnit().getMilliseconds();
              }
              longValue = valueMillis - referenceMillis;
              if (incrementMillis == 0) {
                throw new IloDataMappingException("ilog.odm.datasvc.MappingZeroIncrement",
                    new Object[] {getColumnID(), getTable().getId()});
              }
              longValue /= incrementMillis;
            }
          }
          int intValue = (int) longValue;
          if (intValue != longValue) {
            throw new IloDataMappingException("ilog.odm.datasvc.MappingValueTooLarge",
                new Object[] { getColumnID(), getTable().getId() });
          }
          value = intValue;
        }
      }
      } else {
        value = row.getIntValue(getColumnIndex());
      }
      if (isIndex) {
        IloRMToOplMappingHandler.this.getDataHandler().setItemIntIndex(value);
      } else {
        IloRMToOplMappingHandler.this.getDataHandler().addIntItem(value);
      }
    }
  }
  
  class IloNumMapper extends IloSimpleValueMapper {
    /**
     * Default value for this attribute
     */
    private double _defaultOplValue = 0.0;
    
    /**
     * Constructor for the number mapper.
     */
    public IloNumMapper() {
      super(IloRMToOplMappingHandler.this);
    }
    
    public void writeValue(IloRow row, boolean isIndex) throws IloDataMappingException {
      double value;
      if (row.getValue(getColumnIndex()) == null) {
        value = _defaultOplValue;
      } else {
        value = row.getDoubleValue(getColumnIndex());
      }
      if (isIndex) {
        IloRMToOplMappingHandler.this.getDataHandler().setItemNumIndex(value);
      } else {
        IloRMToOplMappingHandler.this.getDataHandler().addNumItem(value);
      }
    }

    /**
     * Sets the default value to be used for the output. 
     * @param value
     *        Default value as a String.
     */
    public void setDefaultOplValue(String value) {
      if (value != null) {
        // A null keeps the current default. A string that is not a number makes parseDouble throw
        // NumberFormatException.
        _defaultOplValue = Double.parseDouble(value);
      }
    }
  }
  
  class IloStringMapper extends IloSimpleValueMapper {
    /**
     * Default value for this attribute
     */
    private String _defaultOplValue = ""; //$NON-NLS-1$
    
    /**
     * Constructor for the string mapper.
     */
    public IloStringMapper() {
      super(IloRMToOplMappingHandler.this);
    }
    
    public void writeValue(IloRow row, boolean isIndex) throws IloDataMappingException {
      String value;
      if (row.getValue(getColumnIndex()) == null) {
        value = _defaultOplValue;
      } else {
        value = row.getStringValue(getColumnIndex());
      }
      if (isIndex) {
        IloRMToOplMappingHandler.this.getDataHandler().setItemStringIndex(value);
      } else {
        IloRMToOplMappingHandler.this.getDataHandler().addStringItem(value);
      }
    }
    
    /**
     * Sets the default value to be used for the output. 
     * @param value
     *        Default value as a String.
     */
    public void setDefaultOplValue(String value) {
      if (value != null) {
        // A null keeps the current default. An empty string is accepted as a default.
        _defaultOplValue = value;
      }
    }
  }
  class IloTupleMapper extends IloValueMapper implements TupleMapper {
    public IloTupleMapper() {
      super(IloRMToOplMappingHandler.this);
    }
 
    /**
     * tuple field mappers
     */
    private final List<ValueMapper> _valueFieldMappers = new ArrayList<ValueMapper>();
    /**
     * set.tupleset field mappers
     */
    private final List<CollectionMapper> _setFieldMappers = new ArrayList<CollectionMapper>();
    /**
     * Tuple active field mapper
     */
    private IloActiveTestMapper _activeFieldMapper;
    /**
     * @inheritDoc
     */
    public void addValueFieldMapper(ValueMapper valueMapper) {
      // The active mapper is kept apart from the field mappers. It decides whether a row's tuple
      // is written at all, instead of being written as a field.
      if (valueMapper instanceof IloActiveTestMapper) {
        _activeFieldMapper = (IloActiveTestMapper) valueMapper;
      } else {
        _valueFieldMappers.add(valueMapper);
      }
    }
    /**
     * @inheritDoc
     */
    public void addSetFieldMapper(CollectionMapper valueMapper) {
      _setFieldMappers.add(valueMapper);
    }
    public void writeValue(IloRow row, boolean isIndex) throws IloDataMappingException {
      try {
        // A row whose active column is false is skipped entirely; no empty tuple is written for
        // it.
        if (_activeFieldMapper == null || _activeFieldMapper.isActive(row)) {
          IloOplDataHandler hdl = IloRMToOplMappingHandler.this.getDataHandler();
          IloTable table = getTable();
          
          if (isIndex) {
            hdl.startItemTupleIndex();
          } else {
            hdl.startNamedTuple();
          }
          // Value fields are written before set fields. Each value is preceded by setItemName so
          // the handler knows which tuple field it fills.
          for (ValueMapper valueMapper : _valueFieldMappers) {
            IloValueMapper vm = (IloValueMapper) valueMapper;
            hdl.setItemName(vm.getElementDef().getName());
            vm.writeValue(row, false);
          }
          IloRowKey rowKey = row.getRowKey();
          for (CollectionMapper collectionMapper : _setFieldMappers) {
            IloCollectionMapper cm = (IloCollectionMapper) collectionMapper;
            hdl.setItemName(cm.getElementDef().getName());
            // Nested collections get this row's key, so only the slave rows linked to this row are
            // written into the field.
            cm.writeValues(table, rowKey);
          }
          if (isIndex) {
            hdl.endItemTupleIndex();
          } else {
            hdl.endNamedTuple();
          }
        }
      } catch (Exception ex) {
        // An error is reported against this row, and the caller's loop goes on with the next row.
        // Once the per-item limit is crossed, the StopMappingException thrown here ends the whole
        // item.
        IloRMToOplMappingHandler.this.reportMappingError(this, getTable(), row, -1, ex);
      }    
    }
  }

  abstract class IloMapMapper extends IloCollectionMapper implements MapMapper {
    protected Vector<SetMapper> _indexers = new Vector<SetMapper>();

    public IloMapMapper(IloRMToOplMappingHandler mappingHandler) {
      super(mappingHandler);
    }
    /**
     * @inheritDoc
     */
    public void addIndexerMapper(int index, SetMapper indexer) {
      // set the mapper for this index level, growing the list if needed.
      _indexers.setSize(Math.max(index + 1, _indexers.size()));
      _indexers.setElementAt(indexer, index);
    }
    /**
     *  write the values for current row (by this time all the indices have been written)
     * @param row current row
     */
    abstract void writeValuesForRow(IloRow row) throws Exception;
    /**
     * @inheritDoc
     */
    public void writeValues(IloTable masterTable, IloRowKey masterTableKey) throws Exception {
      IloOplDataHandler hdl = IloRMToOplMappingHandler.this.getDataHandler();
      IloOrderedTable table = (IloOrderedTable) getTable();
      try {
      // Indexed arrays are nested one level per indexer: one level is opened here for the whole
      // loop, and each row opens the remaining n-1 levels. With 3 indexers, each row opens 2
      // levels, writes the 3 index values and the value, then closes those 2. The finally block
      // closes the outer level.
      hdl.startIndexedArray();
      for (IloRow row : getRows(table, masterTable, masterTableKey)) {
        for (int i = 0; i < _indexers.size(); i++) {
          if (i != 0) {
            hdl.startIndexedArray();
          }
          IloSetMapper indexer = (IloSetMapper) _indexers.get(i); 
          // The index value is written with isIndex set, so simple mappers call setItem*Index
          // instead of add*Item.
          indexer.getElementMapper().writeValue(row, true);
        }
        writeValuesForRow(row);
        // This closes only the levels opened for this row. The outermost level stays open for the
        // next row.
        for (int i = 0; i < _indexers.size() - 1; i++) {
          // only n-1 have been started inside the loop.
          hdl.endIndexedArray();
        }
      }
      }
    finally {
      // since we started once before the loop, still need to terminate here
      hdl.endIndexedArray();
    }
    }

  }
  
  class IloMapOfSetMapper extends IloMapMapper implements MapOfSetMapper {
    IloSetMapper _elementMapper;
    public IloMapOfSetMapper() {
      super(IloRMToOplMappingHandler.this);
    }
    /**
     * @inheritDoc
     */
    public void setElementMapper(SetMapper elementMapper) {
      _elementMapper = (IloSetMapper) elementMapper;
    }
    IloSetMapper getElementMapper() {
      return _elementMapper;
    }
    /**
     * @inheritDoc
     */
    void writeValuesForRow(IloRow row) throws Exception{
      IloOplDataHandler hdl = IloRMToOplMappingHandler.this.getDataHandler();
      // Each map entry's value is itself a set holding the element written from this row. endSet
      // is in finally to keep the nesting balanced.
      try {
        hdl.startSet();
        getElementMapper().getElementMapper().writeValue(row, false);
      } finally {
        hdl.endSet();
      }
    }
  }
  class IloMapOfValueMapper extends IloMapMapper implements MapOfValueMapper {
    IloValueMapper _elementMapper;
    public IloMapOfValueMapper() {
      super(IloRMToOplMappingHandler.this);
    }
    /**
     * @inheritDoc
     */
    public void setElementMapper(ValueMapper elementMapper) {
      _elementMapper = (IloValueMapper) elementMapper;
    }
    IloValueMapper getElementMapper() {
      return _elementMapper;
    }

    /**
     * @inheritDoc
     */
    void writeValuesForRow(IloRow row) throws Exception{ 
      getElementMapper().writeValue(row, false);
    }
  }
  
  abstract class IloCollectionMapper extends IloRMToOplMapper implements CollectionMapper {
    IloRMToOplMapper _parentIndexerMapper;
    private IloForeignKey fkMS; // foreign key from this table to the master table
    private SoftReference<Map<IloRowKey, List<IloRow>>> mapSoftRef;
    
    public IloCollectionMapper(IloRMToOplMappingHandler mappingHandler) {
      super(mappingHandler);
    }
    /**
     * write values. This is done differently compare to a single value because the collections normally start at the
     * unary level as if we weren't navigation the current table but its slave one.
     * @param masterTable
     *          the master table or <code>null</code> if this is the root table
     * @param masterTableKey
     *          the key in the master table to identify the rows in the slave table (or <code>null</code> if not)
     * @throws Exception
     *           if anything went wrong
     */
    abstract void writeValues(IloTable masterTable, IloRowKey masterTableKey) throws Exception;
    /**
     * @inheritDoc
     */
    public void write() throws Exception {
      IloOplDataHandler hdl = IloRMToOplMappingHandler.this.getDataHandler();
      hdl.startElement(_mappingDef.getOplElementName());
      // The element is ended in finally so the handler's nesting stays balanced even when writing
      // fails.
      try {
        writeValues(null, null);
      } finally {
        hdl.endElement();
      }
    }
    /**
     * @inheritDoc
     */
    public void setParentIndexerMapper(IloMapper parentIndexer) {
      _parentIndexerMapper = (IloRMToOplMapper) parentIndexer;
      
    }
    
    protected IloForeignKey getForeignKey(IloTable table, IloTable masterTable) throws IloException {
      // A deduced or found key is cached after the first call. A null result is never cached, so
      // the single-row case is evaluated again each time.
      if (fkMS!=null) {
        return fkMS;
      } else {
        // Looking for the name of the column in the slave table to use to match the rows in the master table.
        // First, we would check if we can find a foreign key to deduce that name from. Then we fall back on
        //    looking for parent fields that match the parent table.
        IloSchema masterSchema = masterTable.getTableSchema();
        IloSchema targetSchema = table.getTableSchema();
        fkMS = (IloForeignKey) IloWorkarounds.getForeignKeyToTable((IloSchemaImpl) targetSchema, (IloSchemaImpl) masterSchema);
        if (fkMS==null) {
          // Fall back: use the parent fields of the mapping to build the foreign key.
          IloMappingDefinition slaveMappingDef = getMappingDef();
          if (masterSchema.isSingleRow()) {
            // Master table is a singleRow, no foreign key needed.
            return null;
          }
          if (_parentIndexerMapper==null) {
            throw new IloException("Error mapping element '" + getMappingDef().getOplElementName()
                + "': the element is a subelement but there are no foreign key in its table to link to the parent table, and its mapping does not contains any reference to its parent's fields. Please correct the mapping.");
          }
          IloMappingDefinition masterMappingDef = _parentMapper.getMappingDef();
          // The fallback key is built from the slave's "_parent_" field mappings. A pair of
          // columns is added wherever the slave field's name equals a master field id.
          Collection<?> parentFMs = slaveMappingDef.getFieldsMappingForPrefix("_parent_");
          int nColumn = 0;
          int[] slaveFKColumnsId = new int[parentFMs.size()];
          int[] masterFKColumnsId = new int[parentFMs.size()];
          for (Iterator<?> itS = slaveMappingDef.getFieldsMappingForPrefix("_parent_").iterator();
          itS.hasNext();) {
            IloMappingDefinition.FieldMapping fmS = (IloMappingDefinition.FieldMapping) itS.next();
            for (Iterator<?> itM = masterMappingDef.getFieldsMapping().iterator(); itM.hasNext();) {
              IloMappingDefinition.FieldMapping fmM = (IloMappingDefinition.FieldMapping) itM.next();
              if(fmM.fieldID!=null && fmS.fieldID!=null && fmM.fieldID.equals(slaveMappingDef.getFieldName(fmS.fieldID))) {
                slaveFKColumnsId[nColumn] = targetSchema.getColumnIndex(fmS.columnOrTableID);

                if (slaveFKColumnsId[nColumn]==-1) {
                  throw new IloException("Error mapping element '" + getMappingDef().getOplElementName()
                      + "': the element is a subelement but there are no foreign key in its table to link to the parent table, and we failed to find column '"
                      + fmS.columnOrTableID + "' in table '" + targetSchema.getId()
                      + "' when trying to create such a key. Please correct the mapping.");
                  }
                masterFKColumnsId[nColumn] = masterSchema.getColumnIndex(fmM.columnOrTableID);
                if (masterFKColumnsId[nColumn]==-1) {
                  throw new IloException("Error mapping element '" + getMappingDef().getOplElementName()
                      + "': the element is a subelement but there are no foreign key in its table to link to the parent table, and we failed to find column '"
                      + fmM.columnOrTableID + "' in table '" + masterSchema.getId()
                      + "' when trying to create such a key. Please correct the mapping.");
                }
                nColumn++;
             }
            }
          }
          slaveFKColumnsId = Arrays.copyOf(slaveFKColumnsId, nColumn);
          masterFKColumnsId = Arrays.copyOf(masterFKColumnsId, nColumn);
          // The deduced key is named from both schema ids, for example "deduced_key_A_to_B" for
          // slave A and master B.
          fkMS = new IloForeignKeyDescriptorImpl("deduced_key_"+targetSchema.getId()+"_to_"+masterSchema.getId(),
              masterSchema.getId(), 0, slaveFKColumnsId, masterFKColumnsId, null);
        }
        return fkMS;
      }
    }

    /**
     * Returns the list of rows in the table that are "neighbors" to the surrogate master key tuple. That is, the slave
     * rows.
     * 
     * @param table
     *          the table
     * @param masterTable
     *          the master table
     * @param masterTableKey
     *          the key in the master table
     * @return the slave rows
     * @throws IloException
     *           if failed to compute the rows
     */
    protected List<IloRow> getRows(IloTable table, IloTable masterTable, IloRowKey masterTableKey) throws IloException {
      // A null master key means the collection is at the top level, so every row is written in
      // table order.
      if (masterTableKey == null) {
        // no parent keys, simply take the full set of rows associated with the table
        return ((IloOrderedTable) table).getOrderedRows();
      }
      // Slave rows are grouped by their foreign key value once per mapper, not once per master
      // row. The grouping is held through a SoftReference, so the JVM may drop it under memory
      // pressure and the next call rebuilds it.
      Map<IloRowKey, List<IloRow>> map = mapSoftRef == null? null : mapSoftRef.get();
      if(map== null) {
        map = new HashMap<IloRowKey, List<IloRow>>();
        IloForeignKey fkDesc = getForeignKey(table, masterTable);
        // When no key is found (single-row master), every master key gets all rows of the table.
        // This path runs before the grouping is cached, so the key lookup is repeated on each
        // call.
        if (fkDesc == null) {
          // no foreign key to the parent: we cannot select the right rows, so take all rows of the table
          return ((IloOrderedTable) table).getOrderedRows();
        }
        for (IloRow row : table.getRows()) {
          IloRowKey key = row.makeRowKey(fkDesc);
          List<IloRow> rows = map.get(key);
          if (rows == null) {
            map.put(key, rows = new ArrayList<IloRow>());
          }
          rows.add(row);
        }
        mapSoftRef = new SoftReference<Map<IloRowKey, List<IloRow>>>(map);
      }
      // The lookup relies on the key built by makeRowKey with the foreign key being equal to the
      // key passed in by the master. A master row with no slave rows gets an empty list, so an
      // empty set or array is written.
      List<IloRow> rows = map.get(masterTableKey);
      return rows == null ? Collections.<IloRow>emptyList() : rows;
    }
  }
  
  class IloSetMapper extends IloCollectionMapper implements SetMapper {
    IloValueMapper _elementMapper;
    public IloSetMapper() {
      super(IloRMToOplMappingHandler.this);
    }
    /**
     * @inheritDoc
     */
    public void setElementMapper(ValueMapper elementMapper) {
      _elementMapper = (IloValueMapper) elementMapper;
    }
    IloValueMapper getElementMapper() {
      return _elementMapper;
    }

    /**
     * @inheritDoc
     */
    public void writeValues(IloTable masterTable, IloRowKey masterTableKey) throws Exception {
      IloOplDataHandler hdl = IloRMToOplMappingHandler.this.getDataHandler();
      // endSet runs even on failure so the enclosing element can still be closed.
      try {
      hdl.startSet();
        IloOrderedTable table = (IloOrderedTable) getTable();
        for (IloRow row : getRows(table, masterTable, masterTableKey)) {
          if(table.getId().equals("app.psc_Task")) {
            System.out.println("DEV ilog.oplodm.mapping.IloRMToOplMappingHandler.IloSetMapper.writeValues(app.psc_Task, "  + masterTableKey + ")");
            String id = row.getStringValue("psc_id");
            System.out.println("      id=" + id);
          }
          _elementMapper.writeValue(row, false);
        }
      } finally {
        hdl.endSet();
      }
    }
    
  }
  class MapperBuilderVisitor extends MapperBuilderVisitorBase {
    
    MapperBuilderVisitor(IloMappingDefinition currentMapping, IloMapper currentMapper,
        IloOplElementDefinition currentEltDef, MapperBuilderVisitorBase parentMapper, String currentPrefix) {
      super(currentMapping, currentMapper, currentEltDef, parentMapper, currentPrefix);
    }

  }
    
  protected SimpleValueMapper createIntMapper() {
    return new IloIntMapper(); 
  }
  protected SetMapper createIntSetMapper() {
    return new IloSetMapper();
  }
  /**
   * A range is written like a set, one value per row.
   */
  protected SetMapper createIntRangeMapper() {
    return new IloSetMapper();
  }
  protected MapOfValueMapper createIntMapMapper() {
    return new IloMapOfValueMapper();
  }
  protected MapOfSetMapper createIntSetMapMapper() {
    return new IloMapOfSetMapper();
  }

  protected SimpleValueMapper createNumMapper() {
    return new IloNumMapper(); 
  }
  protected SetMapper createNumSetMapper() {
    return new IloSetMapper();
  }
  protected MapOfValueMapper createNumMapMapper() {
    return new IloMapOfValueMapper();
  }
  protected MapOfSetMapper createNumSetMapMapper() {
    return new IloMapOfSetMapper();
  }

  protected SimpleValueMapper createStringMapper() {
    return new IloStringMapper(); 
  }
  protected SetMapper createStringSetMapper() {
    return new IloSetMapper();
  }
  protected MapOfValueMapper createStringMapMapper() {
    return new IloMapOfValueMapper();
  }
  protected MapOfSetMapper createStringSetMapMapper() {
    return new IloMapOfSetMapper();
  }
  
  protected TupleMapper createTupleMapper() {
    return new IloTupleMapper(); 
  }
  protected SetMapper createTupleSetMapper() {
    return new IloSetMapper();
  }
  protected MapOfValueMapper createTupleMapMapper() {
    return new IloMapOfValueMapper();
  }
  protected MapOfSetMapper createTupleSetMapMapper() {
    return new IloMapOfSetMapper();
  }

  protected SimpleValueMapper createSpecialMapper(String specialTag, String columnID) throws IloException {
    // "_active_" is the only special tag supported in this direction; any other tag is rejected.
    if (specialTag.equals("_active_")) {
      IloActiveTestMapper m =  new IloActiveTestMapper();
      m.setColumnID(columnID);
      return m;
    } else {
      throw new IloException("Error mapping column '" + columnID + "': the special field " + specialTag
          + " is not supported in mapping from relational model to OPL");
    }
  }

  /**
   * This datahandler forwards all calls to two other data handlers.
   * It is used for the debug mode in order to both send the data to the OPL element and to store in a String for
   * further retrieval.
   * Note: This implementation might not be complete; left to be completed when needed.
   */
  private static class DualDispatchDataHandler extends IloOplDataHandler {

    private final IloOplDataHandler _dh1;
    private final IloOplDataHandler _dh2;

    public DualDispatchDataHandler(IloOplDataHandler dh1, IloOplDataHandler dh2) {
      super(0l, false);
      _dh1 = dh1;
      _dh2 = dh2;
    }

    @Override
    public void addIntItem(int value) {
      _dh1.addIntItem(value);
      _dh2.addIntItem(value);
    }

    @Override
    public void addNumItem(double value) {
      _dh1.addNumItem(value);
      _dh2.addNumItem(value);
    }

    @Override
    public void addStringItem(String value) {
      _dh1.addStringItem(value);
      _dh2.addStringItem(value);
    }

    @Override
    public void endArray() {
      _dh1.endArray();
      _dh2.endArray();
    }

    @Override
    public void endElement() {
      _dh1.endElement();
      _dh2.endElement();
    }

    @Override
    public void endIndexedArray() {
      _dh1.endIndexedArray();
      _dh2.endIndexedArray();
    }

    @Override
    public void endItemTupleIndex() {
      _dh1.endItemTupleIndex();
      _dh2.endItemTupleIndex();
    }

    @Override
    public void endNamedTuple() {
      _dh1.endNamedTuple();
      _dh2.endNamedTuple();
    }

    @Override
    public void endSet() {
      _dh1.endSet();
      _dh2.endSet();
    }

    @Override
    public void endTuple() {
      _dh1.endTuple();
      _dh2.endTuple();
    }

    @Override
    public IloOplElement getElement(String name) {
      // In debug mode the first handler is the debug serializer, so elements are looked up there.
      // Every other call goes to the serializer first and then to the data source handler.
      return _dh1.getElement(name);
    }

    @Override
    public void setElement(IloOplElement element) {
      _dh1.setElement(element);
      _dh2.setElement(element);
    }

    @Override
    public void setItemIntIndex(int value) {
      _dh1.setItemIntIndex(value);
      _dh2.setItemIntIndex(value);
    }

    @Override
    public void setItemName(String name) {
      _dh1.setItemName(name);
      _dh2.setItemName(name);
    }

    @Override
    public void setItemNumIndex(double value) {
      _dh1.setItemNumIndex(value);
      _dh2.setItemNumIndex(value);
    }

    @Override
    public void setItemStringIndex(String value) {
      _dh1.setItemStringIndex(value);
      _dh2.setItemStringIndex(value);
    }

    @Override
    public void startArray() {
      _dh1.startArray();
      _dh2.startArray();
    }

    @Override
    public void startElement(String name) {
      _dh1.startElement(name);
      _dh2.startElement(name);
    }

    @Override
    public void startIndexedArray() {
      _dh1.startIndexedArray();
      _dh2.startIndexedArray();
    }

    @Override
    public void startItemTupleIndex() {
      _dh1.startItemTupleIndex();
      _dh2.startItemTupleIndex();
    }

    @Override
    public void startNamedTuple() {
      _dh1.startNamedTuple();
      _dh2.startNamedTuple();
    }

    @Override
    public void startSet() {
      _dh1.startSet();
      _dh2.startSet();
    }

    @Override
    public void startTuple() {
      _dh1.startTuple();
      _dh2.startTuple();
    }
  }
  public void end() {
    // The data source is ended once and then set to null, so repeated calls to end() skip it.
    if (_oplDatasource != null) {
      // Destroy the OPL data source to free up resources in the OPL runtime.
      _oplDatasource.end();
      _oplDatasource = null;
    }
    super.end();
  }

  private static class StopMappingException extends IloDataMappingException {

    StopMappingException(String tableId) {
      // The exception carries the table id. performMapping catches it to move on to the next
      // mapper.
      super("ilog.odm.datasvc.TooManyMappingErrors", new Object[] {tableId});
    }
  }
}
