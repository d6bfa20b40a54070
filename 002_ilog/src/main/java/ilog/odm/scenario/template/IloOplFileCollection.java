package ilog.odm.scenario.template;

import ilog.odm.resource.IloOdmResourceProvider;

import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class represents the list of OPL files associated with the OPL based
 * optimization engine.
 */
public class IloOplFileCollection {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

  private URL _oplModel;
  private URL _mappingDatFile;

  private final ArrayList<URL> _datFileCollection = new ArrayList<URL>();
  private final ArrayList<URL> _subModelsFileCollection;
  private final ArrayList<URL> _settingsFileCollection = new ArrayList<URL>();

  /**
   * Constructs an empty file collection.
   */
  public IloOplFileCollection() {
    _subModelsFileCollection = new ArrayList<URL>();
  }
  
  /**
   * Adds an OPL submodel file to the list.
   */
  public void addSubModelFile(URL url) {
    // Insertion order is kept and is the order searched by getOplSubModelURL. Duplicates and nulls
    // are not rejected.
    _subModelsFileCollection.add(url);
  }

  /**
   * Returns an iterator on the list of OPL submodel file URLs.
   */
  public Iterator<URL> subModelFileURLs() {
    return _subModelsFileCollection.iterator();
  }

  /**
   * Returns the number of OPL submodel files.
   */
  public int subModelFileCount() {
    return _subModelsFileCollection.size();
  }

  /**
   * Sets the OPL main model file.
   */
  public void setOplModelURL(URL url) {
    _oplModel = url;
  }

  /**
   * Returns the OPL sub model file with the specified name in the specified
   * list.
   */
  public static URL getOplSubModelURL(Iterator<URL> subModels, String modelName)
      throws IOException {
    // Matches by two rules and returns the first URL that passes either one, in iteration order.
    // The first rule is that the decoded full URL ends with modelName. The second is that the
    // decoded last path segment, minus a trailing ".mod", equals modelName. Example:
    // "file:/a/My%20Sub.mod" with modelName "My Sub" fails the first rule and passes the second.
    while (subModels.hasNext()) {
      final URL modelURL = subModels.next();
      // This is a plain suffix test on the whole decoded URL, so a modelName that includes the
      // extension or part of the path matches here.
      if (URLDecoder.decode(modelURL.toExternalForm(), "UTF-8").endsWith(
          modelName)) {
        return modelURL;
      } else {
        String modelNameI = URLDecoder.decode(modelURL.getFile().substring(
            modelURL.getFile().lastIndexOf('/') + 1), "UTF-8");
        if (modelNameI.endsWith(".mod")) {
          // Cuts exactly the four characters of ".mod". A name with no such suffix is compared
          // unchanged.
          modelNameI = modelNameI.substring(0, modelNameI.length() - 4);
        }

        if (modelNameI.equals(modelName)) {
          return modelURL;
        }
      }

    }
    // Reached when the iterator is empty or nothing matched. The method never returns null.
    throw new IOException(IloOdmResourceProvider.getResourceProvider()
        .getFormattedString(
            "ilog.odm.scenario.template.IloOplFileCollection.missingSubModel",
            new Object[] { modelName }));
  }

  /**
   * Returns the URL of the OPL sub model file with the specified name in this
   * collection.
   */
  public URL getOplSubModelURL(String modelName) throws IOException {
    // Searches the submodels in the order they were added.
    return getOplSubModelURL(subModelFileURLs(), modelName);
  }

  /**
   * Returns the URL of the OPL main model file.
   */
  public URL getOplModelURL() {
    return _oplModel;
  }

  /**
   * Sets the URL of the DAT file used as primary to DAT files mapping for the
   * OPL engine.
   */
  public void setMappingDatFile(URL url) {
    _mappingDatFile = url;
  }

  /**
   * Returns the URL of the DAT file used as primary to DAT files mapping for
   * the OPL engine.
   * 
   * @return the URL of the mapping DAT file or null if the file is not set.
   */
  public URL getMappingDatFile() {
    return _mappingDatFile;
  }

  /**
   * Adds a DAT file URL to the list.
   */
  public void addDatFile(URL url) {
    _datFileCollection.add(url);
  }

  /**
   * Returns an iterator on the list of DAT file URLs.
   */
  public Iterator<URL> datFileURLs() {
    // The iterator runs over the internal list. Adding a file while iterating makes the next call
    // to next() fail.
    return _datFileCollection.iterator();
  }

  /**
   * Returns the number of DAT files.
   */
  public int datFileCount() {
    return _datFileCollection.size();
  }

  /**
   * Adds an URL to an OPL settings file to the collection.
   * 
   * @param url the settings URL.
   */
  public void addSettingFileURL(URL url) {
    _settingsFileCollection.add(url);
  }

  /**
   * Returns an iterator on the list of OPL settings file URLs.
   */
  public Iterator<URL> settingsFileURLs() {
    return _settingsFileCollection.iterator();
  }

  /**
   * Returns the number of OPL settings files.
   */
  public int settingsFileCount() {
    return _settingsFileCollection.size();
  }
}
