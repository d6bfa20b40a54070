package ilog.odms.common;

/**
 * A solver runtime exception thrown when an error occurs during certificate handshake.
 */

public class IloCertificateHandshakeException
extends IloProcessingServerRuntimeException {
	
	// Copyright notice
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private static final long serialVersionUID = 411722804615524385L;

    /**
     * Only the cause is passed to the superclass; no message code or parameters are given.
     */
    public IloCertificateHandshakeException(Throwable cause) {
        super(cause);
    }
}
