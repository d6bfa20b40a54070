package ilog.odm.datasvc.persist.derby;

import ilog.odms.utils.io.IloFileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Files of a Derby database kept in a directory: its properties, data segment, log and stored
 * jars. Other files of the directory (locks, temporary files, backups made beside the database)
 * are no part of it.
 */
public final class IloDerbyUtils {

  private static final String[] REPOSITORY_FILES = { "service.properties", "seg0", "log", "jar" };

  private IloDerbyUtils() {
  }

  /**
   * @return whether the directory holds a Derby database
   */
  public static boolean repositoryExists(File dir) {
    return dir != null && new File(dir, REPOSITORY_FILES[0]).isFile();
  }

  /**
   * Copies the files of the database in source into destination, which is made if needed. The
   * database must not be running.
   */
  public static void copyRepository(File source, File destination) throws IOException {
    for (String name : REPOSITORY_FILES) {
      Path from = new File(source, name).toPath();
      if (!Files.exists(from)) {
        continue;
      }
      Path to = new File(destination, name).toPath();
      try (Stream<Path> paths = Files.walk(from)) {
        for (Path path : (Iterable<Path>) paths::iterator) {
          Path target = to.resolve(from.relativize(path).toString());
          if (Files.isDirectory(path)) {
            Files.createDirectories(target);
          } else {
            Files.createDirectories(target.getParent());
            Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
          }
        }
      }
    }
  }

  /**
   * Deletes the files of the database in that directory; the directory and its other files stay.
   */
  public static void deleteRepository(File dir) {
    for (String name : REPOSITORY_FILES) {
      IloFileUtils.recursiveDelete(new File(dir, name));
    }
  }
}
