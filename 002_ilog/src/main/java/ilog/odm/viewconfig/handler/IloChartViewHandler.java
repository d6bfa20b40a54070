/*
 * Parses a chartView XML element with SAX callbacks and turns it into an
 * IloAbstractChartDescription. startElement creates a nested handler for each child section
 * (xTable, indexerTable, yTable, settings, optionalViewState). Each nested handler writes what it
 * reads into the outer handler's fields and calls backToPreviousHandler at its own closing tag.
 * Only the closing chartView tag assembles the description from those fields, with one series per
 * collected yTable. Table, column and foreign key ids are checked against the schema provider or,
 * when the root sets autoRepair, replaced by the closest known id by longest common substring. The
 * yTable checks read the autoRepair flag and the x table values already parsed, so the root
 * attributes and xTable must come before any yTable.
 */
package ilog.odm.viewconfig.handler;

import ilog.odm.scenario.data.IloColumn;
import ilog.odm.scenario.data.IloForeignKeyDescriptor;
import ilog.odm.scenario.data.IloSchema;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;
import ilog.odm.viewconfig.IloAbstractChartDescription;
import ilog.odm.viewconfig.IloChartViewCalculator;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odm.viewconfig.IloViewDescriptionHandler;
import ilog.odm.viewconfig.chart.IloViewsUtils;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This is a helper class for parsing an XML description of chart view
 * descriptions. The implementation is based on
 * <code>IloDefaultRecursiveHandler</code>. <p>
 * The handler parses its own child elements and constructs based on
 * them an <code>IloAbstractChartDescription</code>, which may then be retrieved
 * by calling <code>handler.getViewDescription()</code>.</p>
 */
public class IloChartViewHandler extends IloViewDescriptionHandler {

  // default constructor
  public IloChartViewHandler() {
  }

  public static final String COPYRIGHT_NOTICE =
      "Copyright Example Ltd 2005,2012";

  // The top-level element tag
  private static final String TAG_ROOT = "chartView";

  // Secondary tags
  private static final String TAG_X_TABLE = "xTable";
  /**
   * Each tag below opens a section read by its own nested handler, created in startElement and
   * left again at the matching closing tag.
   */
  private static final String TAG_INDEXER_TABLE = "indexerTable";
  private static final String TAG_Y_TABLE = "yTable";
  private static final String TAG_SETTINGS = "settings";
  private static final String TAG_OPTIONAL_VIEW_STATE = "optionalViewState";

  // when true, unknown ids are replaced by the most similar known ones instead of being rejected
  private boolean _autoRepair=false;

  // Temporary variables
  private String _chartsXDataSourceid = null;
  /**
   * Set from the xTable rangeColumnId attribute. When present, the x axis is a range: xTable must
   * carry no tableId, x mappings become range mappings, and each y table needs exactly one x
   * mapping onto an Integer key column.
   */
  private String _xRangeColumnId = null;
  /**
   * Indexer table id from the indexerTable element; unlike the x table id, it is validated or
   * repaired even when a range column is given.
   */
  private String _chartsIndexerDataSourceid = null;
  /**
   * Optional indexer range column, checked against the indexer table; when set, indexer mappings
   * are range mappings and the indexer range bounds take this column's Java type.
   */
  private String _indexerRangeColumnId = null;
  /**
   * Raw strings from the settings section, passed to the new description only when present.
   */
  private String _chartRenderingType = null;
  private String _chartType = null;

  /**
   * Copies of the data source ids made when chartView closes; a non-null indexer id also switches
   * auto indexing off.
   */
  private String _indexerTableId = null;
  private String _xTableId = null;

  /**
   * Column ids gathered by DisplayColsHandler in document order; they reach the description only
   * when at least one was read.
   */
  private final Vector _chartsIndexerDisplayCols = new Vector();
  private final Vector _chartsXDisplayCols = new Vector();

  /**
   * Color ids from colorSequence. They are applied after the per-series colors, so entry j
   * replaces the color set at index 1 for series j from a yTable color attribute.
   */
  private String[] _colors = null;

  /**
   * Holds one YN per yTable that passed its closing checks, in document order; position i here is
   * the series index i used with the description in endElement.
   */
  private final Vector yVector = new Vector();
  private final String _iconName = null;
  /**
   * These wrappers are null when the setting was not given, and the description's own default is
   * then left untouched.
   */
  private Boolean _use3D = null;
  private Boolean _showSelector = null;
  private Boolean _showLegend = null;
  private Boolean _oneChart = null;
  private Boolean _dataLabelling = null;
  private String _dataLabelLayout = null;
  private Boolean _showZero = null;
  private Boolean _exploded = null;
  private Boolean _transparent = null;
  /**
   * Parsed with Integer.decode, so hex and octal forms are accepted as well as decimals.
   */
  private Integer _exploderatio = null;

  /**
   * Decoded from the hex chunks of the designer section's css elements.
   */
  private String _css = null;
  /**
   * Decoded from the hex chunks of the optionalViewState section's stateMap elements.
   */
  private Map _optionalviewstate = null;

  /**
   * Stays null until the closing chartView tag builds it.
   */
  private IloAbstractChartDescription description;

  /**
   * Range bound handlers, created only while the matching range column is set; the x bounds are
   * typed Integer, and the indexer bounds use the indexer range column's Java class.
   */
  private IloValueDescriptionHandler _xMinValueHandler;
  private IloValueDescriptionHandler _xMaxValueHandler;
  private IloValueDescriptionHandler _indexerMinValueHandler;
  private IloValueDescriptionHandler _indexerMaxValueHandler;

  // similarity factor given to two identical ids
  static final int IDENTICAL = 1000;
  

  /**
   * Returns the chart view description built from the parsed elements.
   * @return the parsed view description
   */
  @Override
  public IloViewDescription getViewDescription() {
    // Null until the closing chartView tag has been handled without error.
    return description;
  }

