package ilog.odm.scenario.template;

import ilog.odm.config.dpc.IloDecisionProcessConfiguration;

import java.io.IOException;
import java.net.URL;
import java.util.Iterator;

/**
 * 
 * Interface for the elements needed to run an optimization model (OPL model and data files including the mapping data), and to
 * define the result handler (which contains the IloDecisionProcessConfiguration object).
 * 
 */
public interface IloODMOptimElements {

  /**
   * Fields declared in an interface are always public, static and final, so the modifiers here
   * change nothing. Every implementing class inherits this constant.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  /**
   * Returns the URL of the optimization descriptor of this template (optdesc.xml) Returns null is not, minimal or managed
   * optimization model
   * 
   * @hidden
   */
  public URL getOptimDescURL();

  /**
   * Returns the URL of the OPL model associated to the result handler of this template. Returns null if there is no OPL model
   * associated to the result handler
   * 
   * @return URL URL of the OPL model associated to the result handler
   */
  public URL getOplModelURL();

  /**
   * Gets an iterator through the URLs of the submodels associated to the result handler OPL model.
   * 
   * @return An iterator that iterates through the submodels URLs
   */
  public Iterator<URL> getOplSubModelURLs();

  /**
   * Gets the URL of a submodel associated to the result handler OPL model.
   * 
   * @param subModelName Name of the required submodel
   * @throws IOException if the submodel does not exist or if an I/O error occurs
   * @return URL URL of the submodel associated to the result handler
   */
  public URL getOplSubModelURL(String subModelName) throws IOException;

  /**
   * Returns the URL of the mapping.dat associated to the result handler of this template. Cannot return null, but the mapping
   * file can be empty
   * 
   * @return URL URL of the mapping file (mapping.dat) associated to the result handler
   */
  public URL getMappingDatURL();

  /**
   * Gets an iterator through the URLs of the complementary data files associated to the result handler OPL model
   * 
   * @return An iterator that iterates through the files URLs
   */
  public Iterator<URL> getComplementaryDataURLs();

  /**
   * Gets an iterator through the URLs of the advanced settings files associated to the result handler OPL model (typically a CPLEX
   * ".prm" file).
   * 
   * @return An iterator that iterates through the settings files URLs
   */
  public Iterator<URL> getSettingsURLs();

  /**
   * Returns the URL of the decision process configuration descriptor file
   * 
   * @return URL URL of the decision process configuration descriptor file
   */
  public URL getDecisionProcessConfigurationURL();

  /**
   * Returns the decision process configuration (which describes the configuration of data sources and handlers) associated to this
   * template. Returns null if this template has no decision process configuration
   * 
   * @return IloDecisionProcessConfiguration the configuration object associated to this template
   * @throws IloUninitializedDecisionProcessConfigurationException when the template's decision process configuration has not been
   *         defined (maybe not already populated?). In most cases, this exception corresponds to an internal error.
   * @hidden
   */
  public IloDecisionProcessConfiguration getDecisionProcessConfiguration() throws IloUninitializedDecisionProcessConfigurationException;
}
