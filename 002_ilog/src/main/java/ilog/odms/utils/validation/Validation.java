package ilog.odms.utils.validation;

/**
 * 
 * Very basic validation
 * 
 */
public interface Validation<T> {
	/**
	 * Returns true when the value is acceptable; each implementation decides how to treat null.
	 */
	boolean validate(T t);
}