  /**
   * Handles the opening chart view elements and creates the handlers
   * parsing the x, indexer and y tables, the settings and the optional view state.
   * @exception SAXException on any parsing exceptions
   */
  @Override
  public void startElement(String namespaceURI, String localName, String qName,
      Attributes attrs) throws SAXException {
    // Check for the top level chartView
    if (qName.equals(TAG_ROOT)) {
      // Kept here and forwarded to the description when it is built.
      setImplementationClassName(attrs.getValue("implementationClassName"));

      // Read on the root so that it is already in force when the children are parsed. A missing
      // attribute keeps the default false, and any value other than "true" in any letter case sets
      // false.
      Boolean b = extractBooleanAttribute(attrs,"autoRepair");
      if (b != null)
        _autoRepair = b.booleanValue ();
    }

    // Process secondary tags
    if (qName.equals(TAG_X_TABLE)) {
      _chartsXDataSourceid = attrs.getValue("tableId");

      _xRangeColumnId = attrs.getValue("rangeColumnId");
      // Without rangeColumnId, the tableId is checked or repaired. With one, the x axis has no
      // table and giving a tableId as well is an error, so _chartsXDataSourceid then stays null.
      if (_xRangeColumnId == null) {
        if (_autoRepair) {
          _chartsXDataSourceid = repairTableId(_chartsXDataSourceid);
        }
        else {
          validateTableId(_chartsXDataSourceid);
        }
      }
      else {
        if (_chartsXDataSourceid != null) {
          throw new IloXmlParsingException(this,
              "table id is not required for ranges", true);
        }
      }
      // Constructed with this handler as its predecessor; it calls backToPreviousHandler at the
      // closing xTable tag.
      new XTableHandler(this);
    }

    if (qName.equals(TAG_INDEXER_TABLE)) {
      _chartsIndexerDataSourceid = attrs.getValue("tableId");
      
      _indexerRangeColumnId = attrs.getValue("rangeColumnId");
          
      // The indexer table id is always checked or repaired, so indexerTable needs a resolvable
      // tableId even with a range column; the range column is then checked against that table.
      if (_autoRepair) {
        _chartsIndexerDataSourceid = repairTableId(_chartsIndexerDataSourceid);
      }
      else {
        validateTableId(_chartsIndexerDataSourceid);
      }
      
      if (_indexerRangeColumnId != null) {
        if (_autoRepair) {
          _indexerRangeColumnId = repairColumnId(_chartsIndexerDataSourceid,_indexerRangeColumnId);
        }
        else {
          validateColumnId(_chartsIndexerDataSourceid, _indexerRangeColumnId);
        }
      }

      new IndexerTableHandler(this);
    }

    if (qName.equals(TAG_Y_TABLE)) {
      // The yTable attributes are read in the constructor, before its children arrive.
      new YTableHandler(this,attrs);
    }

    if (qName.equals(TAG_SETTINGS)) {
      // The settings attributes are likewise read in the constructor.
      new SettingsHandler(this,attrs);
    }

    if (qName.equals(TAG_OPTIONAL_VIEW_STATE)) {
      new OptionalViewStateHandler(this);
    }
  }

