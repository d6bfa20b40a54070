/*
 * Resolves one cell of a pivot data model, fixed by row and column at construction, back to the
 * source IloPTTableModel rows that feed it. The pivot model supplies the data field at the cell
 * and the list of row indexes aggregated into it. Each index is mapped through the pivot's outer
 * table model to a row of the source model, and the data field's model index serves as the source
 * column. Values and data locations are then read from the source model for those row and column
 * pairs.
 */
package ilog.odm.studio.views.pivottable;

import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.pivot.DataTableModel;
import com.jidesoft.pivot.IPivotDataModel;
import com.jidesoft.pivot.PivotDataEditingProvider;
import com.jidesoft.pivot.PivotDataModel;
import com.jidesoft.pivot.PivotField;
import com.jidesoft.pivot.TableModelPivotDataSource;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.studio.views.hook.IloPivotTableCellData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * Implementation of {@link IloPivotTableCellData}.
 */
public class IloPivotTableCellDataImpl implements IloPivotTableCellData {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    
    /**
     * Corresponding row. 
     */
    protected int _row;
    
    /**
     * Corresponding column.
     */
    protected int _column;
    
    /**
     * Corresponding pivot model.
     */
    protected IPivotDataModel _pivotDataModel;
    
    /**
     * Corresponding source table model.
     */
    protected IloPTTableModel _sourceTableModel;
    
    /**
     * Constructor.
     * 
     * @param schemaModel The corresponding schema model {@link IloPTTableModel}.
     * @param pivotDataModel The corresponding layouted model {@link IPivotDataModel}.
     * @param row The corresponding row.
     * @param column The corresponding column.
     */
    public IloPivotTableCellDataImpl(IloPTTableModel schemaModel, IPivotDataModel pivotDataModel, int row, int column) {
        _sourceTableModel = schemaModel;
        _pivotDataModel = pivotDataModel;
        _row = row;
        _column = column;
    }

    /* (non-Javadoc)
     * @see ilog.odm.studio.views.hook.IloPivotTableCellData#getCellValue()
     */
    public Number getCellValue() {
        // Reads the aggregated value shown in the pivot; the cast requires it to be a Number or
        // null.
        return (Number)_pivotDataModel.getDataTableModel().getValueAt(_row, _column);
    }

    /* (non-Javadoc)
     * @see ilog.odm.studio.views.hook.IloPivotTableCellData#getCellValues()
     */
    @SuppressWarnings("unchecked")
	public List<Serializable> getCellValues() {
        // Get data field
        DataTableModel dataTableModel = (DataTableModel)_pivotDataModel.getDataTableModel();
        // A null data field means no data field is bound to this position, so there are no source
        // values to collect.
        PivotField dataField = dataTableModel.getDataFieldAt(_row, _column);
        if(dataField == null) {
            return Collections.emptyList();
        }
        // Get index list
        List<Integer> list = (List<Integer>)_pivotDataModel.getDataAt(_row, _column);
        // getDataAt yields the source row indexes aggregated into this cell; with none, the result
        // is an empty list.
        if(list == null || list.isEmpty()) {
            return Collections.emptyList();
        }
        // Get the column
        final int schemaColumn = dataField.getModelIndex();
        // Create a list of values
        List<Serializable> cellValues = new ArrayList<Serializable>();
        // The pivot reads rows through this outer model, so its indexes are positions in that
        // model rather than in the source model.
        TableModel outerModel = ((TableModelPivotDataSource)_pivotDataModel.getDataSource()).getTableModel();
        for(Integer integer : list) {
            int schemaRow = integer.intValue();
            
            // Maps the index through any wrapping table models to the underlying row, so a row
            // shown at index 2 but stored at 5 is read from row 5 of the source model.
            schemaRow = TableModelWrapperUtils.getActualRowAt(outerModel, schemaRow);
            
            final Object value = _sourceTableModel.getValueAt(schemaRow, schemaColumn);
            // Null and non-Serializable values are skipped, so the result can be shorter than the
            // index list.
            if(value instanceof Serializable) {
                cellValues.add((Serializable)value);
            }
        }
        return cellValues;
    }

    /* (non-Javadoc)
     * @see ilog.odm.studio.views.hook.IloPivotTableCellData#isEditable()
     */
    public boolean isEditable() {
        PivotDataEditingProvider dataEditingProvider = _pivotDataModel.getDataEditingProvider();
        // Editability depends only on the pivot's editing provider; with no provider the cell is
        // read-only.
        return dataEditingProvider != null && dataEditingProvider.isCellEditable((PivotDataModel)_pivotDataModel,_row,_column);
    }

    /* (non-Javadoc)
     * @see ilog.odm.studio.views.hook.IloPivotTableCellData#getRow()
     */
    public int getRow() {
        return _row;
    }

    /* (non-Javadoc)
     * @see ilog.odm.studio.views.hook.IloPivotTableCellData#getColumn()
     */
    public int getColumn() {
        return _column;
    }
    
    /* (non-Javadoc)
     * @see ilog.odm.studio.views.hook.IloPivotTableCellData#getDataLocations()
     */
    public List<IloDataLocation> getDataLocations() {
        // Negative coordinates, such as those of a header area, map to no data locations.
        if(_row >= 0 && _column >= 0) {
            // Get data field
            DataTableModel dataTableModel = (DataTableModel)_pivotDataModel.getDataTableModel();
            PivotField dataField = dataTableModel.getDataFieldAt(_row, _column);
            if(dataField == null) {
                return Collections.emptyList();
            }
            // Get index list
            @SuppressWarnings("unchecked")
			List<Integer> list = (List<Integer>)_pivotDataModel.getDataAt(_row, _column);
            if(list == null || list.isEmpty()) {
                return Collections.emptyList();
            }
            // Get the column
            final int schemaColumn = dataField.getModelIndex();
            // Create a list of data locations
            List<IloDataLocation> dataLocations = new ArrayList<IloDataLocation>();
            // The same index translation as in getCellValues is needed so that each location
            // points at the correct source row.
            TableModel outerModel = ((TableModelPivotDataSource)_pivotDataModel.getDataSource()).getTableModel();
            for(Integer integer : list) {
                int schemaRow = integer.intValue();
                
                schemaRow = TableModelWrapperUtils.getActualRowAt(outerModel, schemaRow);
                
                // Null locations are dropped, so one location is added per source row that
                // resolves to one.
                final IloDataLocation dataLocation = _sourceTableModel.getDataLocationAt(schemaRow, schemaColumn);
                if(dataLocation != null) {
                    dataLocations.add(dataLocation);
                }
            }
            return dataLocations;
        }
		return Collections.emptyList();
    }
    
    /* (non-Javadoc)
     * @see ilog.odm.studio.views.hook.IloPivotTableCellData#getCellValue(ilog.odm.datasvc.IloDataLocation)
     */
    public Serializable getCellValue(IloDataLocation dataLocation) {
        // Looks the value up in the scenario that the source model uses, which depends on whether
        // it is a reference model; a null location gives null.
        return _sourceTableModel.getValueAt(dataLocation);
    }

    /* (non-Javadoc)
     * @see ilog.odm.studio.views.hook.IloPivotTableCellData#isColumnHeaderCell()
     */
    public boolean isColumnHeaderCell() {
        // Cells of this kind are data cells, never column headers.
        return false;
    }
}
