package ilog.odm.scenario.data;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloSchema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * {@link IloForeignKey} objects associate a name to a foreign key declaration.
 * <br>A foreign key constraint must reference an existing primary key in a table.
 * The columns making the foreign key reference are named <code>sourceColumns</code>.
 * Each source column corresponds to an ordering corresponding column named the <code>targetColumns</code>.
 * The columns of a column group must be all in the same table.
 */
public class IloForeignKeyDescriptorImpl implements IloForeignKey, IloForeignKeyDescriptor {
	/** 
	 * @System_internal
	 */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    private final String _foreignKeyId ;
    private  String _display;
    private final String _targetTableId ;
    private final int _actionOnError;
    private final int[] _srcColumnsIndexes ;
    private final int[] _targetColumnsIndexes ;
    private final int[] _srcColumnIndexesInTargetOrder;
    /**
     * Null until setSourceTableSchema is called; the column and schema lookups below depend on it.
     */
    private IloSchema _parent;
    /**
	 * During enforcement foreign key errors will be fatal errors
	 */
    public static final int FAIL_ON_ERROR = 0 ;
    /**
	 * During enforcement foreign key errors will be warnings
	 */
    public static final int WARNING_ON_ERROR = 1 ;
    /**
	 * During enforcement foreign key errors will be ignored
	 */
    public static final int IGNORE_ON_ERROR = 2 ;

