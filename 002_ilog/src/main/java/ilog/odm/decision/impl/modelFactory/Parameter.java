package ilog.odm.decision.impl.modelFactory;

/**
 * <code>Parameter</code> internally used to define the parameters that must
 * be used to instanciate the constraints/expression that must be dynamically 
 * created. This consist in a list of index/value couples. The index set 
 * defined the data structure to which the values will be associated. Index are 
 * defined using an ID (tuple name, string).
 */
public class Parameter {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Shared zero-length instance; combining it with another Parameter returns that other
     * Parameter's own arrays, with no copy made.
     */
    static final Parameter EMPTY = new Parameter(new String[] {}, new Object[] {});

    String[] _indexes;
    Object[] _values;

    /**
     * The values array is copied, so later changes by the caller are not seen. The indexes array
     * is kept by reference.
     */
    public Parameter(String[] indexes, Object[] values) {
        _indexes = indexes;
        _values = new Object[values.length];
        System.arraycopy(values, 0, _values, 0, values.length);
    }
    
    public String[] getIndexes() {
        return _indexes;
    }
    public Object[] getValues() {
        return _values;
    }
    
    /**
     * Concatenates first then second. For example, 2 + 3 indexes gives 5, with first's entries
     * leading. When either side has no indexes, the other side's arrays are shared uncopied, and
     * its values are dropped.
     */
    public Parameter(Parameter first, Parameter second) {
        String[] indexes0 = first.getIndexes();
        String[] indexes1 = second.getIndexes();
        Object[] values0 = first.getValues();
        Object[] values1 = second.getValues();
        if (indexes0.length > 0) {
            if (indexes1.length > 0) {
                _indexes = new String[indexes0.length + indexes1.length];
                _values = new Object[values0.length + values1.length];
                System.arraycopy(indexes0, 0, _indexes, 0, indexes0.length);
                System.arraycopy(indexes1, 0, _indexes, indexes0.length, indexes1.length);
                System.arraycopy(values0, 0, _values, 0, values0.length);
                System.arraycopy(values1, 0, _values, values0.length, values1.length);
            } else {
                _indexes = indexes0;
                _values = values0;
            }
        } else {
            _indexes = indexes1;
            _values = values1;
        }
    }
}
