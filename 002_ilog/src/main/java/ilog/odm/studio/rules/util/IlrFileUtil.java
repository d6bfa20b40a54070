package ilog.odm.studio.rules.util;

import java.io.File;
import java.util.ArrayList;

/**
 * Utilities to manipulate a file name (like remove the extension)
 */
public class IlrFileUtil {
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Software 2005,2012";

  /**
   * Get the extension of a file name
   * @param filepath
   * @return the extension of the file.
   */
  public static String getExtension(String filepath) {
    // The last dot anywhere counts and is kept: "dir/file.txt" gives ".txt", and a path without a
    // dot gives "". A null path throws NullPointerException.
    int index = filepath.lastIndexOf('.');
    if (index != -1) {
      return filepath.substring(index);
    } else {
      return "";
    }
  }
  /**
   * Get the base directory that contains the file.
   * @param filepath
   * @return The base directory that contains the file
   */

  public static String getDirectory(String filepath) {
    // Only the platform separator is searched. The result keeps it, so "a/b/c.txt" gives "a/b/"
    // where '/' is the separator.
    int index = filepath.lastIndexOf(File.separatorChar);
    if (index != -1) {
      return filepath.substring(0, index + 1);
    } else {
      return "";
    }
  }
  /**
   * Remove the extension and directory to get the simple name of a file.
   * @param filepath
   * @return The simple name of the file.
   */
  public static String getName(String filepath) {
    // The directory is stripped first so a dot in a folder name is ignored. Only the last
    // extension goes: "b.tar.gz" gives "b.tar".
    int index = filepath.lastIndexOf(File.separatorChar);
    if (index != -1) {
      filepath = filepath.substring(index + 1);
    }
    index = filepath.lastIndexOf('.');
    if (index != -1) {
      filepath = filepath.substring(0, index);
    }
    return filepath;
  }

  /**
   * Build a new filepath
   * @param filepath
   * @param name
   * @param extension
   * @return A new filepath
   */
  public static String newFilename(String filepath, String name, String extension) {
    // Without a path, the result has no directory part.
    if (filepath == null) {
      return name + '.' + extension;
    } else {
      return getDirectory(filepath) + name + '.' + extension;
    }
  }

  /**
   * Remove the extension of a file.
   * @param filepath
   * @return A file without extension
   */
  public static String removeExtension(String filepath) {
    // When the file has no extension, a dot in a directory name is ignored.
    int index = filepath.lastIndexOf('.');
    if (index != -1 && index > Math.max(filepath.lastIndexOf('/'), filepath.lastIndexOf('\\'))) {
      return filepath.substring(0, index);
    } else {
      return filepath;
    }
  }

  /**
   * Remove the file separator at the end of a directory
   * @param directory
   * @return A directory without file separator at the end
   */
  public static String removeTerminalFileSeparator(String directory) {
    if (directory == null || directory.length() == 0) {
      return directory;
    }
    // Only one trailing separator of either kind is removed: "a//" gives "a/".
    char c = directory.charAt(directory.length() - 1);
    if (c == '\\' || c == '/' || c == File.separatorChar) {
      directory = directory.substring(0, directory.length() - 1);
    }
    return directory;
  }

  /**
   * Ensure that the file separator at the end of a directory.
   * @param directory
   * @return A directory with a file separator at the end
   */
  public static String ensureTerminalFileSeparator(String directory) {
    if (directory == null || directory.length() == 0) {
      return directory;
    }
    char c = directory.charAt(directory.length() - 1);
    // The platform separator is appended only when neither kind already ends the string.
    if (c != '\\' && c != '/' && c != File.separatorChar) {
      directory = directory + File.separatorChar;
    }
    return directory;
  }

  /**
   * Replace a character into a filepath
   * @param filepath
   * @param oldChar
   * @param newChar
   * @return A filepath with the newChar instead of the oldChar
   */
  public static String replace(String filepath, char oldChar, char newChar) {
    if (filepath == null) {
      return "";
    }
    return filepath.replace(oldChar, newChar);
  }

  /**
   * Replace all the file separators into a filepath
   * @param filepath
   * @param newChar
   * @return The filepath with the newChar instead of all the file separator
   */

