/*
 * Adapts the multi-argument function callback to functions taking one argument, passing the first
 * argument, or null when none were given.
 */
package com.ibm.tivoli.maximo.util;

import com.ibm.tivoli.maximo.util.FunctionMapResolver.FunctionResolver;

/**
 * Convenience class to support functions with one argument
 *
 */
public abstract class Function1Resolver implements FunctionResolver {
	@Override
	public String resolve(MapResolver resolver, String functionName,
			String[] args) {
		return resolve(resolver,functionName,args.length>=1?args[0]:null);
	}
	
	public abstract String resolve(MapResolver resolver, String functionName,
			String arg);
	
}
