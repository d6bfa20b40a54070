/*
 * JavaBean command, not tied to a job id, that names an ODM application to load: its archive
 * checksum, its location and a string-to-string map of configuration parameters. The no-arg
 * constructor and getter/setter pairs let XMLEncoder in IloCommandSender encode it. Checksum and
 * location are kept as given, null included.
 */
package ilog.odms.optimserver.job.ra.outbound.odm.command;

import java.util.HashMap;
import java.util.Map;

/**
 * IloLoadApplicationCommand contains the archive checksum, the location
 * and optional parameters of an ODM application.
 * This command is used to load an ODM application with its configuration
 * parameters.
 */
public class IloLoadApplicationCommand implements IloCommand {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

    private static final long serialVersionUID = -4900826188139957345L;
    
    /**
     * Never null after construction; only setOdmAppParameters can store null here.
     */
    private Map<String,String> _odmAppParameters;
    private String _odmAppLocation;
    private String _archiveCheckSum;

    public IloLoadApplicationCommand() {
        this(null, null, null);
    }


    public IloLoadApplicationCommand(
            String archiveCheckSum, 
            String odmAppLocation, 
            Map<String,String> odmAppParameters) 
    {
        _archiveCheckSum = archiveCheckSum;
        _odmAppLocation = odmAppLocation;
        // The map is copied, so the caller can change its own map afterwards without affecting
        // this command; null becomes an empty map.
        _odmAppParameters = odmAppParameters == null ? new HashMap<String, String>() : new HashMap<String, String>(odmAppParameters);
    }
    
    public void setArchiveCheckSum(String archiveCheckSum){
        _archiveCheckSum = archiveCheckSum;
    }
    
    public String getArchiveCheckSum(){
        return _archiveCheckSum;
    }

    public void setOdmAppLocation(String odmAppLocation){
        _odmAppLocation = odmAppLocation;
    }
    
    public String getOdmAppLocation(){
        return _odmAppLocation;
    }
    
    public void setOdmAppParameters(Map<String,String> odmAppParameters) {
        // No copy is made here, unlike in the constructor.
        _odmAppParameters = odmAppParameters;
    }

    public Map<String,String> getOdmAppParameters() {
        return _odmAppParameters;
    }

    @Override
    public String toString() {
        return "LoadApplicationCommand["+
                "archiveCheckSum="+_archiveCheckSum+
                ", appLocation="+_odmAppLocation+
                ", odmApp params="+_odmAppParameters+"]";
     }
}
