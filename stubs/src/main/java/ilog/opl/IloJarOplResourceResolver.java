// Stand-in for the modelling engine's resolver of the files a model includes: a name is taken
// beside the including file.
package ilog.opl;

import java.io.File;

public class IloJarOplResourceResolver {
  public IloJarOplResourceResolver(IloOplFactory factory) {
  }

  public String customResolvePath(String base, String name) {
    File f = new File(name);
    if (f.isAbsolute() || base == null) return f.getPath();
    File dir = new File(base).getParentFile();
    return new File(dir, name).getPath();
  }
}
