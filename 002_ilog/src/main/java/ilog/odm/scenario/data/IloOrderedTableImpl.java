/*
 * Keeps a table's rows in an ordered list so that rows can be inserted and removed by position.
 * Each add or remove runs the inherited pre and post hooks around the list change and then
 * notifies with the row's index. If a step throws, the method tries to restore the list, logs any
 * failure of that undo, and rethrows the first error as a runtime data exception. Readers get the
 * same list through an unmodifiable view.
 */
package ilog.odm.scenario.data;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataServiceMessageCodes;
import ilog.odm.datasvc.internal.IloOrderedTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class IloOrderedTableImpl extends IloTableImpl implements IloOrderedTable {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Constructs a new empty table with the given schema.
	 * @param schema the table schema
	 */
	public IloOrderedTableImpl(IloSchemaImpl schema) {
		super(schema);
	}

	@Override
	protected List<ilog.odm.datasvc.internal.IloRow> getInitRows(){
		return new ArrayList<ilog.odm.datasvc.internal.IloRow>();
	}

	
	/**
	 * An index of -1 appends the row. Any other index goes to List.add(index, row), which shifts
	 * later rows right and throws IndexOutOfBoundsException when the index is past the end.
	 */
	@SuppressWarnings("unchecked")
	protected void addToRowList(TableContent content,
			int index,
			ilog.odm.datasvc.IloRow row, boolean system_update) throws IloDataException {
		preAddToRowCollection(content, row, system_update);
		if (index == -1) {            
			((List) content.getRowCollection()).add(row);
		}else{
			((List) content.getRowCollection()).add(index, row);
		}
		postAddToRowCollection(content, row, system_update);
	}

	@SuppressWarnings("unchecked")
	protected ilog.odm.datasvc.IloRow removeFromRowList(TableContent content,
			int index, boolean system_update)
			throws IloDataException {
		// List.get throws for an out-of-range index before any hook runs. A null entry is returned
		// without running the hooks or removing anything.
		ilog.odm.datasvc.IloRow row = (ilog.odm.datasvc.IloRow) ((List) content
				.getRowCollection()).get(index);
		if (row != null) {
			preRemoveFromRowCollection(content, row, system_update);
			((List) content.getRowCollection()).remove(index);
			postRemoveFromRowCollection(content, row, system_update);
		}
		return row;
	}
	
    /**
     * Adds a row to the table at the given index (-1 appends it).
     * 
     * @param index
     *                the insertion index, or -1 to append
     * @param row
     *                a row
     * @throws IllegalArgumentException
     *                 if row is already attached to another table.
     */
	@Override
	public void addRowAtIndex(int index, ilog.odm.datasvc.IloRow row) {        
        // In a single-row schema, a further row is dropped without error once one row exists.
        if (getTableSchema().isSingleRow() && getTableContent().getRowCollection().isEmpty()==false) {
            // Cannot add more than one row in a single row table
            return;
        }
        if (((IloRowImpl) row).isTableElement()) {
            throw new IllegalArgumentException("Row already attached to another table");
        }
        checkModificationsAllowed();
        TableContent content = getTableContent();
        try {
            addToRowList(content, index, row, false);
            notifyRowAdded(row, index);
        } catch (Exception e) {
        	// For example, adding at index 5 to a three-row list fails inside List.add, indexOf
        	// then gives -1, and nothing is removed. If the row did go in and a later hook or the
        	// notification failed, it is taken back out.
        	try{
        		int remove_index = ((List)content.getRowCollection()).indexOf(row);
        		if(remove_index != -1){
        			removeFromRowList(content, remove_index, false);
        		}
        	}catch (Exception ex){
        		IloDataServiceMessageCodes.CIVOD0024E.log(ex);
        	}
            throw getRuntimeDataException(e);
        }
    }
    
    @SuppressWarnings("rawtypes")
	private void removeRowAtIndex(TableContent content, int index) {
    	ilog.odm.datasvc.IloRow row = (ilog.odm.datasvc.IloRow) ((List) content.getRowCollection()).get(index);
        // A single-row table keeps its row and only resets it, and no deletion is notified.
        if (getTableSchema().isSingleRow()) {
            resetSingleRow(row);
        } else {
        	try{
        		if(removeFromRowList(content, index, false)!=null){
        			notifyRowDeleted(row,index);
        		}
            }catch(Exception e){
            	try{
            		List row_list = (List) content.getRowCollection();
            		// The row is put back at its old index only if it is no longer there, so a
            		// failure raised before the list changed does not insert it twice.
            		if(row!=null && (index >= row_list.size() || row_list.get(index) != row)){
            			addToRowList(content, index, row, false);
            		}
            	}catch (Exception ex){
            		IloDataServiceMessageCodes.CIVOD0024E.log(ex);
            	}
            	throw getRuntimeDataException(e);
            }
        }
    }

    /**
     * Removes a row from the table.
     * 
     * @param index
     *                the index of the row
     * @throws IndexOutOfBoundsException
     */
    @Override
    public void removeRowAtIndex(int index) {
        checkModificationsAllowed();
        removeRowAtIndex(getTableContent(), index);
    }

    /**
     * Removes a set of rows.
     * 
     * @param rows
     *                a set of rows
     */    
    @Override
    public void removeRows(Set<ilog.odm.datasvc.IloRow> rows) {
        checkModificationsAllowed();
        try {
            beginModifications(false);
            TableContent content = getTableContent();
            List<ilog.odm.datasvc.IloRow> row_list = (List<ilog.odm.datasvc.IloRow>)content.getRowCollection();
            // Walking from the end means that removing index i never moves the lower rows still to
            // be checked. The finally block closes the modification batch even when a removal
            // throws.
            for (int i=row_list.size()-1; i >= 0; i--) {
            	ilog.odm.datasvc.IloRow row = row_list.get(i);
                if (rows.contains(row)) {
                    removeRowAtIndex(content, i);
                }
            }
        } finally {
            endModifications();
        }
    }

    /**
     * Removes a row from the table.
     * 
     * @param row
     *                a row
     */
    @Override
    public void removeRow(ilog.odm.datasvc.IloRow row) {
        checkModificationsAllowed();
        TableContent content = getTableContent();
        // indexOf finds the first row equal to the argument, and a row that is not in the table is
        // ignored.
        int index = ((List<ilog.odm.datasvc.IloRow>)content.getRowCollection()).indexOf(row);
        if (index != -1) {
            removeRowAtIndex(content, index);
        }
    }
    
	/**
	 * @see IloTable#isModified()
	 */
	@Override
	public boolean isModified() {
		throw new UnsupportedOperationException(
				"isModified not supported on pure memory tables (no meaning)");
	}

	@Override
	public List<ilog.odm.datasvc.IloRow> getOrderedRows() {
        return ((OrderedTableContent)getTableContent()).getReadOnlyRowList();
	}

	@Override
	protected IloTableImpl.TableContent createTableContent(int size){
		return new OrderedTableContent(new TableArrayList<ilog.odm.datasvc.IloRow>(size));
	}
	
    protected class OrderedTableContent extends TableContent{
    	public OrderedTableContent(List<ilog.odm.datasvc.IloRow> rows){
    		// Collections.unmodifiableList wraps the list without copying it, so the read-only
    		// list always shows the current rows.
    		super(rows, Collections.unmodifiableList(rows));
    	}
    	
    	@SuppressWarnings("unchecked")
    	public List<ilog.odm.datasvc.IloRow> getReadOnlyRowList(){
    		return (List<ilog.odm.datasvc.IloRow>)getReadOnlyRowCollection();
    	}
    }
}
