/*
 * JavaBean command holding two memory figures, in bytes as returned by Runtime, sampled when it is
 * built; toString renders both through IloOdmsLogger.formatMem.
 */
package ilog.odms.optimserver.job.ra.outbound.odm.command;

import ilog.odms.utils.logging.IloOdmsLogger;

/**
 * Command carrying the JVM's total and free memory at creation time.
 */
public class IloLogActivityCommand implements IloCommand {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

    private static final long serialVersionUID = 7133221798778030782L;

    private long _totalMemory;
    private long _freeMemory;

    /**
     * Each new instance samples the JVM it is created in; the setters let a decoder or caller
     * replace those values afterwards. Total is read before free, so the two come from separate
     * calls and are not one atomic snapshot.
     */
    public IloLogActivityCommand() {
        setTotalMemory(Runtime.getRuntime().totalMemory());
        setFreeMemory(Runtime.getRuntime().freeMemory());
    }

    public void setTotalMemory(long totalMemory) {
        _totalMemory = totalMemory;
    }

    public long getTotalMemory() {
        return _totalMemory;
    }

    public void setFreeMemory(long freeMemory) {
        _freeMemory = freeMemory;
    }

    public long getFreeMemory() {
        return _freeMemory;
    }

    @Override
    public String toString() {
        return new StringBuffer("ActivityCommand") //$NON-NLS-1$
                .append("{totalMemory=").append(IloOdmsLogger.formatMem(_totalMemory)) //$NON-NLS-1$ 
                .append(" freeMemory=").append(IloOdmsLogger.formatMem(_freeMemory)) //$NON-NLS-1$ 
                .append("}").toString(); //$NON-NLS-1$ 
    }
}
