package ilog.odms.optimserver.deployment.odm;

import ilog.odms.optimserver.deployment.IloDeploymentArchive;
import ilog.odms.optimserver.deployment.basic.IloDeploymentArchivePackager;

import java.io.IOException;

/**
 * Packager for deployment archives for ODM models.
 */
public class IloOdmDeploymentArchivePackager extends IloDeploymentArchivePackager {

  /**
   * Copyright notice.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * The ODM application type.
   */
  public static final String APPTYPE_ODM = "ODM";

  /**
   * Constructor.
   * 
   * @param applicationId
   *          the archive id
   * @param applicationVersion
   *          the archive version
   */
  public IloOdmDeploymentArchivePackager(final String applicationId, final String applicationVersion) {
    // The type is fixed to APPTYPE_ODM; callers supply only id and version.
    super(applicationId, applicationVersion, APPTYPE_ODM);
  }

  /**
   * @return an archive for ODM models.
   * 
   * @throws IOException
   *           some issue happen when computing archive data for instance.
   */
  @Override
  public IloDeploymentArchive createArchive() throws IOException {
    // Each call builds a new archive from the files, names and parameters collected so far.
    return new IloOdmDeploymentArchiveImpl(getApplicationId(), getApplicationVersion(), getFiles(), getNames(), getParameters());
  }

}