  /**
   * Handles the closing chart view element by building the chart
   * description from the collected y tables, mappings and settings.
   * @exception SAXException on any parsing exceptions
   */
  @Override
  public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException {
    if (qName.equals(TAG_ROOT)) {
      try {
        if (_chartsIndexerDataSourceid != null) {
          _indexerTableId = _chartsIndexerDataSourceid;
        }
        if (_chartsXDataSourceid != null) {
          _xTableId = _chartsXDataSourceid;
        }
        // Resetting here makes the first series in the loop create a fresh description.
        description = null;
        // Each YN becomes series i: the first creates the description and later ones are appended
        // with addYNode. At least one yTable is therefore required; with none, description is
        // still null further down, and the resulting exception is rethrown as an
        // IloXmlParsingException.
        for (int i = 0; i < yVector.size(); i++) {
          YN yn = (YN) yVector.elementAt(i);
          // Mode 0 (the YN default, also set by standardMode) charts a table column. Mode 1
          // (customMode) instead loads the class named by calculationClass through
          // IloClassUtils.forName and instantiates it as an IloChartViewCalculator.
          if (yn.getMode() == 0) {
            if (description == null) {
              description = new IloAbstractChartDescription(getViewId(),
                  getRMAnnotation(),
                  getSchemaCatalog(),
                  _indexerTableId, _xTableId,
                  yn.getChartsMainDataSourceid(), yn.getYdatasourcecolid());

              // CSS, rendering type and chart type are applied only when the description is
              // created, so they are set once whatever the series count.
              if (getImplementationClassName() != null)
                description.
                  setStudioImplementationClassName(getImplementationClassName());

              if (_css != null)
                description.setCss(_css);
              
              if (_chartRenderingType != null)
                description.setChartRenderingType(_chartRenderingType);

              if (_chartType != null)
                description.setChartType(_chartType);
              
            } else {
              description.addYNode(yn.getChartsMainDataSourceid(),
                  yn.getYdatasourcecolid());
            }
            // The calculationMode value names a public static Integer field, looked up on the
            // description's runtime class and read with get(null). An unknown name or a field of
            // another type raises an exception that the outer catch turns into a parsing error;
            // only standard-mode series use it.
            if (yn.getYCalculationMode()!=null) {
              description.setYCalculationMode(
                  i,
                  ((Integer)description.getClass().
                      getField(yn.getYCalculationMode()).get(null)).intValue());
            }
          } else {
            if (description == null) {
              description = new IloAbstractChartDescription(getViewId(),
                  getRMAnnotation(),
                  getSchemaCatalog(), _indexerTableId, _xTableId,
                  (IloChartViewCalculator)IloClassUtils.
                  forName(yn.getCalculator()).newInstance());

              if (getImplementationClassName() != null)
                description.
                  setStudioImplementationClassName(getImplementationClassName());

              if (_css != null)
                description.setCss(_css);
              
              if (_chartRenderingType != null)
                description.setChartRenderingType(_chartRenderingType);
              
              if (_chartType != null)
                description.setChartType(_chartType);
            } else {
              description.addYNode((IloChartViewCalculator)IloClassUtils.
                  forName(yn.getCalculator()).newInstance());
            }
          }
          // Per-series options are set by the same index i as the series, and absent (null) ones
          // are skipped.
          if (yn.getLabel()!=null) {
            description.setLabel(i,yn.getLabel());
          }
          if (yn.getYundefValue()!=null) {
            description.setYUndefValue(i,yn.getYundefValue().doubleValue());
          }
          
          if (yn.getEditable()!=null) {
            description.setEditable(i,yn.getEditable().booleanValue());
          }
          if (yn.getShowCompare() != null) {
            description.setShowCompare(i,yn.getShowCompare().booleanValue());
          }
          // The color string is set at color index 1 and a darker shade at index 2. For "#FF0000",
          // Color.decode gives red 255 and darker() scales each channel by 0.7, giving 178. A
          // string that Color.decode cannot parse leaves index 2 black.
          if (yn.getColor()!=null) {
            description.setColor(i,
                        1,
                        yn.getColor());
            Color b = Color.BLACK;
            try{ b = Color.decode(yn.getColor()).darker();} catch(Exception e) {}
            description.setColor(i, 
                                 2,
                                 b);
          }
        }

        // An indexer table turns auto indexing off; without one, the description's default is
        // kept.
        if (_indexerTableId != null) {
          description.setAutoIndexed(false);
        }

        // A foreign key id takes precedence over explicit mappings. With none, the yKey-to-key
        // Properties filled by the mapping handlers are applied; otherwise the projector is reset
        // from the foreign key.
        for (int i = 0; i < description.getYTableCount(); i++) {
          YN yn = (YN) yVector.elementAt(i);
          if (yn.getIndexerForeignKeyId() == null){
            description.overrideProjectorToIndexerTable(i, yn.
                getProjectorToIndexerTable());
          } else {
            description.resetProjectorToIndexerTable(i, yn.
                getIndexerForeignKeyId());
          }
          if (yn.getXForeignKeyId() == null) {
            description.overrideProjectorToXTable(i, yn.getProjectorToXTable());
          }
          else {
            description.resetProjectorToXTable(i, yn.getXForeignKeyId());
          }
      
        }
        // Runs after the per-series colors, so colorSequence entries win at color index 1.
        if (_colors != null) {
          for (int j = 0; j < _colors.length; j++) {
            description.
              setColor(j, 1, _colors[j]);
          }
        }

        if (_chartsIndexerDisplayCols.size() > 0) {
          description.setIndexerDisplayCols(
              (String[]) _chartsIndexerDisplayCols
                  .toArray(new String[0]));
        }
        if (_chartsXDisplayCols.size() > 0) {
          description.setXDisplayCols(
              (String[]) _chartsXDisplayCols.toArray(new String[0]));
        }

        if (_iconName != null) {
          description.setIconName(_iconName);
        }

        if (_use3D != null) {
          description.setUse3D(_use3D.booleanValue());
        }

        if (_transparent != null) {
          description.setTransparent(_transparent.booleanValue());
        }

        if (_showSelector != null) {
          description.setShowSelector(_showSelector.booleanValue());
        }

        if (_showLegend != null) {
          description.setShowLegend(_showLegend.booleanValue());
        }

        if (_oneChart != null) {
          description.setOneChartPerSerie(_oneChart.booleanValue());
        }

        if (_dataLabelling != null) {
          description.setDataLabelling(_dataLabelling.booleanValue());
        }

        // The layout name is resolved as a public static Integer field of
        // IloAbstractChartDescription itself. If that fails, the stack trace is printed and the
        // layout keeps its default instead of failing the parse.
        if (_dataLabelLayout != null) {
          try {
            description.setDataLabelLayout(((Integer)IloAbstractChartDescription.class.getField(_dataLabelLayout).get(null)).intValue());
          }
          catch(Exception e) {
            e.printStackTrace();
          }
        }

        if (_showZero != null) {
          description.setShowZero(_showZero.booleanValue());
        }

        if (_exploded != null) {
          description.setExploded(_exploded.booleanValue());
        }
        
        if (_exploderatio != null) {
          description.setExplodeRatio(_exploderatio.intValue());
        }
        
        if (_optionalviewstate != null) {
          description.setStateMap(_optionalviewstate);
        }
        
        // With an x range, the mapping Properties are set again through setProjectorToXTable for
        // each series, after the override or reset done above.
        if (_xRangeColumnId!=null) {
          description.setXRangeColumnId(_xRangeColumnId);
          for (int i = 0; i < description.getYTableCount(); i++){
            description.setProjectorToXTable(i,((YN)yVector.elementAt(i)).getProjectorToXTable());            
          }
        }
        // Each bound's value description comes from the handler created inside xTable.
        if (_xMinValueHandler!=null) {
          description.setXRangeMin(_xMinValueHandler.getValueDescription());
        }        
        if (_xMaxValueHandler!=null) {
          description.setXRangeMax(_xMaxValueHandler.getValueDescription());
        }
        
        // Same treatment for the indexer range column and its bounds.
        if (_indexerRangeColumnId!=null) {
          description.setIndexerRangeColumnId(_indexerRangeColumnId);
          for (int i = 0; i < description.getYTableCount(); i++){
            description.setProjectorToIndexerTable(i, ((YN)yVector.elementAt(i)).getProjectorToIndexerTable());
          }
        }
        if (_indexerMinValueHandler!=null) {
          description.setIndexerRangeMin(_indexerMinValueHandler.getValueDescription());
        }        
        if (_indexerMaxValueHandler!=null) {
          description.setIndexerRangeMax(_indexerMaxValueHandler.getValueDescription());
        }
      } catch (Exception e) {
        e.printStackTrace();
        throw new IloXmlParsingException(this,
            "Invalid chart view description: " + e, true);
      }
      // Reached only after the description was built without exception.
      backToPreviousHandler();
    }
  }

  /**
   * This class handles the content of the x table element.
   */
  class XTableHandler extends IloDefaultRecursiveHandler {
    public XTableHandler(IloDefaultRecursiveHandler previous) {
      super(previous);
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName,
        Attributes attrs) throws SAXException {
      // Display column ids are collected into the shared x list and checked against the x table
      // id.
      if (qName.equals("displayColumns")) {
        new DisplayColsHandler(this,_chartsXDisplayCols,_chartsXDataSourceid);
      }
      
      // Range bounds are allowed only when xTable declared a rangeColumnId, and the bound value is
      // typed Integer.
      if ("rangeMin".equals(qName)) {
        if (_xRangeColumnId == null) {
          throw new IloXmlParsingException(this,"rangeMin is not allowed since x table doesn't reference a range",true);
        }
        _xMinValueHandler = new IloValueDescriptionHandler(this,"rangeMin", Integer.class, IloChartViewHandler.this.getSchemaCatalog());
      }
      
      if ("rangeMax".equals(qName)) {
        if (_xRangeColumnId == null) {
          throw new IloXmlParsingException(this,"rangeMax is not allowed since x table doesn't reference a range",true);
        }
        _xMaxValueHandler = new IloValueDescriptionHandler(this,"rangeMax", Integer.class, IloChartViewHandler.this.getSchemaCatalog());
      }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
        throws SAXException {
      // Returns to the outer handler only at its own closing tag; child elements it does not
      // recognise are ignored.
      if (qName.equals("xTable")) {
        backToPreviousHandler();
      }
    }
  }

