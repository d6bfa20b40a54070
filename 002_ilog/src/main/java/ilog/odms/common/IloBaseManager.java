package ilog.odms.common;

import java.io.IOException;

/**
 * Defines the interface to the base manager.
 *
 */
public interface IloBaseManager {

    // Copyright notice
    public static final String COPYRIGHT_NOTICE =
        "Copyright Example Vendor 2005,2012";

    /**
     * Test the connection between the service proxy object and the service implementation.
     */
    public long checkConnection (boolean withTime) throws IOException;
}