  public static String replaceFileSeparator(String filepath, char newChar) {
    if (filepath == null) {
      return "";
    }
    // Both kinds are unified first so that one replace covers them; on Windows "a/b\c" with '.'
    // gives "a.b.c".
    filepath = filepath.replace('/', File.separatorChar);
    filepath = filepath.replace('\\', File.separatorChar);
    return filepath.replace(File.separatorChar, newChar);
  }

  /**
   * Replace all the "/" and "\" file separators in the filepath by the platform file separator
   * @param filepath
   * @return A filepath
   */
  public static String ensureFileSeparator(String filepath) {
    if (filepath == null) {
      return "";
    }
    filepath = filepath.replace('/', File.separatorChar);
    filepath = filepath.replace('\\', File.separatorChar);
    return filepath;
  }

  /**
   * return the pathname without the directory
   * @param pathname
   * @return  return the pathname without the directory
   */
  public static String getFileName(String pathname) {
    if (pathname == null) {
      return null;
    }
      char sep1 = File.separatorChar;

      // The other separator kind, so paths in either style are split.
      char sep2 = File.separatorChar == '\\' ? '/' : '\\';

      int index1 = pathname.lastIndexOf(sep1);
      int index2 = pathname.lastIndexOf(sep2);

      // Cut after whichever separator occurs last: "a\b/c" gives "c".
      if (index1 == -1) {
        index1 = index2;
      } else if(index2 != -1) {
        index1 = index2 > index1 ? index2 : index1;
      }

      if (index1 == -1) {
        return pathname;

      }
      return pathname.substring(index1 + 1);
  }

  /**
   * Splits the directory part into segments and drops empty ones: "/a//b/f.txt" gives [a, b]. If
   * the path ends with a separator, the file name is empty and the whole path is split. When the
   * platform separator is absent the other kind is used; otherwise the other kind is converted to
   * it.
   */
  static Object[] getDirectoriesList(String path) {

    path = path.substring(0, path.lastIndexOf(IlrFileUtil.getFileName(path)));

    char sep1 = File.separatorChar;
    char sep2 = File.separatorChar == '\\' ? '/' : '\\';

    int index1 = path.indexOf(sep1);

    if (index1 == -1) {
      sep1 = sep2;
    } else {
      path = path.replace(sep2, sep1);
    }

    ArrayList array = new ArrayList();
    int idx;
    while ( (idx = path.indexOf(sep1)) != -1) {
      String dir = path.substring(0, idx);
      if (dir.length() > 0) {
        array.add(dir);
      }
      path = path.substring(idx + 1);
    }
    if (path != null && path.length() > 0) {
      array.add(path);
    }

    return array.toArray();
  }
  /**
   * This method normalize a pathname by removing the '..' and '.' directories.
   * @param p the pathfile to normalise.
   * @return a path that do not contains any '..' or '.' apart from the leading '..' directories,
   * or null if nothing remains after them.
   */
  public static String normalize(String p) {
    boolean isUNC = p.startsWith("\\\\");
    if (p.indexOf("..") == -1 && p.indexOf(".") == -1) {
      return p;
    }
    
    String clone = new String(p);
    clone = IlrFileUtil.ensureFileSeparator(clone); //Windows workaround : both file separator can be allowed under windows.
    String prefix = "";

    String defaultprefix = ".." + File.separator;

    // Leading "../" segments cannot be resolved, so they are kept verbatim in front of the result.
    while (clone.startsWith(defaultprefix)) {
      prefix += clone.substring(0, defaultprefix.length());
      clone = clone.substring(defaultprefix.length());
    }

    if (clone == null || clone.length() == 0) {
      return null;
    }

    String path = clone.startsWith("/") || (!isUNC && clone.startsWith(File.separator)) ? File.separator : ""; //Windows workaround : "/" must be taken into account !!!

    String fileName = IlrFileUtil.getFileName(clone);

    Object[] dirs = getDirectoriesList(clone);

    // "." is skipped and ".." drops the last kept directory. "a/./b/../c.txt" gives [a, ., b, ..]
    // and the path "a/", so the result is "a/c.txt".
    for (int i = 0; i < dirs.length; i++) {
      if (dirs[i].equals("..")) {
        if (path.length() == 0) {
          prefix += defaultprefix;
          continue;
        }
        path = path.substring(0, path.length() - 1); //Remove the last "/" or "\" 
        int idx = path.lastIndexOf(File.separator);

        if (idx != -1) {
          path = path.substring(0, path.lastIndexOf(File.separator)) + File.separator;
        } else {
          path = "";
        }

      } else if (dirs[i].equals(".")) {
      } else {
        path = path.concat((String) dirs[i] + File.separator);
      }

    }

    if (fileName != null && fileName.length() > 0) {
      path = path.concat(fileName);
    }

    // Splitting dropped the empty leading segments of a UNC path, so the double backslash is put
    // back.
    if (isUNC) {
      path = "\\\\" + prefix + path;
    } else {
      path = prefix + path;
    }

    return path;
  }
  
