/*
 * Holds the recorded state of one scenario task's last execution: start and end timestamps,
 * outcome, issues report and job id, read and written through the subclass's IloJobExecutionInfo,
 * with the scenario saved after each timestamp. Whether the last result is still current is
 * decided by comparing the end timestamp with the latest change among user-editable, non-derived
 * scenario tables and the subclass's job-specific inputs. clearOutputs resets the generic status
 * and report before the subclass clears its own outputs. Priorities are also converted between the
 * processing-service enum and the decision enum.
 */
package ilog.odm.processingsvc.impl;

import ilog.odm.config.dpc.IloRelationalTaskConfig;
import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.decision.IloPriority;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloInProgressException;
import ilog.odm.processingsvc.IloJobController;
import ilog.odm.processingsvc.IloNoResultException;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.internal.IloJobIssuesReport;
import ilog.odm.processingsvc.internal.IloScenarioTaskExecutionController;
import ilog.odm.processingsvc.scenario.IloScenarioExecutionScope;
import ilog.odm.processingsvc.scenario.IloScenarioTaskController;
import ilog.odm.processingsvc.scenario.IloScenarioTaskInputOutput;
import ilog.odm.scenario.IloInvalidDataException;
import ilog.odm.scenario.report.IloJobExecutionInfo;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.service.solvequeue.TaskDetails;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * Implements {@link IloScenarioTaskInputOutput}
 * 
 */

