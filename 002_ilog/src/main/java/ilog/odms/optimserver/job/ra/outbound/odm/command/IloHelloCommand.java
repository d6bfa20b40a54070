/*
 * Property-less command that IloCommandSender.handshake encodes and sends, so its encoded form
 * carries only its class name.
 */
package ilog.odms.optimserver.job.ra.outbound.odm.command;

/**
 * Command sent as a handshake.
 */
public class IloHelloCommand implements IloCommand {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

    private static final long serialVersionUID = -500981151524190738L;

    @Override
    public String toString() {
        return "HelloCommand";
    }
}
