/*
 * Holds a hierarchical id as an ordered sequence of string elements, joined by a delimiter that
 * each subclass supplies. Elements are stored either in a plain array or in a chain that adds one
 * element on top of a parent id's storage without copying it. Equality and hashing both go through
 * the joined string, which toString builds on first use and caches.
 */
package ilog.odm.scenario.data;

import java.io.Serializable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * 
 * This base class is used to keep a reference to a schema (or a name space)
 * <br> The name space is described by the means of a hierarchy.
 * <br> For each level the name (or id) of the level is kept.
 * 
 */
abstract public class IloGenericId{
	/** 
	 * @System_internal
	 */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	/**
	 * Element storage, assigned only in the constructors: a StringArray, or a StringList that
	 * reuses a parent id's storage.
	 */
	private StringArrayImpl _ids;
	/**
	 * Joined form of the elements, filled by the first toString call that has a non-empty result.
	 */
	private String _cacheString;
    
	/**
	 * Delimiter between the ids
	 * @return the delimiter used between the hierarchical ids
	 */
	abstract public String getDelimiter();

	// build the null id
    public IloGenericId(){
        // The null id has no elements, so toString returns "".
        _ids = new StringArray(new String[0]);
    }
    public IloGenericId(String[] ids, boolean copyArray){
        // With copyArray true, later writes to the caller's array do not reach this id; with
        // false, the array itself is kept.
        if(copyArray)
        {
            String[] idsArray = new String[ids.length];
            System.arraycopy(ids, 0, idsArray, 0, ids.length);
            _ids = new StringArray(idsArray);
        }
        else
        {
             _ids = new StringArray(ids);
        }
    }
    public IloGenericId(String fullId){
        // Splits on the delimiter; with a delimiter of "/", "a/b" becomes the elements a and b.
        final String[] ids = cutFullId(fullId);
        _ids = new StringArray(ids);
    }

    public IloGenericId(IloGenericId parent,String lastId){
        String[] lastIds = cutFullId(lastId);
        // A single-token lastId on a known parent is chained onto the parent's storage in constant
        // time; any other case builds a fresh array.
        if (lastIds.length<=1 && parent != null){
        	_ids = new StringList(parent._ids,lastIds[0]);
        }else{
        	// Example: parent elements [a, b] and lastId "c/d" with delimiter "/" give newLength 4
        	// and newIds [a, b, c, d].
        	int newLength = lastIds.length;
        	int i = 0;
        	String[] newIds = null;
        	if (parent != null){
        		newLength += parent._ids.length();
        		newIds = new String[newLength];
        		Iterator parentIte = parent._ids.iterator();
        		while (parentIte.hasNext()){
        			newIds[i++] = (String) parentIte.next();
        		}
        	}else{
        		newIds = new String [newLength];
        	}
        	int j = 0;
        	for (; i < newLength ; i++){
        		newIds[i] = lastIds[j];
        		j++;
        	}
        	_ids = new StringArray(newIds);
        }
    }
    public String getElementAt(int index){
    	return _ids.getElementAt(index);
    }
    public int getElementCount(){
    	return _ids.length();
    }
    public Iterator iterator(){
        return _ids.iterator();
    }

    /**
     * Consistent with equals because both are based on the same joined string.
     */
    public int hashCode(){
        return toString().hashCode();
    }

    /**
     * Any two IloGenericId instances whose joined strings match are equal, even across subclasses
     * or with different delimiters.
     */
    public boolean equals(Object obj){
        return (obj instanceof IloGenericId && toString().equals(obj.toString()));
    }

    private String[] cutFullId(String fullId){
        // StringTokenizer treats each delimiter character as a separator and skips empty tokens,
        // so an empty or delimiter-only string yields no tokens and is rejected.
        StringTokenizer tokeniser = new StringTokenizer(fullId,getDelimiter());
        final int nbTokens = tokeniser.countTokens();
        if (nbTokens == 0)
            throw new IllegalArgumentException(fullId + " is not a valid name");
        String[] result = new String[nbTokens];
        for (int i=0;i<result.length;i++){
            result[i] = tokeniser.nextToken();
        }
        return result;
    }

    public String toString(){
        if (_cacheString==null){
        	Iterator iter = iterator();
        	final String delimiter = getDelimiter();
            // Starts one delimiter short because n elements need n-1 delimiters; elements "a" and
            // "bc" with a one-character delimiter give -1+2+3=4.
            int length = -delimiter.length();
            while (iter.hasNext()){
            	final String element = (String) iter.next();
                length += element.length() + delimiter.length();
            }
            // Only reached with zero elements here; "" is returned without being cached.
            if (length<= 0) 
                return "";
            StringBuffer buff = new StringBuffer(length);
            iter = iterator();
            buff.append(iter.next());
            while (iter.hasNext()){
                buff.append(getDelimiter());
                buff.append(iter.next());
            }
            _cacheString = buff.toString();
        }
        return _cacheString;
    }
    /*****************************************************************************************************************/
    /* Private classes representing a String array                                                                  */
    /*****************************************************************************************************************/
    interface StringArrayImpl extends Serializable{
        Iterator iterator();
        String getElementAt(int index);
        int length();
    }
    /**
     * Wraps the given array as is.
     */
    static class StringArray implements StringArrayImpl{
        String [] _ids;
        StringArray(String[] ids){
            _ids = ids;
        }

        public Iterator iterator(){
            return new GenericIdIterator();
        }

        private class GenericIdIterator implements Iterator{
            private int _index = 0;

            public void remove(){
                throw new UnsupportedOperationException("Remove operation is not permitted with this iterator");
            }

            public boolean hasNext(){
                return (_index < _ids.length);
            }

            public Object next(){
                return _ids[_index++];
            }
        }

        public String getElementAt(int index){
            return _ids[index];
        }
        public int length(){
            return _ids.length;
        }
    }
    /**
     * Adds one element after an existing storage; the total length is fixed when the list is
     * built.
     */
    static class StringList implements StringArrayImpl{
    	StringArrayImpl _prev;
    	String _last;
    	int length;
    	StringList(StringArrayImpl impl, String last){
    		_last = last;
    		_prev = impl;
    		length = impl.length() +1;
    	}
        public Iterator iterator(){
            return new StringListIterator();
        }
        public String getElementAt(int index){
        	// The final index maps to _last; every lower index is resolved by the earlier storage.
        	if (index + 1 == length)
        		return _last;
        	return _prev.getElementAt(index);
        }
        public int length(){
            return length;
        }
        class StringListIterator implements Iterator{
            Iterator _base;
            StringListIterator(){
            	_base = _prev.iterator();
            }
            public void remove(){
                throw new UnsupportedOperationException("Remove operation is not permitted with this iterator");
            }
            public boolean hasNext(){
                // _base becomes null once _last has been returned, which ends the iteration.
                return (_base != null);
            }
            public Object next(){
            	if (_base.hasNext())
            		return _base.next();
            	_base = null;
            	return _last;
            }
        }
    }
}
