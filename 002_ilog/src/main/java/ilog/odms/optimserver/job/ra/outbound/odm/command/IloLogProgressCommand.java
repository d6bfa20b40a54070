/*
 * Job command for one progress log event: a time stamp, a critical flag and a string-to-string
 * parameter map, shaped as a JavaBean with a no-arg constructor and getter/setter pairs so
 * XMLEncoder in IloCommandSender can encode it.
 */
package ilog.odms.optimserver.job.ra.outbound.odm.command;

import java.util.HashMap;
import java.util.Map;

/**
 * IloLogProgressCommand contains the parameters of a job progress
 * log event, with its time stamp and whether it is critical.
 */
public class IloLogProgressCommand extends IloJobCommand {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

    private static final long serialVersionUID = 3052596648286616133L;

    /**
     * Milliseconds since the epoch when the no-arg constructor sets it; other paths accept any
     * long.
     */
    private long _timeStamp;
    private boolean _criticalEvent;
    private Map<String, String> _parameters;

    public IloLogProgressCommand() {
        // A default event is stamped with the current time, has no job id or parameters and counts
        // as critical.
        this(null, System.currentTimeMillis(), null, true);
    }

    public IloLogProgressCommand(
            String jobId, 
            long timeStamp, 
            Map<String,String>interactParameters, 
            boolean criticalEvent) 
    {
        super(jobId);
        _timeStamp = timeStamp;
        // Copied so later edits of the caller's map do not change the event; null becomes an empty
        // map.
        _parameters = interactParameters == null ? new HashMap<String, String>() : new HashMap<String, String>(interactParameters);
        _criticalEvent = criticalEvent;
    }

    public Map<String, String> getParameters() {
        return _parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        _parameters = parameters;
    }

    public void setTimeStamp(long timeStamp) {
        _timeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return _timeStamp;
    }

    public void setCriticalEvent(boolean criticalEvent) {
        _criticalEvent = criticalEvent;
    }

    public boolean isCriticalEvent() {
        return _criticalEvent;
    }

    @Override
    public String toString() {
        return jobString("LogProgressCommand") //$NON-NLS-1$
                .append("{timeStamp=") //$NON-NLS-1$
                .append(_timeStamp)
                .append(" critical=") //$NON-NLS-1$
                .append(_criticalEvent)
                .append(" params=") //$NON-NLS-1$
                .append(_parameters)
                .append("}") //$NON-NLS-1$
                .toString();
    }
}
