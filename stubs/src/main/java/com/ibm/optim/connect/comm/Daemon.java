/*
 * Stand-in for the connect daemon's client (com.ibm.optim.connect.comm.Daemon). A check opens a
 * TCP connection to the daemon location "host[:port]", which must be on this machine, and reports
 * whether something answered there; the login is not checked, as no daemon stands behind it.
 */
package com.ibm.optim.connect.comm;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.sql.SQLException;

public class Daemon
{
    public static final int DEFAULT_PORT = 2551;

    public static void checkIrpcd (String location, String user, String password) throws SQLException
    {
        InetSocketAddress address = answer (location);
        System.out.println ("IRPCD at " + address.getHostString () + ":" + address.getPort () + " answered");
    }

    public static void checkServer (String location, String user, String password, String workspace) throws SQLException
    {
        InetSocketAddress address = answer (location);
        System.out.println ("Workspace " + (workspace == null ? "(default)" : workspace.trim ()) + ": daemon at "
                + address.getHostString () + ":" + address.getPort () + " answered");
    }

    /** The address of a daemon location on this machine; a location elsewhere is refused. */
    public static InetSocketAddress local (String location) throws SQLException
    {
        String loc = location.trim ();
        int colon = loc.lastIndexOf (':');
        int port;
        try
        {
            port = colon < 0 ? DEFAULT_PORT : Integer.parseInt (loc.substring (colon + 1).trim ());
        }
        catch (NumberFormatException e)
        {
            throw new SQLException ("Bad port in daemon location " + location, "08001");
        }
        try
        {
            InetAddress host = InetAddress.getByName (colon < 0 ? loc : loc.substring (0, colon).trim ());
            if (host.isLoopbackAddress () || host.isAnyLocalAddress () || NetworkInterface.getByInetAddress (host) != null)
                return new InetSocketAddress (host, port);
        }
        catch (IOException e)
        {
        }
        throw new SQLException ("No daemon at " + location + ": only daemons on this machine are reached", "08001");
    }

    private static InetSocketAddress answer (String location) throws SQLException
    {
        InetSocketAddress address = local (location);
        try (Socket socket = new Socket ())
        {
            socket.connect (address, 5000);
            return address;
        }
        catch (IOException e)
        {
            throw new SQLException ("No daemon answers at " + location + ": " + e.getMessage (), "08001");
        }
    }
}
