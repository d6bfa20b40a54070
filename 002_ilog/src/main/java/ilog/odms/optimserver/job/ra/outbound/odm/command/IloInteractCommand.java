/*
 * Job-scoped JavaBean carrying a string-to-string parameter map for one interaction with a job,
 * encodable by IloCommandSender through XMLEncoder.
 */
package ilog.odms.optimserver.job.ra.outbound.odm.command;

import java.util.HashMap;
import java.util.Map;

/**
 * IloInteractCommand contains the parameters for an interaction
 * with a job.
 */
public class IloInteractCommand extends IloJobCommand {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

    private static final long serialVersionUID = 4950717927414918350L;

    private Map<String, String> _parameters;

    public IloInteractCommand() {
        this(null, null);
    }

    public IloInteractCommand(String jobId, Map<String,String>interactParameters) {
        super(jobId);
        // The map is copied, so later changes to the caller's map do not reach the command, and
        // null becomes an empty map.
        _parameters = interactParameters == null ? new HashMap<String, String>() : new HashMap<String, String>(interactParameters);
    }

    public Map<String, String> getParameters() {
        return _parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        // Unlike the constructor, this stores the given map itself, null included.
        _parameters = parameters;
    }

    @Override
    public String toString() {
        return jobString("InteractCommand")
                .append(" {params=")
                .append(_parameters)
                .append("]")
                .toString();
    }
}