  /**
   * This class handles the content of the indexer table element.
   */
  class IndexerTableHandler extends IloDefaultRecursiveHandler {
    public IndexerTableHandler(IloDefaultRecursiveHandler previous) {
      super(previous);
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName,
        Attributes attrs) throws SAXException {
      // Display column ids go into the shared indexer list and are checked against the indexer
      // table id.
      if (qName.equals("displayColumns")) {
        new DisplayColsHandler(this,_chartsIndexerDisplayCols,_chartsIndexerDataSourceid);
      }
      if ("rangeMin".equals(qName)) {
        if (_indexerRangeColumnId == null) {
          throw new IloXmlParsingException(this,"rangeMin is not allowed since indexer table doesn't reference a range",true);
        }
        // The bound's type is the Java class of the indexer range column, looked up in the schema
        // catalog by table id and column index.
        ilog.odm.datasvc.IloSchema schema = IloChartViewHandler.this.getSchemaCatalog().getTableSchema(IloChartViewHandler.this._chartsIndexerDataSourceid);
        _indexerMinValueHandler = new IloValueDescriptionHandler(this,"rangeMin", schema.getColumnAtIndex(schema.getColumnIndex(_indexerRangeColumnId)).getDataType().getJavaClass(), IloChartViewHandler.this.getSchemaCatalog());
      }
      
      if ("rangeMax".equals(qName)) {
        if (_indexerRangeColumnId == null) {
          throw new IloXmlParsingException(this,"rangeMax is not allowed since indexer table doesn't reference a range",true);
        }
        ilog.odm.datasvc.IloSchema schema = IloChartViewHandler.this.getSchemaCatalog().getTableSchema(IloChartViewHandler.this._chartsIndexerDataSourceid);
        _indexerMaxValueHandler = new IloValueDescriptionHandler(this,"rangeMax", schema.getColumnAtIndex(schema.getColumnIndex(_indexerRangeColumnId)).getDataType().getJavaClass(), IloChartViewHandler.this.getSchemaCatalog());
      }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
        throws SAXException {
      // Returns to the outer handler at the closing indexerTable tag; other children are ignored.
      if (qName.equals("indexerTable")) {
        backToPreviousHandler();
      }
    }
  }

  /**
   * Collects one y series into a YN, checks it at the closing yTable tag, and only then appends it
   * to yVector.
   */
  class YTableHandler extends IloDefaultRecursiveHandler {
    YN yn=null;

    public YTableHandler(IloDefaultRecursiveHandler previous,Attributes attrs) throws IloXmlParsingException {
      super(previous);
      // Attributes are read once at construction; an unparsable yUndefValue such as "abc" is
      // reported as "Invalid y undef value".
      String label=attrs.getValue("label");
      Boolean editable = extractBooleanAttribute(attrs,"editable");
      Boolean showcompare = extractBooleanAttribute(attrs,"showCompare");
      String color = attrs.getValue("color");
      Double yundefvalue = null;
      try {
        yundefvalue = extractDoubleAttribute(attrs, "yUndefValue");
      }
      catch(Exception e) {
        throw new IloXmlParsingException(this,"Invalid y undef value",true);
      }

      yn = new YN();
      if (label!=null)
        yn.setLabel(label);
      if (editable!=null)
        yn.setEditable(editable.booleanValue());
      if (showcompare!=null)
        yn.setShowCompare(showcompare.booleanValue());
      if (color!=null)
        yn.setColor(color);
      if(yundefvalue != null)
        yn.setYundefValue(yundefvalue.doubleValue());
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName,
                             Attributes attrs) throws SAXException {
      // The last mode element seen wins; with neither element, the YN stays in mode 0.
      if (qName.equals("standardMode")) {
        yn.setMode(0);
      }
      if (qName.equals("customMode")) {
        yn.setMode(1);
      }
      // The table child has to come before yColumn, foreign keys and mappings, since those read
      // the table id stored here.
      if (qName.equals("table")) {
        if (_autoRepair) {
          yn.setChartsMainDataSourceid(repairTableId(attrs.getValue("id")));
        }
        else {
          validateTableId(attrs.getValue("id"));
          yn.setChartsMainDataSourceid(attrs.getValue("id"));
        }
      }
      if (qName.equals("yColumn")) {       
        if (_autoRepair) {
          yn.setYdatasourcecolid(repairColumnId(yn.getChartsMainDataSourceid(), attrs.getValue("id")));
        }
        else { 
          validateColumnId(yn.getChartsMainDataSourceid(),attrs.getValue("id"));
          yn.setYdatasourcecolid(attrs.getValue("id"));
        }
      }
      // Only the field name is kept here; it is resolved by reflection when chartView closes.
      if (qName.equals("calculationMode")) {
        yn.setYCalculationMode(attrs.getValue("value"));
      }
      if (qName.equals("calculationClass")) {
        yn.setCalculator(attrs.getValue("implementationClassName"));
      }
      // An empty xForeignKey id skips the lookup but is still stored. It therefore counts as set
      // both in the closing check below and at build time, where the projector is reset from it.
      if (qName.equals("xForeignKey")) {
        String xForeignKey = attrs.getValue("id");
        if (!xForeignKey.equals("")) {
          if (_autoRepair)
            xForeignKey = repairForeignKeyId(yn.getChartsMainDataSourceid(), xForeignKey);
          else
            validateForeignKeyId(yn.getChartsMainDataSourceid(), xForeignKey);
        }
        yn.setXForeignKeyId(xForeignKey);
      }
      if (qName.equals("xMapping")) {
        // The handler writes straight into this YN's own Properties, so its entries need no
        // copying back.
        new MappingHandler(this, yn.getProjectorToXTable(), _chartsXDataSourceid, yn.getChartsMainDataSourceid(),_xRangeColumnId != null);
      }
      // Unlike xForeignKey, there is no exemption for an empty id here.
      if (qName.equals("indexerForeignKey")) {
        String indexerForeignKey = attrs.getValue("id");
        
        if (_autoRepair)
          indexerForeignKey = repairForeignKeyId(yn.getChartsMainDataSourceid(), indexerForeignKey);
        else
          validateForeignKeyId(yn.getChartsMainDataSourceid(), indexerForeignKey);
        
        yn.setIndexerForeignKeyId(indexerForeignKey);
      }
      if (qName.equals("indexerMapping")) {
        // Same as xMapping, but against the indexer table and in range mode when an indexer range
        // column is set.
        new MappingHandler(this, yn.getProjectorToIndexerTable(),
                           _chartsIndexerDataSourceid,
                           yn.getChartsMainDataSourceid(), _indexerRangeColumnId!=null);
      }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
        throws SAXException {
      if (qName.equals("yTable")) {
        // With no x foreign key and no x mapping, the series must come from the x table itself: a
        // yTable on table "B" under an xTable on "A" is rejected.
        if (yn.getXForeignKeyId() == null
            && yn.getProjectorToXTable().size() == 0) {
          boolean matchs = yn.getChartsMainDataSourceid().equals(_chartsXDataSourceid);
          if(!matchs)
            throw new IloXmlParsingException(this,
                "The table  with the id \"" +
                yn.getChartsMainDataSourceid()
                + "\" is incompatible with the x table with id \"" +
                _chartsXDataSourceid + "\"",true);
        }
        // For an x range, exactly one x mapping is needed. Its key is the y-side column, because
        // MappingHandler stores yKey as the key, and it must be an Integer key column of the y
        // table.
        if (_xRangeColumnId!=null) {
          if (yn.getProjectorToXTable().size() != 1) {
            throw new IloXmlParsingException(this,
                "The table  with the id \"" +
                yn.getChartsMainDataSourceid()
                + "\" cannot be mapped to the x range \"",true);
          }
          // With exactly one entry, keys().nextElement() returns that entry's y column id.
          String rangeColumn = (String) yn.getProjectorToXTable().keys().nextElement();
          IloSchema  dataSourceSchema =  IloChartViewHandler.this.getSchemaProvider().getSchema(IloTableId.newTableId(yn.getChartsMainDataSourceid()));
          if (!((ilog.odm.datasvc.IloColumn) dataSourceSchema.getColumnAt(dataSourceSchema.getColumnIndex(rangeColumn))).getDataType().getJavaClass().equals(Integer.class)
                  || !dataSourceSchema.isKeyIndex(dataSourceSchema.getColumnIndex(rangeColumn))) {
            throw new IloXmlParsingException(this,
                "The table  with the id \"" +
                yn.getChartsMainDataSourceid()
                + "\" cannot be mapped to the x range \"",true);            
          }
        }
        // Only series that passed the checks above reach yVector.
        yVector.add(yn);
        backToPreviousHandler();
      }
    }
  }

