package ilog.odms.utils.logging;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Internal. Declares this message code class prefix and the admissible range for
 * members.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface IloMessageCodeConfiguration {
	// Kept at run time so the prefix and member range can be read reflectively from the message
	// code class.
	String prefix();

	int rangeMin();

	int rangeMax();
}
