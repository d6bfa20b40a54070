/*
 * JavaBean command that signals shutdown, with one flag saying whether an acknowledgement is
 * required; the public no-arg constructor and getter/setter pair let XMLEncoder in
 * IloCommandSender encode it.
 */
package ilog.odms.optimserver.job.ra.outbound.odm.command;

/**
 * Command signalling shutdown, optionally requiring an acknowledgement.
 */
public class IloGoodbyeCommand implements IloCommand {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

    private static final long serialVersionUID = 9101004911438970560L;

    private boolean _ackRequired;

    /**
     * Defaults to no acknowledgement being required.
     */
    public IloGoodbyeCommand() {
        this(false);
    }

    public IloGoodbyeCommand(boolean ackRequired) {
        setAckRequired(ackRequired);
    }

    public void setAckRequired(boolean ackRequired) {
        _ackRequired = ackRequired;
    }

    public boolean isAckRequired() {
        return _ackRequired;
    }

    @Override
    public String toString() {
        return "GoodbyeCommand{ackRequired=" + isAckRequired() +"}";
    }
}
