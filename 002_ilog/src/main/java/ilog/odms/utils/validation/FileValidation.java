/*
 * Checks whether a string is a valid file name, full path or relative path, and rewrites a path so
 * it holds no reserved character. A constructor flag selects file-name mode, and
 * setRelativePathOnly adds rules against a drive prefix and a leading separator. forceToValid is
 * static and ignores both flags.
 */
package ilog.odms.utils.validation;

/**
 * 
 * Simple implementation that check file path validity Support path validation
 * and file name validation.
 * 
 * User can force transform an invalid path into a valid one.
 * 
 */
public class FileValidation implements Validation<String> {

	private static String PATH_RESERVED_CHARS = ":*?\"<>|";
	private static String RELATIVE_PATH_RESERVED_CHARS = ":*?\"<>|";
	/**
	 * Checked only on the first character, so "/a" fails while "a/b" passes.
	 */
	private static String RELATIVE_PATH_RESERVED_FIRST_CHARS = "/\\";
	private static String FILENAME_RESERVED_CHARS = "/\\:*?\"<>|";
	private static char PATH_REPLACEMENT_CHAR = '_';

	private final boolean _filenameOnly; // If true the validation is done on
											// file name
	private boolean _relativePathOnly = false;

	public FileValidation(boolean filenameOnly) {
		_filenameOnly = filenameOnly;
	}

	public void setRelativePathOnly(boolean relativePathOnly) {
		_relativePathOnly = relativePathOnly;
	}

	/**
	 * Example: "C:a?b" keeps "C:" and replaces the character at index 3, giving "C:a_b";
	 * separators are kept, and null returns null.
	 */
	public static String forceToValid(String path) {
		if (path == null)
			return null;
		int offset = 0;
		if (path.length() >= 2 && path.charAt(1) == ':'
				&& ((path.charAt(0) >= 'A' && path.charAt(0) <= 'Z') || (path
						.charAt(0) >= 'a' && path.charAt(0) <= 'z'))) {
			offset = 2;
		}

		StringBuffer newPath = new StringBuffer();
		// Walks backwards but inserts at the front, so the characters keep their input order.
		for (int loop = (path.length() - 1); loop >= offset; loop--) {
			char pathChar = path.charAt(loop);
			newPath.insert(0,
					RELATIVE_PATH_RESERVED_CHARS.indexOf(pathChar) == -1 ? pathChar
							: PATH_REPLACEMENT_CHAR);
		}
		for (int loop = offset - 1; loop >= 0; loop--) {
			newPath.insert(0, path.charAt(loop));
		}

		return newPath.toString();

	}

	public boolean validate(String text) {
		// A null string counts as valid.
		if (text == null) {
			return true;
		}

		int offset = 0;
		if (!_filenameOnly && text.length() >= 2 && text.charAt(1) == ':'
				&& ((text.charAt(0) >= 'A' && text.charAt(0) <= 'Z') || (text
						.charAt(0) >= 'a' && text.charAt(0) <= 'z'))) {
			offset = 2;

			// A drive prefix, e.g. "C:x", makes the path absolute, so relative mode rejects it.
			if (_relativePathOnly)
				return false;
		}

		String reserved = _filenameOnly ? FILENAME_RESERVED_CHARS
				: (_relativePathOnly ? RELATIVE_PATH_RESERVED_CHARS
						: PATH_RESERVED_CHARS);
		// Starts after any drive prefix, so "C:\dir\f.txt" passes in full-path mode because the
		// backslash is not reserved there.
		for (int i = offset, length = text.length(); i < length; i++) {
			if (reserved.indexOf(text.charAt(i)) != -1) {
				return false;
			}
		}

		if (_relativePathOnly && text.length() > 0
				&& RELATIVE_PATH_RESERVED_FIRST_CHARS.indexOf(text.charAt(0)) != -1) {
			return false;
		}

		return true;
	}

}
