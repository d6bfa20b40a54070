package ilog.odms.optimserver.deployment.message;

import ilog.odms.optimserver.IloJMSMessage;

/**
 * This is the base class for all classes that are used for JMS communication
 * for deployment of ODM applications.
 * 
 */
public class IloDeploymentMessage implements IloJMSMessage {

  /**
   * IBM copy right statement.
   */
  public static final String  COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Unique id for distributed serialization.
   */
  private static final long   serialVersionUID = -9211441173337087958L;

  /**
   * The checksum that identifies a deployment archive.
   */
  private final String        _archiveChecksum;

  /**
   * The unique identifier for the application being deployed. This is used to
   * differentiate applications.
   */
  private final String        _applicationId;

  /**
   * The type of the application.
   */
  private final String        _applicationType;

  /**
   * Constructor.
   * 
   * @param archiveChecksum
   *          The checksum of the deployment archive.
   * @param application_id
   *          The application ID.
   * @param application_type
   *          The application type.
   */
  public IloDeploymentMessage(String archiveChecksum, String application_id,
      String application_type) {
    // Values are stored as given, with no null check; a null value prints as 'null' in toString.
    // All fields are final, so a message never changes after construction.
    _archiveChecksum = archiveChecksum;
    _applicationId = application_id;
    _applicationType = application_type;
  }

  /**
   * Get the checksum of the archive.
   * 
   * @return the archiveChecksum
   */
  public String getArchiveChecksum() {
    return _archiveChecksum;
  }

  /**
   * Get the application identification.
   * 
   * @return the applicationId.
   */
  public String getApplicationId() {
    return _applicationId;
  }

  /**
   * Get the application type.
   * 
   * @return the applicationType.
   */
  public String getApplicationType() {
    return _applicationType;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    // Uses the runtime subclass name, e.g.
    // IloDeployApplicationMessage[ApplicationId='a';ArchiveChecksum='c';ApplicationType='t'], so
    // logs show which request was sent.
    return this.getClass().getSimpleName() + "[ApplicationId='"
        + _applicationId + "';ArchiveChecksum='" + _archiveChecksum
        + "';ApplicationType='" + _applicationType + "']";
  }

}