  class SettingsHandler extends IloDefaultRecursiveHandler {
    /**
     * Attributes absent from settings set their field to null, which leaves the description
     * defaults; a second settings element overwrites the values of the first.
     */
    public SettingsHandler(IloDefaultRecursiveHandler previous, Attributes attrs) {
      super(previous);
      _showSelector = extractBooleanAttribute(attrs,"showSelector");
      _showLegend = extractBooleanAttribute(attrs,"showLegend");
      _oneChart = extractBooleanAttribute(attrs,"oneChart");
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName,
                             Attributes attrs) throws SAXException {
      // Each child sets one field, and a later occurrence of the same child replaces the earlier
      // value; unknown children are ignored.
      if (qName.equals("renderingType")) {
        _chartRenderingType = attrs.getValue("value");
      }
      if (qName.equals("type")) {
        _chartType = attrs.getValue("value");
      }
      if (qName.equals("use3d")) {
        _use3D = extractBooleanAttribute(attrs,"value");
      }
      if (qName.equals("colorSequence")) {
        new ColorsSequenceHandler(this);
      }
      if (qName.equals("dataLabelling")) {
        _dataLabelling = extractBooleanAttribute(attrs,"value");
      }
      if (qName.equals("dataLabelLayout")) {
        _dataLabelLayout = attrs.getValue("value");
      }      
      if (qName.equals("showZero")) {
        _showZero = extractBooleanAttribute(attrs,"value");
      }
      if (qName.equals("exploded")) {
        _exploded = extractBooleanAttribute(attrs,"value");
      }
      if (qName.equals("transparent")) {
        _transparent = extractBooleanAttribute(attrs,"value");
      }
      if (qName.equals("explodeRatio")) {
        try {
                  // Integer.decode accepts "0x1F" (31) and "010" (8, octal) as well as plain
                  // decimals; anything unparsable becomes "Invalid explode ratio".
                  _exploderatio = extractIntegerAttribute(attrs,"value");
        }
        catch(Exception e) {
                    throw new IloXmlParsingException(this,"Invalid explode ratio",true);
        }
      }
      if (qName.equals("designer")) {
        // The css chunks inside designer are joined and decoded when designer closes.
        new CSSSequenceHandler(this);
      }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
        throws SAXException {
      if (qName.equals("settings")) {
        backToPreviousHandler();
      }
    }
  }


  /**
   * This class handles keyColumnMapping values (both x and indexer-side).
   */
  class MappingHandler extends IloDefaultRecursiveHandler {
    /**
     * Maps y-side column ids to x or indexer column ids; it is the YN's own Properties passed in.
     */
    private final Properties _projector;
    private final String _ydataSourceId;
    private final String _dataSourceId;
    /**
     * In a range mapping, both sides name the same y column, so keyId is not looked up in the
     * target table.
     */
    private final boolean _isRangeMapping;

    public MappingHandler(IloDefaultRecursiveHandler previous, Properties projector, String dataSourceId, String yDateSource, boolean isRangeMapping) {
      super(previous);
      _projector = projector;
      _dataSourceId = dataSourceId;
      _ydataSourceId = yDateSource;
      _isRangeMapping = isRangeMapping;
    }

    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes attrs) throws
        SAXException {
      // Without autoRepair in a range mapping, yKeyId="period" with keyId="period" passes and
      // keyId="time" is rejected; with autoRepair, the key is replaced by the repaired yKey.
      if (qName.equals("keyColumnMapping")) {
        String key = attrs.getValue("keyId");
        String yKey = attrs.getValue("yKeyId");
        if (_autoRepair) {
          yKey = repairColumnId(_ydataSourceId, yKey);
          if (!_isRangeMapping)
            key = repairColumnId(_dataSourceId, key);
          else {
            key=yKey;
          }
        }
        else {
          validateColumnId(_ydataSourceId, yKey);
          if (!_isRangeMapping)
            validateColumnId(_dataSourceId, key);
          else if (!key.equals(yKey))
            throw new IloXmlParsingException(this,"key and yKey must be Identical for Range Mapping",true);
        }
        // A repeated yKeyId replaces its earlier mapping, since Properties holds one value per
        // key.
        _projector.put(yKey, key);
      }
    }

    @Override
    public void endElement(String namespaceURI, String localName,
                           String qName) throws SAXException {
      // One handler class serves both mapping elements, so it leaves on either closing tag.
      if (qName.equals("xMapping")|| qName.equals("indexerMapping")) {
        backToPreviousHandler();
      }
    }
  }

  class DisplayColsHandler extends IloDefaultRecursiveHandler {
    private final Vector _displayColsVec;
    private final String _dataSourceId;

    public DisplayColsHandler(IloDefaultRecursiveHandler previous,Vector displayColsVec, String dataSourceId) {
      super(previous);
      _displayColsVec = displayColsVec;
      _dataSourceId=dataSourceId;
    }

    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes attrs) throws
        SAXException {
      // Each column id is checked or repaired against the given table and appended in document
      // order; duplicates are kept.
      if (qName.equals("column")) {
        String colId = attrs.getValue("id");
        if (_autoRepair)
          colId = repairColumnId(_dataSourceId, colId);
        else
          validateColumnId(_dataSourceId, colId);
          
        _displayColsVec.add(colId);
      }
    }
    
   