public abstract class IloAbstractScenarioTaskInputOutput extends
	IloAbstractTaskInputOutput implements
	IloScenarioTaskInputOutput {
    public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Created once per instance and bound to the scenario and task name.
     * getLastExecutionIssuesReport always returns this same report.
     */
    private final IloJobIssuesReport _issuesReport;

    public IloAbstractScenarioTaskInputOutput(IloProcessingService ps,
	    IloExecutionScope scope, IloTaskConfig config) {
	super(ps, scope, config);
	// The scope must be an IloScenarioExecutionScope, and the overridden getConfig casts to
	// IloRelationalTaskConfig; if either type differs, construction fails with ClassCastException.
	_issuesReport = new IloJobIssuesReportImpl(
		((IloScenarioExecutionScope) scope).getScenario(),
		getConfig().getName());
    }

    public IloScenario getScenario() {
	return getExecutionScope().getScenario();

    }

    public IloPriority getDecisionPriority(
	    ilog.odm.processingsvc.IloPriority priority) {

	// Maps each constant to the decision constant of the same name. A null priority throws
	// NullPointerException, and any unlisted constant reaches the default and throws.
	switch (priority) {
	case MANDATORY:
	    return IloPriority.MANDATORY;

	case VERY_HIGH:
	    return IloPriority.VERY_HIGH;

	case HIGH:
	    return IloPriority.HIGH;

	case MEDIUM_HIGH:
	    return IloPriority.MEDIUM_HIGH;

	case MEDIUM:
	    return IloPriority.MEDIUM;

	case MEDIUM_LOW:
	    return IloPriority.MEDIUM_LOW;

	case LOW:
	    return IloPriority.LOW;

	case VERY_LOW:
	    return IloPriority.VERY_LOW;

	case IGNORED:
	    return IloPriority.IGNORED;

	default:
	    throw new RuntimeException("Unknown priority:" + priority);
	}

    }

    /**
     * Inverse of getDecisionPriority, testing each constant with equals in turn. A null argument
     * throws NullPointerException at the first equals call, and an unmatched value throws
     * RuntimeException.
     */
    public static ilog.odm.processingsvc.IloPriority getPublicPriority(
	    IloPriority priority) {

	if (priority.equals(IloPriority.MANDATORY))
	    return ilog.odm.processingsvc.IloPriority.MANDATORY;

	if (priority.equals(IloPriority.VERY_HIGH))
	    return ilog.odm.processingsvc.IloPriority.VERY_HIGH;

	if (priority.equals(IloPriority.HIGH))
	    return ilog.odm.processingsvc.IloPriority.HIGH;

	if (priority.equals(IloPriority.MEDIUM_HIGH))
	    return ilog.odm.processingsvc.IloPriority.MEDIUM_HIGH;

	if (priority.equals(IloPriority.MEDIUM))
	    return ilog.odm.processingsvc.IloPriority.MEDIUM;

	if (priority.equals(IloPriority.MEDIUM_LOW))
	    return ilog.odm.processingsvc.IloPriority.MEDIUM_LOW;

	if (priority.equals(IloPriority.LOW))
	    return ilog.odm.processingsvc.IloPriority.LOW;

	if (priority.equals(IloPriority.VERY_LOW))
	    return ilog.odm.processingsvc.IloPriority.VERY_LOW;

	if (priority.equals(IloPriority.IGNORED))
	    return ilog.odm.processingsvc.IloPriority.IGNORED;

	else
	    throw new RuntimeException("Unknown priority:" + priority);

    }

    /**
     * Throws when the scenario is deleted, and throws IloNoResultException through
     * getLastExecutionEndDate when no result is recorded. Example: ended 10:05, last table change
     * 10:00, result true; a table with unsaved edits counts as newest, result false.
     */
    public final boolean isLastExecutionResultUpToDate()
	    throws IloNoResultException {

	// Cast to the internal scenario type to reach isDeleted; any other scenario type fails with
	// ClassCastException.
	ilog.odm.datasvc.internal.IloScenario scenario = (ilog.odm.datasvc.internal.IloScenario) getExecutionScope()
		.getScenario();

	if (scenario.isDeleted()) {
	    throw new IloInvalidDataException("ilog.odm.datasvc.ObjectRemoved");
	}

	Date lastExecutionEndDate = getLastExecutionEndDate();
	if (lastExecutionEndDate == null) {
	    return false;
	}
	Date lastUserChangeDate = getLastUserChangeDate();
	return ((lastExecutionEndDate.compareTo(lastUserChangeDate)) >= 0);
    }

    public final long getLastExecutionTime() throws IloNoResultException {
	return getLastExecutionDuration();
    }

    /**
     * Returns milliseconds from start to end, e.g. start 1000 and end 4500 give 3500. Returns -1
     * when either date is missing, and throws IloNoResultException when no result is available.
     */
    public final long getLastExecutionDuration()
	    throws IloNoResultException {
	Date endDate;
	try {
	    endDate = getLastExecutionEndDate();
	} catch (IloNoResultException ex) {
	    throw ex;
	}

	Date startDate;
	try {
	    startDate = getLastExecutionStartDate();
	} catch (IloNoResultException ex) {
	    throw ex;
	}

	if (endDate != null && startDate != null) {
	    return (endDate.getTime() - startDate.getTime());
	} else {
	    return -1;
	}

    }

    abstract void acceptVisitor(IloJobIOVisitor<?> visitor);

    public final void setLastExecutionStartDateAndSave() {
	IloScenario scenario = getScenario();
	// Stores the IloPersistentRow.RDBMS_TIMESTAMP value as the start and saves at once, so the
	// start is persisted before execute calls executeImpl.
	getExecutionStatus().setStartedAt(IloPersistentRow.RDBMS_TIMESTAMP);
	saveScenario(scenario);
    }

    /**
     * Saves the scenario, wrapping data errors with the scenario name.
     */
    private void saveScenario(IloScenario scenario) {
	// The name is read before saving so the wrapped exception can name the scenario. It stays null
	// if getName itself throws the IloDataException.
	String name = null;
	try {
	    name = scenario.getName();

	    scenario.save();

	} catch (IloDataException ex) {
	    throw new IloRuntimeDataException("During saveScenario of " + name,
		    ex);
	}
    }

    public Date getLastExecutionEndDate() throws IloNoResultException {
	// Even when a result exists, the end date may be null; isLastExecutionResultUpToDate treats
	// that as not current.
	throwExceptionIfNoResultAvailable();
	return getExecutionStatus().getEndedAt();
    }

    abstract protected IloJobExecutionInfo getExecutionStatus();

    public final Date getLastExecutionStartDate()
	    throws IloNoResultException {
	throwExceptionIfNoResultAvailable();
	return getExecutionStatus().getStartedAt();
    }

    @Deprecated
    public final void setLastExecutionEndDateAndSaveScenario() {
	setLastExecutionEndDateAndSave();
    }

    public final void setLastExecutionEndDateAndSave() {
	IloScenario scenario = getScenario();

	// execute calls this after setIsSuccess, so the outcome and end date are saved together.
	getExecutionStatus().setEndedAtToRdbmsTimeStamp();

	saveScenario(scenario);
    }

    /**
     * OLDEST seeds the maximum search, and NEWEST stands for a table with unsaved modifications,
     * so such a table always wins the comparison.
     */
    private static final Date OLDEST = new Date(0);

    private static final Date NEWEST = new Date(Long.MAX_VALUE);

    public final Date getLastUserChangeDate() {
	/*
	 * Latest change date among the user-editable tables and the job
	 * specific editable inputs. A table with unsaved modifications counts
	 * as the newest.
	 */
	IloTableContainer scenario = getScenario();
	// Only app tables that are not derived are counted.
	List<String> tableIds = new LinkedList<String>();
	for (IloTable table : scenario.getTables()) {
	    if (isInputOutputTableWhichCanBeEditedByUser(table)) {
		tableIds.add(table.getId());
	    }
	}

	Date jobSpecificChangeDate = getLastChangeDateForJobSpecificEditableIO();
	Date ioTablesChangeDate = getLatestChangeDate(tableIds
		.toArray(new String[] {}));

	// The job-specific date wins only when it is non-null and strictly later; if no table
	// qualifies, the table date is OLDEST, so any non-null job-specific date is returned.
	if (jobSpecificChangeDate != null
		&& isDate1AfterDate2(jobSpecificChangeDate, ioTablesChangeDate)) {

	    return jobSpecificChangeDate;
	} else {
	    return ioTablesChangeDate;
	}

    }

    /**
     * Unknown ids and derived tables are skipped. Example: dates 09:00 and 09:30 give 09:30, but
     * one modified table makes the result NEWEST; an empty array gives OLDEST.
     */
    protected final Date getLatestChangeDate(String[] tableIds) {
	IloTableContainer scenario = getScenario();

	Date result = OLDEST;

	for (String tableId : tableIds) {
	    IloTable table = scenario.getTable(tableId);

	    if (table != null
		    && !IloNameSpaceProfileManager.isDerivedTable(table
			    .getTableSchema())) {

		Date tableLastModificationDate = table.isModified() ? NEWEST
			: table.getLastModificationDate();

		if (isDate1AfterDate2(tableLastModificationDate, result)) {
		    result = tableLastModificationDate;
		}
	    }
	}

	return result;

    }

    /**
     * Strictly later only, so equal dates return false.
     */
    private boolean isDate1AfterDate2(Date date1, Date date2) {

	int comparison = date1.compareTo(date2);
	if (comparison > 0) {
	    return true;
	} else {
	    return false;
	}

    }

    /**
     * A derived table is rejected even when it is also an app table.
     */
    private boolean isInputOutputTableWhichCanBeEditedByUser(IloTable table) {
	String tableId = table.getTableSchema().getId();

	if (IloNameSpaceProfileManager.isDerivedTable(table.getTableSchema())) {
	    return false;
	}

	if (IloNameSpaceProfileManager.isAppTable(tableId)) {
	    return true;
	}

	return false;
    }

    protected abstract Date getLastChangeDateForJobSpecificEditableIO();

    /**
     * Tolerates a missing report or execution info and skips whichever is null.
     */
    private void clearIssuesAndExecutionOutcome() {
	IloJobIssuesReport report = getLastExecutionIssuesReport();
	if (report != null) {

	    report.clear();
	}

	// Reset the execution outcome

	IloJobExecutionInfo info = getExecutionStatus();
	if (info != null)

	    info.clearValues();
    }

    abstract public void postProcessOutputs();

    /*
     * Notify derived classes to clear their specific outputs.
     */
    protected abstract void clearTaskSpecificOutputs();

    @Override
    public final void clearOutputs() {
	// Execution Outcome and issue report are generic.
	clearIssuesAndExecutionOutcome();

	// Clear the outputs specific to the task.
	clearTaskSpecificOutputs();

    }

    public final IloJobIssuesReport getLastExecutionIssuesReport() {
	return _issuesReport;
    }

    /**
     * Used as the guard for the date getters, which throw IloNoResultException when this is false.
     */
    public final boolean isExecutionResultAvailable() {
	return getExecutionStatus().hasValues();
    }

    public final boolean isSuccess() {
	return getExecutionStatus().isSuccess();
    }

    public final void setIsSuccess(boolean isSuccess) {
	getExecutionStatus().setOutcomeValueToSuccessOrFailure(isSuccess);
    }

    public final boolean wasLastExecutionCanceled() {
	return getExecutionStatus().wasCanceled();
    }

    /**
     * Skips the check when there is no processing service. It throws only when this scenario's
     * current job controller is RUNNING; any other state passes.
     */
    protected void throwExceptionIfIsInProgress() throws IloInProgressException {

	IloProcessingService processingService = getProcessingService();

	if (processingService == null) {
	    return;
	}

	IloJobController jobController = processingService
		.getCurrentJobController(getScenario());
	if (jobController != null
		&& jobController.getState() == IloJobController.State.RUNNING) {
	    throw new IloInProgressException();
	}

    }

    protected void throwExceptionIfNoResultAvailable()
	    throws IloNoResultException {
	if (!isExecutionResultAvailable()) {
	    throw new IloNoResultException();
	}
    }
    public IloRelationalTaskConfig getConfig() {
	return (IloRelationalTaskConfig) super.getConfig();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * ilog.odm.processingsvc.impl.IloAbstractTaskInputOutput#getProcessingService
     * ()
     */
    public IloProcessingServiceImpl getProcessingService() {
	return (IloProcessingServiceImpl) super.getProcessingService();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * ilog.odm.processingsvc.impl.IloAbstractTaskInputOutput#getExecutionScope
     * ()
     */
    public IloScenarioExecutionScope getExecutionScope() {
	return (IloScenarioExecutionScope) super.getExecutionScope();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * ilog.odm.processingsvc.impl.IloAbstractTaskInputOutput#getTaskController()
     */
    public IloScenarioTaskController getTaskController() {
	return (IloScenarioTaskController) super.getTaskController();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * ilog.odm.processingsvc.impl.IloAbstractTaskInputOutput#getTaskExecutionController
     * ()
     */
    public IloScenarioTaskExecutionController getTaskExecutionController() {
	return (IloScenarioTaskExecutionController) super
		.getTaskExecutionController();
    }

    /**
     * Volatile, so a job id set on one thread is visible to readers on other threads without
     * locking.
     */
    volatile String _jobId;

    public void setJobId(String inJobid) {
	_jobId = inJobid;
    }

    public String getJobId() {
	return _jobId;
    }
    
    
    public abstract  TaskDetails getDetails();
    
    
}
