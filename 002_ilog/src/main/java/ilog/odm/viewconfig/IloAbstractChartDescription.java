/*
 * Holds the configuration of a chart view: one x table or an x range column, an optional indexer
 * table, and a list of y nodes that each name a y table and column or carry a calculator. Display
 * settings live in `_cssHashMap`, which is read and written through an `IloCSSHelper` that every
 * constructor loads by class name, and many getters parse their values out of that map. Setting
 * the x or indexer table fills display columns from that table's primary key and rebuilds each y
 * node's projectors, so `_schemaProvider` and the y nodes must be in place before those setters
 * run. `initFrom` copies another description, and three export methods produce chart, 1D array or
 * 2D array XML; the chart XML Java-serializes the CSS and view state and writes them as hex
 * slices.
 */
package ilog.odm.viewconfig;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.resource.IloResourceBundle;
import ilog.odm.viewconfig.chart.IloCSSHelper;
import ilog.odm.viewconfig.chart.IloCSSListener;
import ilog.odm.viewconfig.chart.IloChartListener;
import ilog.odm.viewconfig.chart.IloViewsUtils;
import ilog.odm.viewconfig.handler.IloRMAnnotation;
import ilog.odm.viewconfig.ranges.IloConstantValue;
import ilog.odm.viewconfig.ranges.IloValueDescription;
import ilog.odm.viewconfig.ranges.IloValueReference;
import ilog.odms.utils.IloStringUtil;

import java.awt.Color;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * Describes a chart view: an x-y chart built on an x table (or an x range column),
 * an optional indexer table and one or more y nodes that provide the y values.
 * <p>
 * Display settings are kept as CSS; the whole configuration can be exported as an XML segment.
 * </p>
 * @see ilog.odm.viewconfig.IloViewDescription
 */
public class IloAbstractChartDescription extends IloViewDescription implements Cloneable, Serializable {

  public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012"; 
  
	private static final long serialVersionUID = -8878562138818861494L;
  
  	/**
 	 * 
 	 * List of chart types. 
	 * <br> 
 	 * The list mainly contains:
 	 * <ul>
 	 * <li><code>CARTESIAN</code> which identifies the cartesian (or "bidimentional", or "normal") representation.
 	 * </li>
 	 * <li>Others (<code>POLAR</code>, <code>RADAR</code>, <code>PIE</code>) which identify less traditional proposals.
	 * </li>
 	 * </ul>
 	 * 
	 * @see IloAbstractChartDescription#CHART_RENDERING_TYPES
	 */
  public static String[] CHART_TYPES = {"CARTESIAN", "POLAR", "RADAR","PIE"};
  
	/**
 	 * 
 	 * List of rendering types. 
	 * <br> 
 	 * It contains the list of the displays that could be generated.
 	 * 
	 * @see IloAbstractChartDescription#CHART_TYPES
	 */
  public static String[] CHART_RENDERING_TYPES = {
    "BAR", 
    "STACKED_BAR",
    "STACKED100_BAR", 
    "SUPERIMPOSED_BAR", 
    "AREA", 
    "STACKED_AREA", 
    "STACKED100_AREA", 
    "POLYLINE", 
    "STACKED_POLYLINE", 
    "STACKED100_POLYLINE", 
    "SCATTER", 
    "STAIR", 
    "STACKED_STAIR", 
    "STACKED100_STAIR", 
    "SUMMED_STAIR",
    "HILO", 
    "HILO_ARROW", 
    "HILO_STICK",
    "PIE",
  };
  
  	/**
 	 * 
 	 * List of rendering types.
 	 *
	 * <br> 
 	 * This is a copy of the previous list above, in vector format, for convenience.
 	 * 
	 * @see IloAbstractChartDescription#CHART_RENDERING_TYPES
	 */  
  public static Vector<String> CHART_RENDERING_TYPES_VECTOR = new Vector<String>();
  static {
    // Entries are copied in array order, so an index into this vector matches the same index into
    // `CHART_RENDERING_TYPES`; `getChartRenderingTypeIndex` relies on that.
    for (int i = 0; i < CHART_RENDERING_TYPES.length; i++) {
      CHART_RENDERING_TYPES_VECTOR.add(CHART_RENDERING_TYPES[i]);
    }
  }
/**
 * Data label layout: labels centered on the data.
 * <br>Value: 1
 */
  public static final int CENTERED_LABEL_LAYOUT = 1;
/**
 * Data label layout: labels outside the data.
 * <br>Value: 2
 */
  public static final int OUTSIDE_LABEL_LAYOUT = 2;
/**
 * Names of the data label layouts, indexed by layout value.
 */
  public static String[] DATA_LABEL_LAYOUTS = {
  	"",
    "CENTERED_LABEL_LAYOUT",
    "OUTSIDE_LABEL_LAYOUT",
  };
  
  
  /**
   * Only stored, copied by `initFrom` and written to the chart XML; nothing here reads it for
   * drawing.
   */
  private boolean _transparent=false;
  /**
   * Kept outside the CSS map; per-series colors go through the y nodes or `series[index=...]` CSS
   * rules. `getColors` returns this same array, not a copy.
   */
  private Color[] _oldColors=null;
  private boolean _dataLabelling=false;
  /**
   * Used as an index into `DATA_LABEL_LAYOUTS` during export, so values outside 0..2 make
   * `getXmlAsString` throw `ArrayIndexOutOfBoundsException`.
   */
  private int _dataLabelLayout = OUTSIDE_LABEL_LAYOUT;
  
  private boolean _showZero = true;
  private boolean _exploded = false;
  /**
   * Exported only when the rendering type is `PIE`, together with `_exploded`.
   */
  private int _explodeRatio = 12;
  
  
  /**
   * Raw x table id; `getXTableId` hides it while an x range column is set, but `getXTableName`
   * still returns it.
   */
  private String _xTableId;
  private String _indexerTableId;
  
  // ranges management
  private String xRangeColumnId;
  /**
   * `xRangeMin` and `xRangeMax` are exported only while `xRangeColumnId` is non-null; otherwise
   * they are kept but ignored.
   */
  private IloValueDescription xRangeMin;
  private IloValueDescription xRangeMax;
  private String indexerRangeColumnId;
  /**
   * Bounds for the indexer range, exported only while `indexerRangeColumnId` is non-null.
   */
  private IloValueDescription indexerRangeMin;
  private IloValueDescription indexerRangeMax;
  
  /**
   * When true, export writes every y node and no `indexerTable` element; when false, it writes the
   * indexer section and only the first y node.
   */
  private boolean _autoIndexed = true;

  /**
   * Indexer display names pass through the globalizing resource provider in
   * `setIndexerDisplayCols`. The x names set by `setXTableId` are assigned directly without
   * translation.
   */
  private String[] _chartsIndexerDisplayCols;
  private String[] _chartsXDisplayCols;
  
  /**
   * Series order: index `i` in every per-series accessor below is a position in this vector, and
   * `moveNode` reorders it.
   */
  Vector<IloChartYNode> yNodes = new Vector<IloChartYNode>();
  
  /**
   * These three values also index the `modeCoverter` name array in `getXmlAsString`, so they must
   * stay 0, 1, 2 in this order.
   */
  public static final int PRECISE_KEY = 0;
  public static final int SELECT_AND_COUNT = 1;
  public static final int SELECT_AND_SUM = 2;
  
  /**
   * `STANDARD_MODE` nodes take values from a y table column; `CUSTOM_MODE` nodes get them from an
   * `IloChartViewCalculator`.
   */
  public static final int STANDARD_MODE = 0;
  public static final int CUSTOM_MODE = 1;
  
  
  private boolean _showSelector = true;
  private boolean _showLegend = true;
  /**
   * Forced to true whenever the rendering type is switched to a stacked or stacked-100 variant.
   */
  private boolean _oneChartPerSerie = true;
  
  /**
   * When true, the chart XML export adds the serialized `_stateMap` under `optionalViewState`.
   */
  private boolean _persistantState = true;
  /**
   * Insertion-ordered. The two table-based constructors seed `UNSELECTEDKEYS`, `LEGENDLOCATION`
   * and `LEGENDPOSITIONSTRING`; the id-only constructor leaves it empty.
   */
  private Map<String, Object> _stateMap = new LinkedHashMap<String, Object>();
  /**
   * Queried for primary key columns by the table setters and the export defaults checks, and for
   * column ids in reference value tags.
   */
  private IloSchemaCatalog _schemaProvider;
  protected  String _studioImplementationClassName=null;
  // css support
  
  Map<String, Object> _cssHashMap = new LinkedHashMap<String, Object>();
  /**
   * Set by `initCssHelper` via reflection. If loading fails it stays null, and each later CSS read
   * or write then throws `NullPointerException`.
   */
  IloCSSHelper _cssHelper;
  // last user file selected (design mode)
  private String _cssFileLabel = null;
  
