/*
 * Data exception for a library that cannot be found. Each constructor passes its message, its
 * optional message parameters and its optional cause unchanged to the matching IloDataException
 * constructor, adding nothing of its own.
 */
package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloDataException;

public class IloLibraryNotFoundException extends IloDataException {
    public static final String COPYRIGHT_NOTICE =  "Copyright IBM Corporation 2005,2012";

    private static final long serialVersionUID = 1096140582348447649L;

    public IloLibraryNotFoundException(String msg) {
        super(msg);
    }

    public IloLibraryNotFoundException(String msg, Object[] params) {
        super(msg, params);
    }

    public IloLibraryNotFoundException(String msg, Throwable t) {
        super(msg, t);
    }   

    public IloLibraryNotFoundException(String msg, Object[] params, Throwable t) {
        super(msg, params, t);
    }   
    
}
