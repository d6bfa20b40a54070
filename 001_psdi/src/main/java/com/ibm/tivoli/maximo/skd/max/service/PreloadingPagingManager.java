/*
 * Extends PagingManager so that asking for page N starts background loads of N and the next
 * pagesToLoad pages on a cached thread pool, then blocks on N's result. Each page number gets one
 * Future, kept in futurePages and reused by later requests. A background load fetches the page
 * through the inherited getPage and then loads the children of every activity whose Count is
 * positive. It recurses through the whole subtree and stores each level under the activity's Items
 * property.
 */
package com.ibm.tivoli.maximo.skd.max.service;

import com.ibm.json.java.JSONArray;
import com.ibm.tivoli.maximo.skd.max.model.Activity;
import com.ibm.tivoli.maximo.skd.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PreloadingPagingManager extends PagingManager {
    ExecutorService executor = Executors.newCachedThreadPool();
    Map<Integer, Future<Page>> futurePages = new HashMap<>();
    int pagesToLoad = 10;

    /**
     * @param preloadPagees number of pages to preload after a requested page
     * @param other paging manager whose schedule, data managers and data spec are used
     */
    public PreloadingPagingManager(int preloadPagees, PagingManager other) {
        // The super constructor registers this new manager as the shared spec's listener,
        // replacing the manager passed in.
        super(other.schedule, other.dataManager, other.constraintDataManager, other.dataSpec);
        this.pagesToLoad = preloadPagees;
    }



    @Override
    public Page getPage(final int page) {
        Future<Page> p = enqueuePage(page);
        // Example: with pagesToLoad 10, asking for page 3 enqueues pages 3 to 13, and enqueuePage
        // skips those above the page count.
        for (int i = 1; i <= pagesToLoad; i++) {
            enqueuePage(page + i);
        }

        try {
            if (p == null) {
                return null;
            }
            else {
                // Blocks until the background load finishes. An exception from the load, or an
                // interrupt, is logged and gives null.
                return p.get();
            }
        }
        catch (Throwable e) {
            Log.error("Failed to get Page: " + page, e);
            return null;
        }
    }

    /**
     * 
     * @param page
     * @return
     */
    Future<Page> enqueuePage(final int page) {

        if (page > this.getPageCount()) {
            return null;
        }
        Future<Page> p = this.futurePages.get(page);
        if (p == null) {
            p = executor.submit(new Callable<Page>() {
                @Override
                public Page call() throws Exception {
                    Log.debug("Preloading Page {}", page);
                    // getSuperPage reaches PagingManager.getPage, since calling getPage here would
                    // hit this override and enqueue again.
                    Page pg = getSuperPage(page);
                    if (pg == null) {
                        return null;
                    }

                    if (pg.items != null && pg.items.size() > 0) {
                        for (int i = 0; i < pg.items.size(); i++) {
                            Activity a = (Activity) pg.getItems().get(i);
                            if (a.getInt("Count") > 0) {
                                getChildren(a);
                            }
                        }
                    }
                    return pg;
                }
            });
            this.futurePages.put(page, p);
        }
        return p;
    }


    /**
     * 
     * @param page
     * @return
     */
    Page getSuperPage(int page) {
        return super.getPage(page);
    }

    /**
     * Load the children for the activity parent.
     */
    public JSONArray getChildren(Activity parentActivity) {
        if (parentActivity.getInt("Count") <= 0) {
            return null;
        }

        // Children already stored under Items are reused, but an empty array counts as not loaded
        // and is fetched again.
        JSONArray arr = parentActivity.Items();
        if (arr != null && arr.size() > 0) {
            return arr;
        }

        System.out.println("Get Children: " + parentActivity.getId() + "; " + parentActivity.getInt("Count"));

        // Always applies the spec's filters, and the result is stored under Items even when it is
        // null.
        arr = super.getChildren(parentActivity, true);
        parentActivity.setProperty("Items", arr);
        if (arr != null) {
            int s = arr.size();
            Activity child = null;
            for (int i = 0; i < s; i++) {
                child = (Activity) arr.get(i);
                // Depth-first: each child with a positive Count has its own subtree loaded before
                // the next sibling.
                if (child.getInt("Count") > 0) {
                    getChildren(child);
                }
            }
        }
        return arr;
    }


}
