package ilog.odm.datasvc;

/**
 * Reports errors to the end client.
 * @deprecated
 */
@Deprecated
public interface IloErrorReporter {

    /**
     * Every member is deprecated. A message can target the whole report, a row, one cell (a row
     * plus a column index) or a table, with error and warning variants.
     */
    public static final String COPYRIGHT_NOTICE =
            "Copyright IBM Corporation 2005,2012";
        
    /**
     * Sets an error message.
     * @param mesg an error message to set
     */
    @Deprecated
    void setErrorMessage( String mesg );

    /**
     * Adds an error message to a row.
     * @param r a row
     * @param mesg an error message to add
     */
    @Deprecated
    void addErrorMessage( IloRow r, String mesg );
    
    /**
     * Adds an error message to a row's cell.
     * @param r a row
     * @param col the index of a column
     * @param mesg an error message to add
     */
    @Deprecated
    void addErrorMessage( IloRow r, int col, String mesg );

    /**
     * Adds a warning message to a row.
     * @param r a row
     * @param mesg a warning message to add
     */
    @Deprecated
    void addWarningMessage( IloRow r, String mesg );
    
    /**
     * Adds a warning message to a row's cell.
     * @param r a row
     * @param col the index of a column
     * @param mesg a warning message to add
     */
    @Deprecated
    void addWarningMessage( IloRow r, int col, String mesg );

    /**
     * Adds an error message to the table .
     * @param tableName the table
     * @param mesg an error message to add
     */
    @Deprecated
    void addErrorMessage(IloTable tableName, String mesg);

    /**
     * Adds a warning message to the table .
     * @param tableName the table
     * @param mesg a warning message to add
     */
    @Deprecated
    void addWarningMessage(IloTable tableName, String mesg);
}
