package ilog.odm.datasvc;

import java.util.Collection;

/**
 * Thrown when an attempt is made to add duplicate keys to a primary key column in a table. 
 * 
 * The exception's localized message contains the following parameters 
 * (ordered as shown below):
 * <ol>
 * <li>String - the table ID</li>
 * <li>Collection&lt;IloRow&gt; - duplicate rows
 * </ol>
 * 
 */
public class IloDuplicateRowException extends IloRuntimeDataException {

    public static final String COPYRIGHT_NOTICE =
            "Copyright IBM Corporation 2005,2012";
    
    private static final long serialVersionUID = -5809153539142807270L;

    /**
     * This stays null when the (code, parameters) constructor is used, so getDuplicates can return
     * null.
     */
    private Collection<IloRow> _duplicates;

    public IloDuplicateRowException( String code, Object[] parameters ) {
        super( code, parameters );
    }

    /**
     * The null check runs only after the superclass is built. The collection is stored as given,
     * so later changes to it show through getDuplicates.
     */
    public IloDuplicateRowException( String tableId, Collection<IloRow> duplicates ) {
        super( "ilog.odm.datasvc.IloDuplicateRowException", new Object[] {tableId, duplicates} );
        if( duplicates == null ) {
            throw new IllegalArgumentException( "Invalid null duplicates" );
        }
        _duplicates = duplicates;
    }

    /**
     * Get the duplicates
     * 
     * @return the duplicates
     * 
     */
    public Collection<IloRow> getDuplicates() {
        return _duplicates;
    }
}
