/*
 * Resolves keys from its map first. When that gives nothing non-blank, a key such as name:a, b is
 * treated as a call to a registered function. The text before the colon picks the function, and
 * the text after it is split on commas with surrounding spaces trimmed.
 */
package com.ibm.tivoli.maximo.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Map resolver that falls back to named functions for keys of the form name:arg1,arg2
 */
public class FunctionMapResolver extends MapResolver {
	
	public static interface FunctionResolver{
		String resolve(MapResolver resolver, String functionName,String[] args);
	}
	
	Map<String,FunctionResolver> resolvers=new HashMap<String, FunctionMapResolver.FunctionResolver>();
	private static final String[] EMPTY_ARRAY=new String[0];
	
	
	public FunctionMapResolver() {
		
	}
	public void addFunction(String name, FunctionResolver resolver){
		resolvers.put(name, resolver);
	}
	public FunctionMapResolver(Map<String, Object> data) {
		super(data);
		
	}
	@Override
	public String resolve(String in) {
		String val= super.resolve(in);
		if(val!=null && val.trim().length()>0){return val;}//Base resolver overrides
		if(in.contains(":")){
			// A key like now: splits into a single part because trailing empty strings are
			// dropped, so the function receives no arguments.
			String[] parts=in.split(":");
			
			FunctionResolver resolver=resolvers.get(parts[0]);
			if(resolver==null){
				System.out.println("No Function Resolver for :["+parts[0]+"]");
				return val;
			}
			return resolver.resolve(this,parts[0],parts.length==1?EMPTY_ARRAY:parts[1].split("\\s*,\\s*"));
		}
		
		
		return val;
	}
	

	

}
