/*
 * Serves a schedule's root activities in fixed-size pages fetched through ActivityMaxDataManager,
 * caching each loaded Page by its 1-based number and keeping an ID cache of single activities. Row
 * and page counts are computed lazily and held until invalidate resets them. The manager registers
 * itself as the DataSpec listener, so when applyConfigurationChanges edits sort or filters and
 * calls notifyChanged, dataSpecChanged drops all cached pages and counts. While constraints are
 * enabled, each newly loaded page or child set is followed by a WOTASKRELATION load through
 * ConstraintMaxDataManager. Page navigation, getItemById and PagedChildrenIterator all go through
 * getPage(int).
 */
package com.ibm.tivoli.maximo.skd.max.service;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.skd.max.model.Activity;
import com.ibm.tivoli.maximo.skd.max.model.Column;
import com.ibm.tivoli.maximo.skd.max.model.Filter;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.max.model.Sort;
import com.ibm.tivoli.maximo.skd.max.model.SortOrder;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.util.JSON;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import psdi.util.MXException;
import psdi.util.StringUtility;

public class PagingManager implements DataSpec.DataSpecListener {
    ActivityMaxDataManager dataManager;
    ConstraintMaxDataManager constraintDataManager;
    DataSpec dataSpec;
    Schedule schedule;
    /**
     * Filled only by getPage(int), keyed by page number.
     */
    Map<Integer, Page> pages = new HashMap<Integer, Page>();
    Map<String, JSONObject> idCache = new HashMap<String, JSONObject>();

    int currentPage = 1;
    /**
     * For all three counts, -1 means not computed yet.
     */
    int pageCount = -1;
    int rowCount = -1;
    int childrenRowCount = -1;
    boolean contraintsEnabled = true;

    public PagingManager() {
    }

    /**
     * 
     * @param schedule
     * @param dataManager
     * @param constraintDataManager
     * @param dataSpec
     */
    public PagingManager(Schedule schedule, ActivityMaxDataManager dataManager, ConstraintMaxDataManager constraintDataManager, DataSpec dataSpec) {
        this.dataManager = dataManager;
        this.constraintDataManager = constraintDataManager;
        this.dataSpec = dataSpec;
        this.schedule = schedule;
        // The spec holds one listener, so this replaces any manager registered on it before.
        dataSpec.setListener(this);
    }

    @Override
    public void dataSpecChanged(DataSpec spec) {
        this.dataSpec = spec;
        invalidate();
    }

    public  void invalidate() {
        // Besides emptying both caches, this resets the counts so the next getPageCount or
        // getRowCount queries again, and puts the cursor back on page 1.
        Log.debug("Clearing Cached Pages in Schedule {}",this.schedule.getProjectId());
        clearCachedData();
        this.rowCount = -1;
        this.childrenRowCount = -1;
        this.pageCount = -1;
        this.currentPage = 1;
    }

    public void clearCachedData() {
        this.pages.clear();
        this.idCache.clear();
    }



    /**
     * Get the number of pages associated with the paged data.
     * @return
     */
    public int getPageCount() {
        if (pageCount == -1) {
            int rowCount = getRowCount();
            // The local shadows the field. The field stays -1 only after a failed query, which
            // keeps a failure apart from a real count of 0.
            if (this.rowCount == -1) {
                return 0;
            }
            // Ceiling division: 250 rows with a page size of 100 give (250 + 99) / 100 = 3 pages,
            // the last holding 50.
            pageCount = (rowCount + dataSpec.getPageSize() - 1) / dataSpec.getPageSize();
        }
        return pageCount;
    }

    /**
     * Get the number of rows associated with the paged data.
     * @return
     */
    public int getRowCount() {
        if (rowCount == -1) {
            try {
                rowCount = dataManager.getRowCount(this.schedule, dataSpec, true);
            }
            catch (RemoteException | MXException e) {
                Log.error("Failed to calculate the page count for " + dataSpec, e);
                // A failure returns 0 without caching it, and getPageCount does not cache a page
                // count from it.
                return 0;
            }
        }
        return rowCount;
    }

    /**
     * Get the number of rows associated with the paged data.
     * @return
     */
    public int getChildrenRowCount() {
        if (childrenRowCount == -1) {
            try {
                // Passing false counts all rows, not only the roots counted by getRowCount.
                childrenRowCount = dataManager.getRowCount(this.schedule, dataSpec, false);
            }
            catch (RemoteException | MXException e) {
                Log.error("Failed to calculate the page count for " + dataSpec, e);
                return 0;
            }
        }
        return childrenRowCount;
    }

    /**
     * Set the current page.
     */
    public void setPage(int page) {
        this.currentPage = page > 0 ? page : 1;
    }


    /**
     * Get the current page.
     * @return
     */
    public Page getPage() {
        return getPage(currentPage);
    }

    /**
     * Get the next Page configured in the pagingData.
     * @return
     */
    public Page getNextPage() {
        // The counter moves before getPage checks the range, so past the last page it keeps
        // growing while null comes back.
        currentPage += 1;
        return getPage(currentPage);
    }