    @Override
    public void endElement(String namespaceURI, String localName,
                           String qName) throws SAXException {
      if (qName.equals("displayColumns")) {
        backToPreviousHandler();
      }
    }
  }

  class ColorsSequenceHandler extends IloDefaultRecursiveHandler {
    private final Vector colorsVec = new Vector();

    public ColorsSequenceHandler(IloDefaultRecursiveHandler previous) {
      super(previous);
    }

    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes attrs) throws
        SAXException {
      if (qName.equals("color")) {
        // Colors are taken from the id attribute, in document order.
        colorsVec.add(attrs.getValue("id"));
      }
    }

    @Override
    public void endElement(String namespaceURI, String localName,
                           String qName) throws SAXException {
      if (qName.equals("colorSequence")) {
        // Stored only at the closing tag, replacing any earlier sequence.
        _colors = (String[]) colorsVec.toArray(new String[0]);
        backToPreviousHandler();
      }
    }
  }
  /**
   * Rebuilds one serialized CSS string from hex text split over several css elements.
   */
  class CSSSequenceHandler extends IloDefaultRecursiveHandler {
    private final Vector cssVec = new Vector();

    public CSSSequenceHandler(IloDefaultRecursiveHandler previous) {
      super(previous);
    }

    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes attrs) throws
        SAXException {
      if (qName.equals("css")) {
        cssVec.add(attrs.getValue("value"));
      }
    }

    @Override
    public void endElement(String namespaceURI, String localName,
                           String qName) throws SAXException {
      if (qName.equals("designer")) {
        // Chunks are joined in order before decoding, so "0a1b" and "2c" become "0a1b2c".
        String concat = "";
        for (int j = 0; j < cssVec.size(); j++) {
          concat = concat + (String) cssVec.elementAt(j);
        }
        try {
          // The hex text becomes bytes through IloViewsUtils.fromHexString and is then
          // deserialized. Stream errors, including classes refused by readSerializedObject with
          // InvalidClassException (an IOException), report "Corrupted Css Object"; an unresolvable
          // class reports its own message.
          _css = (String) readSerializedObject(
                IloViewsUtils.fromHexString(concat));
         } catch (IOException e) {
            throw new IloXmlParsingException(this,"Corrupted Css Object",true);
         }catch (ClassNotFoundException e) {
            throw new IloXmlParsingException(this,e.getLocalizedMessage(),true);
         }
        backToPreviousHandler();
      }
    }
  }  
  /**
   * Same chunk-joining and decoding as CSSSequenceHandler, but the decoded object is cast to a
   * Map.
   */
  class OptionalViewStateHandler extends IloDefaultRecursiveHandler {
    private final Vector ovstateVec = new Vector();

    public OptionalViewStateHandler(IloDefaultRecursiveHandler previous) {
      super(previous);
    }

    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes attrs) throws
        SAXException {
      if (qName.equals("stateMap")) {
        ovstateVec.add(attrs.getValue("value"));
      }
    }

