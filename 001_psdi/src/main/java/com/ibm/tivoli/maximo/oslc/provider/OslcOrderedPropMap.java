/*
 * A LinkedHashMap that keeps its entries in insertion order and also carries a separate map of
 * extended property names, each with an optional alias. Callers fill that map with addExtendedProp
 * and read it back with getExtendedPropSet.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class OslcOrderedPropMap<K, V> extends LinkedHashMap<K, V>{

    /**
     * Maps an extended property name to its alias, or to null when the one-argument form adds it.
     * It is kept apart from the map's own entries, and the getter returns this same instance.
     */
    private Map<String, String> set = new HashMap<String, String>();
    
    public OslcOrderedPropMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }
    public OslcOrderedPropMap (int initialCapacity) {
        super(initialCapacity);
    }
    public OslcOrderedPropMap () {
        super();
    }
    public OslcOrderedPropMap(Map<? extends K, ? extends V> m) {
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
     * True once any extended property has been added, including one with a null alias.
     */
    public boolean hasExtendedProp () {
        return (set != null && set.size() > 0 );
    }
    
}
