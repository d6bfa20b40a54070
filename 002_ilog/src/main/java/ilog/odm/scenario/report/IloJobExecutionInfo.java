/*
 * Tracks one job's execution in an execution-info table that holds one row per job id, with a
 * status string and start and end timestamps. Reads find the job's row by a linear scan on job_id
 * and return false, null or -1 when the row is absent. Every write goes through
 * insertDefaultRowIfNeeded, which creates the row on first use and seeds it with the "noresult"
 * status and null dates. The container-only constructor binds to the row whose started_at is
 * latest. A null job id becomes EMPTY_JOB_ID.
 */
package ilog.odm.scenario.report;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.datasvc.internal.IloTable;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.scenario.IloNamespaceView;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloSchemaImpl;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class IloJobExecutionInfo
{

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private static final long serialVersionUID = 1L;

	private static String JOBID_COLNAME = "job_id";

	private static String STATUS_COLNAME = "status";

	private static String STARTED_AT_NAME = "started_at";

	private static String ENDED_AT_NAME = "ended_at";

	/**
	 * The four status strings are the values written to the status column. Only success, failure
	 * and cancelled count as finished, so "noresult" or a null status reads as in progress.
	 */
	private static final String NO_RESULT_STATUS = "noresult";

	private static final String SUCCESS_STATUS = "success";

	private static final String FAILURE_STATUS = "failure";

	private static final String CANCELED_STATUS = "cancelled";

	public static final String DEFAULT_SOLVE_JOB_ID = "DEFAULT_SOLVE_JOB_ID";

	public static final String DEFAULT_FINDGOALBOUNDS_JOB_ID =
		"DEFAULT_FINDGOALBOUNDS_JOB_ID";

	private static final String EXEC_INFO_TABLE_ID = IloTableIds.JOB_EXEC_INFO_ID;

	private final IloTable _statusTable;

	private final String _jobId;
	
    /**
     * Value for the {@link #getJobId() job id}
     * which will never contain any row. 
     */
    public static final String EMPTY_JOB_ID = "EMPTY_JOB_ID";

    /**
     * Creates a new info object for an execution run.
     * @param namespaceView The namespace
     * @param jobId The job id
     * @deprecated
     */
	@Deprecated 
    public IloJobExecutionInfo(IloNamespaceView namespaceView, String jobId) {
    	this(namespaceView.getTable( EXEC_INFO_TABLE_ID ), jobId);
    }

    /**
     * Creates a new info object for an execution run.
     * @param tableCont The table container
     * @param jobId The job id
     */
    public IloJobExecutionInfo(IloTableContainer tableCont, String jobId) {
    	this( tableCont.getTable( EXEC_INFO_TABLE_ID ), jobId);
    }

    private IloJobExecutionInfo(ilog.odm.datasvc.IloTable statusTable, String jobId) {
        // The cast requires the container to return the internal table type; any other type throws
        // ClassCastException here.
        _statusTable = (IloTable) statusTable;
        // Null is mapped to EMPTY_JOB_ID so that the equals test in findDefaultRow never runs on a
        // null id.
        _jobId = jobId == null ? EMPTY_JOB_ID : jobId;
    }

    /**
     * Opens the job execution information for the scenario described
     * by the given table container.
     * The created info is tied to the last started job.
     * If no job has been started, then the resulting object will
     * be tied to the {@link #EMPTY_JOB_ID empty job id}.
     * @param tableCont the table container
     */
    public IloJobExecutionInfo(IloTableContainer tableCont) {
       _statusTable = (IloTable) tableCont.getTable( EXEC_INFO_TABLE_ID );
        // If no row has a non-null started_at, the job id is EMPTY_JOB_ID. Otherwise it is the
        // job_id of the row with the latest start.
        _jobId = findLastExcutionRow() == null ? EMPTY_JOB_ID :
        	findLastExcutionRow().getStringValue( JOBID_COLNAME );
    }

    public static IloSchemaImpl makeSchema() {
        List<IloColumnImpl> cols = new LinkedList<IloColumnImpl>();
        cols.add( IloColumnImpl.makeStringColumn( JOBID_COLNAME, false ) );
        cols.add( IloColumnImpl.makeStringColumn( STATUS_COLNAME, true ) );
        cols.add( IloColumnImpl.makeDateTimeColumn( STARTED_AT_NAME, true ) );
        cols.add( IloColumnImpl.makeDateTimeColumn( ENDED_AT_NAME, true ) );
        // Key column 0 gives one row per job id.
        return new IloSchemaImpl( EXEC_INFO_TABLE_ID,
            cols.toArray( new IloColumnImpl[ cols.size() ] ),
            new int[] { 0 } );
    }

    /**
     * Removes only this job's row. Afterwards the getters report absence until any setter
     * recreates the row.
     */
    public void clearValues() {
         IloRow row = findDefaultRow();
         if( row != null ) {
            getStatusTable().removeRow( row );
         }
    }

    private void fillDefaultValues() {
        setOutcomeValueToNoResult();
        setStartedAt( null );
        setEndedAt( null );
    }

    /**
     * Returns true if the row of this job exists and its status
     * is not the "no result" status.
     */
    public boolean hasValues() {
        // Returns false both when the row is absent and when its status is still "noresult", as it
        // is right after setStartedAt first creates the row.
        return hasDefaultRow()
               && ! NO_RESULT_STATUS.equals( findDefaultRow().getStringValue( STATUS_COLNAME ) );
    }

    private boolean hasDefaultRow() {
        return findDefaultRow() != null;
    }

    /**
     * Returns -1 when the row is absent, the job was cancelled, or either date is null. Otherwise
     * it returns end minus start: a start at 1000 ms and an end at 3500 ms give 2500.
     */
    public long getExecutionTimeMillis() {
        if( ! hasDefaultRow() ) {
            return -1;
        }
        if( wasCanceled() ) {
            return -1;
        }
        Date startDate = getStartedAt();
        Date endDate = getEndedAt();
        return startDate != null && endDate != null ? endDate.getTime() - startDate.getTime()
                                                   : -1;
    }

    public boolean isSuccess() {
        return hasDefaultRow() ?
             SUCCESS_STATUS.equals( findDefaultRow().getStringValue( STATUS_COLNAME ) )
             : false;
    }

    public boolean wasCanceled() {
        return hasDefaultRow() ? CANCELED_STATUS.equals( findDefaultRow().getStringValue( STATUS_COLNAME ) )
               : false;
    }

    /**
     * Returns true if the row of this job exists and its status
     * is neither success, failure nor cancelled.
     */
    public boolean isInProgress() {
        IloRow defaultRow = findDefaultRow();
        // With no row, this returns false even though the job has not finished.
        if( defaultRow == null ) {
            // Default row missing, we just can't say
            return false;
        }
        String status = defaultRow.getStringValue( STATUS_COLNAME );
        return ! SUCCESS_STATUS.equals( status ) &&
               ! FAILURE_STATUS.equals( status ) &&
               ! CANCELED_STATUS.equals( status );
    }

    public void setOutcomeValueToSuccessOrFailure(boolean isSuccess) {
        // The first call creates the row, which is seeded with "noresult" and null dates, and then
        // overwrites the status.
        insertDefaultRowIfNeeded().setStringValue( STATUS_COLNAME,
                                                  isSuccess ? SUCCESS_STATUS
                                                  		  : FAILURE_STATUS );
    }

    public void setOutcomeValueToCanceled() {
        insertDefaultRowIfNeeded().setStringValue( STATUS_COLNAME,
                                                  CANCELED_STATUS );
    }

    private void setOutcomeValueToNoResult() {
      insertDefaultRowIfNeeded().setStringValue( STATUS_COLNAME, NO_RESULT_STATUS );
    }

    public void setStartedAt( Date date ) {
        // Creating the row through this call resets ended_at to null, but only on that first call.
        insertDefaultRowIfNeeded().setDateTimeValue( STARTED_AT_NAME, date );
    }

    public Date getStartedAt() {
        return hasDefaultRow() ? findDefaultRow().getDateTimeValue( STARTED_AT_NAME )
               : null;
    }

    private void setEndedAt( Date date ) {
        insertDefaultRowIfNeeded().setDateTimeValue( ENDED_AT_NAME, date );
    }

    public Date getEndedAt() {
        return hasDefaultRow() ? findDefaultRow().getDateTimeValue( ENDED_AT_NAME )
               : null;
    }

    private IloTable getStatusTable() {
        return _statusTable;
    }

    private ilog.odm.datasvc.internal.IloRow insertDefaultRowIfNeeded() {
        ilog.odm.datasvc.internal.IloRow defaultRow = findDefaultRow();
        if( defaultRow == null ) {
            // Creation happens only when no row matches this job id, which keeps one row per key.
            defaultRow = createAndFillDefaultRow();
        }
        return defaultRow;
    }

    private ilog.odm.datasvc.internal.IloRow findDefaultRow() {
        ilog.odm.datasvc.IloTable table = getStatusTable();
        ilog.odm.datasvc.internal.IloRow defaultRow = null;
        for( IloRow row : table.getRows() ) {
            // The first matching row wins. Getters that call hasDefaultRow and then findDefaultRow
            // scan the table twice.
            if (_jobId.equals(row.getStringValue(JOBID_COLNAME))) {
                defaultRow = ilog.odm.datasvc.internal.IloRow.As.internal( row );
                break;
            }
        }
        
        return defaultRow;
    }

    private ilog.odm.datasvc.internal.IloRow findLastExcutionRow() {
        ilog.odm.datasvc.IloTable table = getStatusTable();
        ilog.odm.datasvc.internal.IloRow lastExecRow = null;
        Date lastStartAt = null;
        for( IloRow row : table.getRows() ) {
            Date startAt = ilog.odm.datasvc.internal.IloRow.As.internal( row ).getDateTimeValue(STARTED_AT_NAME );
            ilog.odm.datasvc.internal.IloRow internalRow = ilog.odm.datasvc.internal.IloRow.As.internal( row );
            // Rows that were never started are skipped, so they can never be chosen as the last
            // execution.
            if (startAt == null) {
            	continue;
            }
            if (lastStartAt == null) {
            	lastStartAt = startAt;
                lastExecRow = internalRow;
            }
            else if (lastStartAt.before(startAt)) {
            	lastStartAt = startAt;
            	lastExecRow = internalRow;
            }
        }
        return lastExecRow;
    }
    
    private ilog.odm.datasvc.internal.IloRow createAndFillDefaultRow() {
       ilog.odm.datasvc.internal.IloRow newRow;
        try {
            IloTable table = getStatusTable();
            newRow = table.makeNewRow();
            newRow.setStringValue( JOBID_COLNAME, _jobId  );
            // The row must be added before fillDefaultValues runs. Its setters call
            // insertDefaultRowIfNeeded again, and they must find this row instead of creating
            // another one and recursing.
            table.addRow( newRow );
        }
        catch( IloRuntimeDataException e ) {
            throw e;
        }
        fillDefaultValues();
        return newRow;
    }

	public void setEndedAtToRdbmsTimeStamp() {
		// No public setter takes an arbitrary end time; this method stores the
		// IloPersistentRow.RDBMS_TIMESTAMP constant as ended_at instead.
		setEndedAt( IloPersistentRow.RDBMS_TIMESTAMP );
	}
	
    public String getJobId() {
      return _jobId;
    }
}
