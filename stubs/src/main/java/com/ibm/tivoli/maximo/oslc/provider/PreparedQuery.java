/*
 * Stand-in for the maintenance host's REST marker of a method that narrows a set for a named query
 * (the query's URI).
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PreparedQuery
{
	String value();
}
