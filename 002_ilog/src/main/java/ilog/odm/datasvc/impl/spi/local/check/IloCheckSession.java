/*
 * Runtime-retained method annotation that makes IloCheckHandler validate the current user session
 * before the call, and also the given right unless it is NONE.
 */
package ilog.odm.datasvc.impl.spi.local.check;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( { ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface IloCheckSession {

	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	// With the default NONE, only the session itself is validated.
	IloCheckSessionRight right() default IloCheckSessionRight.NONE;

}