  /**
   * Each constructor initializes this to the view's own id.
   */
  private String _selectionDescriptionId = null;
  // list of chart listeners
  private final Vector<IloChartListener> _chartListeners = new Vector<IloChartListener>();
  /**
   * Notified with freshly generated CSS text by `notifyCSSListeners`.
   */
  private final Vector<IloCSSListener> _cssListeners = new Vector<IloCSSListener>();
  // flag for the zoom interactor
  private boolean _useZoomInteractor = true;

  // cached table dependencies
  private String[] _tableIdDependencies;
  
  
  
  /**
   * Instantiates the helper by class name with its no-argument constructor. Any failure is printed
   * and swallowed. Every constructor calls this before `initDefaults`, because that method writes
   * through the helper.
   */
  private void initCssHelper() {
    try {
      _cssHelper=(IloCSSHelper)Class.forName("ilog.odm.studio.views.chart.IloCSSHelperImpl").newInstance();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * The node is appended before its projectors are initialized. Initialization runs against
   * whatever x and indexer table ids this description holds at that moment.
   */
  public void addYNode(String yTableId, String yColId ) throws Exception {
    IloChartYNode ynode=new IloChartYNode(this);
    yNodes.add(ynode);
    ynode.setMode(STANDARD_MODE);
    ynode.setYTableId(yTableId);
    ynode.setYColid(yColId);
    // projectors have to be initialized
    ynode.initProjectorToXTable();
    ynode.initProjectorToIndexerTable();
  }
  
  /**
   * Unlike the table-based overload, no projectors are initialized here; they are built later only
   * if `setXTableId` or `setIndexerTableId` runs with a non-null id.
   */
  public void addYNode(IloChartViewCalculator calculator) throws Exception {
    IloChartYNode ynode=new IloChartYNode(this);
    yNodes.add(ynode);
    ynode.setMode(CUSTOM_MODE);
    ynode.setCalculator(calculator);
  }
  
  /**
   * Swaps two nodes instead of shifting the ones in between. The target index is clamped to the
   * list bounds. Example with 4 nodes: `moveNode(1, 5)` clamps 6 to 3, swaps nodes 1 and 3, and
   * leaves node 2 in place. `moveNode(0, -1)` clamps to 0 and returns false.
   */
  public boolean moveNode(int nodeIndex, int d){
    int newIndex=nodeIndex + d;
    if (newIndex < 0) newIndex = 0;
    if (newIndex >= yNodes.size()) newIndex = yNodes.size() - 1;
    if (newIndex == nodeIndex) return false;
    
    // The node at the target position is saved first so the two `setElementAt` calls can exchange
    // the pair.
    IloChartYNode oldNode = yNodes.elementAt(newIndex);
    yNodes.setElementAt(yNodes.elementAt(nodeIndex), newIndex);
    yNodes.setElementAt(oldNode, nodeIndex);
    return true;
  }
  
  public boolean isAutoIndexed() {
    return _autoIndexed;
  }

  public void setAutoIndexed(boolean _autoIndexed) {
    this._autoIndexed = _autoIndexed;
  }

  public String getIndexerTableId() {
    return _indexerTableId;
  }

  /**
   * A null id means the indexer is a range. In that case the previous display columns and
   * projectors are kept untouched. Otherwise `_schemaProvider` must be set, or the lookup below
   * throws.
   */
  public void setIndexerTableId(String indexerTableId) {
    this._indexerTableId = indexerTableId;
    
    // get primary key col names, add to displayCols
    if(_indexerTableId==null) {// range manager
      return;
    }
    // Display columns default to the primary key column ids in schema order, then are globalized
    // by `setIndexerDisplayCols`.
    IloColumn[] keycols=_schemaProvider.getTableSchema(_indexerTableId).getPrimaryKeyColumns().toArray(new IloColumn[0]);
    Vector<String> displayColsVector=new Vector<String>();
    for(int k=0;k<keycols.length;k++){
      String keyColName=keycols[k].getId();
      displayColsVector.add(keyColName);
    }
    setIndexerDisplayCols(displayColsVector.toArray(new String[0]));
    // regenerate indexer projectors
    for(int i=0;i<yNodes.size();i++){
      // The projectors are rebuilt after the id and display columns are updated, so each node maps
      // to the new table.
      yNodes.elementAt(i).initProjectorToIndexerTable();
    }
  }

  public String getIndexerTableName() {
    return _indexerTableId;
  }

  /**
   * Returns null while x is a range, even though `_xTableId` keeps its value. This is why
   * `setXRangeColumnId(null)` can restore the earlier table.
   */
  public String getXTableId() {
    if(isXaRange()){
      return null;
    }
    return _xTableId;
  }

  /**
   * Same rules as `setIndexerTableId`: a null id returns early, and a non-null one needs
   * `_schemaProvider` and at least the y nodes already added. Display columns are stored here
   * without globalization.
   */
  public void setXTableId(String xTableId) {
    this._xTableId = xTableId;
    if(_xTableId==null) {// range manager
      return;
    }
    IloColumn[] keycols=_schemaProvider.getTableSchema(_xTableId).getPrimaryKeyColumns().toArray(new IloColumn[0]);
    Vector<String> displayColsVector=new Vector<String>();
    for(int k=0;k<keycols.length;k++){
      String keyColName=keycols[k].getId();
      displayColsVector.add(keyColName);
    }
    _chartsXDisplayCols=displayColsVector.toArray(new String[0]);
    // regenerate x projectors
    for(int i=0;i<yNodes.size();i++){
      // Each existing y node, standard or custom, gets its x projector rebuilt against the new
      // table.
      yNodes.elementAt(i).initProjectorToXTable();
    }
  }
  
  public String getXTableName() {
    return _xTableId;
  }

  public int getYCalculationMode(int i){
    // The per-series accessors from here on delegate to `yNodes.elementAt(i)`; an index outside
    // 0..`getYTableCount()`-1 throws `ArrayIndexOutOfBoundsException`.
    return yNodes.elementAt(i).getYCalculationMode();
  }

  public void setYCalculationMode(int i, int calculationMode) {
    yNodes.elementAt(i).setYCalculationMode(calculationMode);
  }
  
  public Double getYUndefValue(int i){
    return yNodes.elementAt(i).getYUndefValue();
  }

  public void setYUndefValue(int i, Double d){
    yNodes.elementAt(i).setYUndefValue(d);
  }
  
  public int getMode(int i) {
    return yNodes.elementAt(i).getMode();
  }

  public IloChartViewCalculator getCalculator(int i) {
    return yNodes.elementAt(i).getCalculator();
  }

  public String getYTableName(int i) {
    return yNodes.elementAt(i).getYTableId();
  }

  public String getYTableId(int i){
    return yNodes.elementAt(i).getYTableId();
  }
  
  public String getYColId(int i) {
    return yNodes.elementAt(i).getYColid();
  }

  public int getYColIndex(int i) {
    return yNodes.elementAt(i).getYColIndex();
  }
  
  public void setYTableId(int i, String tableId) {
    yNodes.elementAt(i).setYTableId(tableId);
  }

  public void setYColId(int i, String yColId) {
    yNodes.elementAt(i).setYColid(yColId);
  }

  public Class<?> getYColClass(int i) {
    return yNodes.elementAt(i).getYColClass();
  }

  public Color getColor(int i, int colorIndex) {
    // Unlike the other per-series getters, an index past the last node returns null instead of
    // throwing. A negative index still throws.
    if(i>=yNodes.size()){
      return null;
    }else{
      return yNodes.elementAt(i).getColor(colorIndex);
    }
  }

  /**
   * Colors for existing nodes go to the node. For a higher index the value is stored in CSS
   * instead. Example: with 2 nodes, `setColor(3, 1, c)` writes property `color1` of rule
   * `series[index="3"]`.
   */
  public void setColor(int i, int colorIndex, Color c) {
    if(i<yNodes.size()) {
      yNodes.elementAt(i).setColor(colorIndex, c);
    } else {
      String colorString=IloViewsUtils.getColorString(c);
      String key_series_indexed="series[index=\""+i+"\"]";
      _cssHelper.setValue(_cssHashMap,key_series_indexed,"color"+colorIndex,colorString);
    }
  }

  public void setColor(int i, int colorIndex, String c_str) {
    // The helper parses the string into a `Color`, then the same node-or-CSS routing applies.
    setColor(i, colorIndex, _cssHelper.getColorFromString(c_str));
  }

  public boolean isEditable(int i) {
    return yNodes.elementAt(i).isEditable();
  }

  public void setEditable(int i, boolean editable) {
    yNodes.elementAt(i).setEditable(editable);
  }

  public boolean isShowCompare(int i) {
    return yNodes.elementAt(i).isShowCompare();
  }

  public void setShowCompare(int i, boolean showCompare) {
    yNodes.elementAt(i).setShowCompare(showCompare);
  }

  public String getLabel(int i) {
    return yNodes.elementAt(i).getLabel();
  }

  public void setLabel(int i, String label) {
    yNodes.elementAt(i).setLabel(label);
  }

  /**
   * Calls `equals` on `t_id`, so a null argument throws. Nodes whose y table id is null simply do
   * not match.
   */
  public boolean isAnYTable(String t_id){
    for(int i=0;i<yNodes.size();i++){
      if(t_id.equals(yNodes.elementAt(i).getYTableId())){
        return true;
      }
    }
    return false;
  }

  public int getYTableCount() {
    return yNodes.size();
  }
  
  /**
   * Returns the live vector; changes to it change this description directly.
   */
  public Vector<IloChartYNode> getYNodes(){
    return yNodes;
  }
  
  public void setYNodes(Vector<IloChartYNode> nodes){
    // Replaces the list as given. Unlike `initFrom`, this does not call `setOwner` on the nodes.
    this.yNodes=nodes;
  }
  
  public Properties getProjectorToIndexerTable(int i) {
    return yNodes.elementAt(i).getProjectorToIndexerTable();
  }

  public void setProjectorToIndexerTable(int i, Properties indexerProj) {
    yNodes.elementAt(i).setProjectorToIndexerTable_(indexerProj);
  }
  
  public void overrideProjectorToIndexerTable(int i, Properties indexerProj) {
    yNodes.elementAt(i).overrideProjectorToIndexerTable(indexerProj);
  }
  
  public void resetProjectorToIndexerTable(int i, String foreignKeyId) {
    yNodes.elementAt(i).resetIndexerProjectors(foreignKeyId);
  }
  
  public String getIndexerForeignKeyId(int i) {
    return yNodes.elementAt(i).getIndexerForeignKeyId();
  }
  
  public Properties getProjectorToXTable(int i) {
    return yNodes.elementAt(i).getProjectorToXTable();
  }

  public void setProjectorToXTable(int i, Properties xProj) {
    yNodes.elementAt(i).setProjectorToXTable_(xProj);
  }
  
  public void overrideProjectorToXTable(int i, Properties xProj) {
    yNodes.elementAt(i).overrideProjectorToXTable(xProj);
  }
  
  public void resetProjectorToXTable(int i, String foreignKeyId) {
    yNodes.elementAt(i).resetXProjectors(foreignKeyId);
  }
  
  public String getXForeignKeyId(int i) {
    return yNodes.elementAt(i).getXForeignKeyId();
  }
  
  public String[] getIndexerDisplayCols() {
    return _chartsIndexerDisplayCols;
  }
  
  /**
   * Translates each entry in place, so the caller's array is modified and then stored itself, not
   * a copy. A null array throws `NullPointerException`.
   */
  public void setIndexerDisplayCols(String[] chartsIndexerDisplayCols) {
    int length=chartsIndexerDisplayCols.length;
    IloResourceBundle resourceProvider=IloOdmResourceProvider.getResourceProvider();
    for(int i=0;i<length;i++){
      chartsIndexerDisplayCols[i]=resourceProvider.getGlobalizedString(chartsIndexerDisplayCols[i]);
    }
    this._chartsIndexerDisplayCols = chartsIndexerDisplayCols;
  }
  
  public String[] getXDisplayCols() {
    return _chartsXDisplayCols;
  }
  
  public void setXDisplayCols(String[] chartsXDisplayCols) {
    int length=chartsXDisplayCols.length;
    IloResourceBundle resourceProvider=IloOdmResourceProvider.getResourceProvider();
    for(int i=0;i<length;i++){// trans to resource prov.
      // Same in-place globalization as the indexer variant; the caller's array becomes the stored
      // field.
      chartsXDisplayCols[i]=resourceProvider.getGlobalizedString(chartsXDisplayCols[i]);
    }
    this._chartsXDisplayCols = chartsXDisplayCols;
  }

  public boolean needsAgregation(int i) {
    return yNodes.elementAt(i).needsAgregation();
  }
  
  /**
   * Reads the `3D` property of the `chart` rule. `Boolean(String)` yields true only for `"true"`
   * in any case, so an absent value gives false.
   */
  public boolean isUse3D() {
    return new Boolean(
      (String)_cssHelper.getValue(_cssHashMap,"chart","3D")
    ).booleanValue();
  }
  
  public void setUse3D(boolean use3D) {
    _cssHelper.setValue(
        _cssHashMap,
        "chart",
        "3D",
        new Boolean(use3D).toString()
    );
  }

  /**
   * The 3D getters parse the stored string with `valueOf` and throw if the property is absent or
   * not numeric. Unlike `isUse3D`, none of them has a fallback default.
   */
  public double get3DElevation() {
    return Double.valueOf(
        (String)_cssHelper.getValue(_cssHashMap,"chart3DView","elevation")
    ).doubleValue();
  }

  /**
   * Stored through `Double.toString`; for example 30 is written as `"30.0"`.
   */
  public void set3DElevation(double elavation) {
    _cssHelper.setValue(
        _cssHashMap,
        "chart3DView",
        "elevation",
        Double.valueOf(elavation).toString()
    );
  }
  
  public double get3DZoom() {
    return Double.valueOf(
        (String)_cssHelper.getValue(_cssHashMap,"chart3DView","zoom")
    ).doubleValue();
  }

  public void set3DZoom(double zoom) {
    _cssHelper.setValue(
        _cssHashMap,
        "chart3DView",
        "zoom",
        Double.valueOf(zoom).toString()
    );
  }
  
  public double get3DRotation() {
    return Double.valueOf(
        (String)_cssHelper.getValue(_cssHashMap,"chart3DView","rotation")
    ).doubleValue();
  }

  public void set3DRotation(double rotation) {
    _cssHelper.setValue(
        _cssHashMap,
        "chart3DView",
        "rotation",
        Double.valueOf(rotation).toString()
    );
  }
  
  /**
   * Parsed with `Integer.valueOf`, so a decimal such as `"5.0"` loaded from external CSS throws
   * `NumberFormatException`.
   */
  public int get3DDepth() {
    return Integer.valueOf(
        (String)_cssHelper.getValue(_cssHashMap,"chart3DView","depth")
    ).intValue();
  }

  public void set3DDepth(int depth) {
    _cssHelper.setValue(
        _cssHashMap,
        "chart3DView",
        "depth",
        Integer.valueOf(depth).toString()
    );
  }
  
  public int get3DDepthGap() {
    return Integer.valueOf(
        (String)_cssHelper.getValue(_cssHashMap,"chart3DView","depthGap")
    ).intValue();
  }

  public void set3DDepthGap(int _3DDepthGap) {
    _cssHelper.setValue(
        _cssHashMap,
        "chart3DView",
        "depthGap",
        Integer.valueOf(_3DDepthGap).toString()
    );
  }
  
  /**
   * Constructs a new instance of the class <code>IloAbstractChartDescription</code>
   * without tables; the display name is set to the id.
   *
   * @param id               A string that identifies the view.
   * @param rmAnnotation     An annotation for this view.
   */
  public IloAbstractChartDescription(String id, IloRMAnnotation rmAnnotation) {
    // Leaves `_schemaProvider` null and `yNodes` and `_stateMap` empty. The table setters and
    // `getUnselectedKeys` therefore cannot be used meaningfully until those are supplied.
    super(id,rmAnnotation);
    initCssHelper();
    initDefaults();
    setDisplayName(id);
    _selectionDescriptionId=id;
    this.setIconName("Icons.chart");
  }
  
  /**
   * Constructs a new instance of the class <code>IloAbstractChartDescription</code>.
   *
   * @param id               A string that identifies the view.
   * @param rmAnnotation     An annotation for this view. 
   * @param schemaProvider   The data schema that provides the reference data of this view. 
   * @param indexerTableId   The ID of the Indexer Table associated with this chart.
   * @param xTableId         The ID of the table that is the source of the columns used to provide the values on the x-axis.
   * @param yTableId         The ID of the table that is the source of the columns used to provide the values on the y-axis.
   * @param yColId           One of the columns in the table <code>yTableId</code> that is used to provide the values on the y-axis.
   * @throws Exception
   */
  public IloAbstractChartDescription(
  		String id,
  		IloRMAnnotation rmAnnotation,
  		IloSchemaCatalog schemaProvider,
      String indexerTableId, 
      String xTableId, 
      String yTableId, String yColId) throws Exception {
    // Order matters: the CSS helper must exist before `initDefaults`, and the schema provider and
    // the first y node must exist before `setXTableId`, whose loop builds that node's x projector.
    super(id,rmAnnotation);
    initCssHelper();
    initDefaults();
    _schemaProvider=schemaProvider;
    
    IloChartYNode ynode=new IloChartYNode(this);
    yNodes.add(ynode);
    ynode.setMode(STANDARD_MODE);
    ynode.setYTableId(yTableId);
    ynode.setYColid(yColId);
    this.setXTableId(xTableId);
    // Called after the x table so that both projector kinds end up built for the node. A null id
    // here skips indexer setup entirely.
    this.setIndexerTableId(indexerTableId);
    
    // default view state
    _stateMap.put("UNSELECTEDKEYS", new LinkedHashSet<Object>());
    // Default legend placement: absolute position 60, 20, which the view state keeps alongside the
    // unselected-key set.
    _stateMap.put("LEGENDLOCATION", new Point(60, 20));
    _stateMap.put("LEGENDPOSITIONSTRING", "Absolute");
    
// default displayed description is this (at first creation)
    _selectionDescriptionId=id;
    this.setIconName("Icons.chart");
  }
  
  public IloAbstractChartDescription(
  		String id,IloRMAnnotation rmAnnotation,
  		IloSchemaCatalog schemaProvider, 
      String indexerTableId, 
      String xTableId, 
      IloChartViewCalculator calculator) throws Exception {
    // Same sequence as the standard constructor, except that the node is in `CUSTOM_MODE`;
    // `setXTableId` still builds x projectors for it.
    super(id,rmAnnotation);
    initCssHelper();
    initDefaults();
    _schemaProvider=schemaProvider;
    IloChartYNode ynode=new IloChartYNode(this);
    yNodes.add(ynode);
    ynode.setMode(CUSTOM_MODE);
    ynode.setCalculator(calculator);
    setXTableId(xTableId);
    setIndexerTableId(indexerTableId);
    
    // default view state
    _stateMap.put("UNSELECTEDKEYS", new LinkedHashSet<Object>());  
    _stateMap.put("LEGENDLOCATION", new Point(60, 20));
    _stateMap.put("LEGENDPOSITIONSTRING", "Absolute");
    
// default displayed description is this (at first creation)
    _selectionDescriptionId=id;
    this.setIconName("Icons.chart");
  }

   /**
	 * 
	 * Returns whether zero is shown on the y axis.
	 * 
	 * @see IloAbstractChartDescription#setShowZero(boolean)
	 */

  public boolean isShowZero() {
	return _showZero;
  }
  
  /**
   * 
   * Sets whether zero is shown on the y axis.
   * <br> 
   * When false, the y scale data minimum and maximum are reset.
   * 
   * @param showZero 
   * @see IloAbstractChartDescription#isShowZero()
   * 
   */
  public void setShowZero(boolean showZero) {
    // Turning zero off clears any fixed y data bounds before the flag is stored. Turning it on
    // leaves the bounds unchanged.
    if (!showZero) setMinMax(null, null);
    this._showZero = showZero;
  }
  
  /**
   * 
   * Changes directly the CSS value.
   * <br> 
   * No check is made on the layout options between data range and zero. 
   * 
   * @param min 
   * @param max
   * 
   */
  public void setMinMax ( Double min, Double max  ) {
    
    // Both bounds live on the `#yScale axis` rule as strings; a null argument is passed to the
    // helper as a null value.
    _cssHelper.setValue(
        _cssHashMap,
        "#yScale axis",
        "dataMin",
        min==null?null:min.toString()
    );
    _cssHelper.setValue(
        _cssHashMap,
        "#yScale axis",
        "dataMax",
        max==null?null:max.toString()
    );
    
  }

  	/**
 	* 
 	* Gets the indexer range maximum value descriptor.
  	*
 	* @return a value description
 	* @see <code>IloValueDescription</code>
	*/
  
  public IloValueDescription getIndexerRangeMax() {
    return indexerRangeMax;
  }
  

  	/**
 	* Sets the indexer range maximum value descriptor.
 	* <br> 
 	* @param indexerRangeMax a value description
 	* @see <code>IloValueDescription</code>
	*/
  
  public void setIndexerRangeMax ( IloValueDescription indexerRangeMax ) {
    this.indexerRangeMax = indexerRangeMax ;
  }
  
  public IloValueDescription getIndexerRangeMin() {
    return indexerRangeMin;
  }
  
  
  public void setIndexerRangeMin ( IloValueDescription indexerRangeMin ) {
    this.indexerRangeMin =  indexerRangeMin ;
  }
  
  public IloValueDescription getXRangeMax() {
    return xRangeMax;
  }
  
  public void setXRangeMax ( IloValueDescription rangeMax ) {
    this.xRangeMax =rangeMax ;
  }
  
  public IloValueDescription getXRangeMin() {
    return xRangeMin;
  }
  
  
  public void setXRangeMin ( IloValueDescription rangeMin ) {
    this.xRangeMin = rangeMin ;
  }
  
  public String getIndexerRangeColumnId() {
    return indexerRangeColumnId;
  }
  
/**
 * Sets the indexer table range column ID.
 * <p/>
 * @param indexerRangeColumnId   
 * @see IloAbstractChartDescription#getIndexerRangeColumnId()
 */
  public void setIndexerRangeColumnId(String indexerRangeColumnId) {
    // A non-null column switches every node to range mode: its indexer foreign key is cleared and
    // its projector emptied. Null returns to table mode by rebuilding from the current indexer
    // table id, which does nothing if that id is null.
    this.indexerRangeColumnId = indexerRangeColumnId;
    if(indexerRangeColumnId!=null) {
      // redirect all Y nodes projectors
      for(int i=0;i<yNodes.size();i++){
        yNodes.elementAt(i).setIndexerForeignKeyId(null);
        yNodes.elementAt(i).setProjectorToIndexerTable_(new Properties());
      }
    } else { // back to table: regenerate projectors
      setIndexerTableId(getIndexerTableId());
    }
    
  }

  /**
   * Takes the first value from the node's x projector. `Properties` is a `Hashtable`, so with
   * several entries, which value comes first follows hash order. Right after `setXRangeColumnId`
   * empties the projectors, this returns `"-undefined-"`.
   */
  public String getXRangeColumnId(int i) {
    Properties properties = yNodes.elementAt(i).getProjectorToXTable();
    if(properties.size()==0){
      return "-undefined-";
    }
    return (String)properties.elements().nextElement();
  }

  public boolean isXaRange(){
    return xRangeColumnId!=null;
  }

  public boolean isIndexeraRange(){
    return indexerRangeColumnId!=null;
  }

  public void setXRangeColumnId(String rangeColumnId) {
    // The field is assigned before the else branch. By then `getXTableId` no longer hides
    // `_xTableId`, so setting null re-applies the earlier table id and rebuilds display columns
    // and projectors.
    this.xRangeColumnId = rangeColumnId;
    if(rangeColumnId!=null) {
      // redirect all Y nodes projectors
      for(int i=0;i<yNodes.size();i++){
        yNodes.elementAt(i).setXForeignKeyId(null);
        yNodes.elementAt(i).setProjectorToXTable_(new Properties());
      }
    } else { // back to table: regenerate projectors
      setXTableId(getXTableId());
    }
  }

  /**
   * Ensures the x scale rule `chartScale[axisIndex="-1"]` has `category=true` when the rule or
   * property is missing. An existing value, even `"false"`, is kept. The cast assumes that rule's
   * value is a `Map`.
   */
  private void initDefaults() {
    if (
        _cssHashMap.get("chartScale[axisIndex=\"-1\"]") == null ||
        ((Map)_cssHashMap.get("chartScale[axisIndex=\"-1\"]")).get("category")==null
    ) {
      // the x scale is a category scale by default
      _cssHelper.setValue(
        _cssHashMap,
        "chartScale[axisIndex=\"-1\"]",
        "category",
        "true"
      );
    }
  
    
  }

  public boolean isShowSelector() {
    return _showSelector;
  }

  public void setShowSelector(boolean showSelector) {
    this._showSelector = showSelector;
  }

  public boolean isShowLegend() {
    return _showLegend;
  }

  public void setShowLegend(boolean legend) {
    _showLegend = legend;
  }

  public Color[] getColors() {
    return _oldColors;
  }

  public void setColors(Color[] colors) {
    this._oldColors = colors;
  }

  public int getDataLabelLayout() {
    return _dataLabelLayout;
  }

  public void setDataLabelLayout(int labelLayout) {
    this._dataLabelLayout = labelLayout;
  }

  public boolean isDataLabelling() {
    return _dataLabelling;
  }

  public void setDataLabelling(boolean labelling) {
    this._dataLabelling = labelling;
  }
  
  public boolean isExploded(){
    return this._exploded;
  }
  
  public void setExploded(boolean _exploded){
    this._exploded = _exploded;
  }
  
  public int getExplodeRatio(){
    return this._explodeRatio;
  }
  
  public void setExplodeRatio(int ratio){
    this._explodeRatio = ratio;
  }
  
  public String getCss() {
    // Rebuilds the CSS text from the map on every call; nothing is cached.
    return _cssHelper.getCSSFromMap(_cssHashMap);
    
  }

  /**
   * Replaces the whole map. `postProcessCSS` runs before `initDefaults`, so a loaded stylesheet
   * lacking the x category flag still gets it.
   */
  public void setCss(String cssContent) {
    _cssHashMap=(_cssHelper.getCSSMap(cssContent));
    postProcessCSS();
    initDefaults();
  }

  /**
   * 
   * Fine tune of the css.
   * 
   * 
   */
  
  
  @SuppressWarnings("unchecked")
private void postProcessCSS() {// allow modification of old css formats
    // Any exception here is swallowed and ends the adjustment early. With no "chart" rule, only
    // the pie adjustment is skipped.
    try{
      // For pie charts only, fills in a white opaque chart background and a gray opaque legend
      // background. Each is added only if the rule has no `background`; existing colors are kept.
      Map<String,Object> chart = (Map<String, Object>) _cssHashMap.get("chart");
      if(chart!=null && "PIE".equals(chart.get("type"))){
        if(!chart.containsKey("background")){
          chart.put("background", "#ffffff");
          chart.put("opaque", "true");
        }
        Map<String,Object> chartLegend;
        Object object = _cssHashMap.get("chartLegend");
        // A `chartLegend` entry that is not a map is treated as missing and replaced by a new map
        // below.
        if(object instanceof Map<?,?>){
          chartLegend = (Map<String,Object>)object;
        }else{
          chartLegend=null;
        }
        if(chartLegend==null){
          chartLegend = new LinkedHashMap<String, Object>();
          _cssHashMap.put("chartLegend", chartLegend);
        }
        if(!chartLegend.containsKey("background")){
          chartLegend.put("background", "#808080");
          chartLegend.put("opaque", "true");
          chartLegend.put("paintingBackground", "true");
        }
      }
    // series colors fix: derive a missing color2 from color1
      for(String key:_cssHashMap.keySet()){
        if(key.startsWith("series[index=")){
          Map<String,String> series = (Map<String,String>)_cssHashMap.get(key);
          if(series.containsKey("color1") && !series.containsKey("color2")){
            Color color1 = Color.BLACK;
            try {
              color1 = Color.decode(series.get("color1"));
              color1=color1.darker();
            } catch (Exception e) {
            }
            series.put("color2", IloStringUtil.encode(color1));
          }
        }
      }
    }catch(Exception e){
      
    }
  }

  public String getCssFileLabel() {
    return _cssFileLabel;
  }

  public void setCssFileLabel(String fileLable) {
    this._cssFileLabel = fileLable;
  }

  /**
   * Reads the file with `FileReader` and appends `\n` after each line, so line endings are
   * normalized and a trailing newline is added. The label is set only after `setCss` succeeds.
   */
  public void setCssFromFile(String fileName) throws Exception {
    BufferedReader br = new BufferedReader(new FileReader(fileName));
    StringBuffer sbuffer=new StringBuffer();
    String line = br.readLine();
    while(line!=null){
      sbuffer.append(line);
      sbuffer.append("\n");
      line = br.readLine();
    }
    br.close();
    setCss(sbuffer.toString());
    setCssFileLabel(fileName);
  }
  
  public String getChartType() {
    // May return null when no `type` is set; callers that compare it, such as `getChartTypeIndex`,
    // then throw.
    return (String)_cssHelper.getValue(_cssHashMap,"chart","type");
  }

  /**
   * Linear search. For example, `"RADAR"` gives 2. A type not in `CHART_TYPES` leaves the counter
   * at `CHART_TYPES.length`, so 4 signals "not found".
   */
  public int getChartTypeIndex() {
    int i=0;
    for(;i<CHART_TYPES.length;i++){
      if(getChartType().equals(CHART_TYPES[i])){
        break;
      }
    }
    return i;
  }
  
  public void setChartType(String type) {
    _cssHelper.setValue(_cssHashMap,"chart","type",type);
  }

  public String getChartRenderingType() {
    return (String)_cssHelper.getValue(_cssHashMap,"chart","renderingType");
  }

  public boolean isChartRenderingTypeStacked(){
    // The underscore is part of the prefix, so `"STACKED100_BAR"` is not counted here; it is
    // handled by the method below.
    return getChartRenderingType().startsWith("STACKED_");
  }

  public boolean isChartRenderingTypeStacked100(){
    return getChartRenderingType().startsWith("STACKED100_");
  }

  /**
   * Keeps only the text after the last underscore and prefixes `STACKED_` or nothing. Examples:
   * `"STACKED100_AREA"` with true gives `"STACKED_AREA"`, and `"SUPERIMPOSED_BAR"` with false
   * gives `"BAR"`. Non-stackable types such as `"SCATTER"` are left unchanged.
   */
  public void setChartRenderingTypeStacked(boolean stacked) {
    if (!isChartRenderingTypeStackable()) return;
    String chartRenderingType = getChartRenderingType();
    int idx = chartRenderingType.lastIndexOf('_');
    setChartRenderingType(
        (stacked?"STACKED_":"") +
        chartRenderingType.substring(
          idx + 1,
          chartRenderingType.length()
        )
      );
    // Stacking forces one chart per series; unstacking leaves that flag as it is.
    if (stacked) setOneChartPerSerie(true);
  }

  /**
   * Same suffix logic with the `STACKED100_` prefix. For example, `"STACKED_POLYLINE"` with true
   * gives `"STACKED100_POLYLINE"`.
   */
  public void setChartRenderingTypeStacked100(boolean stacked100) {
    if (!isChartRenderingTypeStackable()) return;
    String chartRenderingType = getChartRenderingType();
    int idx = chartRenderingType.lastIndexOf('_');
    setChartRenderingType(
        (stacked100?"STACKED100_":"") +
        chartRenderingType.substring(
            idx + 1,
            chartRenderingType.length()
        )
      );
    if (stacked100) setOneChartPerSerie(true);
  }

  /**
   * Already stacked types count as stackable. Otherwise the part after the last underscore (the
   * whole name when there is none, since `idx` is -1) must have a `STACKED_` form in the list.
   * `"POLYLINE"` gives true; `"SCATTER"`, `"PIE"` and `"HILO_ARROW"` give false.
   */
  public boolean isChartRenderingTypeStackable(){
    String chartRenderingType = getChartRenderingType();
    if (
      chartRenderingType.startsWith("STACKED_") ||
      chartRenderingType.startsWith("STACKED100_")
    ) return true;
    int idx = chartRenderingType.lastIndexOf('_');
    return CHART_RENDERING_TYPES_VECTOR.contains(
        "STACKED_" +
        chartRenderingType.substring(
          idx + 1,
          chartRenderingType.length()
        )
    );

  }
  
  public int getChartRenderingTypeIndex() {
    // Returns -1 when the stored rendering type is not one of `CHART_RENDERING_TYPES`.
    return CHART_RENDERING_TYPES_VECTOR.indexOf(getChartRenderingType());
  }

  /**
   * The rendering type is stored first, then the chart type is derived: `PIE` gives `PIE`, and
   * anything else gives `CARTESIAN`. A `POLAR` or `RADAR` set earlier through `setChartType` is
   * overwritten by the next call here.
   */
  public void setChartRenderingType(String renderingType) {
    _cssHelper.setValue(_cssHashMap,"chart","renderingType",renderingType);
    if(renderingType.equals("PIE")) {// PIE is both a rendering type and a chart type
      setChartType("PIE");
    }else{
      setChartType("CARTESIAN");
    }
  }

  public boolean isTransparent() {
    return _transparent;
  }

  public void setTransparent(boolean _transparent) {
    this._transparent = _transparent;
  }
  
  @SuppressWarnings("unchecked")
public Set<Object> getUnselectedKeys() {
    // Null when the state map has no `UNSELECTEDKEYS` entry, for example after the id-only
    // constructor or after loading a map without it.
    return (Set<Object>) _stateMap.get("UNSELECTEDKEYS");// might be null?
  }
  
  /**
   * A set that is not a `LinkedHashSet` is copied into one, keeping the source's iteration order.
   * A `LinkedHashSet` is stored as-is and stays shared with the caller.
   */
  public void setUnselectedKeys(Set<Object> keys) {
    if(!(keys instanceof LinkedHashSet)){
      keys=new LinkedHashSet<Object>(keys);
    }
    _stateMap.put("UNSELECTEDKEYS", keys);
  }
  
  public Map<String, Object> getStateMap() {
    return _stateMap;
  }
  
  public void setStateMap(Map<String, Object> map) {
      // A map that is not a `LinkedHashMap` is copied and installed first, so `getUnselectedKeys`
      // reads from the copy and its set can be normalized. A `LinkedHashMap` is stored as-is
      // without that normalization.
      if (!(map instanceof LinkedHashMap)) {
        map=new LinkedHashMap<String, Object>(map);
        _stateMap = map;
        if (getUnselectedKeys()!=null) setUnselectedKeys(getUnselectedKeys());
      }
      _stateMap = map;
  }
  
  public boolean isPersistantState() {
    return _persistantState;
  }

  public void setPersistantState(boolean state) {
    this._persistantState = state;
  }

  /**
	 * 
	 * Returns the default chart implementation class name used in the studio.
 	 * 
 	 * @return <code>ilog.odm.studio.views.IloCSSChartView</code>
	 *
	 */
  @Override
  public String getDefaultImplementationClassName() {
    // Returned when no studio implementation class has been chosen for this chart.
    return "ilog.odm.studio.views.IloCSSChartView";
  }

  /**
	 * 
	 * Sets the chart implementation class name used in the studio.
	 *
	 */
  @Override
  public void setStudioImplementationClassName(String implementationClassName) {
    _studioImplementationClassName = implementationClassName;
  }
  
  /**
	 * 
	 * Returns true when values may be edited: the chart is not stacked
	 * and every y node uses the <code>PRECISE_KEY</code> calculation mode.
	 * 
	 */
  public boolean isEditAllowed() {
    if(isChartRenderingTypeStacked() || isChartRenderingTypeStacked100()) {
      return false;
    }
    // other criterias are:
    for(int i=0;i<getYTableCount();i++){
      // With no y nodes and a non-stacked type, the loop does not run and editing is allowed.
      if(getYCalculationMode(i)!=PRECISE_KEY){
        return false;
      }
    }
    return true;
  }
  
//SEGMENT FOR XML EXPORT
  private boolean isDefaultProjectorToTable(String tableId, Properties projector) {
    // Builds the identity mapping from each primary key column to itself. For keys `id` and `day`,
    // that is `{id=id, day=day}`. The projector is default only if it holds exactly those pairs.
    // Any exception, such as an unknown table, yields false, so export writes an explicit mapping.
    try{
      Properties result = new Properties();
      IloColumn[] keycols=_schemaProvider.getTableSchema(tableId).getPrimaryKeyColumns().toArray(new IloColumn[0]);
      for(int k=0;k<keycols.length;k++){
        String keyColName=keycols[k].getId();
        result.put(keyColName, keyColName);
      }
      return result.equals(projector);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Order-sensitive comparison with the primary key ids. Globalized names that differ from the ids
   * count as non-default. On any exception it returns true, so no display columns are exported.
   */
  private boolean isDefaultDisplayCols(String tableId, String[] displayCols) {
    try{
      IloColumn[] keycols=_schemaProvider.getTableSchema(tableId).getPrimaryKeyColumns().toArray(new IloColumn[0]);
      if(displayCols.length!=keycols.length){
        return false;
      }
      for(int k=0;k<keycols.length;k++){
        String keyColName=keycols[k].getId();
        if(!displayCols[k].equals(keyColName)){
          return false;
        }
      }
      return true;
    } catch (Exception e) {
    }
    return true;
  }

  /**
   * Anything that is not an `IloConstantValue` is cast to `IloValueReference`, so other subtypes
   * throw `ClassCastException`. A reference is written with its first table dependency, the column
   * id found by index in that table's schema, and its row index.
   */
  public  String getValueDescriptionTag(IloValueDescription valueDescription){
    StringBuffer result = new StringBuffer();
    if (valueDescription instanceof IloConstantValue) {
      IloConstantValue constantValue = (IloConstantValue) valueDescription;
      result.append("\t\t\t<constant value=\""+constantValue.getValue(null)+"\"/>\n");
    } else {// instanceof IloValueReference
      IloValueReference referenceValue = (IloValueReference) valueDescription;
      result.append(
          "\t\t\t<reference tableId=\"" + referenceValue.getTableIdDependencies()[0].toString() +
          "\" columnId=\"" +
          getSchemaProvider().getTableSchema(referenceValue.getTableIdDependencies()[0]).getColumnAtIndex(referenceValue.getColumnIndex()).getId() +
          "\" rowIndex=\"" +
          referenceValue.getRowIndex() +
          "\" />\n"
      );
    }
    return result.toString();
  }

  /**
   * Wraps one value tag in `rangeMin` or `rangeMax` for the chart XML; the 1D and 2D exports use
   * their own `min`/`max` wrappers instead.
   */
  public String getRangeXml(boolean isMin, IloValueDescription valueDescription) {
    StringBuffer result = new StringBuffer();
    if(isMin) {
       result.append("\t\t<rangeMin>\n");
    } else {
      result.append("\t\t<rangeMax>\n");
    }
    result.append(getValueDescriptionTag(valueDescription));
    if(isMin) {
      result.append("\t\t</rangeMin>\n");
    } else {
      result.append("\t\t</rangeMax>\n");
    }
    return result.toString();
  }

  /**
   * `isAutonomous` adds the XML declaration and, inside the `view` wrapper, the schema attributes.
   * `viewContentOnly` drops the `view` wrapper, so with both true only the declaration is added.
   * Attribute values are concatenated as they are.
   */
  public String getXmlAsString(boolean isAutonomous,boolean viewContentOnly) throws Exception {
    StringBuffer buffer= new StringBuffer();
    if(isAutonomous) {
      buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    }
    if(!viewContentOnly) {
      buffer.append("<view\n");
      if(isAutonomous){
        buffer.append("\t\txmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'\n");
        buffer.append("\t    xsi:noNamespaceSchemaLocation='chart.xsd'\n");
      }
      buffer.append("\tid=\""+getId()+"\" icon=\""+getIconName()+"\" >\n");
    }
// X TABLE
    buffer.append("<chartView>\n");
    // In range mode, the `rangeColumnId` attribute comes from the first y node's x projector
    // rather than from `xRangeColumnId`.
    buffer.append(
        "\t<xTable"+
        (isXaRange()?"":" tableId=\""+getXTableName()+"\"")+
        (isXaRange()?(" rangeColumnId=\""+getXRangeColumnId(0)+"\""):"")+
        ">"
    );
    // Display columns are written only in table mode and only when they differ from the table's
    // primary key columns.
    if(getXTableId()!=null && !isDefaultDisplayCols(_xTableId,_chartsXDisplayCols)) {
      buffer.append("\t\t<displayColumns>\n");
      for(int i=0;i<_chartsXDisplayCols.length;i++) {
        buffer.append("\t\t\t<column id=\""+_chartsXDisplayCols[i]+"\"/>\n");
      }
      buffer.append("\t\t</displayColumns>\n");
    }
// range tags
    if(isXaRange() && getXRangeMin()!=null){
      buffer.append(getRangeXml(true, getXRangeMin()));
    }
    if(isXaRange() && getXRangeMax()!=null) {
      buffer.append(getRangeXml(false, getXRangeMax()));
    }
    buffer.append("</xTable>\n");
    
// TABLE INDEXER
    if(!isAutoIndexed()){
      buffer.append(
          "\t<indexerTable tableId=\""+getIndexerTableName()+"\""+
          (getIndexerRangeColumnId()!=null?(" rangeColumnId=\""+getIndexerRangeColumnId()+"\""):"")+
          ">"
      );
      if(getIndexerTableId()!=null && !isDefaultDisplayCols(_indexerTableId,_chartsIndexerDisplayCols)) {
        buffer.append("\t\t<displayColumns>\n");
        for(int i=0;i<_chartsIndexerDisplayCols.length;i++) {
          buffer.append("\t\t\t<column id=\""+_chartsIndexerDisplayCols[i]+"\"/>\n");
        }
        buffer.append("\t\t</displayColumns>\n");
      }
// range tags
      if(getIndexerRangeColumnId()!=null && getIndexerRangeMin()!=null) {
        buffer.append(getRangeXml(true, getIndexerRangeMin()));
      }
      if(getIndexerRangeColumnId()!=null && getIndexerRangeMax()!=null) {
        buffer.append(getRangeXml(false, getIndexerRangeMax()));
      }
      buffer.append("</indexerTable>\n");
    }
    
    // Y
    for(int i=0;i<(isAutoIndexed()?getYTableCount():1);i++) {

      buffer.append(
          "\t<yTable editable=\""+isEditable(i)+
          "\" showCompare=\""+isShowCompare(i)+
          "\""+
          (getColor(i,1)!=null && !_cssHelper.getColorLabel(getColor(i,1)).startsWith("#")?(" color=\""+_cssHelper.getColorLabel(getColor(i,1))+"\""):"")+
          " label=\""+getLabel(i)+"\""+
          " >\n"
      );
      if(getMode(i)==STANDARD_MODE){
        buffer.append("\t\t<standardMode>\n");
        buffer.append("\t\t\t<table id=\""+getYTableName(i)+"\"/>\n");
        // ychart may be defined in other tables than the indexer one
        buffer.append("\t\t\t<yColumn id=\""+getYColId(i)+"\"/>\n");
        final String[] modeCoverter={"PRECISE_KEY","SELECT_AND_COUNT","SELECT_AND_SUM"};
        // Indexed by the node's calculation mode, which must be 0..2 or this throws.
        buffer.append("\t\t\t<calculationMode value=\""+modeCoverter[getYCalculationMode(i)]+"\"/>\n");
        buffer.append("\t\t</standardMode>\n");
      } else {
        buffer.append("\t\t<customMode>\n");
        // Only the calculator's class name is exported; its state is not written.
        buffer.append("\t\t\t<calculationClass implementationClassName=\""+getCalculator(i).getClass().getName()+"\"/>\n");
        buffer.append("\t\t</customMode>\n");
      }
      // A foreign key takes precedence. Otherwise a mapping is written in range mode or when the
      // projector differs from the identity key mapping. An empty projector writes no `xMapping`
      // element.
      if(getXForeignKeyId(i)!=null) {
         buffer.append("\t\t<xForeignKey id=\""+getXForeignKeyId(i)+"\"/>\n");
      }else if(getXTableId()==null || !isDefaultProjectorToTable(getXTableId(),getProjectorToXTable(i))) {// mapping
        Enumeration<?> enu = getProjectorToXTable(i).keys();
        if(enu.hasMoreElements()) {
          buffer.append("\t\t<xMapping>\n");
          while(enu.hasMoreElements()){
            String key=(String)enu.nextElement();
            String value=getProjectorToXTable(i).getProperty(key);
            buffer.append("\t\t\t<keyColumnMapping keyId=\""+value+"\" yKeyId=\""+key+"\"/>\n");
          }
          buffer.append("\t\t</xMapping>\n");
        }
      }
      if(!isAutoIndexed()){
        if(getIndexerForeignKeyId(i)!=null) {// mapping by foreign key
           buffer.append("\t\t<indexerForeignKey id=\""+getIndexerForeignKeyId(i)+"\"/>\n");
        } else if(!isDefaultProjectorToTable(_indexerTableId,getProjectorToIndexerTable(i))) {// mapping
            buffer.append("\t\t<indexerMapping>\n");
            Enumeration<?> enu = getProjectorToIndexerTable(i).keys();
            while(enu.hasMoreElements()){
              String key=(String)enu.nextElement();
              String value=getProjectorToIndexerTable(i).getProperty(key);
              buffer.append("\t\t\t<keyColumnMapping keyId=\""+value+"\" yKeyId=\""+key+"\"/>\n");
            }
            buffer.append("\t\t</indexerMapping>\n");
        }
      }
      buffer.append("\t</yTable>\n");
    }
    buffer.append(
        "\t<settings showSelector=\""+isShowSelector()+
        "\" showLegend=\""+isShowLegend()+
        "\" "+
        " oneChart=\""+isOneChartPerSerie()+
        "\" >\n"
    );
    buffer.append("\t\t<renderingType value=\""+getChartRenderingType()+"\"/>\n");
    buffer.append("\t\t<type value=\""+getChartType()+"\"/>\n");
    buffer.append("\t\t<use3d value=\""+isUse3D()+"\"/>\n");
    buffer.append("\t\t<transparent value=\""+isTransparent()+"\"/>\n");
    buffer.append("\t\t<dataLabelling value=\""+isDataLabelling()+"\"/>\n");
    // The layout value selects its name, for example 2 gives `OUTSIDE_LABEL_LAYOUT`; 0 writes an
    // empty name.
    buffer.append("\t\t<dataLabelLayout value=\""+DATA_LABEL_LAYOUTS[getDataLabelLayout()]+"\"/>\n");
    buffer.append("\t\t<showZero value=\""+isShowZero()+"\"/>\n");
    if(getChartRenderingType().equals("PIE")){
      buffer.append("\t\t<exploded value=\""+isExploded()+"\"/>\n");
      buffer.append("\t\t<explodeRatio value=\""+getExplodeRatio()+"\"/>\n");
    }
    //design segment
    buffer.append("\t\t<designer>");
    // css, serialized and hex encoded in slices
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // The CSS text is Java-serialized and cut into slices of up to 40 bytes, each written
    // hex-encoded as its own `css` element. A reader must join the slices in order before
    // deserializing.
    new ObjectOutputStream(baos).writeObject(getCss());
    byte[][] cssslices=IloViewsUtils.splitByteArray(baos.toByteArray(), 40);
    for(int i=0;i<cssslices.length;i++) {
      buffer.append("\t\t\t<css value=\""+IloViewsUtils.toHexString(cssslices[i])+"\"/>\n");
    }
    buffer.append("</designer>\n");
    
    buffer.append("\t</settings>\n");
    
    // persistence segment
    if(_persistantState) {
      buffer.append("\t<optionalViewState>");
        ByteArrayOutputStream ba_os = new ByteArrayOutputStream();
        // All state values must be serializable; otherwise `NotSerializableException` leaves this
        // method. The slicing and hex encoding match the CSS block above.
        new ObjectOutputStream(ba_os).writeObject(_stateMap);
        byte[][] statemapslices=IloViewsUtils.splitByteArray(ba_os.toByteArray(), 40);
        for(int i=0;i<statemapslices.length;i++) {
          buffer.append("\t\t\t<stateMap value=\""+IloViewsUtils.toHexString(statemapslices[i])+"\"/>\n");
        }
      buffer.append("</optionalViewState>\n");
    }
    // end chart
    buffer.append("</chartView>\n");
    if(!viewContentOnly) {
      buffer.append("</view>\n");
    }
    return buffer.toString();
  }

  /**
   * Exports the chart as a one-dimensional array view: rows come from the x range or x table, and
   * each exported y node becomes a column with its own key mapping.
   */
  public String get1DXmlAsString(boolean isAutonomous,boolean viewContentOnly) throws Exception {
    StringBuffer buffer= new StringBuffer();
    if(isAutonomous) {
      buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    }
    if(!viewContentOnly) {
      buffer.append("<view\n");
      if(isAutonomous){
        buffer.append("\t\txmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'\n");
        buffer.append("\t    xsi:noNamespaceSchemaLocation='chart.xsd'\n");
      }
      buffer.append("\tid=\""+getId()+"\" icon=\""+getIconName()+"\" >\n");
    }
    buffer.append("<arrayView1D>\n");
    buffer.append("\t<rowRange>\n");
    if(isXaRange()) {
      // The interval id here is the `xRangeColumnId` field, while each column's `intervalColumn`
      // below uses that node's x projector value.
      buffer.append(" \t<intervalRange id=\""+xRangeColumnId+"\">\n");
      if(isXaRange() && getXRangeMin()!=null) {
        buffer.append(" \t<min>");
        buffer.append(getValueDescriptionTag(getXRangeMin()));
        buffer.append(" \t</min>");
      }
      if(isXaRange() && getXRangeMax()!=null) {
        buffer.append(" \t<max>");
        buffer.append(getValueDescriptionTag(getXRangeMax()));
        buffer.append(" \t</max>");
      }
      buffer.append(" \t</intervalRange>\n");
    }else{
      buffer.append("\t\t<keyRange  tableId=\""+getXTableName()+"\" />\n");
    }
    buffer.append("\t</rowRange>\n");
    // Y
    for(int i=0;i<(isAutoIndexed()?getYTableCount():1);i++) {
      buffer.append(
          "\t<column"+
          " tableId=\""+getYTableName(i)+"\""+
          " columnId=\""+getYColId(i)+"\""+
          " display=\""+getYColId(i)+"\""+
          " >\n"
      );
      // mapping
      buffer.append("\t\t<mapping>\n");
      // Mapping precedence: range mode gives `intervalColumn`; else a non-empty x foreign key
      // gives `foreignKey`; else `selfKey`.
      if(isXaRange()) {
        buffer.append("\t\t\t<intervalColumn id=\""+getXRangeColumnId(i)+"\"/>\n");
      }else if(
          getXForeignKeyId(i)!=null && !getXForeignKeyId(i).equals("")
      ){
        buffer.append("\t\t\t<foreignKey id=\""+getXForeignKeyId(i)+"\"/>\n");
      }else{
        buffer.append("\t\t\t<selfKey/>\n");
      }
      buffer.append("\t\t</mapping>\n");
      // END MAPPING
      buffer.append("\t</column>\n");
    }
    buffer.append("</arrayView1D>\n");
    if(!viewContentOnly) {
      buffer.append("</view>\n");
    }
    return buffer.toString();
  }

  /**
   * Exports a two-dimensional array view built only from node 0's table and column. Rows come from
   * the x range or node 0's x foreign key, and columns from the indexer range or node 0's indexer
   * foreign key.
   */
  public String get2DXmlAsString(boolean isAutonomous,boolean viewContentOnly) throws Exception {
    StringBuffer buffer= new StringBuffer();
    if(isAutonomous) {
      buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    }
    if(!viewContentOnly) {
      buffer.append("<view\n");
      if(isAutonomous){
        buffer.append("\t\txmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'\n");
        buffer.append("\t    xsi:noNamespaceSchemaLocation='chart.xsd'\n");
      }
      buffer.append("\tid=\""+getId()+"\" icon=\""+getIconName()+"\" >\n");
    }
    buffer.append("\t<arrayView2D tableId=\""+getYTableName(0)+
    "\" columnId=\""+getYColId(0)+"\" >\n");
    buffer.append("\t<rowRange>\n");
    if(isXaRange()) {
      // The `id` attribute is the `xRangeColumnId` field, while `columnId` is the first value of
      // node 0's x projector.
      buffer.append(
          " \t<intervalRange id=\""+xRangeColumnId+"\" columnId=\""+getXRangeColumnId(0)+"\">\n"
      );
      if(isXaRange() && getXRangeMin()!=null) {
        buffer.append(" \t<min>");
        buffer.append(getValueDescriptionTag(getXRangeMin()));
        buffer.append(" \t</min>");
      }
      if(isXaRange() && getXRangeMax()!=null) {
        buffer.append(" \t<max>");
        buffer.append(getValueDescriptionTag(getXRangeMax()));
        buffer.append(" \t</max>");
      }
      buffer.append(" \t</intervalRange>\n");
    }else{
    // Uses node 0's x foreign key as written; a null id is concatenated as the text `null`.
    buffer.append("\t\t<foreignKeyRange foreignKeyId=\""+getXForeignKeyId(0)+"\"/>\n");
    }
    buffer.append("\t</rowRange>\n");
    buffer.append("\t<colRange>\n");
    if(isIndexeraRange()) {
      buffer.append(
          " \t<intervalRange id=\""+indexerRangeColumnId+"\" columnId=\""+getIndexerRangeColumnId()+"\">\n"
      );
      if(isIndexeraRange() && getIndexerRangeMin()!=null) {
        buffer.append(" \t<min>");
        buffer.append(getValueDescriptionTag(getIndexerRangeMin()));
        buffer.append(" \t</min>");
      }
      if(isIndexeraRange() && getIndexerRangeMax()!=null) {
        buffer.append(" \t<max>");
        buffer.append(getValueDescriptionTag(getIndexerRangeMax()));
        buffer.append(" \t</max>");
      }
      buffer.append(" \t</intervalRange>\n");
    } else {
    buffer.append(
        "\t\t<foreignKeyRange foreignKeyId=\""+getIndexerForeignKeyId(0)+"\"/>\n"
    );
    }
    buffer.append("\t</colRange>\n");

    buffer.append("</arrayView2D>\n");
    if(!viewContentOnly) {
      buffer.append("</view>\n");
    }
    return buffer.toString();
  }
  
  /**
   * Copies another description into this one. Display arrays and `_oldColors` are cloned, and
   * nodes are cloned and reowned. The state map is copied shallowly, so its values such as the
   * unselected-key set stay shared. Range value descriptions and the schema provider are shared.
   * `_persistantState`, the selection id and the listeners are not copied.
   */
  public void initFrom(IloAbstractChartDescription desc) throws Exception {
    _xTableId=desc._xTableId;
    _indexerTableId=desc._indexerTableId;
    _chartsIndexerDisplayCols=(desc._chartsIndexerDisplayCols==null)?null:desc._chartsIndexerDisplayCols.clone();
    _chartsXDisplayCols=(desc._chartsXDisplayCols==null)?null:desc._chartsXDisplayCols.clone();
    
    
    this.yNodes = new Vector<IloChartYNode>();
    for(int i=0;i<desc.yNodes.size();i++){
      // Each clone gets this description as owner, so node operations that go through the owner
      // use this description's tables and CSS.
      IloChartYNode node = (IloChartYNode)desc.yNodes.elementAt(i).clone();
      node.setOwner(this);
      this.yNodes.add(node);
    }
    _autoIndexed=desc._autoIndexed;
    _transparent=desc._transparent;
    _showSelector=desc._showSelector;
    _showLegend=desc._showLegend;
    _oneChartPerSerie=desc._oneChartPerSerie;
    _oldColors=(desc._oldColors==null)?null:desc._oldColors.clone();
    _dataLabelling=desc._dataLabelling;
    _dataLabelLayout=desc._dataLabelLayout;
    _showZero=desc._showZero;
    
    _exploded=desc._exploded;
    _explodeRatio=desc._explodeRatio;
    
    // keep reference for the schema provider
    _schemaProvider=desc._schemaProvider;
    _stateMap=new LinkedHashMap<String, Object>(desc._stateMap);
    
    // The CSS is re-parsed from text, so the two maps are independent. `postProcessCSS` and
    // `initDefaults` are not run on the result.
    _cssHashMap = _cssHelper.getCSSMap(desc.getCss());
    _cssFileLabel = desc.getCssFileLabel();
    
    
    
    // range columns
    xRangeColumnId = desc.xRangeColumnId;
    indexerRangeColumnId = desc.indexerRangeColumnId;
    xRangeMin = desc.xRangeMin;
    indexerRangeMin = desc.indexerRangeMin;
    xRangeMax = desc.xRangeMax;
    indexerRangeMax = desc.indexerRangeMax;
    
    // zooming
    _useZoomInteractor = desc._useZoomInteractor;
    
    // Requires at least one node in `desc`, otherwise `elementAt(0)` throws. It runs after the
    // node copy, so it sets node 0 of this description.
    setYCalculationMode(0,desc.getYCalculationMode(0));
    this.setIconName(desc.getIconName());
  }

  public String getSelectionDescriptionId() {
    return _selectionDescriptionId;
  }

  public void setSelectionDescriptionId(String descriptionId) {
    _selectionDescriptionId=descriptionId;
  }

  public IloSchemaCatalog getSchemaProvider() {
    return _schemaProvider;
  }
  
  public boolean isOneChartPerSerie() {
    return _oneChartPerSerie;
  }

  public void setOneChartPerSerie(boolean chartPerSerie) {
    this._oneChartPerSerie = chartPerSerie;
  }
  
  public void addChartListener(IloChartListener listener){
    _chartListeners.add(listener);
  }

  public void removeChartListener(IloChartListener listener){
    _chartListeners.remove(listener);
  }

  /**
   * Every listener is called even after one returns false. The result is true only if all of them
   * return true, or if there are no listeners.
   */
  public boolean notifyChartListeners() {
    boolean regenerate=true;
    for(int i=0;i<_chartListeners.size();i++){
      if(!_chartListeners.elementAt(i).chartChanged()) {
        regenerate=false;
      }
    }
    return regenerate;
  }

  public void addCSSListener(IloCSSListener listener){
    _cssListeners.add(listener);
  }

  public void removeCSSListener(IloCSSListener listener){
    _cssListeners.remove(listener);
  }

  public void notifyCSSListeners() {
    for(int i=0;i<_cssListeners.size();i++){
      // `getCss` runs once per listener, so each listener receives its own freshly built string.
      _cssListeners.elementAt(i).cssChanged(getCss());
    }
  }
  
  public boolean isUseZoomInteractor() {
    return _useZoomInteractor;
  }

  public void setUseZoomInteractor(boolean useZoomInteractor) {
    _useZoomInteractor = useZoomInteractor;
  }

  @Override
  public String[] getTableIdDependencies() {
    // Recomputed on each call, so later table changes show up here. Order is x table, y tables,
    // then indexer table, with duplicates merged and null ids removed.
    _tableIdDependencies=null;
    if(_tableIdDependencies==null){
      Set<String> set=new LinkedHashSet<String>();
      set.add(_xTableId);
      for(Iterator<IloChartYNode> iterator=yNodes.iterator();iterator.hasNext();){
        IloChartYNode ynode=iterator.next();
        // `toString` is called on the y table id, so a node without a y table id makes this throw,
        // unlike the null-tolerant x and indexer entries.
        set.add(ynode.getYTableId().toString());
      }
      set.add(getIndexerTableId());
      set.remove(null);// x or indexer table id may be null
      _tableIdDependencies=set.toArray(new String[set.size()]);
    }
    return _tableIdDependencies;
  }

  
  
@Override
public void acceptVisitor(IloViewDescriptionVisitor visitor) {
  // Double dispatch: the visitor gets this description through its chart-specific method.
  visitor.visitAbstractChartDescription(this);
}

}
