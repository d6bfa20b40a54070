/*
 * Explodes an ODM deployment archive into a directory and later checks that directory against what
 * was written. explodeOdmApp prepares the target directory, hands the zip stream and an empty
 * Properties to IloIO.extract, and then stores those properties in a contents file beside the
 * extracted files. checkOdmApp requires that contents file, so it only passes on a directory
 * produced by explodeOdmApp. It reads each entry back as a relative file name and a recorded
 * length, and it needs exactly one *.odmapp file. Depending on failIfNotFound, each problem either
 * throws or is logged at fine level and makes the method return null.
 */
package ilog.odms.optimserver.deployment.odm;

import ilog.odms.common.IloCommonClientMessageCodes;
import ilog.odms.optimserver.deployment.IloDeploymentArchive;
import ilog.odms.utils.io.IloFileUtils;
import ilog.odms.utils.io.IloIO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipInputStream;

/**
 * Deployment archive exploder for ODM archives.
 */
public class IloOdmDeploymentArchiveExploder {
  
  /**
   * Copyright notice.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
  
  /**
   * ODM archive contents file.
   */
  private static final String ODMAPP_CONTENT_PROPS_FILENAME = "odm_archive_contents.properties";
  
  /**
   * Exploding ODM Archive to disk.
   * 
   * @param archive
   *          the ODM archive.
   * @param deployedAppLocation
   *          the file path to explode into.
   * @throws IOException
   *           another exception occurred.
   */
  public static void explodeOdmApp(final IloDeploymentArchive archive, final File deployedAppLocation) throws IOException {
    // Becomes true only as the last step of the try, so any exception, including the
    // IllegalArgumentException checks below, makes the finally block delete the directory, even
    // one that existed before the call.
    boolean extracted = false;
    try {
      if (!deployedAppLocation.exists()) {
        if (!deployedAppLocation.mkdirs()) {
          throw new IllegalArgumentException("Can't create directory " + deployedAppLocation);
        }
      }
      if (!deployedAppLocation.isDirectory()) {
        throw new IllegalArgumentException(deployedAppLocation + " is not a directory");
      }
      if (!deployedAppLocation.canWrite()) {
        throw new IllegalArgumentException("Can't write to " + deployedAppLocation);
      }

      // Filled by the extractor; checkOdmApp parses each value as a long and compares it with the
      // length of the file named by the key.
      final Properties filenameLengthPairs = new Properties();

      final ZipInputStream zip = new ZipInputStream(archive.openStream());
      IloIO.instance().extract(zip, deployedAppLocation, filenameLengthPairs);
      FileOutputStream propsStream = null;
      try {
        propsStream = new FileOutputStream(new File(deployedAppLocation, ODMAPP_CONTENT_PROPS_FILENAME));

        // Properties.store writes this text as a comment header; load ignores it, so it is
        // informational only.
        filenameLengthPairs.store(propsStream, "ODM Archive Id=" + archive.getApplicationId() + "; version=" + archive.getApplicationVersion()
            + " exploded at " + new Date());
      } finally {
        if (propsStream != null) {
          propsStream.close();
        }
      }
      extracted = true;
    } finally {
      // Remove the partially exploded directory on failure
      if (!extracted) {
        // A failed delete is only logged as a warning; the exception that caused the cleanup still
        // propagates.
        if (!IloFileUtils.recursiveDelete(deployedAppLocation)) {
          IloCommonClientMessageCodes.CIVDM2001W_FailedToRemoveODMAppDir.log(deployedAppLocation);
        }
      }
    }
  }

