/*
 * Accepts only non-null strings with at least one character; DEFAULT is a shared instance.
 */
package ilog.odms.utils.validation;

public class NotEmptyValidation implements Validation<String> {

	public static final Validation<String> DEFAULT = new NotEmptyValidation();

	public boolean validate(String t) {
		return t != null && t.length() > 0;
	}
}
