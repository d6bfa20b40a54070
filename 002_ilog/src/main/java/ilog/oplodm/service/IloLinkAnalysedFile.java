package ilog.oplodm.service;

import ilog.odm.dataproc.xml.IloURLLocatedItemHandler;
import ilog.odm.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An XML file whose links (the href of its link elements) name other files: each linked file is
 * packaged in a folder beside it, and the link in the packaged file names that copy.
 */
public class IloLinkAnalysedFile implements IloStreamReadable
{
   public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

   private static final Pattern LINK = Pattern.compile("(<" + IloURLLocatedItemHandler.LINK_TAG + "\\b[^>]*\\b"
         + IloURLLocatedItemHandler.HREF_ATTR + "\\s*=\\s*\")([^\"]*)(\")");

   private final URL _url;
   private final String _linkedFilesDir;
   private String _text;
   /** The linked files, by their path beside the analysed file. */
   private final Map<String, URL> _linkedFiles = new LinkedHashMap<String, URL>();

   /**
    * @param url the file
    * @param linkedFilesDir the folder, beside the file, of the linked files' copies
    */
   public IloLinkAnalysedFile(URL url, String linkedFilesDir)
   {
      _url = url;
      _linkedFilesDir = linkedFilesDir;
   }

   private void analyse() throws Exception
   {
      if (_text != null)
         return;
      final Matcher matcher = LINK.matcher(FileUtils.readIntoString(_url.openStream()));
      final StringBuffer text = new StringBuffer();
      while (matcher.find())
      {
         final URL linked = new URL(_url, matcher.group(2));
         final String name = linked.getPath().substring(linked.getPath().lastIndexOf('/') + 1);
         // two linked files of one name get two copies
         String path = _linkedFilesDir + "/" + name;
         for (int i = 1; _linkedFiles.containsKey(path) && !linked.equals(_linkedFiles.get(path)); i++)
            path = _linkedFilesDir + "/" + i + "_" + name;
         _linkedFiles.put(path, linked);
         matcher.appendReplacement(text, Matcher.quoteReplacement(matcher.group(1) + path + matcher.group(3)));
      }
      matcher.appendTail(text);
      _text = text.toString();
   }

   /**
    * @return the file, its links naming the copies
    */
   public InputStream openStream() throws Exception
   {
      analyse();
      return new ByteArrayInputStream(_text.getBytes(StandardCharsets.UTF_8));
   }

   /**
    * @return the linked files, with their paths beside this file
    */
   public Iterator<IloJarableFile> filesToPackage() throws Exception
   {
      analyse();
      final List<IloJarableFile> files = new ArrayList<IloJarableFile>();
      for (Map.Entry<String, URL> linked : _linkedFiles.entrySet())
         files.add(new IloJarableFile(linked.getValue(), linked.getKey()));
      return files.iterator();
   }
}
