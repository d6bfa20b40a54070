package ilog.oplodm.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Writes an ODM application archive (.odmapp): a jar of the files of a configuration set, whose
 * manifest names the configuration set file ({@link IloOplOdmLauncherNoGUI#getConfigSetURL(java.io.File)}
 * reads it back).
 */
public class IloOdmApplicationPackager
{
   public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

   private IloOdmApplicationPackager()
   {
   }

   /**
    * @return the manifest of the archive of the configuration set
    */
   public static Manifest makeManifest(IloOdmConfigSetBean config) throws IOException
   {
      final Manifest manifest = new Manifest();
      manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
      final Attributes configSet = new Attributes();
      configSet.putValue(IloOplOdmLauncherNoGUI.OPLODM_CFG_FILE_MANIFEST_ATTR, config.getConfigSetFile().getPathInJar());
      manifest.getEntries().put(IloOplOdmLauncherNoGUI.OPLODM_CFG_FILE_MANIFEST_SECTION, configSet);
      return manifest;
   }

   /**
    * Writes the archive of the configuration set to the stream, which stays open. The files read
    * from one of the ignored URLs (the class path entries, installed beside the archive) are left
    * out of it.
    *
    * @return the ignored URLs that the configuration set packages, with their paths in the archive
    */
   public static Map<URL, String> makeArchiveFromFiles(IloOdmConfigSetBean config, OutputStream out, Set<URL> ignoredURLs)
         throws Exception
   {
      final Map<URL, String> ignored = new HashMap<URL, String>();
      final Set<String> written = new HashSet<String>();
      final JarOutputStream jar = new JarOutputStream(out, makeManifest(config));
      for (Iterator<IloJarableFile> it = config.filesToPackage(); it.hasNext();)
      {
         final IloJarableFile file = it.next();
         if (file.getRealURL() != null && ignoredURLs != null && ignoredURLs.contains(file.getRealURL()))
         {
            ignored.put(file.getRealURL(), file.getPathInJar());
         }
         else if (written.add(file.getPathInJar()))
         {
            jar.putNextEntry(new JarEntry(file.getPathInJar()));
            final InputStream in = file.openStream();
            try
            {
               in.transferTo(jar);
            }
            finally
            {
               in.close();
            }
            jar.closeEntry();
         }
      }
      jar.finish();
      return ignored;
   }
}
