/*
 * Walks the activities held by a PagingManager page by page, starting at page 1, with page and idx
 * as the cursor into the current page's items. hasNext only peeks, while next advances and moves
 * to index 0 of the following page once the current one is used up. Both go through
 * PagingManager.getPage, which also makes the requested page the manager's current page and may
 * load it.
 */
package com.ibm.tivoli.maximo.skd.max.service;

import com.ibm.tivoli.maximo.skd.model.IMXActivity;

import java.util.Iterator;

/**
 * Iterator for paged children in the paginging manager.
 */
public class PagedChildrenIterator implements Iterator<IMXActivity> {
    private PagingManager pagingManager;

    /**
     * Fixed in the constructor, so later changes to the manager's page count are not picked up.
     */
    int pageCount = -1;
    int page = 1;
    int idx = -1;

    public PagedChildrenIterator(PagingManager pagingManager) {
        this.pagingManager = pagingManager;
        this.pageCount = pagingManager.getPageCount();
    }

    @Override
    public boolean hasNext() {
        if (page > pageCount) {
            return false;
        }

        if (pagingManager.getPage(page) == null) {
            return false;
        }

        if (idx + 1 >= pagingManager.getPage(page).count) {
            if (page + 1 > pageCount) {
                return false;
            }
            if (pagingManager.getPage(page + 1) != null && pagingManager.getPage(page + 1).count > 0) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return true;
        }
    }

    @Override
    public IMXActivity next() {
        if (this.pageCount < 0) {
            this.pageCount = this.pagingManager.getPageCount();
            this.idx = -1;
            this.page = 1;
        }
        if (this.pageCount <= 0) {
            return null;
        }
        Page p = pagingManager.getPage(this.page);
        if (p == null) {
            return null;
        }
        // Example: with a first page of count 3, idx runs 0, 1, 2. The fourth call sees idx 3,
        // moves to page 2 and returns its item 0.
        this.idx++;
        if (idx < p.count) {
            return (IMXActivity) p.getItems().get(idx);
        }
        else {
            page++;
            idx = 0;
            if (this.page > this.pageCount) {
                // Past the last page, next returns null rather than throwing.
                return null;
            }
            p = pagingManager.getPage(this.page);
            if (p != null && p.count > 0) {
                return (IMXActivity) p.getItems().get(idx);
            }
            else {
                return null;
            }
        }
    }

    @Override
    public void remove() {
       throw new UnsupportedOperationException( "PagedChildrenIterator.remove() NOT IMPLEMENTED!!");
    }

}
