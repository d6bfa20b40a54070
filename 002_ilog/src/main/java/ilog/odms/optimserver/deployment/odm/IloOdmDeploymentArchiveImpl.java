package ilog.odms.optimserver.deployment.odm;

import ilog.odms.optimserver.deployment.basic.IloDeploymentArchiveImpl;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Implementation for the deployment archive for ODM archives.
 */
public class IloOdmDeploymentArchiveImpl extends IloDeploymentArchiveImpl {

  /**
   * Constructor.
   * 
   * @param applicationId
   *          the archive id
   * @param applicationVersion
   *          the archive version
   * @param files
   *          the archive files
   * @param names
   *          the names to use for these files in the archive
   * @param parameters
   *          the archive parameters
   * @throws IOException
   *           file computation errors for instance
   */
  public IloOdmDeploymentArchiveImpl(final String applicationId,
      final String applicationVersion, final List<File> files, final List<String> names,
      final Map<String, String> parameters) throws IOException {
    // The type is fixed to the same constant the packager uses, so every ODM archive carries type
    // "ODM".
    super(applicationId, applicationVersion, IloOdmDeploymentArchivePackager.APPTYPE_ODM, files, names, parameters);
  }

  /**
   * @return the checksum for ODM application.
   * @throws IOException
   *           file computation errors for instance
   */
  @Override
  protected String computeChecksum() throws IOException {
    // Replaces the base checksum with the ODM-specific computation over this archive; its
    // IOException passes straight to the caller.
    return IloOdmDeploymentArchiveChecksum.computeOdmChecksum(this);
  }

}