    /**
     * Create an FK instance
     * @param foreignKeyId unique name for the foreign key
     * @param targetTableId name of the table for which the foreign key is applied.
     *@param srcColumnsIndexes int array which contains the indexes in the localTableSchema of the columns composing the foreign key
     * <br>This array must be of the same length than the targetColumnsIndexes one.
     *@param targetColumnsIndexes int array which contains the indexes of the referenced columns in the target table
     * <br>This array must be of the same length than the srcColumnIndexes one.
     *@param display a nice name for the foreign key
     *@param errorPolicy one of <code>FAIL_ON_ERROR</code>, <code>WARNING_ON_ERROR</code>, <code>IGNORE_ON_ERROR</code>
     * @see IloForeignKeyDescriptor#FAIL_ON_ERROR
     * @see IloForeignKeyDescriptor#WARNING_ON_ERROR
     * @see IloForeignKeyDescriptor#IGNORE_ON_ERROR 
     */
    public  IloForeignKeyDescriptorImpl(String foreignKeyId,
            String targetTableId,
            int errorPolicy,
            int[] srcColumnsIndexes,
            int[] targetColumnsIndexes,
            String  display){
        // Assertions run only when enabled, and the id arguments have no explicit check; hashCode
        // and equals dereference both ids.
        assert foreignKeyId!=null;
        assert targetTableId!=null;
        assert srcColumnsIndexes != null;
        if (srcColumnsIndexes== null)
            throw new IllegalArgumentException("srcColumnIndexes must not be null");
        if (srcColumnsIndexes.length==0)
            throw new IllegalArgumentException("srcColumnIndexes should not be empty");
        if (targetColumnsIndexes==null)
            throw new IllegalArgumentException("targetColumnsIndexes must not be null");
        if (targetColumnsIndexes.length ==0)
            throw new IllegalArgumentException("targetColumnsIndexes should not be empty");
        // The two arrays are paired by position: source column i references target column i.
        if (srcColumnsIndexes.length != targetColumnsIndexes.length)
            throw new IllegalArgumentException("srcColumnsIndexes and targetColumnsindexes should be the same size");
        _foreignKeyId = foreignKeyId;
        _actionOnError=errorPolicy;
        _targetTableId = targetTableId;
        // The arrays are stored without copying, so a caller changing them later also leaves
        // _srcColumnIndexesInTargetOrder out of step.
        _srcColumnsIndexes = srcColumnsIndexes;
        _targetColumnsIndexes = targetColumnsIndexes;
        _display = display;
        // build the source column indexes sorted by their target column index
        class Pair implements Comparable{
            final int _source;
            final int _target;
            Pair(int source,int target){
                _source = source;
                _target = target;
            }
            public int compareTo(Object other) {
                return ((Integer)this._target).compareTo(((Pair)other)._target);
            }
        }
        {
            Pair[] pairs = new Pair[_targetColumnsIndexes.length];
            for (int i=0;i<_targetColumnsIndexes.length;i++){
                pairs[i] = new Pair(_srcColumnsIndexes[i],_targetColumnsIndexes[i]);
            }
            // Arrays.sort on objects is stable, so pairs with equal target indexes keep their
            // order. For example, source {4,1,7} with target {2,0,1} sorts to targets 0,1,2 and
            // gives {1,7,4}.
            Arrays.sort(pairs);
            _srcColumnIndexesInTargetOrder = new int[_targetColumnsIndexes.length];
            for (int i=0;i<_targetColumnsIndexes.length;i++){
                _srcColumnIndexesInTargetOrder[i] = pairs[i]._source;
            }

        }
    }
    /**
     * @return internal name of the foreign key
     */
    public String getId(){
    return _foreignKeyId;
    }
    /**
     * @return id of the table that are referenced by this foreign key constraint.
     */
    public IloTableId getTargetTableId(){
        // A new IloTableId is built on each call from the stored string.
        return IloTableId.create(_targetTableId);
    }
    /**
     * @return  source column indexes for the foreign key
     * <br>The column indexes correspond to the index in the array of columns for the table owning the foreign key constraint.
     */
    public int[] getSourceColumnIndexes(){
        // The internal array is returned, so callers must not modify it.
        return _srcColumnsIndexes;
    }
    /**
     * @param i position of column in the foreign key description
     * @return the  column index at position i in the foreign key description
     */
    public int getSourceColumnIndexAt(int i){
        assert i >=0;
        assert i<_srcColumnsIndexes.length;
        return _srcColumnsIndexes[i];
    }
    /**
     * @return the same data as getSourceColumnIndexes but ordered synchronously to the target columns
     */
    public int[] getSourceColumnIndexesInTargetOrder(){
        return _srcColumnIndexesInTargetOrder;
    }
    /**
     * @param i position
     * @return the data as getSourceColumnsIndexAt but ordered synchronously to the target columns<br>
     * i.e. getTargetColumnsIndexesAt(i) corresponds to getSourceColumnsIndexesInTargetOrderAt(i)
     */
    public int getSourceColumnIndexInTargetOrderAt(int i){
        assert i >= 0;
        assert i < _srcColumnIndexesInTargetOrder.length;
        return _srcColumnIndexesInTargetOrder[i];
    }
    /**
     * @return target column indexes for the foreign key reference
     * <br>The column indexes correspond to the index in the array of columns for the table referenced by the foreign key.
     */
    public int[] getTargetColumnIndexes(){
        return _targetColumnsIndexes;
    }
    /**
     * @param i position of column in the foreign key description
     * @return the  column index at position i in the foreign key description
     */
    public int getTargetColumnIndexAt(int i){
        assert i>=0;
        assert i<_targetColumnsIndexes.length;
        return _targetColumnsIndexes[i];
    }
    /**
     * Compute and return an hashcode value which depends on the id of the foreign key,
     * the id of the target table and the source and target column indexes
     */
       public int hashCode(){
            // The sum uses the same fields that equals compares, except the error policy, so equal
            // descriptors always get equal hash codes.
            int result = 0;
            result += _foreignKeyId.hashCode();
            result += _targetTableId.hashCode();
            result += Arrays.hashCode(_srcColumnsIndexes);
            result += Arrays.hashCode(_targetColumnsIndexes);
            return result;
       }
    /**
     * @param obj: the foreign key descriptor to compare with "this". 
     * @return true if both foreign key descriptor has the same definition
     */
       public boolean equals(Object obj) {
           // The display and the source schema take no part in equality.
           if (obj == null || !(obj instanceof IloForeignKeyDescriptorImpl))
               return false;
           IloForeignKeyDescriptorImpl other = (IloForeignKeyDescriptorImpl)obj;
           if (!other._foreignKeyId.equals(_foreignKeyId))
               return false;
           if (!other._targetTableId.equals(_targetTableId))
               return false;
           if (other._actionOnError!=_actionOnError)
        	   return false;
           if (other._srcColumnsIndexes.length != _srcColumnsIndexes.length)
               return false;
           for (int i=0;i<_srcColumnsIndexes.length;i++){
               if (other._srcColumnsIndexes[i] != _srcColumnsIndexes[i])
                   return false;
           }
           if (other._targetColumnsIndexes.length!= _targetColumnsIndexes.length)
               return false;
           for (int i=0;i<_targetColumnsIndexes.length;i++){
               if(other._targetColumnsIndexes[i]!=_targetColumnsIndexes[i])
                   return false;
           }
           return true;
       }
       public int getSize(){
           return _srcColumnsIndexes.length;
       }
	public int getActionOnError () {
		return _actionOnError ;
	}
    public String getDisplay() {
        // When no display is set, the id is shown instead.
        return (_display!=null)?_display:_foreignKeyId;
    }
	public void setDisplay(String d) {
		_display=d ;
	}
	public List<IloColumn> getSourceColumns() {
    	List<IloColumn> res = new ArrayList<IloColumn>();
    	int ci[] = getSourceColumnIndexes();
    	for (int i = 0 ; i < ci.length ; i++)  {
    		// Requires setSourceTableSchema to have been called; with no source schema this call
    		// fails.
    		IloColumn c = getSourceTableSchema().getColumnAtIndex(ci[i]);
    		res.add(c);
    	}
		return res;
	}
	public List<IloColumn> getTargetColumns() {
		List<IloColumn> res = new ArrayList<IloColumn>();
    	int ci[] = getTargetColumnIndexes();
    	for (int i = 0 ; i < ci.length ; i++)  {
    		IloColumn c = getTargetTableSchema().getColumnAtIndex(ci[i]);
    		res.add(c);
    	}
		return res;
	}
	/**
	 * The target schema is looked up by id in the catalog of the source schema, so it is null
	 * until the source schema is set.
	 */
	public IloSchema getTargetTableSchema() {
		if (getSourceTableSchema()!=null)
			return getSourceTableSchema().getSchemaCatalog().getTableSchema(_targetTableId);
		else
			return null;
	}
	public IloSchema getSourceTableSchema() {
		return _parent ;
	}
	public void setSourceTableSchema(IloSchema value) {
		_parent=value;
	}
     
}
