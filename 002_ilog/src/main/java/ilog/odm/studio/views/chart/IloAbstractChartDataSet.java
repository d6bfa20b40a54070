/*
 * Supplies the points of one chart series from scenario tables. The x value of a point is its
 * index, and the y value is found by building a key for that point, either from the X table row or
 * from the x range, and combining it with the series' indexer key. That key is then used to read,
 * count or sum Y table cells, or is handed to the description's calculator. The constructors fix
 * the x range and, when PREPROCESS is set, build a map from X keys to Y row positions that the
 * count and sum modes read instead of searching. Errors while computing values, names or labels
 * fall back to the undefined value or an empty string.
 */
package ilog.odm.studio.views.chart;

import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.studio.views.IloAbstractChartView;
import ilog.odm.viewconfig.chart.IloViewsUtils;
import ilog.views.chart.data.IlvAbstractDataSet;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

/**
 * Abstract implementation of a dataSet (coordinates of a curve) 
 * for Charts. This class provides the method to compute x,y 
 * datas according to the chart description.
 */
public class IloAbstractChartDataSet extends IlvAbstractDataSet {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static final long serialVersionUID = 1L;
	
	/**
	 * Read by the constructors and by getYData; when false, the count and sum modes search the Y
	 * table by soft key for every point.
	 */
	public static boolean PREPROCESS=true;

	/**
	 * True when the series was built from a plain index; getIndexerKey then returns that index as
	 * an Integer, and _indexerKey stays an empty map.
	 */
	private final boolean _autoIndexMode;
	
	protected HashMap _indexerKey=null;
	protected IloAbstractChartView _view=null;
	/**
	 * Series position in the chart description; it is passed to every per-series description
	 * getter.
	 */
	protected int _i;
	
	//true = current scenario; false = reference scenario;
	protected boolean _currentScenario;
	
	/**
	 * While this is true, a pie pseudo set reports the undefined value for every point, adds no
	 * extra point, and isPiePseudoSet returns false.
	 */
	protected boolean prcessZerosAsUndefs=true;
	
	/**
	 * With prcessZerosAsUndefs false, this adds one trailing point whose y is 1 while every other
	 * point is 0.
	 */
	protected boolean piePseudoSet = false;
	
	/**
	 * the data value for start value in the X axis
	 */
	protected int rangeMin;
	/**
	 * the data value for end value in the X axis
	 */
	protected int rangeMax;
	
	protected boolean isPieChart;
	
	
	/**
	 * _view, _i, _indexerKey and _currentScenario must be set before initRangeMinMax and
	 * preprocessForAgregate run. isPieChart is assigned last, which works because those two calls
	 * only read the Y container, and that container does not depend on it.
	 */
	IloAbstractChartDataSet(IloAbstractChartView view,HashMap indexerKey, boolean currentScenario){
		super();
		_indexerKey=indexerKey;
		_view=view;
		_i=0;
		_autoIndexMode = false;
		_currentScenario=currentScenario;
		initRangeMinMax();
		if(PREPROCESS){
			preprocessForAgregate();
		}
		isPieChart = view.getDescription().getChartType().equals("PIE");
	}

	/**
	 * Auto-index form: the series is identified by idx, and its indexer key is empty.
	 */
	IloAbstractChartDataSet(IloAbstractChartView view,int idx, boolean currentScenario){
		super();
		_i=idx;
		_indexerKey=new HashMap();
		_view=view;
		_autoIndexMode = true;
		_currentScenario=currentScenario;
		initRangeMinMax();
		if(PREPROCESS){
			preprocessForAgregate();
		}
		isPieChart = view.getDescription().getChartType().equals("PIE");
	}

