/*
 * Remote contract of an audit record. It defines the audit status codes and operations that each
 * create and return a related record, such as a template, a copy from a template, a defect, an
 * incident, a service request, an investigation, a work order, a change, an improvement or action
 * tracking.
 */
package psdi.plusg.app.plusgaudit;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatefulMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusGAuditRemote extends PlusGBasicStatefulMboRemote {

    /**
     * Status codes used as keys in the status handler's transition table.
     */
    public static final String STATUS_DRAFT = "DRAFT";
    public static final String STATUS_ACTIVE = "ACTIVE";
    public static final String STATUS_INACTIVE = "INACTIVE";
    public static final String STATUS_INPRG = "INPRG";
    public static final String STATUS_COMP = "COMP";
    
    public MboRemote createTemplate() throws RemoteException, MXException;
    
    public MboRemote createFromTemplate() throws RemoteException, MXException;
    
    public MboRemote createDefect() throws RemoteException, MXException;

    public MboRemote createIncident() throws RemoteException, MXException;

    public MboRemote createServiceRequest() throws RemoteException, MXException;

    public MboRemote createInvestigation() throws RemoteException, MXException;

    public MboRemote createWorkOrder() throws RemoteException, MXException;

    public MboRemote createMOC() throws RemoteException, MXException;

    public MboRemote createImprovement() throws RemoteException, MXException;
    
    /**
     * Unlike the other create operations, this one takes a record argument.
     */
    public MboRemote createActionTracking(MboRemote cam) throws RemoteException, MXException;
}
