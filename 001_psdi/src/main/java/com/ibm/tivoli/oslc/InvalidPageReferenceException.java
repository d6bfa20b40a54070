/*
 * Checked exception that carries the invalid page number it was built with, readable through
 * getReferencedPage.
 */
package com.ibm.tivoli.oslc;

public class InvalidPageReferenceException extends Exception {

    private int pageNum;

    public InvalidPageReferenceException(int pageNum) {
        super("Invalid page reference " + pageNum); //$NON-NLS-1$
        this.pageNum = pageNum;
    }

    public int getReferencedPage() {
        return pageNum;
    }

}
