/*
 * Supplies a persistent table with its initial rows and the factory that creates and renews them;
 * IloPersistentTable calls loadRows from getInitRows and installs getRowFactory in its
 * constructor.
 */
package ilog.odm.datasvc.persist.data;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.internal.IloRowFactory;

import java.util.List;

/**
 * Table helper to allow customized behaviours.
 */
public interface IloPersistentTableHelper {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    public List<IloRow> loadRows(IloPersistentTable table)
            throws IloDataException;

    public IloRowFactory getRowFactory();
}