	/**
	 * Maps an X key (X column name to value) to a Vector of Integer positions in the Y table's
	 * ordered rows; it stays null unless preprocessForAgregate filled it.
	 */
	HashMap preprocessAgreateHash=null; 
	// groups the Y table row indexes by their X key, for the aggregating calculation modes
	void preprocessForAgregate(){
		// Only mode 0 with a counting (1) or summing (2) calculation mode is preprocessed. A
		// missing Y table leaves the map null, so getYData falls back to searching.
		if(_view.getDescription().getMode(_i)==0 &&
		   _view.getDescription().getYCalculationMode(_i)!=0){
			
			IloOrderedTable yTable = (IloOrderedTable)this.getTableContainerForY().getTable(_view.getDescription().getYTableId(_i));
			if(yTable==null){
				return;
			}
			preprocessAgreateHash=new HashMap();

			IloSchema yschema=yTable.getTableSchema();
			// Each stored i is a position in getOrderedRows(), and getYData reads it back through
			// the same ordered list.
			int count = yTable.getRows().size();
			for(int i = 0; i < count; i++){
				IloRow row = yTable.getOrderedRows().get(i);
			
				HashMap xKey=new HashMap();
				HashMap indKeyHash=new HashMap();
				
				Properties xProj = _view.getDescription().getProjectorToXTable(_i);
				Enumeration enu = xProj.keys();
				while(enu.hasMoreElements()){
					String key = (String)enu.nextElement();
					// The projector's keys are Y column names and its values are X column names,
					// so the key is built in X column terms and matches the key getYData builds
					// for a point.
					xKey.put(xProj.get(key), row.getValue(yschema.getColumnIndex(key)));
				}

				boolean add=false;
				// An auto-indexed description keeps every row. Otherwise a row is kept only if its
				// projected indexer columns equal _indexerKey exactly.
				if( _view.getDescription().isAutoIndexed() ){
					add=true;
				}else{
					Properties indexerProj = _view.getDescription().getProjectorToIndexerTable(_i);
					enu = indexerProj.keys();
					while(enu.hasMoreElements()){
						String key = (String)enu.nextElement();
						indKeyHash.put(indexerProj.get(key), row.getValue(yschema.getColumnIndex(key)));
					}
					if(indKeyHash.equals(_indexerKey)){
						add=true;
					}
				}
				
				if(add){
					Vector v = (Vector)preprocessAgreateHash.get(xKey);
					if(v==null){
						v=new Vector();
						preprocessAgreateHash.put(xKey, v);
					}
					v.add(new Integer(i));
				}
			}
		}
	}
	
	/**
	 * initiliaze the chart start and end values for x Axis
	 */
	public void initRangeMinMax() {
		// Applies only when X is a range. If either bound is unset, both bounds start as the min
		// and max of the range column in the Y table. Any configured bound then overrides them,
		// read from the current scenario, with null becoming 0. Min is clamped down to max, so min
		// 5 and max 3 give 3..3, which is one point.
		if (_view.getDescription().isXaRange()) {
			
			if (_view.getDescription().getXRangeMin() == null
					|| _view.getDescription().getXRangeMax() == null) {
				
				int min_max[] = new int[2];

				IloTable yTable = this.getTableContainerForY().getTable(
						_view.getDescription().getYTableId(_i));
				IloViewsUtils.getMinMax(yTable, _view.getDescription()
						.getXRangeColumnId(_i), min_max);

				rangeMin = min_max[0];
				rangeMax = min_max[1];
			}

			if (_view.getDescription().getXRangeMin() != null) {
				Integer value = (Integer) _view.getDescription().getXRangeMin()
						.getValue(_view.getODMApplication().getCurrentScenario());
				rangeMin = (value == null) ? 0 : value.intValue();
			}

			if (_view.getDescription().getXRangeMax() != null) {
				Integer value = (Integer) _view.getDescription().getXRangeMax()
						.getValue(_view.getODMApplication().getCurrentScenario());
				rangeMax = (value == null) ? 0 : value.intValue();
			}

			if (rangeMin > rangeMax) {
				rangeMin = rangeMax;
			}
		
		}

	}
	
	public Object getIndexerKey(){
		if( _autoIndexMode ){
			return new Integer(_i);
		}
		else{
			return _indexerKey;
		}		
	}

