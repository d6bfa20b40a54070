/*
 * Runtime-retained method annotation that makes IloCheckHandler check lock levels for the sharable
 * id at argument index(), using the rules configured for mode().
 */
package ilog.odm.datasvc.impl.spi.local.check;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( { ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface IloCheckLock {

	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	IloCheckLockMode mode();

	// Zero-based position of the Long argument holding the sharable id.
	int index();

}
