package com.ibm.tivoli.maximo.util;

import java.util.HashMap;
import java.util.Map;

import com.ibm.tivoli.maximo.util.TextReplacement.TextResolver;

/**
 * Provides a context aware text resolver for text replacement.
 * Based on a Map where the key maps to the replacement value.
 */
public class MapResolver implements TextResolver {
	
	protected Map<String,Object> data=null;
	
	/**
	 * The no-arg form starts from an empty HashMap.
	 */
	public MapResolver(){
		this(new HashMap<String, Object>());
	}
	
	/**
	 * The caller's map is held, not copied, so later changes to it are seen here.
	 */
	public MapResolver(Map<String,Object> data){
		this.data=data;
	}
	
	/**
	 * Raw lookup without coercion, for subclasses.
	 */
	protected Object getData(String key){
		return data.get(key);
		
	}
	/**
	 * Returns null when the key is absent or mapped to null, so TextReplacement keeps the
	 * placeholder.
	 */
	@Override
	public String resolve(String in) {
		Object val=data.get(in);
		if(val!=null){
			return coerce(in, val);
		}
		return null;
	}
	/**
	 * Subclasses override this to format values per key.
	 */
	protected String coerce(String key, Object val) {

		return val != null?val.toString():null;
	}	
	
	public void put(String key, Object value){
		data.put(key, value);
	}
	/**
	 * Null keys and values are skipped; keys are stored by their toString.
	 */
	public void putAll(Map<Object,Object> data){
		for(Map.Entry me: data.entrySet()){
			
			if(me.getKey()==null||me.getValue()==null){continue;}//Can't add null key or value
			put(me.getKey().toString(),me.getValue());
		}
	}
}
