/*
 * A HashMap, so the order of its entries is not kept, that also carries a separate map of extended
 * property names with optional aliases. Callers fill that map with addExtendedProp and read it
 * with getExtendedPropSet.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("serial")
public class OslcPropMap<K, V> extends HashMap<K, V>{

    /**
     * Name-to-alias entries kept apart from the map's own entries. Adding a name again replaces
     * its earlier alias.
     */
    private Map<String, String> set = new HashMap<String, String>();
    
    public OslcPropMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }
    public OslcPropMap (int initialCapacity) {
        super(initialCapacity);
    }
    public OslcPropMap () {
        super();
    }
    public OslcPropMap(Map<? extends K, ? extends V> m) {
        super(m);
    }
    
    public void addExtendedProp (String prop, String alias) {
        set.put(prop, alias);
    }
    
    public void addExtendedProp (String prop) {
        set.put(prop, null);
    }
    
    public Map<String, String> getExtendedPropSet () {
        return set;
    }
    
    /**
     * True once any extended property has been added, even one added with a null alias.
     */
    public boolean hasExtendedProp () {
        return (set != null && set.size() > 0 );
    }
    
}
