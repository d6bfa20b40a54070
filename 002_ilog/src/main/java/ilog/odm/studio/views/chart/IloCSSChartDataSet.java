/*
 * Adds chart editing on top of the inherited data set. setData turns an edit at point idx into a
 * data event on the current scenario's Y table, either changing an existing cell or adding a new
 * row, and registers it with the edit factory along with selections for undo and redo.
 */
package ilog.odm.studio.views.chart;

import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.scenario.data.event.IloDataEventHelper;
import ilog.odm.studio.views.IloAbstractChartView;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.viewconfig.chart.IloViewsUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A chart data set whose edited values are written back to the
 * current scenario through the edit factory.
 */
public class IloCSSChartDataSet extends IloAbstractChartDataSet {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static final long serialVersionUID = 1L;

	public IloCSSChartDataSet(IloAbstractChartView view,
			HashMap indexerKey,boolean isCurrentScenario) {
		super(view, indexerKey,isCurrentScenario);
	}

	public IloCSSChartDataSet(IloAbstractChartView view, int i,boolean isCurrentScenario) {
		super(view, i,isCurrentScenario);
	}

	/**
	 * Sets x & y value.
	 */
	public void setData(int idx, double x, double y) {
		// Silently ignores edits unless both the series description and the edit factory allow the
		// Y table.
		if(!_view.getDescription().isEditable(_i)||
		   !_view.getODMApplication().getEditFactory().isEditable(_view.getDescription().getYTableId(_i)))return;
		
		IloOrderedTable yTable = (IloOrderedTable)_view.getODMApplication()
		          .getCurrentScenario()
		          .getTable(_view.getDescription().getYTableId(_i));

		HashMap xKey;
		
		// The point key is built as in getYData, but always from the current scenario, since edits
		// only target that scenario.
		if(!_view.getDescription().isXaRange()){
			IloOrderedTable xTable = (IloOrderedTable)_view.getODMApplication().getCurrentScenario().getTable(_view.getDescription().getXTableId());				

			if(xTable==null){
				return;
			}

			IloRow tmprow = xTable.getOrderedRows().get(idx);
			xKey = IloViewsUtils.extractKeyFromRow(tmprow, xTable.getTableSchema());
				
		}else{
			xKey=new HashMap();
			xKey.put(_view.getDescription().getXRangeColumnId(_i), new Integer(this.rangeMin + idx));
		}
				
		HashMap key = IloViewsUtils.combineKeys(xKey, _indexerKey, yTable.getTableSchema(),           	 
         	 _view.getDescription().getProjectorToXTable(_i),
         	 _view.getDescription().getProjectorToIndexerTable(_i));
		
		// Takes the first soft-key match; the branch below treats -1 as having no row to update.
		int index = IloViewsUtils.getRowIndexesBySoftKey(yTable, key)[0];
		Serializable newValue=null;
		
		// Converts y to the column class: an Integer rounds (2.6 becomes 3), and a Boolean is true
		// above 0.3 (0.5 becomes true). Any other class leaves the new value null.
		if(_view.getDescription().getYColClass(_i)==Integer.class){
			newValue=new Integer((int)Math.round(y));
		}else if(_view.getDescription().getYColClass(_i)==Double.class){
			newValue=new Double(y);
		}else if(_view.getDescription().getYColClass(_i)==Boolean.class){
			newValue=new Boolean(y>0.3);
		}
		
		IloDataEvent event;
		if(index!=-1){ //same cell case
			IloRow row = yTable.getOrderedRows().get(index);
			Serializable oldValue = null;
			// The old value is captured so that undo can restore it; a null Boolean cell is
			// recorded as false.
			if(_view.getDescription().getYColClass(_i)==Integer.class){
				oldValue=new Integer(row.getIntValue(_view.getDescription().getYColIndex(_i)));
			}else if(_view.getDescription().getYColClass(_i)==Double.class){
				oldValue=new Double(row.getDoubleValue(_view.getDescription().getYColIndex(_i)));
			}else if(_view.getDescription().getYColClass(_i)==Boolean.class){
				oldValue=new Boolean((row.getValue(_view.getDescription().getYColIndex(_i))!=null
			            		   ?row.getBooleanValue(_view.getDescription().getYColIndex(_i)):false));
			}

			event = IloDataEventHelper.newValueChangeEvent(this, yTable, index, _view.getDescription().getYColIndex(_i), newValue,oldValue);
		}else{//need to add a new row
			
			
			// The new row holds the combined key columns plus the Y column set to the new value.
			HashMap rowmap=new HashMap();			
			rowmap.putAll(key);
			rowmap.put(_view.getDescription().getYColId(_i),newValue);

			IloRow row=IloViewsUtils.getRowFromMap(rowmap,yTable);
			
			event = IloDataEventHelper.newAddRowEvent(this, yTable, row, -1);

		}
		
		IloSelectionDescription selection= new IloSelectionDescription(_view.getDescription().getSelectionDescriptionId()){
			private static final long serialVersionUID = 1L;
			};
		IloSelectionDescription undoSelection= new IloSelectionDescription(_view.getDescription().getSelectionDescriptionId()){
			private static final long serialVersionUID = 1L;
			};
		 	
		// Both selections use the description's selection id, and the event carries an empty
		// label.
		_view.getODMApplication().getEditFactory().registerEditEvent(
				               event,
				               selection, //the selection to be activated when redoing this event!
				               undoSelection, //selection to restore when undoing!
				               "");
	}	
}
