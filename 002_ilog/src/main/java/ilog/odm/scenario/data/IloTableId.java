/*
 * Table identifier split into a namespace id and a final suffix. Instances are interned:
 * newTableId keeps one object per full id string in a static map, so equal strings give the same
 * object, and equals between two IloTableId objects compares identity. Equals also accepts a
 * String and compares it with toString().
 */
package ilog.odm.scenario.data;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class IloTableId {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * Returns a new IloTableId from a string
	 */
	public static IloTableId create(String tableId) {
		return IloTableId.newTableId(tableId);
	}

	/**
	 * Returns a new IloTableId from a namespace id and a suffix
	 */
	public static IloTableId create(IloNameSpaceId nsId, String tableId) {
		return IloTableId.newTableId(nsId, tableId);
	}
	
	/**
	 * Returns an array of String from an array of IloTableId.
	 */
	public static String[] convert(IloTableId[] tableIds) {
		// A null array gives null; each element is converted with toString().
		if (tableIds == null) return null;
		String[] result = new String[tableIds.length];
		for (int i=0; i<tableIds.length; i++) {
			result[i] = tableIds[i].toString();
		}
		return result;
	}
    private static final long serialVersionUID = -5891886151268816331L;
    
    private final IloNameSpaceId _nsId;
    private final String         _tableId;
    private final int            _hashCode;
    private String               _toString;
    
	@Deprecated
	IloTableId(String id){
       // The id is parsed into elements; if they are [a, b, c], the namespace is built from [a, b]
       // and the suffix is c. An id with no elements makes the array length -1 and throws
       // NegativeArraySizeException.
       IloNameSpaceId temp = new IloNameSpaceId(id);
    
       String[] ids = new String[temp.getElementCount() - 1];
       for(int i=0; i<ids.length; i++) {
    	   ids[i] = temp.getElementAt(i);
       }
       _nsId = new IloNameSpaceId(ids, true);
       _tableId = temp.getElementAt(temp.getElementCount() - 1);
        // Computed once here from the final fields.
        _hashCode = _nsId.hashCode() +  _tableId.hashCode();
    }

    public IloNameSpaceId getNameSpaceId() {
        return _nsId;
    }
    
    public String getSuffix() {
        return _tableId;
    }
    
    @Override
    public int hashCode() {
        return _hashCode;
    }
    
    @Override
    public String toString() {
    	// Built once and cached as namespace, delimiter, then suffix.
    	if (_toString == null) { 
    		if (getNameSpaceId() != null)
    			_toString = getNameSpaceId().toString() + getNameSpaceId().getDelimiter() + getSuffix();
    		else
    			_toString = getSuffix();
    	}
    	return _toString;
    }
    
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof IloTableId)
          return (obj == this);
        
        if(obj instanceof String) {
            String id1 = this.toString();
            String id2 = (String)obj;
            
            return id1 == id2 || 
                (id1 != null && id2 != null && id1.equals(id2));
        }

        if (!(obj instanceof IloTableId) || (this.toString().length() != obj.toString().length())) {
            return false;
        }
        IloTableId other = (IloTableId)obj;
        
        if ((_tableId == null && other._tableId != null)
            || (!_tableId.equals(other._tableId))) {
            return false;
        }
        
        return (_nsId != null || other._nsId == null)
                  && _nsId.equals(other._nsId);
    }
    
    private static Map<String, IloTableId> _ids = new HashMap<String, IloTableId>();
    
    public static IloTableId newTableId(IloNameSpaceId nsId, String id) {
    	// Rebuilds the full string so that this overload and newTableId(String) share one cache
    	// entry for the same id.
    	String fullId = nsId == null ? id : nsId.toString() + nsId.getDelimiter() + id;
    	return IloTableId.newTableId(fullId);
    }

    /**
     * Synchronized because _ids is a shared static HashMap; a missing entry is created and stored
     * on first request.
     */
    public static synchronized IloTableId newTableId(String id){
        IloTableId tableId = _ids.get(id);
        if(tableId == null) {
            tableId = new IloTableId(id);
            _ids.put(id, tableId);
        }
        return tableId;
    }
}
