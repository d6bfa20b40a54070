/*
 * Describes one data query for the activity views: object name, columns, filters, sorts and page
 * size. Each setter except setListener and setChanged raises a changed flag. notifyChanged turns
 * that flag into a single callback to the one registered DataSpecListener, so callers can make
 * several edits and fire once.
 */
package com.ibm.tivoli.maximo.skd.max.service;

import com.ibm.tivoli.maximo.skd.max.model.Filter;
import com.ibm.tivoli.maximo.skd.max.model.Sort;

import java.util.Collections;
import java.util.List;

public class DataSpec implements Cloneable {
    String objectName;
    List<Sort> sorts;
    List<Filter> filters;
    List<String> columns;
    DataSpecListener listener;
    
    private int pageSize;
    private boolean changed;
    
    /**
     * Null lists become immutable empty lists, so the getters return non-null until a setter
     * stores null. A negative page size falls back to 100.
     */
    public DataSpec(String objectName, List<String> columns, List<Filter> filters, List<Sort> sorts, int pageSize) {
        this.objectName = objectName;
        if (columns == null) {
            this.columns = Collections.emptyList();
        }
        else {
            this.columns =  columns;
        }
        
        if (filters == null) {
            this.filters = Collections.emptyList();
        }
        else {
            this.filters =  filters;
        }
        
        if (sorts == null) {
            this.sorts = Collections.emptyList();
        }
        else {
            this.sorts =  sorts;
        }
        this.pageSize = pageSize < 0 ? 100 : pageSize;
    }

    
    
    public String getObjectName() {
        return objectName;
    }



    public void setObjectName(String objectName) {
        this.objectName = objectName;
        changed = true;
    }



    public List<Sort> getSorts() {
        return sorts;
    }

    
    
    public void setSorts(List<Sort> sorts) {
        this.sorts = sorts;
        changed = true;
    }



    public List<Filter> getFilters() {
        return filters;
    }

    
    
    public void setFilters(List<Filter> filters) {
        this.filters = filters;
        changed = true;
    }



    public List<String> getColumns() {
        return columns;
    }

    
    
    public void setColumns(List<String> columns) {
        this.columns = columns;
        changed = true;
    }



    public DataSpecListener getListener() {
        return listener;
    }


    
    public void setListener(DataSpecListener listener) {
        this.listener = listener;
    }


    /**
     * The flag is cleared before the listener runs, and also when no listener is set, so a second
     * call with no edits in between does nothing.
     */
    public void notifyChanged() {
        if (changed) {
            changed = false;
            if (this.listener != null) {
                this.listener.dataSpecChanged(this);
            }
        }
    }


    public boolean isChanged() {
        return changed;
    }

    
    
    public void setChanged(boolean changed) {
        this.changed = changed;
    }


    public int getPageSize() {
        return pageSize;
    }

    
    
    public void setPageSize(int pageSize) {
        // Only a real change of size marks the spec changed, whereas the list setters mark it on
        // every call, even with an equal list.
        if (pageSize != this.pageSize) {
            this.pageSize = pageSize;
            changed = true;
        }
    }


    public static interface DataSpecListener {
        public void dataSpecChanged(DataSpec dataSpec);
    }
    public boolean hasSort() {
        return sorts != null && sorts.size() > 0;
    }



    @Override
    public DataSpec clone() {
        // Copies only the object name, the column list reference and the page size. The clone
        // starts with empty filters and sorts, no listener and the changed flag clear, so callers
        // add their own filters.
        DataSpec spec = new DataSpec(objectName, columns, null, null, pageSize);
        return spec;
    }

}