	/**
	 * Pie charts take X rows from the same scenario as Y. Other charts always take them from the
	 * current scenario, so a reference series is plotted against the current X points.
	 */
	private IloTableContainer getTableContainerForX(){
		return isPieChart ?
			   _currentScenario ? _view.getODMApplication().getCurrentScenario() :
				                  _view.getODMApplication().getComparisonManager().getReferenceScenario() 
				   : _view.getODMApplication().getCurrentScenario();
	}
	
	private IloTableContainer getTableContainerForY(){
		return _currentScenario ? _view.getODMApplication().getCurrentScenario() :
			                      _view.getODMApplication().getComparisonManager().getReferenceScenario();
	}	
	
	
	/**
	 * The count is either the X table row count or (rangeMax - rangeMin) + 1; for example, a range
	 * of 2..6 gives 5 points. A pie pseudo set adds one trailing point. A null provider returns 0
	 * before that addition.
	 */
	public int getDataCount() {
		
		IloTableContainer provider = getTableContainerForX();
		if( provider==null ){
			return 0;
		}
		
		int result;
		
		if(!_view.getDescription().isXaRange()){
			IloTable xTable = provider.getTable(_view.getDescription().getXTableId());
			if(xTable==null){
				result=0;
			}else{
				result=xTable.getRows().size();
			}
		}else{
			result= (rangeMax- rangeMin)+1;
		}
		if(piePseudoSet && !prcessZerosAsUndefs){
			return result + 1;
		}else{
			return result;
		}
	}

	/**
	 * X is the point index itself; getDataLabel supplies the text for it.
	 */
	public double getXData(int idx) {
		return idx;
	}

