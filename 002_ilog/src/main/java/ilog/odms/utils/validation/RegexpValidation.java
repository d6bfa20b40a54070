package ilog.odms.utils.validation;

import java.util.regex.Pattern;

/**
 * Accepts the strings that match a regular expression; null is rejected.
 */
public class RegexpValidation implements Validation<String> {

	/** An http or https URL with a host. */
	public static final RegexpValidation WEB_URL = new RegexpValidation("https?://[^/\\s:]+(:\\d+)?(/\\S*)?");

	/** An https URL with a host. */
	public static final RegexpValidation SECURE_WEB_URL = new RegexpValidation("https://[^/\\s:]+(:\\d+)?(/\\S*)?");

	private final Pattern _pattern;

	public RegexpValidation(String regexp) {
		_pattern = Pattern.compile(regexp, Pattern.CASE_INSENSITIVE);
	}

	public boolean validate(String t) {
		return t != null && _pattern.matcher(t).matches();
	}
}