  /**
   * Check ODM application integrity from a local directory.
   * 
   * @param deployedAppLocation
   *          Path for odm application
   * @param failIfNotFound
   *          thrown exception if found issue
   * @return Java File object for odm app or null if there is an issue and failIfNotFound is false
   * @throws IOException
   *           some file or stream problem
   */
  public static File checkOdmApp(final File deployedAppLocation, final boolean failIfNotFound) throws IOException {
    // Stays null when the directory is missing, which makes the final return yield null.
    File[] files = null;
    if (!deployedAppLocation.exists()) {
      if (failIfNotFound) {
        IloCommonClientMessageCodes.CIVDM2002E_CannotFindODMAppDir.log(deployedAppLocation);
        throw new FileNotFoundException(deployedAppLocation.getAbsolutePath());
      } else {
        IloCommonClientMessageCodes.CIVDM2000F.fine(IloCommonClientMessageCodes.CIVDM2002E_CannotFindODMAppDir, deployedAppLocation);
      }
    } else {
      // The match is case-insensitive, so "Model.ODMAPP" qualifies. listFiles returns null if the
      // path is not a readable directory.
      files = deployedAppLocation.listFiles(new FilenameFilter() {
        @Override
        public boolean accept(final File dir, final String name) {
          return name.toLowerCase().endsWith(".odmapp");
        }
      });
      // In lenient mode files keeps its empty or multi-entry array, and the contents check below
      // still runs; the final length test turns that into null.
      if (files == null || files.length == 0) {
        if (failIfNotFound) {
          IloCommonClientMessageCodes.CIVDM2003E_CannotFindAnyODMAppInDir.log(deployedAppLocation);
          throw new FileNotFoundException(deployedAppLocation.getAbsolutePath() + File.separator + "*.odmapp");
        } else {
          IloCommonClientMessageCodes.CIVDM2000F.fine(IloCommonClientMessageCodes.CIVDM2003E_CannotFindAnyODMAppInDir, deployedAppLocation);
        }
      } else if (files.length > 1) {
        if (failIfNotFound) {
          IloCommonClientMessageCodes.CIVDM2004E_MoreThanOneODMAppInDir.log(deployedAppLocation);
          throw new FileNotFoundException("Too many files in " + deployedAppLocation.getAbsolutePath()
              + File.separator + "*.odmapp");
        } else {
          IloCommonClientMessageCodes.CIVDM2000F.fine(IloCommonClientMessageCodes.CIVDM2004E_MoreThanOneODMAppInDir, deployedAppLocation);
        }
      }

      // Read in every branch where the directory exists, even after the *.odmapp lookup has
      // already failed leniently.
      final File contentPropsFile = new File(deployedAppLocation, ODMAPP_CONTENT_PROPS_FILENAME);
      FileInputStream propsStream = null;
      try {
        propsStream = new FileInputStream(contentPropsFile);
        final Properties contentProps = new Properties();
        contentProps.load(propsStream);
        final Iterator iterator = contentProps.entrySet().iterator();
        while (iterator.hasNext()) {
          final Map.Entry fileNameLengthPair = (Map.Entry) iterator.next();
          final File archiveFile = new File(deployedAppLocation, (String) fileNameLengthPair.getKey());
          // File.length gives 0 for a file that does not exist, so a missing file shows up as a
          // size mismatch.
          final long lengthOnDisk = archiveFile.length();
          final long length = Long.parseLong((String) fileNameLengthPair.getValue());
          if (lengthOnDisk != length) {
            final String archiveFileAbsolutePath = archiveFile.getAbsolutePath();
            // A recorded 1200 against 1100 on disk throws in strict mode and nulls files in
            // lenient mode. A recorded -500 against 500 passes silently, and any other
            // non-positive mismatch only logs at fine level.
            if (length > 0) {
              if (failIfNotFound) {
                IloCommonClientMessageCodes.CIVDM2005E_ODMAppFileSizeMismatch.log(archiveFileAbsolutePath, lengthOnDisk, length);
                throw new IOException(IloCommonClientMessageCodes.CIVDM2005E_ODMAppFileSizeMismatch.extractMessage(archiveFileAbsolutePath, lengthOnDisk, length));
              } else {
                IloCommonClientMessageCodes.CIVDM2000F.fine(IloCommonClientMessageCodes.CIVDM2005E_ODMAppFileSizeMismatch, archiveFileAbsolutePath, lengthOnDisk, length);

                // Forces a null result, but the loop continues and logs every other mismatching
                // entry.
                files = null;
              }
            } else if (lengthOnDisk != -length) {
              // Non-positive recorded lengths are compared against their negated value
              IloCommonClientMessageCodes.CIVDM2000F.fine("odm archive file {0} length on disk={1} does not match recorded length={2}",
                  archiveFileAbsolutePath, lengthOnDisk, length);
            }

          }
        }
      } catch (IOException e) {
        // Also catches the size-mismatch IOException thrown inside the loop. In strict mode that
        // case is logged a second time as a read error before being rethrown.
        if (failIfNotFound) {
          IloCommonClientMessageCodes.CIVDM2006E_ODMAppContentsFileReadError.log(contentPropsFile, e.getMessage());
          throw e;
        } else {
          IloCommonClientMessageCodes.CIVDM2000F.fine(IloCommonClientMessageCodes.CIVDM2006E_ODMAppContentsFileReadError, contentPropsFile, e.getMessage());
          files = null;
        }
      } finally {
        if (propsStream != null) {
          try {
            propsStream.close();
          } catch (IOException e) {
            // A close failure is only warned about and does not change the returned value.
            IloCommonClientMessageCodes.CIVDM2007W_ExceptionClosingPropertiesFile.log(e);
          }
        }
      }
    }
    // Non-null only when exactly one *.odmapp file was found and no lenient failure cleared files.
    return files == null || files.length != 1 ? null : files[0];
  }

  /**
   * Constructor is private.
   */
  private IloOdmDeploymentArchiveExploder() {
    // intentionally left blank
  }

}
