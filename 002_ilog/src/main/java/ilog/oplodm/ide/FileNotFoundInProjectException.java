package ilog.oplodm.ide;

import java.io.FileNotFoundException;

/**
 * <code>FileNotFoundInProjectException</code> is thrown when a file in the
 * project description was not found on disk. This is a run-time exception.
 */
public class FileNotFoundInProjectException extends RuntimeException {

	/**
	 * Generated serial version UID.
	 */
	private static final long serialVersionUID = 8140437204078526L;

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Creates an instance of
	 * <code>FileNotFoundInProjectException</code>.
	 *
	 * @param cause - the underlying file-not-found exception.
	 */
	public FileNotFoundInProjectException(FileNotFoundException cause) {
		// The cause must not be null, since its message is read here.
		super(cause.getMessage(), cause);
	}

	@Override
	public FileNotFoundException getCause() {
		// The only constructor takes a FileNotFoundException and sets it as the cause, so this
		// cast always succeeds.
		return (FileNotFoundException) super.getCause();
	}

}