    @Override
    public void endElement(String namespaceURI, String localName,
                           String qName) throws SAXException {
      if (qName.equals("optionalViewState")) {
        String concat = "";
        for (int j = 0; j < ovstateVec.size(); j++) {
          concat = concat + (String) ovstateVec.elementAt(j);
        }
        try {
          _optionalviewstate = (Map) readSerializedObject(
                IloViewsUtils.fromHexString(concat));
        } catch (IOException e) {
          throw new IloXmlParsingException(this,"Corrupted View State HashMap Object",true);
        } catch (ClassNotFoundException e) {
          throw new IloXmlParsingException(this,e.getLocalizedMessage(),true);
        }
        backToPreviousHandler();
      }
    }
  }

  // reads a serialized object made of Java platform classes only
  private static Object readSerializedObject(byte[] data)
      throws IOException, ClassNotFoundException {
    // resolveClass runs for each class descriptor in the stream. Leading "[" marks are stripped
    // first; "[Ljava.lang.String;" then passes as an object array, "[I" as a one-letter primitive
    // array, and "java.util.HashMap" as a plain class.
    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data)) {
      @Override
      protected Class resolveClass(ObjectStreamClass desc)
          throws IOException, ClassNotFoundException {
        String name = desc.getName();
        boolean array = false;
        while (name.startsWith("[")) {
          name = name.substring(1);
          array = true;
        }
        boolean allowed;
        if (array && name.startsWith("L") && name.endsWith(";")) {
          allowed = name.startsWith("Ljava.");
        } else if (array) {
          allowed = name.length() == 1;
        } else {
          allowed = name.startsWith("java.");
        }
        // Any other name, such as a class of this package, fails with InvalidClassException before
        // it is loaded.
        if (!allowed) {
          throw new InvalidClassException(desc.getName(),
              "class not allowed in view configuration");
        }
        return super.resolveClass(desc);
      }
    };
    try {
      return in.readObject();
    } finally {
      // Closed in finally, so the stream is released when reading fails too.
      in.close();
    }
  }

  /**
   * Returns null for a missing attribute; otherwise Boolean(String) yields true only for "true" in
   * any letter case, so "yes" or "1" give false.
   */
  public static Boolean extractBooleanAttribute(Attributes attrs, String attributeName) {
    if (attrs.getValue(attributeName) == null) {
      return null;
    }
    return new Boolean(attrs.getValue(attributeName));
  }
  
  /**
   * Null when absent; a NumberFormatException from Integer.decode propagates to the caller.
   */
  public static Integer extractIntegerAttribute(Attributes attrs, String attributeName) throws Exception {
    if (attrs.getValue(attributeName) == null) {
      return null;
    }
    return Integer.decode(attrs.getValue(attributeName));
  }
  
  /**
   * Null when absent; Double.valueOf also accepts forms such as "1e3" and "NaN".
   */
  public static Double extractDoubleAttribute(Attributes attrs, String attributeName) throws Exception {
    if (attrs.getValue(attributeName) == null) {
      return null;
    }
    return Double.valueOf(attrs.getValue(attributeName));
  }

  /**
   * Mutable holder for one yTable's settings between parsing and building; the wrapper and String
   * fields stay null when not given, so the builder can skip them.
   */
  static class YN {
    /**
     * 0 for standardMode, 1 for customMode, as set by YTableHandler.
     */
    private int _mode = 0;
    private String _Ydatasourcecolid = null;
    private String _chartsMainDataSourceid = null;
    private String _calculator = null;
    private String _yCalculationMode = null;
    	
    private String _label = null;
    private Boolean _editable = null;
    private Boolean _showCompare = null;
    private Double _yundefValue=null;
    private String _color=null;

    private String _xForeignKeyId = null;
    private String _indexerForeignKeyId = null;
    
    /**
     * Each holds pairs of y column id to target column id.
     */
    private Properties _projectorToXTable = new Properties();
    private Properties _projectorToIndexerTable = new Properties();
    
    public String getCalculator() {
      return _calculator;
    }

    public void setCalculator(String calculator) {
      this._calculator = calculator;
    }

    public Boolean getEditable() {
      return _editable;
    }

    public void setEditable(Boolean editable) {
      this._editable = editable;
    }

    public String getLabel() {
      return _label;
    }

    public void setLabel(String label) {
      this._label = label;
    }

    public String getYCalculationMode() {
      return _yCalculationMode;
    }

    public void setYCalculationMode(String calculationMode) {
      this._yCalculationMode = calculationMode;
    }
      
    public Double getYundefValue() {
    	return _yundefValue;
    }
        
    public void setYundefValue(Double value) {
    	this._yundefValue=value;
    }

    public int getMode() {
      return _mode;
    }

    public void setMode(int mode) {
      this._mode = mode;
    }

    public String getChartsMainDataSourceid() {
      return _chartsMainDataSourceid;
    }

    public void setChartsMainDataSourceid(String chartsMainDataSourceid) {
      this._chartsMainDataSourceid = chartsMainDataSourceid;
    }

    public String getYdatasourcecolid() {
      return _Ydatasourcecolid;
    }

    public void setYdatasourcecolid(String ydatasourcecolid) {
      this._Ydatasourcecolid = ydatasourcecolid;
    }

    public Boolean getShowCompare() {
      return _showCompare;
    }

    public void setShowCompare(Boolean showCompare) {
      this._showCompare = showCompare;
    }

    public String getColor() {
      return _color;
    }

    public void setColor(String color) {
      this._color = color;
    }
    
    public String getIndexerForeignKeyId() {
      return _indexerForeignKeyId;
    }

    public void setIndexerForeignKeyId(String indexerForeignKeyId) {
      _indexerForeignKeyId = indexerForeignKeyId;
    }
    
    public String getXForeignKeyId() {
      return _xForeignKeyId;
    }

    public void setXForeignKeyId(String xForeignKeyId) {
      _xForeignKeyId = xForeignKeyId;
    }

    public Properties getProjectorToIndexerTable() {
      return _projectorToIndexerTable;
    }

    public void setProjectorToIndexerTable(Properties projectorToIndexerTable) {
      _projectorToIndexerTable = projectorToIndexerTable;
    }

    public Properties getProjectorToXTable() {
      return _projectorToXTable;
    }

    public void setProjectorToXTable(Properties projectorToXTable) {
      _projectorToXTable = projectorToXTable;
    }
  }
  
  // rates the similarity of two ids by the length of their longest common substring
  public static Box getSimilarityBox(String s1, String s2, boolean takeTableInAccount){

    // Identical ids score IDENTICAL with length factor 1, which the repair methods treat as
    // needing no repair.
    if(s1.equals(s2)) return new Box(s1,IDENTICAL,1); // identical ids
    String ns1=null;
    String ns2=null;
    // Each id is split at its last dot into a namespace and a local name, and the returned name is
    // rebuilt from s1's parts. Ids with different namespaces score 0, but an id without a
    // namespace is compared by local name only.
    if (takeTableInAccount) {
      if (s1.indexOf('.') != -1) {
        ns1 = s1.substring(0, s1.lastIndexOf('.'));
        s1 = s1.substring(s1.lastIndexOf('.') + 1, s1.length());
      }
      if (s2.indexOf('.') != -1) {
        ns2 = s2.substring(0, s2.lastIndexOf('.'));
        s2 = s2.substring(s2.lastIndexOf('.') + 1, s2.length());
      }

      if (ns1 != null && ns2 != null && !ns1.equals(ns2))
        return new Box(s1, 0, 0); // different namespaces never match
    }
    
    // With equal lengths, s1 counts as the longer one.
    String shorter = s1.length() < s2.length() ? s1 : s2;
    String longer = s1.length() < s2.length() ? s2 : s1;
 
    // every substring of the shorter id
    Vector combosVector = new Vector();
    // Lists all n(n+1)/2 substrings of the shorter id, for example 15 for a five-letter id.
    for (int i = 0; i < shorter.length(); i++){
      for (int j = i + 1; j <= shorter.length(); j++)
        combosVector.add(shorter.substring(i, j));
    }

    int max=0;
    int idx=-1;
    // The first longest substring found in the longer id sets max; later ones of equal length do
    // not replace it.
    for (int i = 0; i < combosVector.size(); i++){
      String sub_s1= (String)combosVector.elementAt(i);
      if (longer.indexOf(sub_s1)!=-1) { // sub_s1 is also a substring of the longer id
        if (max < sub_s1.length()) {
          max=sub_s1.length();
          idx=i;
        }
      }
    }
    // The common length is divided by s1's length, and callers pass the known candidate as s1. For
    // a request "Ordr", "Ord" gets 3/3 = 1.0 and "Orders" gets 3/6 = 0.5, both with similarity 3.
    double lengthFactor = idx!=-1 ? ((String)combosVector.elementAt(idx)).length()/(double)s1.length() : 0.0;
    return new Box(((ns1 == null) ? "" : ns1 + ".") + s1, max, lengthFactor);
  }

  /**
   * Score of one candidate id: the similarity is the longest common substring length or IDENTICAL,
   * and the length factor breaks ties.
   */
  static class Box {
    public Box(String name,int similarityFactor, double lengthFactor) {
      _name=name;
      _similarityFactor=similarityFactor;
      _lengthFactor=lengthFactor;
    }
    public double _lengthFactor;
    public int _similarityFactor;
    public String _name;
  }
  
  /**
   * A null schema or any exception from the schema provider counts as not found and is reported as
   * a parsing error naming the id.
   */
  public void validateTableId(String tableId_str) throws SAXException {
    boolean valid = true;
    try {
      if(this.getSchemaProvider().getSchema(this.getSchemaProvider().makeTableId(tableId_str)) == null)
        valid = false;
    }
    catch(Exception e) {
      valid = false;
    }
    if(!valid)
      throw new IloXmlParsingException(this,
          "Cannot find a table with the id \"" + tableId_str
          + "\"", true);
  }
  
  /**
   * Ranks every table id the schema provider knows against the requested one and returns the best,
   * so any request maps to some table when at least one exists.
   */
  public String repairTableId(String tableId_str) {
    Vector tableNamesVector = new Vector();
    Iterator iter = getSchemaProvider().tableIdsIterator();
    while (iter.hasNext())
    {
      try {
        // Ids are compared in their toString form, namespace included; one whose retrieval throws
        // is printed and skipped.
        tableNamesVector.add(iter.next().toString());
      }
      catch(Exception e) {
        e.printStackTrace();   
      }
    }   

    if (tableNamesVector.size() == 0) {
      // no known table to match against
      return tableId_str;
    }
    
    Box[] tab = new Box[tableNamesVector.size()];
    for (int i = 0; i < tab.length; i++){
      String iTabName = (String)tableNamesVector.elementAt(i);
      tab[i] = getSimilarityBox(iTabName,tableId_str, true);
    }

    // Sorts by similarity descending, then by length factor descending; Arrays.sort on objects is
    // stable, so full ties keep the provider's order. For "Ordr", "Ord" (3, 1.0) precedes "Orders"
    // (3, 0.5).
    java.util.Arrays.sort(tab, new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
          int simGap = ((Box)o2)._similarityFactor-((Box)o1)._similarityFactor;
          double lengthGap = ((Box)o2)._lengthFactor-((Box)o1)._lengthFactor;
          int lengthGapAsInt = 0;
          if (lengthGap!=0) {
            lengthGapAsInt = lengthGap>0?1:-1;
          }
          if (simGap!=0) return simGap;
          return lengthGapAsInt;
        }
      }
);
    // A replaced id is logged to standard output; an identical match returns the id as given.
    if(tab[0]._similarityFactor != IDENTICAL)
      System.out.println("--- Table Id Has Been Repaired : <"+tableId_str+"> becomes <"+tab[0]._name+">");
    return tab[0]._name;
  }
  
  /**
   * A column index of -1, an unknown table or any other exception all count as a missing column.
   */
  public void validateColumnId(String tableId_str, String columnId_str) throws SAXException {
    boolean valid = true;
    try {
      if(this.getSchemaProvider().getSchema(this.getSchemaProvider().makeTableId(tableId_str)).getColumnIndex(columnId_str) == -1)
        valid = false;
    }
    catch(Exception e) {
      valid = false;
    }
    if(!valid)
      throw new IloXmlParsingException(this,
          "Cannot find a column with the id \"" + columnId_str
          + "\" in the table with the id \"" + tableId_str + "\"", true);
  }
  
  /**
   * If the table's schema cannot be read, the error is printed and the column id is returned
   * unchanged.
   */
  public String repairColumnId(String tableId_str, String columnId_str) {
    IloColumn[] cols;
    try {
      cols = getSchemaProvider().getSchema(this.getSchemaProvider().makeTableId(tableId_str)).getColumns();
    }
    catch(Exception e) {
      e.printStackTrace();
      return columnId_str;
    }

    Box[] tab = new Box[cols.length];
    for (int i = 0; i < tab.length; i++){
      // Namespaces are not split here, so a dot in a column id is compared as ordinary text.
      tab[i] = IloChartViewHandler.getSimilarityBox(((ilog.odm.datasvc.IloColumn) cols[i]).getId(),columnId_str,false);
    }

    // Same ordering as in repairTableId: similarity first, then length factor, both descending.
    java.util.Arrays.sort(tab, new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
          int simGap = ((Box)o2)._similarityFactor-((Box)o1)._similarityFactor;
          double lengthGap = ((Box)o2)._lengthFactor-((Box)o1)._lengthFactor;
          int lengthGapAsInt = 0;
          if (lengthGap!=0) {
            lengthGapAsInt = lengthGap>0?1:-1;
          }
          if (simGap!=0) return simGap;
          return lengthGapAsInt;
        }
      }
);

    // A replaced column id is logged with its table; an identical match returns the id as given.
    if(tab[0]._similarityFactor != IDENTICAL)
      System.out.println("--- Column Id (table id:"+tableId_str+") Has Been Repaired : <"+columnId_str+"> becomes <"+tab[0]._name+">");
    return tab[0]._name;
  }
  
  /**
   * Accepts only an exact match among the ids of the table's foreign key descriptors; a schema
   * lookup failure is printed rather than reported.
   */
  public void validateForeignKeyId(String tableId_str, String foreignKeyId) throws SAXException {
    IloSchema schema = null;
    try {
      // The table id is built with IloTableId.newTableId here, while the table and column checks
      // go through makeTableId.
      schema = getSchemaProvider().getSchema(IloTableId.newTableId (tableId_str));
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    Iterator foreignIter = schema.foreignKeyDescriptorIds();
    while (foreignIter.hasNext()) {
      IloForeignKeyDescriptor fkDesc = schema.getForeignKeyDescriptorById((String)foreignIter.next());
      
      if(foreignKeyId.equals(fkDesc.getId()))
        return;
    }
    throw new IloXmlParsingException(this,
        "Cannot find a foreign key with the id \"" + foreignKeyId
        + "\" in the table \"" + tableId_str + "\"", true);
  }
  
  /**
   * Same ranking as repairTableId, applied to the table's foreign key ids with namespace
   * splitting.
   */
  public String repairForeignKeyId(String tableId_str, String foreignKeyId) throws SAXException {
    Vector foreignKeyIdsVector = new Vector();
    IloSchema schema = null;
    try {
      schema = getSchemaProvider().getSchema(IloTableId.newTableId (tableId_str));
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    Iterator foreignIter = schema.foreignKeyDescriptorIds();
    while (foreignIter.hasNext()) {
      IloForeignKeyDescriptor fkDesc = schema.getForeignKeyDescriptorById((String)foreignIter.next());
            
      foreignKeyIdsVector.add(fkDesc.getId());
    }
    if (foreignKeyIdsVector.size() == 0)
      // no known foreign key to match against
      return foreignKeyId;
    else {
      Box[] tab = new Box[foreignKeyIdsVector.size()];
      for (int i = 0; i < tab.length; i++){
        String iTabName = (String)foreignKeyIdsVector.elementAt(i);
        tab[i] = IloChartViewHandler.getSimilarityBox(iTabName,foreignKeyId,true);
      }

      java.util.Arrays.sort(tab, new Comparator() {
          @Override
          public int compare(Object o1, Object o2) {
            int simGap = ((Box)o2)._similarityFactor-((Box)o1)._similarityFactor;
            double lengthGap = ((Box)o2)._lengthFactor-((Box)o1)._lengthFactor;
            int lengthGapAsInt = 0;
            if (lengthGap!=0) {
              lengthGapAsInt = lengthGap>0?1:-1;
            }
            if (simGap!=0) return simGap;
            return lengthGapAsInt;
          }
        }
  );
      // A replaced foreign key id is logged; an identical match returns the id as given.
      if(tab[0]._similarityFactor != IDENTICAL)
        System.out.println("--- Foreign Key Id Has Been Repaired : <"+foreignKeyId+"> becomes <"+tab[0]._name+">");
      return tab[0]._name;
    }
  }
}
