package ilog.odms.optimserver.deployment.message;

/**
 * Message requesting the deployment of an application.
 * 
 */
public class IloDeployApplicationMessage extends IloDeploymentMessage {

  /** IlOG copy right statement */
  public static final String  COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Unique id for distributed serialization.
   */
  private static final long   serialVersionUID = 7349051201465731812L;

  /**
   * Constructor.
   * 
   * @see IloDeploymentMessage#IloDeploymentMessage(String, String, String)
   * 
   * @param archiveChecksum
   *          The checksum of the deployment archive.
   * @param application_id
   *          The application ID.
   * @param application_type
   *          The application type.
   */
  public IloDeployApplicationMessage(String archiveChecksum,
      String application_id, String application_type) {
    // Adds no state of its own. Only the class tells it apart from an undeploy request carrying
    // the same checksum, ID and type, and toString prints this class name.
    super(archiveChecksum, application_id, application_type);
  }
                                                  
}
