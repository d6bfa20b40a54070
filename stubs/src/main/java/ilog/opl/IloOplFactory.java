// Stand-in for the modelling engine's factory: its environment, and the sources, settings,
// definitions, models and engines it makes.
package ilog.opl;

import ilog.concert.cppimpl.IloEnv;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class IloOplFactory {
  private static boolean debugMode;
  private IloEnv env = new IloEnv();
  private OutputStream out = System.out;

  public IloOplFactory() {
  }

  public static void setDebugMode(boolean debug) {
    debugMode = debug;
  }

  public static void setDebugModeWarning(boolean warn) {
  }

  public static IloOplFactory getOplFactoryFrom(IloOplModel model) {
    return model.getFactory();
  }

  public IloEnv getEnv() {
    return env;
  }

  public void setOut(OutputStream out) {
    this.out = out;
  }

  OutputStream getOut() {
    return out;
  }

  public void setWarning(OutputStream warning) {
  }

  public void setError(OutputStream error) {
  }

  public IloOplErrorHandler createOplErrorHandler(OutputStream out) {
    return new IloOplErrorHandler(out);
  }

  public IloOplErrorHandler createOplErrorHandler() {
    return new IloOplErrorHandler(out);
  }

  public IloOplSettings createOplSettings(IloOplErrorHandler handler) {
    return new IloOplSettings(handler);
  }

  private static String read(InputStream in) {
    try (InputStream i = in) {
      return new String(i.readAllBytes(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public IloOplModelSource createOplModelSource(String path) {
    try {
      return new IloOplModelSource(path, new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public IloOplModelSource createOplModelSourceFromString(String text, String name) {
    return new IloOplModelSource(name, text);
  }

  public IloOplModelSource createOplModelSourceFromStream(InputStream in, String name) {
    return new IloOplModelSource(name, read(in));
  }

  public IloOplDataSource createOplDataSource(String path) {
    return new IloOplDataSource(path);
  }

  public IloOplDataSource createOplDataSourceFromStream(InputStream in, String name) {
    read(in);
    return new IloOplDataSource(name);
  }

  public IloOplModelDefinition createOplModelDefinition(IloOplModelSource source, IloOplSettings settings) {
    return new IloOplModelDefinition(source, settings);
  }

  public IloOplModel createOplModel(IloOplModelDefinition definition, ilog.cplex.IloCplex cplex) {
    return new IloOplModel(this, definition, cplex, null);
  }

  public IloOplModel createOplModel(IloOplModelDefinition definition, ilog.cp.IloCP cp) {
    return new IloOplModel(this, definition, null, cp);
  }

  public ilog.cplex.IloCplex createCplex() throws ilog.concert.IloException {
    return new ilog.cplex.IloCplex();
  }

  public ilog.cp.IloCP createCP() {
    return new ilog.cp.IloCP();
  }

  public IloOplDataSerializer createOplDataSerializer(OutputStream out) {
    return new IloOplDataSerializer(out);
  }

  public void end() {
    if (env != null) env.end();
    env = null;
  }
}