    /**
     * Get the previous Page configured in the pagingData.
     * @return
     */
    public Page getPreviousPage() {
        // On the first page the cursor stays put and page 1 is returned again.
        if (currentPage <= 1) {
            return getPage(currentPage);
        }
        currentPage -= 1;
        return getPage(currentPage);
    }

    public Page getPage(int page) {
        try {
            if (page > this.getPageCount()) {
                return null;
            }
            // Any in-range request, including those from PagedChildrenIterator and
            // PreloadingPagingManager, makes this page the current one.
            setPage(page);
            Page p = pages.get(page);
            if (p != null) {
                return p;
            }

            // Record offset of the page's first row: page 3 with a page size of 100 starts at (3 -
            // 1) * 100 = 200.
            JSONArray arr = loadDataObjects(this.schedule, this.dataSpec, (page -1) * dataSpec.getPageSize());
            p = new Page(page, arr, this.dataSpec.getPageSize());
            // The page is cached before the constraint load, so if that load throws, null is
            // returned but the page stays cached for the next call.
            pages.put(page, p);
            if (this.contraintsEnabled) {
                // Constraints use their own spec with page size 50 and offset 0, and the returned
                // array is not used here.
                DataSpec spec = new DataSpec("WOTASKRELATION", new ArrayList<String>(), null, null, 50);
                constraintDataManager.loadDataObjects(this.schedule, spec, 0l, true);
            }
            return p;

        }
        catch (RemoteException | MXException e) {
            // Failures are printed, not rethrown, so the caller sees null, the same as for an
            // out-of-range page.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 
     * @param schedule
     * @param dataSpec
     * @param offsetRecord
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    public JSONArray loadDataObjects(Schedule schedule, DataSpec dataSpec, long offsetRecord) throws RemoteException, MXException {
        // Always asks for IDs only, while initializeDataObjects passes false.
        return this.dataManager.loadDataObjects(schedule, dataSpec, offsetRecord, true);
    }

    /**
     * Load the objects that have no STARTTIME yet, so they can be initialized.
     * @param offsetRecord
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    public JSONArray initializeDataObjects(long offsetRecord) throws RemoteException, MXException {
        // create a non-initialized data spec
        DataSpec nonInitializedDataSpec = dataSpec.clone();
        // The clone carries no filters or sorts, so STARTTIME is null ends up the only filter, and
        // the page size is fixed at 100 whatever the spec holds.
        List<Filter> filters = new ArrayList<>();
        nonInitializedDataSpec.setFilters(filters);
        // Adding after setFilters still takes effect because the spec stores the list itself.
        filters.add(new Filter("STARTTIME", Filter.Operation.IsNull, ""));
        nonInitializedDataSpec.setPageSize(100);
        return this.dataManager.loadDataObjects(schedule, nonInitializedDataSpec, offsetRecord, false);
    }

    public JSONObject getItemById(String id) {
        // Lookup order: the ID cache, then the current page (loaded if not yet cached), then every
        // other cached page in HashMap order. Pages never loaded are not searched.
        JSONObject o = this.idCache.get(id);
        if (o == null) {
            Page current = getPage();
            if (current != null) {
                o = current.getItemById(id);
            }
        }

        if (o == null) {
            // Try the other pages
            for (Integer i : pages.keySet()) {
                if (i.equals(currentPage)) {
                    continue;
                }
                o = pages.get(i).getItemById(id);
                if (o != null) {
                    break;
                }
            }

        }

        if (o == null) {
            Log.warn("Failed to find ID: {} (TODO: need to do a db query)", id);
        }
        return o;
    }


    /**
     * Load the children for the activity parent.
     */
    public JSONArray getChildren(Activity parentActivity, boolean applyFilters) {
        try {
            // The parent's _idx value, not its getId, is what fetchChildren receives.
            String internalID = parentActivity.getString("_idx");
            Long offset = 0l;
            // The clone drops filters, so without applyFilters children come back unfiltered, and
            // with it they share the parent spec's filter list. Children are always read from
            // offset 0.
            DataSpec childDataSpec = dataSpec.clone();
            if (applyFilters) {
                childDataSpec.setFilters(dataSpec.getFilters());
            }
            JSONArray arr = fetchChildren(this.schedule, childDataSpec, internalID, offset);

            if (this.contraintsEnabled) {
                DataSpec spec = new DataSpec("WOTASKRELATION", new ArrayList<String>(), null, null, 50);
                // This overload takes the loaded children and the project Mbo, unlike the paged
                // constraint load in getPage.
                constraintDataManager.loadDataObjects(arr, this.schedule.getProjectMbo(), spec, 0l);
            }

            return arr;
        }
        catch (RemoteException | MXException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 
     * @param schedule
     * @param dataSpec
     * @param internalID
     * @param offset
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    public JSONArray fetchChildren(Schedule schedule, DataSpec dataSpec, String internalID, Long offset) throws RemoteException, MXException {
        return dataManager.fetchChildren(schedule, dataSpec, internalID, offset);
    }

    /**
     * Add Activity to the ID Cache.
     */
    public void addToCache(Activity activity) {
        // Keyed by getId, the key getItemById looks up first. An entry stays until clearCachedData
        // or invalidate.
        this.idCache.put(activity.getId(), activity);
    }


    /**
     * 
     * @param changes
     */
    public void applyConfigurationChanges(JSONObject changes) {
        if (changes == null) {
            return;
        }
        
        JSONObject cfg = (JSONObject)changes.get("Cfg");
        if (cfg != null) {
            String sort = (String)cfg.get("Sort");
            if (!StringUtility.isEmpty(sort)) {
                // Sort is a comma-separated column list where a leading minus means descending:
                // NAME,-START gives NAME ascending, then START descending.
                String[] sorts = sort.split(",");
                List<Sort> sortList = new ArrayList<>(sorts.length);
                for (String s : sorts) {
                    if (s.startsWith("-")) {
                        sortList.add(new Sort(s.substring(1), SortOrder.DESCENDING));
                    }
                    else {
                        sortList.add(new Sort(s, SortOrder.ASCENDING));
                    }
                }

                // Lists are compared with List.equals, so a sort equal to the current one does not
                // mark the spec changed.
                if (this.dataSpec.getSorts() == null || !dataSpec.getSorts().equals(sortList)) {
                    Log.debug("Applying New Sort", dataSpec.getSorts());
                    dataSpec.setSorts(sortList);
                }
            }

            // Filters are read from the top level of changes, but only when a Cfg object is
            // present.
            JSONArray filters = (JSONArray)changes.get("Filters");
            if (filters != null && filters.size() > 0) {
                List<Filter> filterList = new ArrayList<>();
                // Only the first array element is read. Each key other than id and those ending in
                // Filter names a column. Its value is the filter value, and the number stored
                // under the key plus Filter is an ordinal into Filter.Operation.
                JSONObject filter = (JSONObject)filters.get(0);
                for (Object s : filter.keySet()) {
                    String name = String.valueOf(s);
                    if ("id".equals(name) || name.endsWith("Filter")) {
                        continue;
                    }
                    Number operation = JSON.getNumber(filter, name + "Filter");
                    if (operation == null) {
                        continue;
                    }

                    // Ordinal 0, ordinals past the end of Filter.Operation and columns missing
                    // from the schedule's table config are skipped. Example: STATUS with
                    // STATUSFilter 2 becomes a Filter on STATUS with Operation.values()[2] and the
                    // STATUS value as text.
                    if (operation.intValue() >= Filter.Operation.values().length) {
                        Log.debug("Invalid Filter Operation", filter);
                        continue;
                    }
                    if (operation.intValue() == 0) {
                        continue;
                    }

                    Column col = this.schedule.getTableConfig().getColumn(name);
                    if (col == null) {
                        Log.debug("Invalid Column in Filter Config", filter);
                        continue;
                    }

                    Filter f = new Filter(name, Filter.Operation.values()[operation.intValue()], String.valueOf(filter.get(name)));
                    filterList.add(f);
                }

                // The parsed list is set when there were no filters and some were parsed, or when
                // it differs from a non-null current list. The second case lets an empty parse
                // clear existing filters.
                if ((dataSpec.getFilters() == null || dataSpec.getFilters().size() == 0) && filterList.size() > 0) {
                    Log.debug("Setting Filter", filterList);
                    dataSpec.setFilters(filterList);
                }
                else if (dataSpec.getFilters() != null) {
                    if (!dataSpec.getFilters().equals(filterList)) {
                        Log.debug("Changing Filter", filterList);
                        dataSpec.setFilters(filterList);
                    }
                }
            }

            // Fires dataSpecChanged only if a setter above marked the spec changed. With a
            // PagingManager as listener, that invalidates all cached pages and counts.
            dataSpec.notifyChanged();
        }
    }

    public ActivityMaxDataManager getDataManager() {
        return dataManager;
    }

    public void setDataManager(ActivityMaxDataManager dataManager) {
        this.dataManager = dataManager;
    }


    public ConstraintMaxDataManager getConstraintDataManager() {
        return constraintDataManager;
    }

    public void setConstraintDataManager(ConstraintMaxDataManager constraintDataManager) {
        this.constraintDataManager = constraintDataManager;
    }

    public DataSpec getDataSpec() {
        return dataSpec;
    }

    public void setDataSpec(DataSpec dataSpec) {
        // Unlike the constructor, this does not register the manager as the new spec's listener.
        this.dataSpec = dataSpec;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
    

    /**
     * Get an iterator over the root, pageable children.
     * @return
     */
    public Iterator<IMXActivity> rootChildenActivityIterator() {
        // Each call builds a new iterator that starts at page 1 with the page count known at that
        // moment.
        return new PagedChildrenIterator(this);
    }

    public boolean isContraintsEnabled() {
        return contraintsEnabled;
    }

    public void setContraintsEnabled(boolean contraintsEnabled) {
        // When false, getPage and getChildren skip the WOTASKRELATION loads.
        this.contraintsEnabled = contraintsEnabled;
    }
    
}
