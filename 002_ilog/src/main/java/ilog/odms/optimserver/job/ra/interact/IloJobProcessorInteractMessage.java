/*
 * Job processor message carrying a map of string parameters alongside the job identifier; toString
 * shows both.
 */
package ilog.odms.optimserver.job.ra.interact;

import java.util.HashMap;
import java.util.Map;

public class IloJobProcessorInteractMessage extends IloJobProcessorMessage {
    
    /** Copyright string. */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    
    private static final long serialVersionUID = 327818596838909655L;
    
    private final Map<String, String> _parameters;
    
    public IloJobProcessorInteractMessage(String jobId,
                                          Map<String, String> parameters) {
        super(jobId);
        // Copying keeps later edits to the caller's map out of this message, yet getParameters
        // returns this copy itself, so edits made through it do show here; a null map throws
        // NullPointerException from the HashMap constructor.
        _parameters = new HashMap<String, String>(parameters);
    }

    public Map<String, String> getParameters() {
        return _parameters;
    }
    
    @Override
    public String toString() {
        return "IloJobProcessorInteractMessage [jobId=" + getJobId() + ",params=" + _parameters +"]";
    }

}
