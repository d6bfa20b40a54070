package ilog.odm.viewconfig.handler;

import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.viewconfig.ranges.IloRangeDescription;

/**
 * <b>Internal class.</b>
 *
 * @nooverview
 */
class IloRangeImplementationHandler extends IloDefaultRecursiveHandler {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    // range descriptor corresponding to the implementation
    private IloRangeDescription _rangeDesc;

    // indexes of columns in the source schema
    private int[] _indexesInSourceSchema;


    /**
     * Set indexes of columns in the source schema
     */

    protected void setIndexesInSourceSchema(int[] indexesInSourceSchema) {
        // The array is kept as given, not copied, so later changes by the caller show through.
        _indexesInSourceSchema = indexesInSourceSchema;
    }

    /**
     * Constructor
     */
    IloRangeImplementationHandler(IloDefaultRecursiveHandler next) {
        super(next);
    }


    /**
     * Return the range descriptor
     *
     * @return the range descriptor.
     */
    public IloRangeDescription getRangeDesc() {
        // Null until a subclass calls setRangeDesc.
        return _rangeDesc;
    }

    /**
     * Set the range descriptor
     */
    protected void setRangeDesc(IloRangeDescription rangeDesc) {
        _rangeDesc = rangeDesc;
    }


    /**
     * Get the indexes of columns in the source table schema
     *
     * @return the indexes of columns in the source table schema
     */
    public int[] getIndexesInSourceSchema() {
        // Null until setIndexesInSourceSchema is called.
        return _indexesInSourceSchema;
    }
}
