package ilog.oplodm.service;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The deployment settings file of an application, packaged with the files that it links to.
 */
public class IloJarableDeploymentSettingsFile extends IloJarableFile
{
   public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

   public IloJarableDeploymentSettingsFile(IloLinkAnalysedFile settings, String pathInJar)
   {
      super(settings, pathInJar);
   }

   /**
    * @return the linked files, in the archive's folder of the settings file
    */
   @Override
   public Iterator<IloJarableFile> filesToPackage() throws Exception
   {
      final String dir = getPathInJar().substring(0, getPathInJar().lastIndexOf('/') + 1);
      final List<IloJarableFile> files = new ArrayList<IloJarableFile>();
      for (Iterator<IloJarableFile> it = super.filesToPackage(); it.hasNext();)
      {
         final IloJarableFile linked = it.next();
         files.add(new IloJarableFile(linked.getRealURL(), dir + linked.getPathInJar()));
      }
      return files.iterator();
   }
}
