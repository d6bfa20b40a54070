/*
 * Declares the remote contract a work order offers clients beyond WORemote. Its methods fall into
 * several groups. Some read and write matrix values and start and finish dates. Some copy
 * regulations, job-plan permits, risk assessments, preparation activities, test results and action
 * groups onto the work order. Some create related records such as MOC, defect, bypass,
 * investigation and action-tracking records. Others query the hierarchy and read-only status.
 * Clients reach the implementation only through these signatures, so changing one means changing
 * the implementing class and every remote caller together.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusGWORemote extends WORemote {

	
	/**
	 * Boxed Integer return types allow a null result, which an int return could not carry.
	 */
	public Integer getMatrixIndex() throws psdi.util.MXException, java.rmi.RemoteException;
	public Integer getMatrixPriority() throws psdi.util.MXException, java.rmi.RemoteException;

    /**
     * Date getters and setters declare both RemoteException and MXException, as every method here
     * does for remote calls.
     */
    public Date getStartDate() throws RemoteException, MXException;
    
    public Date getFinishDate() throws RemoteException, MXException;
    
    public void setStartDate(Date date) throws RemoteException, MXException;
    
    public void setFinishDate(Date date) throws RemoteException, MXException;

    /**
     * copyRegulations reads from a set passed in, while copyFieldRegulations is given only an
     * attribute name to copy from.
     */
    public void copyRegulations(MboSetRemote sourceSet) throws MXException, RemoteException;
    
    public void copyFieldRegulations(String srcAttribute) throws MXException, RemoteException;
    
    /**
     * Takes a work plan identifier as a String and returns the created record as a plain
     * MboRemote, so callers must cast to use anything more specific.
     */
    public MboRemote createMOC(String workplanId) throws RemoteException, MXException;
    
    /**
     * Has no public modifier, but interface methods are implicitly public, so it is callable
     * remotely like the rest.
     */
    void createMultiplePermitWorks(MboSetRemote mboset) throws RemoteException, MXException;
    
    public MboRemote createImprovement() throws RemoteException, MXException;
    
    public MboRemote createInvestigation() throws MXException, RemoteException;
    
    public MboSetRemote getHierarchyTop() throws MXException, RemoteException;
    
    public MboSetRemote showHierarchy() throws MXException, RemoteException;
    
    public MboRemote createCopy(MboSetRemote targetRecord) throws MXException, RemoteException;

    public void plusgGenerateWork(MboSetRemote woSet) throws MXException, RemoteException;

    public void copyAssetsToPlusGWO() throws MXException, RemoteException;
    
    /**
     * Expects this package's PlusGCPReviewSetRemote rather than a generic MboSetRemote, which ties
     * recipient handling to that review set type.
     */
    public void plusgAddRecipients(PlusGCPReviewSetRemote mos) throws MXException,RemoteException;

    public String plusgGetRecipients() throws MXException,RemoteException;
    
    public void plusgAddWOStatus() throws MXException, RemoteException;
    
    /**
     * Paired with the overload further down that also takes an originator string; both identify
     * the group by an int id.
     */
    public void copyStandardActionGroup(int standardActionId) throws RemoteException, MXException;
    
    public MboRemote createRiskAssessment() throws RemoteException,MXException;
    
    public MboRemote createBypass() throws RemoteException, MXException;
    
    public MboRemote createActionTracking() throws MXException, RemoteException;
    
    /**
     * Read-only status names come back as an array, while isMboInReadonlyStatus gives a single yes
     * or no for the current record.
     */
    public String[] getReadOnlyStatuses() throws RemoteException, MXException;
    
    public boolean isMboInReadonlyStatus() throws RemoteException, MXException;
    
    public void copyWorkOrders(MboSetRemote wps) throws RemoteException, MXException;
    
    public MboRemote createDefect() throws RemoteException, MXException;
    
    public MboRemote createActionTrackingForMOC() throws RemoteException, MXException;

    public void copyJobPlanPermitsAndCertificates() throws MXException, RemoteException;
    
    public void copyJobPlanSupplementaryRiskAssessments() throws MXException, RemoteException;
    
    public void copyFieldRiskAssessment() throws MXException, RemoteException;
    
    public void checkTechnicalAuthority() throws RemoteException, MXException;
    
    public void initFieldFlags() throws RemoteException, MXException;
    
    public void copyPrepStdActGroup(int standardActionId) throws RemoteException, MXException;
    
    public void copyJobPlanPreparationActivities() throws MXException, RemoteException;
    
    public void copyJobPlanTestResult() throws MXException, RemoteException;
    
    /**
     * Overload of copyStandardActionGroup(int) that also passes an originator value.
     */
    public void copyStandardActionGroup(int standardActionId, String originator) throws RemoteException, MXException;
    
    public void copyReviewActionGroup(int standardActionId) throws RemoteException, MXException;
    
    public void copyJobPlanReviewActions() throws MXException, RemoteException;
    
    /**
     * Method names spell "Reveiw" as written here, and callers must use that exact spelling.
     */
    public void clearRiskReveiwActions() throws RemoteException, MXException;
    
    public void copyRiskReveiwActions() throws MXException, RemoteException;
    
}
