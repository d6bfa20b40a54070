package ilog.oplodm.service;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;

/**
 * A file to package in an ODM application archive: where its content is read from, and its path in
 * the archive.
 */
public class IloJarableFile implements IloStreamReadable
{
   public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

   private final URL _realURL;
   private final IloStreamReadable _source;
   private final String _pathInJar;

   /**
    * A file read from a URL.
    */
   public IloJarableFile(URL realURL, String pathInJar)
   {
      _realURL = realURL;
      _source = null;
      _pathInJar = pathInJar;
   }

   /**
    * A file whose content a source makes, such as a configuration set written from a bean.
    */
   public IloJarableFile(IloStreamReadable source, String pathInJar)
   {
      _realURL = null;
      _source = source;
      _pathInJar = pathInJar;
   }

   /**
    * @return the URL the content is read from, or null when a source makes it
    */
   public URL getRealURL()
   {
      return _realURL;
   }

   public String getPathInJar()
   {
      return _pathInJar;
   }

   public InputStream openStream() throws Exception
   {
      return _source != null ? _source.openStream() : _realURL.openStream();
   }

   /**
    * @return the files that this one brings with it, which are packaged after it
    */
   public Iterator<IloJarableFile> filesToPackage() throws Exception
   {
      if (_source != null)
         return _source.filesToPackage();
      return Collections.<IloJarableFile>emptyList().iterator();
   }
}