	public double getYData(int idx) {
		try{
			// A pseudo set never reads tables: it returns 1 for the trailing point and 0
			// elsewhere, or the undefined value for every point while zeros are treated as
			// undefined.
			if(piePseudoSet){
				if(!prcessZerosAsUndefs){
					if(idx==getDataCount()-1){
						return 1;
					}else{
						return 0;
					}
				}else{
					return getUndefValue().doubleValue();
				}
			}
			
			HashMap xKey;
			
			// A range point's key holds a single entry, the range column with value rangeMin +
			// idx; for example, rangeMin 2 at idx 3 gives 5.
			if(!_view.getDescription().isXaRange()){
				IloOrderedTable xTable = (IloOrderedTable)getTableContainerForX().getTable(_view.getDescription().getXTableId());				

				if(xTable==null){
					return getUndefValue().doubleValue();					
				}

				IloRow tmprow = xTable.getOrderedRows().get(idx);
				xKey = IloViewsUtils.extractKeyFromRow(tmprow, xTable.getTableSchema());
			}else{				
				xKey=new HashMap();
				xKey.put(_view.getDescription().getXRangeColumnId(_i), new Integer(this.rangeMin + idx));
			}
			// Mode 0 reads the Y table, mode 1 asks the description's calculator, and any other
			// mode throws, so the catch below returns the undefined value.
			if(_view.getDescription().getMode(_i)==0){
				IloOrderedTable yTable = (IloOrderedTable)getTableContainerForY().getTable(_view.getDescription().getYTableId(_i));
				if(yTable==null){
					return getUndefValue().doubleValue();
				}
				
				// A direct value needs an exact key match. No matching row gives 0, while a row
				// with a null cell gives the undefined value. Booleans map to 1 or 0, and any
				// other column class is undefined.
				if(_view.getDescription().getYCalculationMode(_i)==0){
					HashMap key=IloViewsUtils.combineKeys(xKey, _indexerKey, yTable.getTableSchema(),_view.getDescription().
							getProjectorToXTable(_i),_view.getDescription().getProjectorToIndexerTable(_i));
					
					IloRow row= IloViewsUtils.getRowByKey(yTable, key);
					if(row==null){
						return 0;
					}
					Object value = row.getValue(_view.getDescription().getYColIndex(_i));
					if(value==null){
						return getUndefValue().doubleValue();
					}
					if(_view.getDescription().getYColClass(_i)==Integer.class){
						return ((Integer)value).intValue();
					}else if(_view.getDescription().getYColClass(_i)==Double.class){
						return ((Double)value).doubleValue();
					}else if(_view.getDescription().getYColClass(_i)==Boolean.class){
						return ((Boolean)value).booleanValue()?1:0;
					}else{
						return getUndefValue().doubleValue();
					}
				}else if(_view.getDescription().getYCalculationMode(_i)==1){
					// Counts the matching Y rows: from the preprocessed map when it exists,
					// otherwise by a soft-key search that returns the row positions.
					if(!PREPROCESS || preprocessAgreateHash==null){
						HashMap key=IloViewsUtils.combineKeysSoft(xKey, _indexerKey, yTable.getTableSchema(),_view.getDescription().
							getProjectorToXTable(_i),_view.getDescription().getProjectorToIndexerTable(_i));
					
						int[] indexes = IloViewsUtils.getRowIndexesBySoftKey(yTable, key);
						return indexes.length;
					}else{
						Vector v = (Vector)preprocessAgreateHash.get(xKey);
						if(v==null){
							return 0;
						}else{
							return v.size();
						}
					}				
				}else if(_view.getDescription().getYCalculationMode(_i)==2){
					int[] indexes;
					
					if(!PREPROCESS || preprocessAgreateHash==null){				
						HashMap indexerKeyHash=new HashMap();
						indexerKeyHash.putAll(_indexerKey);					
						HashMap key=IloViewsUtils.combineKeysSoft(xKey, _indexerKey, yTable.getTableSchema(),_view.getDescription().
								getProjectorToXTable(_i),_view.getDescription().getProjectorToIndexerTable(_i));
						indexes = IloViewsUtils.getRowIndexesBySoftKey(yTable, key);
					}else{
						java.util.Vector v = (Vector)preprocessAgreateHash.get(xKey);
						if(v==null){
							v=new Vector();
						}
						indexes = new int[v.size()];
						for(int k=0;k<v.size();k++){
							indexes[k] = ((Integer)v.elementAt(k)).intValue();
						}
					}

					// Sums the y column over the matched rows. A single null cell makes the whole
					// point undefined, and cells of a class other than Integer, Double or Boolean
					// add nothing.
					if(indexes.length==0){
						return 0;
					}

					double result=0;
					for(int i=0;i<indexes.length;i++){				
						Object value = yTable.getOrderedRows().get(indexes[i]).getValue(_view.getDescription().getYColIndex(_i));	
						if(value==null){
							return getUndefValue().doubleValue();
						}
						if(_view.getDescription().getYColClass(_i)==Integer.class){
							result+=((Integer)value).intValue();
						}else if(_view.getDescription().getYColClass(_i)==Double.class){
							result+=((Double)value).doubleValue();
						}else if(_view.getDescription().getYColClass(_i)==Boolean.class){
							result+=((Boolean)value).booleanValue()?1:0;
						}
					}

					return result;
				}else{
					return getUndefValue().doubleValue();
				}			
			}else if(_view.getDescription().getMode(_i)==1){
				Double result= _view.getDescription().getCalculator(_i).getY(this.getTableContainerForY(), _indexerKey, xKey);
				if(result!=null){
					return result.doubleValue();
				}else{
					return getUndefValue().doubleValue();
				}
			}else{
				throw new Exception("BAD CHART DESCRIPTION MODE");
			}
		}catch(Exception e){					
			return getUndefValue().doubleValue();
		}
	}

	public Double getUndefValue(){
		return _view.getDescription().getYUndefValue(_i);
	}

