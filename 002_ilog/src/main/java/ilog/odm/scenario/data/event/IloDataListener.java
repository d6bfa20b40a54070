package ilog.odm.scenario.data.event;

import java.util.EventListener;

/**
 * A data listener, receives data changes
 */
public interface IloDataListener extends EventListener {

    String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

    /**
     * Each callback gets its concrete event type. tableChanged carries the whole changed table
     * rather than cell indexes.
     */
    void valueChanged(IloValueChangeEvent evt);

    void rowAdded(IloAddRowEvent evt);

    void rowRemoved(IloDeleteRowEvent evt);

    void tableChanged(IloTableChangeEvent evt);
    
    /**
     * Notification start.
     */
    void notificationStart();

    /**
     * Notification end.
     */
    void notificationEnd();

}
