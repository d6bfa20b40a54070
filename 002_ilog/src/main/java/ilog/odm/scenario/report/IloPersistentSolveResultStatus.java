package ilog.odm.scenario.report;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.IloNamespaceView;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.data.IloTableToString;

import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * Persistent report of the status of the result reported from the solve.
 * This is stored with the solve results.
 */
public class IloPersistentSolveResultStatus implements IloOptimResultStatus
{
	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	/**
	 * Default serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * These names are used both to build the schema and to read and write row values, so they must
	 * stay in step.
	 */
	private static String GAP_COL_NAME = "gap_value";
	private static String HAS_RELAXATION_COL_NAME = "has_relaxation";
	private static String HAS_SOLUTION_COL_NAME = "has_solution";
	private static String OPTIMAL_COL_NAME = "optimal";
	private static String HAS_GAP_COL_NAME = "has_gap";

	private static final String SOLVE_STATUS_TABLE_ID = IloTableIds.SolveStatusId();

	private final IloTable _statusTable;

	/**
	 * Constructor.
	 * @param namespaceView a view on the results. It is attached to the results.
	 * @deprecated
	 */
	@Deprecated
	public IloPersistentSolveResultStatus(IloNamespaceView namespaceView)
	{
		this(namespaceView.getTable(SOLVE_STATUS_TABLE_ID));
	}

	/**
	 * Constructor.
	 * @param tableContainer a container for the results.
	 */
	public IloPersistentSolveResultStatus(IloTableContainer tableContainer)
	{
		this(tableContainer.getTable(SOLVE_STATUS_TABLE_ID));
	}

	private IloPersistentSolveResultStatus(IloTable statusTable)
	{
		_statusTable = statusTable;
	}

	public static IloSchemaImpl makeSchema()
	{
		List<IloColumnImpl> cols = new LinkedList<IloColumnImpl>();
		cols.add(IloColumnImpl.makeBooleanColumn(HAS_SOLUTION_COL_NAME, true));
		cols.add(IloColumnImpl.makeBooleanColumn(OPTIMAL_COL_NAME, true));
		cols.add(IloColumnImpl.makeBooleanColumn(HAS_RELAXATION_COL_NAME, true));
		cols.add(IloColumnImpl.makeBooleanColumn(HAS_GAP_COL_NAME, true));
		cols.add(IloColumnImpl.makeDoubleColumn(GAP_COL_NAME, true));
		// No key columns: the table is treated as holding a single status row, whichever row is
		// returned first.
		return new IloSchemaImpl(SOLVE_STATUS_TABLE_ID, cols.toArray(new IloColumnImpl[cols.size()]), new int[0]);
	}

	//------------------------------------------------------- Accessors --//
	/**
	 * This returns true if the status row exists.
	 * @return true if there is solution status information available.
	 */
    public boolean hasStatus() {
        return hasDefaultRow();
    }

    /**
     * Reading never inserts a row; only the setters create one.
     */
    private boolean hasDefaultRow() {
        return findDefaultRow() != null;
    }

    public boolean hasGap() {
    	// With no status row, every boolean getter answers false and getGap answers 0.0.
    	return hasDefaultRow() ? Boolean.TRUE.equals(findDefaultRow().getValue(HAS_GAP_COL_NAME)) : false;
    }

    public double getGap() {
    	return hasDefaultRow() ? findDefaultRow().getDoubleValue(GAP_COL_NAME) : 0.0 ;
    }

	/* (non-Javadoc)
	 * @see ilog.odm.scenario.report.IloOptimResultStatus#hasRelaxation()
     */
    public boolean hasRelaxation()
	{
		return hasDefaultRow() ? Boolean.TRUE.equals(findDefaultRow().getValue(HAS_RELAXATION_COL_NAME)) : false;
	}

	/* (non-Javadoc)
	 * @see ilog.odm.scenario.report.IloOptimResultStatus#hasSolution()
     */
    public boolean hasSolution()
	{
		return hasDefaultRow() ? Boolean.TRUE.equals(findDefaultRow().getValue(HAS_SOLUTION_COL_NAME)) : false;
	}

    /* (non-Javadoc)
	 * @see ilog.odm.scenario.report.IloOptimResultStatus#isOptimal()
     */
    public boolean isOptimal()
	{
		return hasDefaultRow() ? Boolean.TRUE.equals(findDefaultRow().getValue(OPTIMAL_COL_NAME)) : false;
	}

	//------------------------------------------------------- Modifiers --//
	/**
	 * Sets whether or not this solution has a gap.
	 *
	 * @param b true if there is a gap.
     */
    public void setHasGap(boolean b) {
    	// Each setter creates and default-fills the status row on first use, then overwrites its
    	// own column.
    	insertDefaultRowIfNeeded().setBooleanValue(HAS_GAP_COL_NAME, b);
    }

    /**
	 * Sets whether or not this solution has a relaxation.
	 *
	 * @param b true if there is a relaxation.
     */
    public void setHasRelaxation( boolean b)
	{
		insertDefaultRowIfNeeded().setBooleanValue(HAS_RELAXATION_COL_NAME, b);
	}

	/**
	 * Sets whether or not there is a solution.
	 *
	 * @param b true if there is a solution.
     */
    public void setHasSolution( boolean b)
	{
		insertDefaultRowIfNeeded().setBooleanValue(HAS_SOLUTION_COL_NAME, b);
	}

	/**
	 * Sets whether or not the resulting solution is optimal.
	 *
	 * @param b true if the solution is optimal.
     */
    public void setIsOptimal( boolean b)
	{
		insertDefaultRowIfNeeded().setBooleanValue(OPTIMAL_COL_NAME, b);
	}

    public void setGap(double d) {
    	insertDefaultRowIfNeeded().setDoubleValue(GAP_COL_NAME, d);
    }
    //-------------------------------------------------------  Helpers --//

    private IloTable getStatusTable()
    {
    	return _statusTable;
    }

	/*
	 * Ensures that the 'first row' exists and returns that row.
	 */
	private IloRow insertDefaultRowIfNeeded()
	{
		IloRow defaultRow = findDefaultRow();

		if( defaultRow == null) {
			defaultRow = createAndFillDefaultRow();
		}

		return defaultRow;
	}

	private IloRow findDefaultRow() {
		// Only the first row from iteration is used; any further rows are ignored.
		if( getStatusTable().getRows().isEmpty()) {
			return null;
		}
		else {
			return getStatusTable().getRows().iterator().next();
		}
	}

	private IloRow createAndFillDefaultRow() {
		IloRow newRow;
		try {
			IloTable table = getStatusTable();
			newRow = table.makeNewRow();
			// The row must be in the table before the defaults are filled, because
			// fillDefaultValues goes through the setters, which look the row up again. Without it,
			// each setter would try to create another row.
			table.addRow(newRow);
		}
		catch( IloRuntimeDataException e) {
			throw e;
		}

		// For example, setHasSolution(true) on an empty table adds a row, writes the five
		// defaults, then sets has_solution to true.
		fillDefaultValues();
		return newRow;
	}

	private void fillDefaultValues() {
		// Each call here finds the row just added, so no further rows are created.
		setGap(0.0);
		setHasGap(false);
		setIsOptimal(false);
		setHasRelaxation(false);
		setHasSolution(false);
	}

	/**
     * Print this result's status.
     *
     * @param os stream the status table is printed to.
     */
    public void print( OutputStream os) {
        IloTableToString.print(os, getStatusTable());
    }


}
