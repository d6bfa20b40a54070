package ilog.odm.utils;

import ilog.odms.utils.io.IloIO;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;
import java.util.logging.Level;

/**
 * File Utility class.
 */
public class FileUtils {

  public static final String COPYRIGHT_NOTICE =
      "Copyright Sample Vendor 2005,2012";

  /**
   * Creates a file in a directory.
   *
   * @param parent the parent directory
   * @param name the new file name.
   * @param isTemporary is the file temporary - marked to be deleted while jvm
   *          exit.
   * @return the new file.
   */
  public static File createFile(File parent, String name, boolean isTemporary) {
    File file = new File(parent, name);
    if (isTemporary) {
      file.deleteOnExit();
    }
    return file;
  }

  /**
   * Cleans a file name from all the illegal characters.
   *
   * @param name the file name.
   * @param existingNames all the existing names in the directory
   * @return a cleaned up new file name
   */
  public static String cleanFileName(String name,
      Map<String, String> existingNames) {
    // Each of these characters becomes '_' before the uniqueness check, so collisions are tested
    // against the cleaned name.
    char toBeReplaced[] = { '/', '\\', ':', '*', '?', '<', '>', '|', '"', '\'',
        '&' };
    char newChar = '_';
    for (int i = 0; i < toBeReplaced.length; i++) {
      name = name.replace(toBeReplaced[i], newChar);
    }
    String newName = name;
    int i = 1;
    // Only the map's keys are consulted, and the map is not updated here. Suffixes count from 1 on
    // the cleaned base: "a:b" with "a_b" taken gives "a_b_1", then "a_b_2" if that is taken too.
    while (existingNames.containsKey(newName)) {
      newName = name + "_" + i;
      i++;
    }
    return newName;
  }

  /**
   * Adds an extension to a file.
   *
   * @param file The file to rename.
   * @param extension The extension (typically of the form ".java")
   * @return Whether the rename operation succeeded.
   */
  public static boolean addExtension(File file, String extension) {
    // The extension is appended verbatim and must carry its own dot: "Foo" plus ".java" gives
    // "Foo.java".
    File destFile = new File(file.getAbsolutePath() + extension);
    return file.renameTo(destFile);
  }

  /**
   * Utility method to retrieve the canonical path name associated with a file
   * URL. Won't work from within a jar file.
   *
   * @param url The URL to use.
   * @return Returns the corresponding path, or null.
   */
  public static String getFileNameFromURL(URL url) {
    String file = null;
    // Only "file" URLs resolve. A null URL, any other protocol, a missing or unreadable file, or a
    // URI or canonicalization failure all yield null.
    if (url != null && url.getProtocol().equals("file")) {
      try {
        File aFile = new File(url.toURI());
        if (aFile.exists() && aFile.canRead()) {
          try {
            file = aFile.getCanonicalPath();
          } catch (IOException ioe) {
            // ignore
          }
        }
      } catch (URISyntaxException ex) {
        // ignore
      }
    }
    return file;
  }

  public static String readIntoString(InputStream is) throws IOException {
    // Decodes with the platform default charset. The stream is closed even when copying fails.
    InputStreamReader reader = new InputStreamReader(is);
    StringWriter writer = new StringWriter();
    try {
      IloIO.instance().copy(reader, writer);
      return writer.toString();
    } finally {
      reader.close();
    }
  }

  public static void writeStringIntoFile(String content, File file)
      throws IOException {
    FileWriter writer = new FileWriter(file);
    try {
      writer.write(content);
    } finally {
      writer.close();
    }
  }

  /**
   * Reads the whole stream line by line and closes it.
   *
   * @param is The Input Stream
   * @return The string containing all the stream
   */
  @Deprecated
  public static String parseInputStreamToString(InputStream is) {
    DataInputStream din = new DataInputStream(is);
    String line = null;
    StringBuffer sb = new StringBuffer();
    try {
      // Each line is re-terminated with "\n", so CR LF input comes out as LF and an unterminated
      // last line gains one. A read failure stops reading and keeps what was read so far.
      while ((line = din.readLine()) != null)
        sb.append(line + "\n");
    }
    catch (Exception ex) {
      ex.getMessage();
    }finally {
        try {
            is.close();
        } catch (Exception ex) {
        	IloLogger.getUtilsLogger().log(Level.WARNING, ex.getLocalizedMessage(),ex);
        }
    }
    return sb.toString();
  }
  
