/*
 * Internal workspace item that adds a stored item version and a row identifier, both as Long.
 */
package ilog.odm.datasvc.internal;

/**
 * A workspace item.
 * 
 */
public interface IloWorkspaceItem extends ilog.odm.datasvc.IloWorkspaceItem {

    public final static String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

    public Long getItemVersion();

    public Long getRowId();
}
