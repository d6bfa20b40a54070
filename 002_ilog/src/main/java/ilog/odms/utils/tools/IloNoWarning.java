package ilog.odms.utils.tools;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lists the warnings to be ignored on the annotated type, method or
 * constructor.
 */
@Target( { ElementType.TYPE, ElementType.METHOD,
	ElementType.CONSTRUCTOR })
@Retention(RetentionPolicy.CLASS)
public @interface IloNoWarning {

	// Names of the warnings to ignore.
	String[] value();
}