  public static String makeRelative(File path, File relativeTo) {
    try {
      String absolutePath = path.getCanonicalPath();
      String relativePath = relativeTo.getCanonicalPath();
      if (absolutePath.equals(relativePath)) {
        return ".";
      }
      // The trailing separator stops a sibling like "/a/bc" from matching base "/a/b". Path
      // "/a/b/c" with base "/a/b" gives "c".
      if (absolutePath.startsWith(relativePath + File.separator)) {
        return absolutePath.substring(relativePath.length() + 1);
      } else {
        String result = null;
        File parentFile = relativeTo.getParentFile();
        // Walks up from the base, adding one ".." per level until an ancestor prefixes the path.
        // Path "/a/x" with base "/a/b" gives "../x". If no ancestor matches, the absolute path is
        // returned.
        while (parentFile != null) {
          String parentPath = parentFile.getCanonicalPath();
          result = result == null ? ".." : result + File.separator + "..";
          if (absolutePath.startsWith(parentPath)
              && (absolutePath.length() == parentPath.length()
                  || parentPath.endsWith(File.separator)
                  || absolutePath.startsWith(File.separator, parentPath.length()))) {
            String subpath = absolutePath.substring(parentPath.length());
            // A separator is inserted only when neither side already has one, as at a root whose
            // canonical path ends with a separator.
            if (subpath.length() > 0
                && !(subpath.startsWith(File.separator) || result.endsWith(File.separator))) {
              result = result + File.separator;
            }
            result = result + subpath;
            break;
          }
          parentFile = parentFile.getParentFile();
        }
        if (parentFile == null) {
          return path.getAbsolutePath();
        }
        return result;
      }
    } catch (IOException e) {
      // A canonicalization failure is logged, and the absolute path is returned instead.
      IloUtilsMessageCodes.CIVDM0018W_error_while_computing_relative_path.log(
          e, new Object[] { path, relativeTo });
      return path.getAbsolutePath();
    }
  }

  public static String makeAbsolute(String path, String parentDirectory) {
    // A null parentDirectory returns path unchanged, even when null. Relative paths resolve
    // against parentDirectory.
    if (parentDirectory == null) {
      return path;
    } else if (path == null) {
      return null;
    } else {
      File file = new File(path);
      if (file.isAbsolute()) {
        return makeCanonical(file);
      } else {
        return makeCanonical(new File(parentDirectory, path));
      }
    }
  }

  public static String makeCanonical(File file) {
    try {
      return file.getCanonicalPath();
    } catch (IOException e) {
      // Fallback keeps "." and ".." segments and unresolved links.
      return file.getAbsolutePath();
    }
  }

  public static File getRootJarFromJarURL(URL url) {
   return new File(getRootJarURIFromJarURL(url));
  }

  public static URI getRootJarURIFromJarURL(URL url) {
    String protocol = url.getProtocol();
    if (!protocol.equals("jar")) {
      throw new RuntimeException("Not a jar URL:" + url);
    }
    String urlString = url.getPath();
    // A jar URL path looks like "file:/x/y.jar!/entry", and the part before '!' is the jar's own
    // URI. Without a '!', indexOf gives -1 and substring throws.
    String pathWithoutQuery = urlString.substring(0, urlString.indexOf('!'));
    try {
      return new URI(pathWithoutQuery);
    } catch (URISyntaxException e) {
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Change path separator (\ or /) to the one corresponding to the Operating System.
   * Replace all  "\\" by "/"  or '/' by '\'.
   *
   * @param path to reformat.
   * @return the formatted path.
   */
  public static String formatPathSeparator(String path) {
    // Direction follows the running platform's separator. replaceAll takes regexes, so "\\\\"
    // matches, and in a replacement emits, one backslash.
    if (System.getProperty("file.separator").equals("/")) {
    return path.replaceAll("\\\\", "/");
    }
    else return path.replaceAll("/", "\\\\");
  }
  
  
}