	/**
	 * Reference series get a " REF" suffix. Indexed series use the series label. Other series join
	 * the indexer row's display columns with commas, reading the row from the current scenario, or
	 * use the indexer range value when an indexer range column is set.
	 */
	public String getName() {
		try{
			if(_autoIndexMode){
			  return _view.getDescription().getLabel(_i)+ (this._currentScenario?"":" REF");
			}else{
				if(_view.getDescription().getIndexerTableId()==null){
					return "";
				}
				if(_view.getODMApplication().getCurrentScenario()==null)return "";
				
				IloTable indexerTable=_view.getODMApplication().getCurrentScenario().getTable(_view.getDescription().getIndexerTableId());
				if(_view.getDescription().getIndexerRangeColumnId()==null){
					IloRow row = indexerTable==null?null:IloViewsUtils.getRowByKey(indexerTable,_indexerKey);
					if(row==null){
						return "";
					}
					String listStr = "";
					for(int k=0;k<_view.getDescription().getIndexerDisplayCols().length;k++ ){
						String colName=_view.getDescription().getIndexerDisplayCols()[k];
						Object value = row.getValue(indexerTable.getTableSchema().getColumnIndex(colName));
						listStr+=(value==null?"":value.toString())
						         +(k==_view.getDescription().getIndexerDisplayCols().length-1?"":",");
					}
					return listStr+(this._currentScenario?"":" REF");
				}else{
					return _indexerKey.get(_view.getDescription().getIndexerRangeColumnId()).toString()+(this._currentScenario?"":" REF");
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Only current-scenario series can be edited, and only when the description, the series and
	 * the edit factory all allow the Y table.
	 */
	public boolean isEditable() {
		if(!_currentScenario)return false;
		if(!_view.getDescription().isEditAllowed())return false;
		
		return _view.getDescription().isEditable(_i)
		 &&
		 _view.getODMApplication().getEditFactory().isEditable(_view.getDescription().getYTableId(_i));
	}

	public String getDataLabel(int idx) {
		try{

			// The extra pseudo point has no X row, so it gets a fixed label instead.
			if(!prcessZerosAsUndefs&&piePseudoSet && idx==getDataCount()-1){
				return "EMPTY PIE";
			}
				
			if(!_view.getDescription().isXaRange()){
				IloTableContainer provider = getTableContainerForX();
						
				IloOrderedTable xTable = (IloOrderedTable)provider.getTable(_view.getDescription().getXTableId());				
				IloRow tmprow = xTable.getOrderedRows().get(idx);
				if(tmprow==null){
					(new Exception()).printStackTrace();
					return "";
				}
				
				String listStr = "";
				
				for(int k=0;k<_view.getDescription().getXDisplayCols().length;k++ ){
					String colName=_view.getDescription().getXDisplayCols()[k];
					Object value = tmprow.getValue(xTable.getTableSchema().getColumnIndex(colName));
					listStr+=(value==null?"":value.toString())
					         +(k==_view.getDescription().getXDisplayCols().length-1?"":",");
				}	
								
				// Only pie rendering marks reference labels, because other charts share current X
				// labels between series.
				if("PIE".equals(_view.getDescription().getChartRenderingType())&&!_currentScenario){
					listStr+= " REF";
				}
				return listStr;
			}else{
				return new Integer(this.rangeMin + idx).toString();
			}
		}catch(Exception e){
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * 
	 * @return boolean,true if this dataSet belongs to the current scenario
	 */
	public boolean isCurrentScenario() {
		return _currentScenario;
	}
	
	
	
	public boolean isPiePseudoSet() {
		if(prcessZerosAsUndefs){
			return false;
		}
		return piePseudoSet;
	}

	public void setPiePseudoSet(boolean piePseudoSet) {
		this.piePseudoSet = piePseudoSet;
	}
	
	/**
	 * Calls getYData for every point, so an undefined value or the pseudo point's 1 both make this
	 * false.
	 */
	public boolean isAllZero(){
		for (int i = 0; i < getDataCount(); i++) {
			if(getYData(i)!=0){
				return false;
			}
		}
		return true;
	}
	
	public boolean isAllUndef(){
		for (int i = 0; i < getDataCount(); i++) {
			if(getYData(i)!=this.getUndefValue().doubleValue()){
				return false;
			}
		}
		return true;
	}

}