  public static boolean isAbsolute(String path) {
    // Null counts as not absolute; otherwise java.io.File applies the platform rules.
    if (path == null) return false;
    java.io.File file = new java.io.File(path);
    return file.isAbsolute();
  }
 
  public static File[] remove(File[] src, int index) {
    // Index -1, which indexOf returns for a missing file, gives back src itself, not a copy.
    if (src == null || src.length == 0 || index == -1) {
      return src;
    }
    File[] newArray;
    // The result is one element shorter; the elements after index move down by one.
    newArray = new File[src.length - 1];
    if (index > 0) {
      System.arraycopy(src, 0, newArray, 0, index);
    }
    if (index < (src.length - 1)) {
      System.arraycopy(src, index + 1, newArray, index, src.length - index - 1);
    }
    return newArray;
  }

  public static File[] remove(File[] src, File file) {
    return remove(src, indexOf(src, file));
  }

  public static File[] add(File[] src, File file, int index) {
    // With no elements the index is ignored and a one-element array is returned.
    if (src == null || src.length == 0) {
      return new File[] { file };
    }

    // index may range from 0 to src.length; later elements move up by one.
    File[] newArray = new File[src.length + 1];
    if (index >0) {
      System.arraycopy(src, 0, newArray, 0, index);
    }      
    newArray[index] = file; 
    if (index <src.length) {
      System.arraycopy(src, index, newArray, index + 1, src.length - index);
    }      
    return newArray;
  }

  public static File[] add(File[] src, File file) {
    // Inserting at src.length appends.
    return add(src, file, src == null ? 0 : src.length);

  }

  public static int indexOf(File[] src, Object file) {
    if (src == null || src.length == 0 || file == null) {
      return -1;
    }

    for (int iFile = 0; iFile < src.length; iFile++) {
      // Matching uses equals, so any File equal to the given one counts as present.
      if (file.equals(src[iFile])) {
        return iFile;
      }
    }
    return -1;
  }

  public static File[] copy(File[] src) {
    // Never returns null. The copy is shallow and shares the File objects.
    if (src == null || src.length == 0) {
      return new File[] {};  
    }
    File[] newArray = new File[src.length ];
    System.arraycopy(src, 0, newArray, 0, src.length);
    return newArray;
  }
  public static File[] merge(File[] array1, File[] array2) {
    return merge(array1, array2, false);
  }
  public static File[] merge(File[] array1, File[] array2, boolean first) {
    if (array1 == null && array2 == null) {
      return new File[] {};
    }
    // When only one side is null, the other array itself is returned, not a copy.
    if (array1 != null && array2 == null) {
      return array1;
    }
    if (array1 == null && array2 != null) {
      return array2;
    }
    // array2 keeps its order, and entries of array1 missing from it are added. Walking array1
    // backwards keeps their order when prepending: [a, b] merged with [c] gives [a, b, c] with
    // first and [c, b, a] without.
    File[] result = copy(array2);
    for(int i = array1.length - 1; i >= 0; i--) {
      int index = indexOf(result, array1[i]);
      if (index == -1) {
        if (first) {
          result = add(result,  array1[i],0);
        } else {
          result = add(result,  array1[i]);
        }
        
      }
    }
    return result;
  }
}
