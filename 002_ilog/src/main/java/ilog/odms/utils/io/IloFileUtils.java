package ilog.odms.utils.io;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOError;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public abstract class IloFileUtils {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	public static final String LINE_SEPARATOR = 
	System.getProperty("line.separator");
	private static File _userHomeDir;
	
	/**
	 * Recursively delete this file and all files in this directory tree.  <code>True</code> is
	 * returned if (and only if) this file and all descendent files 
	 * are successfully deleted.
	 */
	public static boolean recursiveDelete(File file) {
		return recursiveDelete(file, false);
	}
	
	/**
	 * A missing file counts as success. In deleteOnExit mode nothing is deleted now, so the result
	 * is always true.
	 */
	public static boolean recursiveDelete(File file, boolean deleteOnExit) {
		if (!file.exists()) {
			return true;
		}
		if (file.isFile()) {
			if(deleteOnExit) {
				file.deleteOnExit();
				return true;
			} else {
				return file.delete();
			}
		}
		boolean success = true;
		// listFiles returns null on an I/O error. The directory itself is still attempted
		// afterwards.
		File[] files = file.listFiles();
		if(files != null) {
			for (int i = 0; i < files.length; i++) {
				// &= does not short-circuit, so remaining entries are still deleted after one
				// failure.
				success &= recursiveDelete(files[i], deleteOnExit);
			}
		}
		if(deleteOnExit) {
			file.deleteOnExit();
			return true;
		} else {
			success &= file.delete();
		}
		return success;
	}
	
	/**
	 * A convenience method for creating a temporary directory that will automatically
	 * be deleted when the JVM terminates.
	 * @return a temporary directory
	 * @throws IOException
	 */
	public static File createTempDir() throws IOException {
		// The prefix must be at least three characters long, as File.createTempFile requires.
		return createTempDir("ILOG-BOS", "-temp");
	}
	
	/**
	 * Returns null when the property is unset or empty. The mkdirs result is ignored, so the
	 * directory may not exist on return.
	 */
	public static File createPropsDir(String dirNameProp, String... subDirNames) {
		File dir = null;
		String rootDirName = System.getProperty(dirNameProp);
		if(rootDirName != null && rootDirName.length() != 0) {
			dir = new File(rootDirName);
			if(subDirNames != null) {
				for(String subDirName: subDirNames) {
					dir = new File(dir, subDirName);
				}
			}
			dir.mkdirs();
		}
		return dir;
	}
	

    /**
     * A blank location maps to the fixed temp directory tmpdir/odme/<component>, with "odme"
     * cleaned first. Error messages quote the argument as passed, which may be null.
     */
    public static File createDeploymentDir(String deploymentDirectoryLocation, String component)
			throws IllegalArgumentException {
		final File dir;
		if(deploymentDirectoryLocation == null || deploymentDirectoryLocation.trim().length() <= 0) {
			try {
				dir = IloFileUtils.createFixedTempDir(true, "odme", component);
			} catch (IOException e) {
				throw new IllegalArgumentException(e.getMessage(), e);
			}
		} else {
			dir = new File(deploymentDirectoryLocation);
		}

		// An existing target must be a writable directory. A missing one is created below.
		if (dir == null || (dir.exists() && (!dir.isDirectory() || !dir.canWrite()))) {
			throw new IllegalArgumentException("Make sure " + deploymentDirectoryLocation + " is a directory and can be written to");
		}
		if(!dir.exists() && !dir.mkdirs()) {
			throw new IllegalArgumentException("Failed to create directory " + deploymentDirectoryLocation);
		}
		return dir;
	}
    
	/**
	 * A convenience method for creating a temporary directory that will automatically
	 * be deleted when the JVM terminates.
	 * @param prefix the prefix string to be used in generating the temporary directory's name; 
	 *		must be at least three characters long
	 * @param suffix the suffix string to be used in generating the temporary directory's name
	 * @return a temporary directory
	 * @throws IOException
	 */
	public static File createTempDir(String prefix, String suffix) throws IOException {
		return createTempDir(prefix, suffix, null);
	}
	
	/**
	 * @param prefix the prefix string to be used in generating the temporary directory's name;
	 *		must be at least three characters long
	 * @param suffix the suffix string to be used in generating the temporary directory's name
	 * @param directory the directory in which the temporary directory is created; if you pass <code>null</code>
	 * 		then the default temporary-file directory is used
	 * @return a temporary directory
	 * @throws IOException
	 */
	public static File createTempDir(String prefix, String suffix, File directory) throws IOException {
        // A unique name is reserved by creating a file, which is then replaced by a directory of
        // the same name. deleteOnExit removes that directory at exit only if it is empty.
        File file = null;
        file = createTempFile(directory, prefix, suffix);
        if (file.delete()) {
        	if(file.mkdir()) {
        		file.deleteOnExit();
        		return file;
        	} else {
        		throw new IOException("Cannot create dir " + file.toString());
        	}
        } else {
        	throw new IOException("Cannot delete file " + file.toString());
        }
    }

	/**
	 * A convenience method for creating a *fixed* temporary directory.
	 * The path of the directory is ${java.io.tmpdir}/<sudirs[0]>/<subdirs[1]>/...
	 * @param clean When <code>true</code>, the first child directory (subdir[0]) is deleted
	 * (if empty) before being (re-)created
	 * @param subDirs An optional directory path elements
	 * @return a fixed temporary directory
	 * @throws IOException
	 */
	public static File createFixedTempDir(boolean clean, String... subDirs) throws IOException {
		// This file exists only to learn where the default temp directory is, and it is deleted at
		// once.
		File f = IloFileUtils.createTempFile(null, "ODME", "Transient");
        File dir = f.getParentFile();
        f.delete();
		for(String subDir: subDirs) {
			dir = new File(dir, subDir);
			// Only the first sub-directory is cleaned, and File.delete removes it only if it is
			// empty. For example, (true, "odme", "x") tries to delete tmpdir/odme and then creates
			// tmpdir/odme/x.
			if(clean) {
				clean = false;
				dir.delete();
			}
			dir.mkdirs();
		}
        return dir;
	}
	
	public static File createTempFile(String prefix, String suffix, File directory) throws IOException {
		return createTempFile(directory, prefix, suffix);
	}
	
	/**
	 * Tries to create a temp file, waiting one second between each try.
	 * If no such file can be created within 5 tries, throws an IOException.
     * @see File#createTempFile
	 */
	private static File createTempFile(File directory, String prefix, String suffix) throws IOException {
		File file = null;
		int tries = 5;
		while (file == null && tries > 0) {
			try {
				// The remaining try count is prepended to the suffix, so each retry uses a
				// different suffix, e.g. "5Transient" then "4Transient". Five attempts with a
				// one-second sleep after each failure means about five seconds before the last
				// exception is rethrown.
				file = File.createTempFile(prefix, tries + suffix, directory);
			} catch (IOException ex) {
				tries--;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex2) {
				}
				if (tries == 0) {
					throw ex;
				}
			}
		}
		return file;
	}
	
	/**
	 * Retrieves the file extension at the end of a filename.
	 * @param p_Filename A filename is a sequence of characters to identify a file.<br>
	 * Warning: this function assumes that this sequence is the last part of the filename and does not look further.
	 * <br> Example: Report.doc => doc
	 * @return The file extension in this filename (excluding the '.' separator) or <code>null</code> if no extension was found.
	 */
	public static String getFileExtension(String p_Filename) {
		if (p_Filename == null) {
			return null;
		}
		// Uses the last dot. "a.tar.gz" gives "gz", "name." gives "" and "noext" gives null.
		int index = p_Filename.lastIndexOf('.');
		if (index == -1) {
			return null;
		}
		return p_Filename.substring(index+1);
	}
	
	public final static void zip(File p_Directory, File p_Base, ZipOutputStream p_Zos) throws IOException {
		zip(p_Directory, p_Base.toURI(), p_Zos);
	}
	
	private final static void zip(File p_Directory, URI p_Base, ZipOutputStream p_Zos) throws IOException {
		// p_Directory must be a readable directory, because listFiles returns null otherwise.
		File[] files = p_Directory.listFiles();
		byte[] buffer = new byte[8192];
		int read = 0;
		for (int i = 0, n = files.length; i < n; i++) {
			// Entry names are relative to the base URI and use '/' separators, so p_Directory must
			// lie under p_Base. No entries are written for directories, so empty directories are
			// absent from the archive.
			String name = p_Base.relativize(files[i].toURI()).getPath();
			if (files[i].isDirectory()) {
				zip(files[i], p_Base, p_Zos);
			} else {
				FileInputStream in = null;
				try {
					in = new FileInputStream(files[i]);
					// don't close 'zos' so that the zip output stream can be reused.
					//'in' is closed, so we need to use a new stream for each file
					ZipEntry entry = new ZipEntry(name);
					p_Zos.putNextEntry(entry);
					while (-1 != (read = in.read(buffer))) {
						p_Zos.write(buffer, 0, read);
					}
				} finally {
					// closeEntry runs even when reading fails. The zip stream itself stays open
					// for further entries; the caller owns it.
					if (p_Zos != null) {
						p_Zos.closeEntry();
					}
					if (in != null) {
						in.close();
					}
				}
			}
		}
	}
	
    /**
     * Every entry name goes through resolveEntry, so no entry is written outside dir.
     */
    public static void unzip(File dir, ZipInputStream zis) throws IOException {
		ZipEntry entry;
		while((entry = zis.getNextEntry()) != null) {
			if(entry.isDirectory()) {
				// Assume directories are stored parents first then children.
				resolveEntry(dir, entry.getName()).mkdirs();
				continue;
			} else {
				File file = resolveEntry(dir, entry.getName());
				if(!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}

				OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
				try {
					byte[] buffer = new byte[8192];
					int read = 0;
					while((read = zis.read(buffer)) >= 0) {
						os.write(buffer, 0, read);
					}
					zis.closeEntry();
				} finally {
					os.close();
				}
			}
		}
    }

    private static File resolveEntry(File dir, String name) throws IOException {
		File file = new File(dir, name);
		String basePath = dir.getCanonicalPath();
		// The separator is appended so that a sibling such as /base2 does not match the prefix
		// /base.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		String path = file.getCanonicalPath();
		// A path equal to the base itself, such as entry ".", is accepted.
		if (!path.equals(basePath) && !path.startsWith(prefix)) {
			throw new IOException("Entry " + name + " is outside of directory " + dir);
		}
		return file;
    }

     /**
      * @return A canonical <code>File</code> representing the "current working directory".
      * This method returns the <code>File</code> returned by {@link File#getCanonicalFile()}
      * if possible, otherwise the return from the
      * {@link File#getAbsoluteFile()}
      */
     public static File getCurrentDirectory() {
    	 // An empty path resolves against user.dir.
    	 File curDir = new File("");  // This is the current working directory
    	 try {
    		 return curDir.getCanonicalFile();
    	 } catch (IOException e) {
    		 // Fall back to the absolute directory
    	 }
    	 return curDir.getAbsoluteFile();
     }
     
     /**
      * Returns the canonical form of the user.home property.
      * @throws IOError If the canonical form cannot be obtained or the user.home
      * does not name a directory
      */
     private static File getUserHomeCanonicalDir() throws IOError {
    	 // Resolved on the first call and then reused, so later changes to user.home are not seen.
    	 if (null == _userHomeDir) {
    		  File homeDir = asCanonical(new File(System.getProperty("user.home")));
				if (!homeDir.isDirectory()) {
					throw new IOError(
							new IOException("user.home directory " + homeDir + " is not a directory"));
				}
				_userHomeDir = homeDir;
      }
		return _userHomeDir;
	}

	 /**
	 * Builds a canonical form of a file path within the user.home
	 * directory.
      *
	 * @param subPath The relative path appended to user.home before
	 * constructing the final canonical form.  When <code>null</code>
	 * this method returns the canonical form of the user.home directory.
      * @return A new canonical file path.
      * @throws IOError If this from cannot be computed due to insecure sub path,
      * or an I/O error occurs.
      */
     public static File buildUserHomeCanonicalFile(String subPath) throws IOError {
    	 return buildCanonicalDirFile(getUserHomeCanonicalDir(), subPath);
     }

      /**
       * Builds a canonical form of a file path within the specified
       * directory.
       *
       * @param p_RootDir The top-level directory that is the root of <code>subPath</code> for
       * the returned file.  Must not be <code>null</code>
       * @param subPath The relative path appended to <code>p_RootDir</code> before
       * constructing the final canonical form.  When <code>null</code>
       * this method returns the canonical form of <code>p_RootDir</code>.
       * @return A new canonical file path.
       * @throws NullPointerException If the <code>p_RootDir</code> is <code>null</code>
       * @throws IOError If this from cannot be computed due to insecure sub path or I/O issues.
      */
      public static File buildCanonicalDirFile(File p_RootDir, String subPath) throws IOError {
          // Canonicalization resolves ".." and symbolic links before the prefix check, so "../x"
          // is rejected.
          File userCanonicalFile = asCanonical(
                   (subPath == null) ? p_RootDir : new File(p_RootDir, subPath));
          String rootPath = asCanonical(p_RootDir).getPath();
          String rootPrefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
          String userPath = userCanonicalFile.getPath();
          if (!userPath.equals(rootPath) && !userPath.startsWith(rootPrefix)) {
                  throw new IOError(
                          new IOException("Path traversal attempt: subPath " + subPath
                                  + " leads outside user.home dir " + p_RootDir));
          }
          return userCanonicalFile;
      }

     /**
      * Creates a pathname in canonical form based on a property name.
      * @param p_Properties
      * @param p_PropName
      * @return A canonical file path, or <code>null</code> if the property is not set.
      * @throws IOError If this from cannot be computed due to I/O issues.
      */
     public static File makeCanonicalDirFromProperties(Properties p_Properties,
                                            String p_PropName) throws IOError {
         // An unset property gives null. The mkdirs result is ignored.
         String temp_dir = p_Properties.getProperty(p_PropName);
         File dir = null;
         if (temp_dir != null) {
             dir = asCanonical(new File(temp_dir));
             dir.mkdirs();
         }
         return dir;
     }

     /**
      * Returns a canonical pathname for a <code>File</code> instance.  No external calls made other than ones
      * to <code>p_File.getCanonicalFile()</code>
       * @param p_File A path
       * @throws IOError If this from cannot be computed due to an I/O problem
       */
      public static File asCanonical(File p_File) throws IOError {
          // The IOException is wrapped in the unchecked IOError, so callers need no throws clause.
          try {
              return p_File.getCanonicalFile();
          }
          catch(IOException ioExc) {
              throw new IOError(ioExc);
          }
      }

}
